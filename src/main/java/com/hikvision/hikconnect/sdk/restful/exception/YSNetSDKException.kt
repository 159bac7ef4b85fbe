/*
 * An Exception type with no message or data of its own.
 */
package com.hikvision.hikconnect.sdk.restful.exception

class YSNetSDKException : Exception()

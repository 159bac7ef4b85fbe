/*
 * Declares an empty class with no members of its own.
 */
package com.hikvision.hikconnect.sdk.alarm

class AlarmLogInfoEx

/*
 * An Exception that carries a numeric error code beside its message.
 */
package com.hikvision.hikconnect.sdk.exception

class ExtraException(message: String?, val errorCode: Int) : Exception(message)

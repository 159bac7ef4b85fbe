package com.hikvision.hikconnect.sdk.util

import com.google.gson.Gson
import com.google.gson.JsonParseException

object JsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    /** The object read from the JSON text, or null when the text is not such JSON. */
    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = try {
        gson.fromJson(json, type)
    } catch (e: JsonParseException) {
        null
    }
}

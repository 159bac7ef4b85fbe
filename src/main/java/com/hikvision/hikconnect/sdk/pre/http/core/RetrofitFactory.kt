package com.hikvision.hikconnect.sdk.pre.http.core

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.concurrent.TimeUnit

object RetrofitFactory {

    /**
     * The servers the app talks to. Each base URL is a setting, on loopback until the app or a test sets it.
     */
    enum class BaseUrlType(@JvmField var url: String) {
        DEFAULT("http://127.0.0.1/")
    }

    /**
     * A Retrofit on the base URL of [type] whose client connects, reads and writes with a [timeout] in seconds.
     */
    @JvmStatic
    fun createRetrofit(timeout: Int, type: BaseUrlType): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(timeout.toLong(), TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder().baseUrl(type.url).client(client).build()
    }
}

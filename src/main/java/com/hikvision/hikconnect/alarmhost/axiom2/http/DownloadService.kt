package com.hikvision.hikconnect.alarmhost.axiom2.http

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface DownloadService {

    /** Streams the file at the absolute [url], e.g. an alarm clip. */
    @Streaming
    @GET
    fun downloadWithUrl(@Url url: String): Call<ResponseBody>
}

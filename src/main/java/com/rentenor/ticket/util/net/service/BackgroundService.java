/*
 * GET requests to caller-supplied URLs, returning raw OkHttp response bodies instead of parsed
 * JSON.
 */
package com.rentenor.ticket.util.net.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 专门用作后台线程请求
 */
public interface BackgroundService {

    /**
     * 下载文件
     * @return
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    @GET
    Call<ResponseBody> shareNotify(@Url String url);
}

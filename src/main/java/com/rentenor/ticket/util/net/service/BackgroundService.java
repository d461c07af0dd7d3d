package com.rentenor.ticket.util.net.service;

import c.ad;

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
    Call<ad> downloadFile(@Url String url);

    @GET
    Call<ad> shareNotify(@Url String url);
}

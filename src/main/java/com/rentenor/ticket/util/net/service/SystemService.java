/*
 * Single Retrofit call posting a caller-built JSON log payload, returning an unexecuted Call of
 * JsonObject.
 */
package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SystemService {
    /**
     * 上传日志
     * @param jsonObject
     * @return
     */
    @POST("v1/system/upload-log")
    Call<JsonObject> uploadLog(@Body JsonObject jsonObject);
}

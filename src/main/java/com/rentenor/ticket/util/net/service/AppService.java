package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * App-level endpoints. Versions differ per method, from v1 up to v36, so bumping one path leaves
 * the others unchanged. A returned Call can run only once; clone it to retry. The reply arrives as
 * a raw JsonObject, and callers read any status fields themselves.
 */
public interface AppService {
    /**
     * 获取初始化参数
     *
     * @param jsonObject
     * @return
     */
    @POST("v1/app/get-init-params")
    Call<JsonObject> getInitParam(@Body JsonObject jsonObject);


    /**
     * 检查更新
     *
     * @param jsonObject
     * @return
     */
    @POST("v1/app/get-newest-version")
    Call<JsonObject> checkUpdate(@Body JsonObject jsonObject);


    @POST("v6/app/device-info")
    Call<JsonObject> uploadDeviceInfo(@Body JsonObject jsonObject);

    /**
     * 获取顶部banner数据
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/app/get-banner")
    Call<JsonObject> getBanner(@Body JsonObject jsonObject);


    /**
     * 获取网站说明地址
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/app/get-doc-info")
    Call<JsonObject> getDocConfig(@Body JsonObject jsonObject);

    /**
     * 获取splash的配置
     *
     * @param jsonObject
     * @return
     */
    @POST("v8/app/get-splash-screen")
    Call<JsonObject> getSplashConfig(@Body JsonObject jsonObject);

    /**
     * 顶部通告
     * @param jsonObject
     * @return
     */
    @POST("v36/top-bar-config/find-by-key")
    Call<JsonObject> getTopBarConfig(@Body JsonObject jsonObject);

    /**
     * v6  获取各种弹层的配置
     * @param jsonObject
     * @return
     */
    @POST("v6/app/popup-configs")
    Call<JsonObject> getNoticeConfigs(@Body JsonObject jsonObject);


}

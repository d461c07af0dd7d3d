package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * redPointClicked here posts to v1/msg/click-red-point. OrderService has a method of the same name
 * that posts to v1/order/click-red-point, so pick the interface that matches the red point
 * clicked.
 */
public interface MsgService {

    /**
     * v3/msg/all-mark-read
     * @param jsonObject
     * @return
     */
    @POST("v3/msg/all-mark-read")
    Call<JsonObject> allMarkRead(@Body JsonObject jsonObject);


    /**
     * 拉取推送消息接口
     *
     * @param jsonObject
     * @return
     */
    @POST("v3/msg/pull-notice")
    Call<JsonObject> getPullNotice(@Body JsonObject jsonObject);

    /**
     * V36 新的通知列表
     *
     * @param jsonObject
     * @return
     */
    @POST("v36/msg/sys-msg-list")
    Call<JsonObject> getMessageList(@Body JsonObject jsonObject);

    /**
     * 红点点击事件
     * @param jsonObject
     * @return
     */
    @POST("v1/msg/click-red-point")
    Call<JsonObject> redPointClicked(@Body JsonObject jsonObject);

}

package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Versions span v4 to v24 here. pauseHuntingOrder and resumeHuntingOrder are v4, check and
 * getHuntingFlightLine are v20, createOrder is v21, getFlightInfo is v22 and save is v24. check
 * posts to pre-check-ticket-num while save posts to check-ticket-num. The two official methods
 * live under v21/official, not real-time-order.
 */
public interface RealtimeOrderService {
    /**
     * 预检余票数量
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/real-time-order/pre-check-ticket-num")
    Call<JsonObject> check(@Body JsonObject jsonObject);

    /**
     * 创建实时订单
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/real-time-order/create")
    Call<JsonObject> createOrder(@Body JsonObject jsonObject);

    /**
     * 获取机票详情
     *
     * @param jsonObject
     * @return
     */
    @POST("v22/real-time-order/ticket-detail")
    Call<JsonObject> getFlightInfo(@Body JsonObject jsonObject);

    /**
     * 获取已支付的抢票订单
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/real-time-order/get-payed-orders")
    Call<JsonObject> getHuntingFlightLine(@Body JsonObject jsonObject);

    /**
     * 暂停抢票订单
     *
     * @param jsonObject
     * @return
     */
    @POST("v4/real-time-order/stop-order")
    Call<JsonObject> pauseHuntingOrder(@Body JsonObject jsonObject);

    /**
     * 恢复抢票订单
     *
     * @param jsonObject
     * @return
     */
    @POST("v4/real-time-order/recover-order")
    Call<JsonObject> resumeHuntingOrder(@Body JsonObject jsonObject);

    /**
     * 支付检测
     * V24
     * @param jsonObject
     * @return
     */
    @POST("v24/real-time-order/check-ticket-num")
    Call<JsonObject> save(@Body JsonObject jsonObject);

    /**
     * 获取官网抢票的订单详情
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/official/ticket-detail")
    Call<JsonObject> getOfficialDetail(@Body JsonObject jsonObject);

    /**
     * 官网订单支付成功
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/official/pay-success")
    Call<JsonObject> updateOfficialSuccess(@Body JsonObject jsonObject);
}

package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Some paths repeat across versions or interfaces. getRecommendedBargain (v5) and
 * getMoreSpecialDeal (v7) post to the same order/get-recommend-bargain path. checkCredential (v5)
 * shares order/check-credential with MyProfileService.checkCredential (v35). redPointClicked posts
 * to v1/order, and MsgService has a same-named method on v1/msg. saveOneYuanMatchOrder posts to
 * v24/order/check-ticket-num, a different path from RealtimeOrderService.save, which uses
 * v24/real-time-order/check-ticket-num. getLowestTable posts to low-price-trend. Go by the path,
 * not the method name, when choosing or renaming a call.
 */
public interface OrderService {
    /**
     * 最新底价排序
     *
     * @param jsonObject
     * @return
     */
    @POST("v4/order/get-recommend-price")
    Call<JsonObject> getRecommendedPrice(@Body JsonObject jsonObject);

    /**
     * 推荐砍价排序
     *
     * @param jsonObject
     * @return
     */
    @POST("v5/order/get-recommend-bargain")
    Call<JsonObject> getRecommendedBargain(@Body JsonObject jsonObject);

    /**
     * 获取订单列表
     *
     * @param jsonObject
     * @return
     */
    @POST("v22/order/list")
    Call<JsonObject> getOrderList(@Body JsonObject jsonObject);

    /**
     * 检测是否要转机
     *
     * @param jsonObject
     * @return
     */
    @POST("v5/order/check-airline-transfer")
    Call<JsonObject> checkTransfer(@Body JsonObject jsonObject);

    /**
     * 获取订单详情
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/order/detail")
    Call<JsonObject> getDetail(@Body JsonObject jsonObject);

    /**
     * 获取是否为不支持最新底价的航线
     *
     * @param jsonObject
     * @return
     */
    @POST("v4/order/low-price-trend")
    Call<JsonObject> getLowestTable(@Body JsonObject jsonObject);

    /**
     * 获取待支付订单的支付信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v8/order/wait-pay-order")
    Call<JsonObject> getWaitingExtraPayInfo(@Body JsonObject jsonObject);

    /**
     * 获取最佳特价
     *
     * @param jsonObject
     * @return
     */
    @POST("v7/order/get-recommend-bargain")
    Call<JsonObject> getMoreSpecialDeal(@Body JsonObject jsonObject);


    /**
     * 号码校验
     *
     * @param jsonObject
     * @return
     */
    @POST("v5/order/check-credential")
    Call<JsonObject> checkCredential(@Body JsonObject jsonObject);

    /**
     * 订单联系人信息的获取
     *
     * @param jsonObject
     * @return
     */
    @POST("v24/order/query-contact")
    Call<JsonObject> getOrderContactInfo(@Body JsonObject jsonObject);


    /**
     * v24 订单联系人信息的更新
     *
     * @param jsonObject
     * @return
     */
    @POST("v24/order/update-contact")
    Call<JsonObject> updateOrderContactInfo(@Body JsonObject jsonObject);


    /**
     * 检测是否有一元机票
     *
     * @param jsonObject
     * @return
     */
    @POST("v24/order/check-ticket-num")
    Call<JsonObject> saveOneYuanMatchOrder(@Body JsonObject jsonObject);

    /**
     * 一元购获的更多信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/order/matched-ticket-detail")
    Call<JsonObject> getOneYuanMatchDetail(@Body JsonObject jsonObject);

    /**
     * 一元购向一键预订转换
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/order/add-passengers")
    Call<JsonObject> updateOneYuanToOneKeyPassengers(@Body JsonObject jsonObject);

    /**
     * 获取成功单的详情页
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/ticket/pay-success")
    Call<JsonObject> getPaySuccessInfo(@Body JsonObject jsonObject);

    /**
     * 获取某条航线的最近最低价
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/order/get-day-price")
    Call<JsonObject> getDayPrice(@Body JsonObject jsonObject);

    /**
     * 获取默认行李列表
     *
     * @param jsonObject
     * @return
     */
    @POST("v7/baggage/default-list")
    Call<JsonObject> getDefaultBaggageList(@Body JsonObject jsonObject);

    /**
     * 获取交易记录
     *
     * @param jsonObject
     * @return
     */
    @POST("v1/order/trade-list")
    Call<JsonObject> getTradeList(@Body JsonObject jsonObject);

    /**
     * 红点点击事件
     *
     * @param jsonObject
     * @return
     */
    @POST("v1/order/click-red-point")
    Call<JsonObject> redPointClicked(@Body JsonObject jsonObject);

    /**
     * 取消订单
     *
     * @param jsonObject
     * @return
     */
    @POST("v1/order/cancel")
    Call<JsonObject> cancel(@Body JsonObject jsonObject);
}

package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * jsPay uses encoded = true, so slashes in jsPayPath stay literal. A value like "v21/order/pay"
 * becomes the whole relative path. A value starting with "/" would resolve from the host root
 * instead of the base path. Check-stand and pay calls pair up by path, but their versions differ:
 * getOneYuanMatchedPayinfo is v32 while payOneYuanMatched is v24.
 */
public interface TicketService {
    /**
     * 获取预订信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v6/tickets/pay-info")
    Call<JsonObject> getPayInfo(@Body JsonObject jsonObject);

    /**
     * V21 获取改价信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/order/improve-unit-price-check-stand")
    Call<JsonObject> getModifyOrderPayinfo(@Body JsonObject jsonObject);

    /**
     * V21 支付改价信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/order/improve-unit-price-pay")
    Call<JsonObject> payModify(@Body JsonObject jsonObject);

    /**
     * 获取抢票设置信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/order/grab-setting-info")
    Call<JsonObject> gradSettingInfo(@Body JsonObject jsonObject);

    /**
     * This posts to v20/order/save, which is separate from RealtimeOrderService.save and its
     * check-ticket-num path.
     */
    @POST("v20/order/save")
    Call<JsonObject> saveOrder(@Body JsonObject jsonObject);

    /**
     * 支付
     * @param jsonObject
     * @return
     */
    @POST("v21/order/pay")
    Call<JsonObject> pay(@Body JsonObject jsonObject);

    /**
     * V24 支付匹配机票
     *
     * @param jsonObject
     * @return
     */
    @POST("v24/order/matched-ticket-pay")
    Call<JsonObject> payOneYuanMatched(@Body JsonObject jsonObject);

    /**
     * 获取匹配成功机票的支付信息
     *
     * @param jsonObject
     * @return
     */
    @POST("v32/order/matched-ticket-check-stand")
    Call<JsonObject> getOneYuanMatchedPayinfo(@Body JsonObject jsonObject);

    /**
     * 将一元购向一键抢切换de获取差价的接口
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/order/turn-to-auto-grab-check-stand")
    Call<JsonObject> getOneYuanToOneKeyPayinfo(@Body JsonObject jsonObject);

    /**
     * 转一键抢票的支付
     *
     * @param jsonObject
     * @return
     */
    @POST("v21/order/turn-to-auto-grab-pay")
    Call<JsonObject> payOneYuanToOneKey(@Body JsonObject jsonObject);

    /**
     * This is the generic v21/order/check-stand, and its path pairs with pay at v21/order/pay.
     */
    @POST("v21/order/check-stand")
    Call<JsonObject> getHuntSubmitPayinfo(@Body JsonObject jsonObject);

    /**
     * V4 获取成功率
     *
     * @param jsonObject
     * @return
     */
    @POST("v4/tickets/success-ratio")
    Call<JsonObject> getSuccessRatio(@Body JsonObject jsonObject);


    /**
     * 搜索之前的推荐结果
     * v20
     *
     * @param jsonObject
     * @return
     */
    @POST("v20/ticket/lowest-price-recommend")
    Call<JsonObject> getRecommendSearchResult(@Body JsonObject jsonObject);

    /**
     * 搜索的结果
     *
     * @param jsonObject
     * @return
     */
    @POST("v35/ticket/search")
    Call<JsonObject> getSearchResult(@Body JsonObject jsonObject);

    /**
     * 获取搜索历史记录的结果
     *
     * @param jsonObject
     * @return
     */
    @POST("v35/ticket/search-history")
    Call<JsonObject> getSearchHistoryResult(@Body JsonObject jsonObject);

    /**
     * 获取抢票说明
     *
     * @param jsonObject
     * @return
     */
    @POST("v5/tickets/snatch-desc")
    Call<JsonObject> getHuntDesc(@Body JsonObject jsonObject);

    /**
     * 按给定路径发起支付
     *
     * @param jsonObject
     * @param jsPayPath
     * @return
     */
    @POST("{jsPayPath}")
    Call<JsonObject> jsPay(@Body JsonObject jsonObject, @Path(value = "jsPayPath", encoded = true) String jsPayPath);

    /**
     * The real-time check-stand is v32 while payRealtime below is v24.
     */
    @POST("v32/real-time-order/check-stand")
    Call<JsonObject> getRealtimePayinfo(@Body JsonObject jsonObject);

    @POST("v24/real-time-order/pay")
    Call<JsonObject> payRealtime(@Body JsonObject jsonObject);
}

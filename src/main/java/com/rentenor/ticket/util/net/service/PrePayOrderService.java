/*
 * Retrofit interface for pre-pay order endpoints: fetching matched, daily-lowest and monitored
 * tickets, selecting a ticket to pay, switching to full payment and recovering an order. Each
 * method posts a caller-built JsonObject body and returns an unexecuted Call yielding a
 * JsonObject.
 */
package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Five methods use the v6 pre-pay-order prefix; switchToAllpayOrder alone uses v20, so version
 * changes must be made per method.
 */
public interface PrePayOrderService {

    /**
     * 获取匹配成功的机票
     * @param jsonObject
     * @return
     */
    @POST("v6/pre-pay-order/match-records")
    Call<JsonObject> getMatchTickets(@Body JsonObject jsonObject);

    /**
     * 获取最低价的机票
     * @param jsonObject
     * @return
     */
    @POST("v6/pre-pay-order/daily-lowest-records")
    Call<JsonObject> getBestDealTickets(@Body JsonObject jsonObject);

    /**
     * 获取监控中的机票
     * @param jsonObject
     * @return
     */
    @POST("v6/pre-pay-order/monitor-tickets")
    Call<JsonObject> getMonitorTickets(@Body JsonObject jsonObject);

    /**
     * 查询选中一元机票
     * @param jsonObject
     * @return
     */
    @POST("v6/pre-pay-order/select-pay-ticket")
    Call<JsonObject> selectPayTicket(@Body JsonObject jsonObject);

    /**
     * 切换为全额支付订单
     * @param jsonObject
     * @return
     */
    @POST("v20/pre-pay-order/switch-to-allpay-order")
    Call<JsonObject> switchToAllpayOrder(@Body JsonObject jsonObject);


    /**
     * 恢复预付订单
     * @param jsonObject
     * @return
     */
    @POST("v6/pre-pay-order/recover-prepay-order")
    Call<JsonObject> recoverPrepayOrder(@Body JsonObject jsonObject);

}

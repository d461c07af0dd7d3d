/*
 * Parses a bargain order's details straight from a JsonObject in its constructor, without
 * BaseResponse. It builds BargainAirline objects from "bargainAirlines", copies strings and
 * numbers, and parses day dates for the trip. Cancel and refund times come from a formatted
 * string, epoch milliseconds or the current time, in that order. Numeric fields stay 0 when their
 * key is missing.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.BargainAirline;
import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 砍价订单的详细数据
 */
public final class BargainOrderInfo {
    public List<BargainAirline> bargainAirlines;// 航班信息
    public String orderId;        // 订单号
    public String fromLoc;        // 出发地
    public String toLoc;          // 目的地
    public Date startDate;        // "出发时间"
    public Date endDate;          // "结束时间"
    public double totalPrice;        // 订单总金额
    public double unitTicketPrice;   // 单乘客机票报价
    public double unitFee;           // 单乘客服务费
    public int passengersNum;        // 乘客总数
    public String refund;            // 退款文案
    public boolean roundTrip;        // 是否为往返
    private String failTips;          // 砍价不成功显示的文案
    private String cancelDateStr;
    public Date cancelDate;//取消日期
    private String refundDateStr;
    public Date refundDate;//退款日期
    public double refundMoney;//退款金额
    public String failReason;//砍价不成功的原因

    public BargainOrderInfo(JsonObject jsonObject) {
        // The list is created only when the key exists, so without it bargainAirlines is null.
        if (jsonObject.has("bargainAirlines")) {
            JsonArray jsonArray = jsonObject.get("bargainAirlines").getAsJsonArray();
            bargainAirlines = new ArrayList<>();
            for (JsonElement element : jsonArray) {
                BargainAirline airline = new BargainAirline(element.getAsJsonObject());
                bargainAirlines.add(airline);
            }
        }
        if (jsonObject.has("orderId"))
            this.orderId = jsonObject.get("orderId").getAsString();
        if (jsonObject.has("fromLoc"))
            this.fromLoc = jsonObject.get("fromLoc").getAsString();
        if (jsonObject.has("toLoc"))
            this.toLoc = jsonObject.get("toLoc").getAsString();
        if (jsonObject.has("startDate")) {
            // The value is trimmed and parsed with "yyyy-MM-dd". A ParseException is printed and
            // leaves the date null rather than failing the whole object.
            try {
                this.startDate = DateUtil.parseDate(jsonObject.get("startDate").getAsString().trim(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("endDate")) {
            try {
                this.endDate = DateUtil.parseDate(jsonObject.get("endDate").getAsString().trim(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("totalPrice"))
            this.totalPrice = jsonObject.get("totalPrice").getAsDouble();
        if (jsonObject.has("unitTicketPrice"))
            this.unitTicketPrice = jsonObject.get("unitTicketPrice").getAsDouble();
        if (jsonObject.has("unitFee"))
            this.unitFee = jsonObject.get("unitFee").getAsDouble();
        if (jsonObject.has("passengersNum"))
            this.passengersNum = jsonObject.get("passengersNum").getAsInt();
        if (jsonObject.has("refund"))
            this.refund = jsonObject.get("refund").getAsString();
        // A missing key counts as a round trip. "YES" in any letter case, or no key at all, gives
        // true; any other value, such as "NO", gives false.
        if (jsonObject.has("roundTrip")
                && !"YES".equalsIgnoreCase(jsonObject.get("roundTrip").getAsString()))
            this.roundTrip = false;
        else
            this.roundTrip = true;
        if (jsonObject.has("failTips")){
            failTips = jsonObject.get("failTips").getAsString();

        }
        // Preference order is the formatted "cancelDateStr", then the numeric "cancelDate", then
        // now. A string that is present but cannot be parsed leaves cancelDate null; it does not
        // fall back to the other sources.
        if (jsonObject.has("cancelDateStr")) {
            cancelDateStr = jsonObject.get("cancelDateStr").getAsString();
            try {
                // Unlike the trip dates, this value is not trimmed and must include a time in
                // "yyyy-MM-dd HH:mm:ss". A value with only a date fails to parse.
                cancelDate = DateUtil.parseDate(jsonObject.get("cancelDateStr").getAsString(),"yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("cancelDate")) {
            // Read as epoch milliseconds, so 0 gives the epoch start, not a missing date.
            cancelDate = new Date(jsonObject.get("cancelDate").getAsLong());
        } else {
            // With neither key present, the time of parsing is used.
            cancelDate = new Date();
        }
        // Same three-way resolution as the cancel date: formatted string, then milliseconds, then
        // now.
        if (jsonObject.has("refundDateStr")) {
            refundDateStr = jsonObject.get("refundDateStr").getAsString();

            try {
                refundDate = DateUtil.parseDate(jsonObject.get("refundDateStr").getAsString(),"yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (jsonObject.has("refundDate")) {
            refundDate = new Date(jsonObject.get("refundDate").getAsLong());
        } else {
            refundDate = new Date();
        }
        if (jsonObject.has("refundMoney")) {
            refundMoney = jsonObject.get("refundMoney").getAsDouble();
        }
        if (jsonObject.has("failReason")) {
            failReason = jsonObject.get("failReason").getAsString();
        }
    }
}

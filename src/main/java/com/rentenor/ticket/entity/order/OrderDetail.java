/*
 * Turns the server's order-detail JsonObject into public fields. Two keys, passengers and airline,
 * hold JSON text inside a string, so they are decoded a second time with Gson before each element
 * becomes a Passenger or FlightInfo. Nested objects become ShareInfo2, TicketOrder, ServiceItem
 * and PromotionInfo. Share links read from shareDisplayUri and sharePreviewUri are prefixed with
 * the API base URL from AppConfig. Absent keys leave their field at its Java default, but the two
 * yes/no flags are set to false explicitly.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.util.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户订单内容实体类
 *
 */
public final class OrderDetail {
    /**
     * 优惠券信息
     */
    public ShareInfo2 coupon;
    /**
     * 乘机人
     */
    public List<Passenger> passengers;
    /**
     * 航班
     */
    public List<FlightInfo> airlines;
    /**
     * 规则
     */
    private String rules;
    /**
     * Filled from shareTitle. This and the three share fields below stay null when their key is
     * absent.
     */
    public String shareTitle;
    public String shareDesc;
    /**
     * Absolute link made of AppConfig.getApiUrl(), a slash and the shareDisplayUri value.
     */
    public String shareUrl;
    /**
     * Built the same way as shareUrl, but from sharePreviewUri.
     */
    public String sharePreviewFallback;
    public double totalAmount;// 总金额
    /**
     * 退款金额
     */
    public double refundMoney;

    /**
     * True only for the string yes in any letter case; any other text or a missing key gives
     * false.
     */
    public boolean isOpenShare;
    public String bookingNo;
    /**
     * 交易记录类型
     */
    public String type;
    /**
     * 订单
     */
    public com.rentenor.ticket.entity.model.TicketOrder order;

    public String sharePreviewUrl;
    /**
     * 分享图片
     */
    public String sharePic;
    /**
     * 关注url
     */
    private String attentionUrl;
    /**
     * 机票险
     */
    private List<ServiceItem> insurances;
    /**
     * 是否寄送行程单
     */
    public boolean sendItinerary;
    /**
     * 发邮件地址
     */
    public String sendMailAddress;
    /**
     * 成功时间
     */
    private Date successTime;
    /**
     * 值机时间
     */
    private String checkInTime;
    /**
     * 值机说明
     */
    public PromotionInfo checkInDesc;
    /**
     * 是否使用红包
     */
    public int couponUse;
    /**
     * 退改规则和行李规定
     */
    public PromotionInfo refundAndBaggageRule;

    public OrderDetail(JsonObject json) {
        if (json.has("coupon")) {
            coupon = new ShareInfo2(json.get("coupon").getAsJsonObject());
        }

        // The value is a string holding JSON text, so it is parsed again. If the decoded value is
        // not an array, passengers stays an empty list instead of null.
        if (json.has("passengers")) {
            passengers = new ArrayList<Passenger>();
            Gson gson = new GsonBuilder().create();
            JsonElement passengerElement = gson.fromJson(json.get("passengers")
                    .getAsString(), JsonElement.class);

            if (passengerElement instanceof JsonArray) {
                JsonArray passengerList = (JsonArray) passengerElement;
                for (int i = 0; i < passengerList.size(); i++) {
                    Passenger passenger = new Passenger(passengerList.get(i)
                            .getAsJsonObject());
                    passengers.add(passenger);
                }
            }
        }
        // This value is also JSON inside a string, but here the decoded value must be an array. A
        // non-array makes the cast throw ClassCastException out of the constructor.
        if (json.has("airline")) {
            airlines = new ArrayList<FlightInfo>();
            Gson gson = new GsonBuilder().create();
            JsonElement flightListElement = gson.fromJson(json.get("airline")
                    .getAsString(), JsonElement.class);
            JsonArray flightList = (JsonArray) flightListElement;
            for (int i = 0; i < flightList.size(); i++) {
                FlightInfo flightInfo = new FlightInfo(flightList.get(i)
                        .getAsJsonObject());
                airlines.add(flightInfo);
            }
        }
        if (json.has("rules")) {
            rules = json.get("rules").getAsString();
        }
        if (json.has("shareTitle")) {
            shareTitle = json.get("shareTitle").getAsString();
        }
        if (json.has("shareDescription")) {
            shareDesc = json.get("shareDescription").getAsString();
        }
        if (json.has("shareDisplayUri")) {
            // The base URL and the URI are joined with exactly one added slash, so a URI that
            // already starts with a slash ends up after a double slash.
            shareUrl = AppConfig.getApiUrl() + "/" +
                    json.get("shareDisplayUri").getAsString();
        }
        if (json.has("sharePreviewUri")) {
            sharePreviewFallback =
                    AppConfig.getApiUrl() + "/" +
                            json.get("sharePreviewUri").getAsString();
        }
        if (json.has("totalAmount")) {
            totalAmount = json.get("totalAmount").getAsDouble();
        }
        if (json.has("refundMoney")) {
            refundMoney = json.get("refundMoney").getAsDouble();
        }
        if (json.has("isOpenShare")) {
            if ("yes"
                    .equalsIgnoreCase(json.get("isOpenShare").getAsString())) {
                isOpenShare = true;
            } else {
                isOpenShare = false;
            }
        } else {
            isOpenShare = false;
        }
        if (json.has("bookingNo")) {
            bookingNo = json.get("bookingNo").getAsString();
        }
        if (json.has("type")) {
            type = json.get("type").getAsString();
        }
        if (json.has("order")) {
            // 解析order
            order = new com.rentenor.ticket.entity.model.TicketOrder(json.get("order").getAsJsonObject());
        }
        // sharePreviewUrl and sharePic are stored as given, without the API base prefix.
        if (json.has("newSharePreviewUri")) {
            sharePreviewUrl = json.get("newSharePreviewUri").getAsString();
        }
        if (json.has("sharePicUrl")) {
            sharePic = json.get("sharePicUrl").getAsString();
        }
        if (json.has("attentionUrl")) {
            attentionUrl = json.get("attentionUrl").getAsString();
        }
        // Unlike the other lists, insurances is always created, so it is empty rather than null
        // when the key is missing.
        insurances = new ArrayList<ServiceItem>();
        if (json.has("insurances")) {
            for (JsonElement element : json.get("insurances").getAsJsonArray()) {
                insurances.add(new ServiceItem(element.getAsJsonObject()));
            }
        }

        // Read from the sendItineray key. Only YES, ignoring case, sets the flag; other values and
        // a missing key give false.
        if (json.has("sendItineray")) {
            if ("YES".equalsIgnoreCase(json.get("sendItineray")
                    .getAsString())) {
                sendItinerary = true;
            } else {
                sendItinerary = false;
            }
        } else {
            sendItinerary = false;
        }

        if (json.has("sendMailAddress")) {
            sendMailAddress = json.get("sendMailAddress").getAsString();
        }

        // Parsed with a pattern that includes seconds. A ParseException is logged and leaves
        // successTime null rather than aborting the constructor.
        if (json.has("successTime")) {
            try {
                successTime = DateUtil.parseDate(json.get("successTime")
                        .getAsString(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Kept as the raw string, unlike successTime, which is parsed into a Date.
        if (json.has("checkInTime")) {
            checkInTime = json.get("checkInTime").getAsString();
        }
        if (json.has("checkInDesc")) {
            checkInDesc = new PromotionInfo(json.get("checkInDesc").getAsJsonObject());
        }

        if (json.has("couponUse"))
            couponUse = json.get("couponUse").getAsInt();

        if (json.has("refundAndBaggageRule"))
            refundAndBaggageRule = new PromotionInfo(json.get("refundAndBaggageRule").getAsJsonObject());
    }

}

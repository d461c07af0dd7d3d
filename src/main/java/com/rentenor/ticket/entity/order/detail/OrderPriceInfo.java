/*
 * Parses an order's price response into public fields, running the base parsing first and then
 * reading each key only when it is present, so missing numbers stay 0, flags stay false and
 * strings stay null. The payment list becomes two booleans, and the insurance and coupon arrays
 * become Option and Activity2 lists. A flag records whether the monitor charge went down from its
 * pre-discount value.
 */
package com.rentenor.ticket.entity.order.detail;

import com.rentenor.ticket.entity.order.Activity2;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order.Option;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class OrderPriceInfo extends UserResponse {
    public String headInfo;
    public double unitPrice;
    public int passengerNum;
    public int couponUse;
    public double payingAmount;
    /**
     * Set together with weixin from the "payment" array; both stay false when the array is missing
     * or names neither method.
     */
    public boolean alipay;
    public boolean weixin;
    public String prestoreTips;
    public double airlineCompanyCharge;
    public double totalPrice;
    public double baggagePrice;
    /**
     * Always a list after parsing, and empty when "insurances" is missing.
     */
    public List<Option> insurances;
    /**
     * Unlike insurances, this is null when the "exclusiveCoupon" key is missing, so callers must
     * check it before iterating.
     */
    public List<Activity2> exclusiveCoupons;
    public double monitorCharge;
    public double monitorChargeBeforePreferential;
    /**
     * True only when the pre-discount charge is strictly greater than the final charge.
     */
    public boolean monitorChargeIncreased;
    public double hadPayedAmount;
    public int couponGet;
    public int hasCouponNums;

    public OrderPriceInfo(JsonObject json) {
        super(json);
    }

    @Override
    protected final void parseData(JsonObject json) {
        super.parseData(json);

        if (json.has("headInfo")) {
            headInfo = json.get("headInfo").getAsString();
        }
        if (json.has("unitPrice")) {
            unitPrice = json.get("unitPrice").getAsDouble();
        }
        if (json.has("passengerNum")) {
            passengerNum = json.get("passengerNum").getAsInt();
        }
        if (json.has("couponUse")) {
            couponUse = json.get("couponUse").getAsInt();
        }
        if (json.has("payingAmount")) {
            payingAmount = json.get("payingAmount").getAsDouble();
        }
        // Matching ignores case and each entry only sets a flag, so duplicates or unknown names
        // change nothing; for example "WeiXin" sets weixin. Each element must be a JSON string.
        if (json.has("payment")) {
            JsonArray array = json.getAsJsonArray("payment");
            for (int i = 0, l = array.size(); i < l; i++) {
                String payment = array.get(i).getAsString();
                if ("weixin".equalsIgnoreCase(payment)) {
                    weixin = true;
                }
                if ("alipay".equalsIgnoreCase(payment)) {
                    alipay = true;
                }
            }
        }
        if (json.has("prestoreTips")) {
            prestoreTips = json.get("prestoreTips").getAsString();
        }
        if (json.has("airlineCompanyCharge")) {
            airlineCompanyCharge = json.get("airlineCompanyCharge").getAsDouble();
        }
        if (json.has("totalPrice")) {
            totalPrice = json.get("totalPrice").getAsDouble();
        }
        // The list is created before the key check, so it is non-null even for responses without
        // insurances.
        insurances = new ArrayList<Option>();
        if (json.has("insurances")) {
            JsonArray array = json.get("insurances").getAsJsonArray();
            for (int i = 0, l = array.size(); i < l; i++) {
                JsonObject obj = array.get(i).getAsJsonObject();
                Option option = new Option(obj);
                insurances.add(option);
            }
        }
        if (json.has("baggagePrice")) {
            baggagePrice = json.get("baggagePrice").getAsDouble();
        }
        if (json.has("exclusiveCoupon")) {
            exclusiveCoupons = new ArrayList<Activity2>();
            JsonArray array = json.get("exclusiveCoupon").getAsJsonArray();
            for (JsonElement element : array) {
                JsonObject obj = element.getAsJsonObject();
                Activity2 activity = new Activity2(obj);
                exclusiveCoupons.add(activity);
            }
        }
        if (json.has("monitorCharge")) {
            monitorCharge = json.get("monitorCharge").getAsDouble();
        }
        if (json.has("monitorChargeBeforePreferential")) {
            monitorChargeBeforePreferential = json.get("monitorChargeBeforePreferential").getAsDouble();
        }
        // This compares the two charges only after both have been read. For example, 30.0 before
        // and 20.0 after gives true, while equal values or two missing keys (both 0) give false.
        if (monitorChargeBeforePreferential > monitorCharge) {
            monitorChargeIncreased = true;
        } else {
            monitorChargeIncreased = false;
        }
        if (json.has("hadPayedAmount")) {
            hadPayedAmount = json.get("hadPayedAmount").getAsDouble();
        }
        if (json.has("couponGet")) {
            couponGet = json.get("couponGet").getAsInt();
        }
        if (json.has("hasCouponNums")) {
            hasCouponNums = json.get("hasCouponNums").getAsInt();
        }
    }
}

/*
 * Turns an order-detail JSON object into public fields: flights, prices, share texts and links,
 * outbound and return baggage, exclusive coupons and a provider. parseData runs the base class
 * parsing first, then reads each key only when it is present, building FlightInfo, GoodsInfo and
 * Activity2 objects from array elements. A missing key leaves its field at its default, so the
 * list fields may be null rather than empty. The provider is kept in a private inner object and is
 * read only through getProviderName.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.entity.order.Activity2;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.model.GoodsInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OrderDetail extends UserResponse {

    /**
     * Holds the provider id and name; a key missing from the provider object leaves its field at 0
     * or null.
     */
    final class Provider {
        String providerName;
        private int providerId;

        public Provider(JsonObject jsonObject) {
            if (jsonObject.has("id")) {
                providerId = jsonObject.get("id").getAsInt();
            }
            if (jsonObject.has("name")) {
                providerName = jsonObject.get("name").getAsString();
            }
        }
    }

    public ArrayList<FlightInfo> flights;

    public int ticketPrice;

    public int fee;

    public int totalPrice;

    public String shareTitle;

    public String shareDescription;

    public String shareDisplayUri;

    public String sharePreviewUri;

    public List<GoodsInfo> goBaggages;

    public List<GoodsInfo> backBaggages;

    public String baggageRemark;

    public List<Activity2> exclusiveCoupons;

    private Provider provider;

    public OrderDetail(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void parseData(JsonObject jsonObject) {
        // Base fields are parsed before this class reads its own keys.
        super.parseData(jsonObject);
        // Each array element must be a JSON object, since getAsJsonObject is called on it, and a
        // key that is present but not an array makes getAsJsonArray throw.
        if (jsonObject.has("flights")) {
            flights = new ArrayList<>();
            JsonArray flightArray = jsonObject.get("flights").getAsJsonArray();
            for (JsonElement element : flightArray) {
                FlightInfo info = new FlightInfo(element.getAsJsonObject());
                flights.add(info);
            }
        }

        if (jsonObject.has("ticketPrice")) {
            ticketPrice = jsonObject.get("ticketPrice").getAsInt();
        }

        if (jsonObject.has("fee")) {
            fee = jsonObject.get("fee").getAsInt();
        }

        // totalPrice is taken as sent and is not computed from ticketPrice plus fee.
        if (jsonObject.has("totalPrice")) {
            totalPrice = jsonObject.get("totalPrice").getAsInt();
        }

        if (jsonObject.has("shareTitle")) {
            shareTitle = jsonObject.get("shareTitle").getAsString();
        }

        if (jsonObject.has("shareDescription")) {
            shareDescription = jsonObject.get("shareDescription").getAsString();
        }

        // The relative value is prefixed with the API base and a slash, so a base B and a value
        // x/y give B/x/y; sharePreviewUri is built the same way.
        if (jsonObject.has("shareDisplayUri")) {
            shareDisplayUri = AppConfig.getApiUrl() + "/" + jsonObject.get("shareDisplayUri").getAsString();
        }

        if (jsonObject.has("sharePreviewUri")) {
            sharePreviewUri = AppConfig.getApiUrl() + "/" + jsonObject.get("sharePreviewUri").getAsString();
        }

        if (jsonObject.has("goBaggages")) {
            goBaggages = new ArrayList<>();
            JsonArray goBaggageArray = jsonObject.get("goBaggages").getAsJsonArray();
            for (JsonElement element : goBaggageArray) {
                GoodsInfo info = new GoodsInfo(element.getAsJsonObject());
                goBaggages.add(info);
            }
        }

        if (jsonObject.has("backBaggages")) {
            backBaggages = new ArrayList<>();
            JsonArray backBaggageArray = jsonObject.get("backBaggages").getAsJsonArray();
            for (JsonElement element : backBaggageArray) {
                GoodsInfo info = new GoodsInfo(element.getAsJsonObject());
                backBaggages.add(info);
            }
        }

        if (jsonObject.has("baggageRemark")) {
            baggageRemark = jsonObject.get("baggageRemark").getAsString();
        }

        // The JSON key is the singular exclusiveCoupon, while the field is plural.
        if (jsonObject.has("exclusiveCoupon")) {
            exclusiveCoupons = new ArrayList<>();
            JsonArray couponArray = jsonObject.get("exclusiveCoupon").getAsJsonArray();
            for (JsonElement element : couponArray) {
                Activity2 coupon = new Activity2(element.getAsJsonObject());
                exclusiveCoupons.add(coupon);
            }
        }

        if (jsonObject.has("provider")) {
            provider = new Provider(jsonObject.get("provider").getAsJsonObject());
        }
    }

    /**
     * Returns an empty string when no provider object was parsed, but returns null when the
     * provider object had no name key.
     */
    public final String getProviderName() {
        return provider != null ? provider.providerName : "";
    }
}

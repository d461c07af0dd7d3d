/*
 * Holds a flight offer read from a JSON object: the flight legs, three integer prices, sharing
 * text and links, baggage options for each direction, coupons, an optional provider and a few
 * links. parseFields first lets BaseResponse read its own fields, then checks each key with has,
 * so a missing key leaves its field at null, 0 or whatever it held before. Array keys become fresh
 * lists, built element by element through the Flight, GoodsInfo and Promotion JSON constructors.
 * The private Provider object is only reachable through getProviderName.
 */
package com.rentenor.ticket.entity.order2;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.entity.model.GoodsInfo;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.Promotion;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 机票信息类
 */
public class FlightDetail extends BaseResponse {

    public FlightDetail(JsonObject json) {
        super(json);
    }
    
    @Override
    public void parseFields(JsonObject json) {
        super.parseFields(json);
        
        // Each array element must be a JSON object, since getAsJsonObject throws otherwise. A
        // present but empty array gives an empty list, while a missing key leaves the list null.
        if (json.has("flights")) {
            flights = new ArrayList<Flight>();
            JsonArray array = json.get("flights").getAsJsonArray();
            for (JsonElement jsonElement : array) {
                Flight f = new Flight(jsonElement.getAsJsonObject());
                flights.add(f);
            }
        }
        // A present key whose value is not numeric makes getAsInt throw, which stops the parsing
        // of every later key.
        if (json.has("ticketPrice")) {
            ticketPrice = json.get("ticketPrice").getAsInt();
        }
        if (json.has("fee")) {
            fee = json.get("fee").getAsInt();
        }
        if (json.has("totalPrice")) {
            totalPrice = json.get("totalPrice").getAsInt();
        }
        if (json.has("shareTitle")) {
            shareTitle = json.get("shareTitle").getAsString();
        }
        if (json.has("shareDescription")) {
            shareDescription = json.get("shareDescription").getAsString();
        }
        // Both share URIs are treated as relative and made absolute by prefixing
        // AppConfig.getBaseUrl() and a slash, so a value "share/12" becomes the base URL followed
        // by "/share/12". The other string fields are stored exactly as received.
        if (json.has("shareDisplayUri")) {
            shareDisplayUri = AppConfig.getBaseUrl() + "/" + json.get("shareDisplayUri").getAsString();
        }
        if (json.has("sharePreviewUri")) {
            sharePreviewUri = AppConfig.getBaseUrl() + "/" + json.get("sharePreviewUri").getAsString();
        }
        if (json.has("goBaggages")) {
            goBaggages = new ArrayList<GoodsInfo>();
            JsonArray array = json.get("goBaggages").getAsJsonArray();
            for (JsonElement jsonElement : array) {
                GoodsInfo f = new GoodsInfo(jsonElement.getAsJsonObject());
                goBaggages.add(f);
            }
        }
        
        if (json.has("backBaggages")) {
            backBaggages = new ArrayList<GoodsInfo>();
            JsonArray array = json.get("backBaggages").getAsJsonArray();
            for (JsonElement jsonElement : array) {
                GoodsInfo f = new GoodsInfo(jsonElement.getAsJsonObject());
                backBaggages.add(f);
            }
        }
        
        if (json.has("baggageRemark")) {
            baggageRemark = json.get("baggageRemark").getAsString();
        }
        
        // The JSON key is the singular exclusiveCoupon, while the field is the plural
        // exclusiveCoupons.
        if (json.has("exclusiveCoupon")) {
            exclusiveCoupons = new ArrayList<Promotion>();
            JsonArray array = json.get("exclusiveCoupon").getAsJsonArray();
            for (JsonElement jsonElement : array) {
                Promotion f = new Promotion(jsonElement.getAsJsonObject());
                exclusiveCoupons.add(f);
            }
        }
        
        if (json.has("provider")) {
            provider = new Provider(json.get("provider").getAsJsonObject());
        }
        
        if (json.has("recommendIcon")) {
            recommendIcon = json.get("recommendIcon").getAsString();
        }
        
        if (json.has("recommendUrl")) {
            recommendUrl = json.get("recommendUrl").getAsString();
        }
        
        if (json.has("refundRuleUrl")) {
            refundRuleUrl = json.get("refundRuleUrl").getAsString();
        }
    }

    
    /**
     * Get the provider's name.
     * @return The name of the provider, or an empty string if there is none.
     */
    public final String getProviderName() {
        // Returns "" when no provider key was parsed. It returns null when the provider object had
        // no name, because providerName is then never set.
        return provider == null ? "":provider.providerName;
    }
    
    /**
     * Inner, non-static class, so each Provider carries a reference to the FlightDetail that built
     * it. Absent id or name keys leave providerId at 0 and providerName null.
     */
    final class Provider {
        /** Provider's id */
        private int providerId;

        /** Provider's name */
        String providerName;
        
        /**
         * Constructor.
         */
        public Provider(JsonObject json) {
            if (json.has("id")) {
                providerId = json.get("id").getAsInt();
            }
            if (json.has("name")) {
                providerName = json.get("name").getAsString();
            }
        }
    }
    
    /** Flights */
    public ArrayList<Flight> flights;
    
    /** Price of the flight */
    public int ticketPrice;
    /**
     * Integer amounts, like ticketPrice. No relation between the three prices is computed or
     * checked here.
     */
    public int fee;
    public int totalPrice;
    
    /**
     * The title to share the flight.
     */
    public String shareTitle;
    
    /**
     * The description to share the flight.
     */
    public String shareDescription;
    public String shareDisplayUri;
    public String sharePreviewUri;
    
    /**
     * The departure's baggage rules.
     */
    public List<GoodsInfo> goBaggages;
    
    /**
     * The return's baggage rules.
     */
    public List<GoodsInfo> backBaggages;
    
    /**
     * The remark of baggage.
     */
    public String baggageRemark;
    
    public List<Promotion> exclusiveCoupons;
    
    private Provider provider;
    
    public String recommendIcon;
    
    public String recommendUrl;
    
    public String refundRuleUrl;
}

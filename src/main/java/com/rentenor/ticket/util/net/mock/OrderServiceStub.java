/*
 * Stands in for OrderService so that callers can receive order data without a server. The methods
 * that go through the delegate parse a JSON string field with Gson into a new JsonObject, store it
 * in the shared cachedResponse field, and pass it to BehaviorDelegate.returningResponse. The proxy
 * from returningResponse wraps that object in a Call, which applies the delegate's network
 * behavior when executed. The delegate comes in through the constructor and is never replaced, so
 * every Call this stub builds shares one behavior setting.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.OrderService;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

/**
 * Mock OrderService that answers some calls with canned JSON through a BehaviorDelegate.
 */

public final class OrderServiceStub implements OrderService {
    /**
     * Source of the proxy: returningResponse(x) yields an OrderService whose methods return Calls
     * completing with x under the delegate's simulated delay and failure settings. The proxy
     * method invoked decides only how the Call is adapted to its return type, not the body it
     * carries.
     */
    private BehaviorDelegate<OrderService> delegate;
    /**
     * Holds the most recently parsed response, and each delegating method overwrites it before
     * use, so it is shared scratch state rather than a cache read back later. A Call already
     * handed out keeps the object it was built with, because returningResponse receives the
     * reference, not the field. With no locking, two threads calling at once both write it, yet
     * each Call still carries the object passed during its own call.
     */
    private JsonObject cachedResponse;
    private String emptyResponse = "";
    /**
     * Canned order-list reply in the service envelope: data, a string id, and state with code 0
     * and a msg. data holds a redPoints count, a dataList of ten FLIGHT orders, and a page block
     * with page 1, size 10 and totalPage 0. refund and refundMoney appear on only three orders and
     * detailUrl only on the first, so code reading entries must allow absent keys. Departure dates
     * and durations are given as min/max pairs.
     */
    private String orderListResponse = "{\n" +
            "\t\"data\": {\n" +
            "\t\t\"redPoints\": 5,\n" +
            "\t\t\"dataList\": [{\n" +
            "\t\t\t\"createTime\": 1484796411000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-19 11:26:51\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-05-24\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-05-18\",\n" +
            "\t\t\t\"durationMax\": 7,\n" +
            "\t\t\t\"durationMin\": 7,\n" +
            "\t\t\t\"expectedPrice\": 580,\n" +
            "\t\t\t\"fromLoc\": \"深圳\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170119112650707196021\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"NEW\",\n" +
            "\t\t\t\"refund\": \"DOING\",\n" +
            "\t\t\t\"refundMoney\": 1,\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"CANCEL\",\n" +
            "\t\t\t\"toLoc\": \"曼谷\",\n" +
            "\t\t\t\"type\": \"RIGHTNOW\",\n" +
            "\t\t\t\"detailUrl\":\"http://www.flights.example\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484728065000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-18 16:27:45\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-02-02\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-01-19\",\n" +
            "\t\t\t\"durationMax\": 10,\n" +
            "\t\t\t\"durationMin\": 5,\n" +
            "\t\t\t\"expectedPrice\": 255,\n" +
            "\t\t\t\"fromLoc\": \"广州\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170118162745358205789\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"PREPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"CANCEL\",\n" +
            "\t\t\t\"toLoc\": \"珀斯\",\n" +
            "\t\t\t\"type\": \"COMMON\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484712958000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-18 12:15:58\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-02-27\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-02-21\",\n" +
            "\t\t\t\"durationMax\": 7,\n" +
            "\t\t\t\"durationMin\": 7,\n" +
            "\t\t\t\"expectedPrice\": 823,\n" +
            "\t\t\t\"fromLoc\": \"广州\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170118121558308920349\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"TICKETING\",\n" +
            "\t\t\t\"toLoc\": \"曼谷\",\n" +
            "\t\t\t\"type\": \"RIGHTNOW\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484639203000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-17 15:46:43\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-02-20\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-02-09\",\n" +
            "\t\t\t\"durationMax\": 12,\n" +
            "\t\t\t\"durationMin\": 12,\n" +
            "\t\t\t\"expectedPrice\": 537,\n" +
            "\t\t\t\"fromLoc\": \"澳门\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170117154642754190252\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"TICKETING\",\n" +
            "\t\t\t\"toLoc\": \"曼谷\",\n" +
            "\t\t\t\"type\": \"RIGHTNOW\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484639031000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-17 15:43:51\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-01-28\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-01-18\",\n" +
            "\t\t\t\"durationMax\": 5,\n" +
            "\t\t\t\"durationMin\": 3,\n" +
            "\t\t\t\"expectedPrice\": 1108,\n" +
            "\t\t\t\"fromLoc\": \"广州\",\n" +
            "\t\t\t\"hasPayedMoney\": 1108,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170117154351271830754\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"refund\": \"DOING\",\n" +
            "\t\t\t\"refundMoney\": 1,\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"CANCEL\",\n" +
            "\t\t\t\"toLoc\": \"马尼拉\",\n" +
            "\t\t\t\"type\": \"COMMON\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484638575000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-17 15:36:15\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-03-16\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-03-06\",\n" +
            "\t\t\t\"durationMax\": 11,\n" +
            "\t\t\t\"durationMin\": 11,\n" +
            "\t\t\t\"expectedPrice\": 680,\n" +
            "\t\t\t\"fromLoc\": \"澳门\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170117153614968433083\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"TICKETING\",\n" +
            "\t\t\t\"toLoc\": \"高雄\",\n" +
            "\t\t\t\"type\": \"RIGHTNOW\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484572433000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-16 21:13:53\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-01-27\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-01-25\",\n" +
            "\t\t\t\"durationMax\": 3,\n" +
            "\t\t\t\"durationMin\": 3,\n" +
            "\t\t\t\"expectedPrice\": 2000,\n" +
            "\t\t\t\"fromLoc\": \"香港\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170116211353227251490\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"PREPAY\",\n" +
            "\t\t\t\"redPoint\": \"NEW\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"CANCEL\",\n" +
            "\t\t\t\"toLoc\": \"普吉\",\n" +
            "\t\t\t\"type\": \"COMMON\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484566213000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-16 19:30:13\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-10-16\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-10-10\",\n" +
            "\t\t\t\"durationMax\": 7,\n" +
            "\t\t\t\"durationMin\": 7,\n" +
            "\t\t\t\"expectedPrice\": 726,\n" +
            "\t\t\t\"fromLoc\": \"澳门\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170116193013034989529\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"TICKETING\",\n" +
            "\t\t\t\"toLoc\": \"芭堤雅\",\n" +
            "\t\t\t\"type\": \"RIGHTNOW\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484548016000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-16 14:26:56\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-02-02\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-01-19\",\n" +
            "\t\t\t\"durationMax\": 10,\n" +
            "\t\t\t\"durationMin\": 5,\n" +
            "\t\t\t\"expectedPrice\": 662,\n" +
            "\t\t\t\"fromLoc\": \"广州\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"NO\",\n" +
            "\t\t\t\"orderId\": \"170116142656059721008\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"PREPAY\",\n" +
            "\t\t\t\"redPoint\": \"SCANNED\",\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"CANCEL\",\n" +
            "\t\t\t\"toLoc\": \"曼谷\",\n" +
            "\t\t\t\"type\": \"COMMON\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"createTime\": 1484466104000,\n" +
            "\t\t\t\"createTimeStr\": \"2017-01-15 15:41:44\",\n" +
            "\t\t\t\"departureTimeStrMax\": \"2017-06-12\",\n" +
            "\t\t\t\"departureTimeStrMin\": \"2017-06-05\",\n" +
            "\t\t\t\"durationMax\": 8,\n" +
            "\t\t\t\"durationMin\": 8,\n" +
            "\t\t\t\"expectedPrice\": 947,\n" +
            "\t\t\t\"fromLoc\": \"广州\",\n" +
            "\t\t\t\"hasPayedMoney\": 1,\n" +
            "\t\t\t\"isPopUp\": \"YES\",\n" +
            "\t\t\t\"orderId\": \"170115154144130556155\",\n" +
            "\t\t\t\"orderSort\": \"FLIGHT\",\n" +
            "\t\t\t\"payMode\": \"ALLPAY\",\n" +
            "\t\t\t\"redPoint\": \"NEW\",\n" +
            "\t\t\t\"refund\": \"DOING\",\n" +
            "\t\t\t\"refundMoney\": 1,\n" +
            "\t\t\t\"roundTrip\": \"YES\",\n" +
            "\t\t\t\"status\": \"SUCCEED\",\n" +
            "\t\t\t\"toLoc\": \"曼谷\",\n" +
            "\t\t\t\"type\": \"RIGHTNOW\"\n" +
            "\t\t}],\n" +
            "\t\t\"page\": {\n" +
            "\t\t\t\"page\": 1,\n" +
            "\t\t\t\"size\": 10,\n" +
            "\t\t\t\"totalPage\": 0\n" +
            "\t\t}\n" +
            "\t},\n" +
            "\t\"id\": \"1490070461073159\",\n" +
            "\t\"state\": {\n" +
            "\t\t\"code\": 0,\n" +
            "\t\t\"msg\": \"请求成功\"\n" +
            "\t}\n" +
            "}";

    /**
     * Takes the delegate that supplies network behavior for every Call; the delegating methods
     * dereference it directly, so it must be non-null.
     */
    public OrderServiceStub(BehaviorDelegate<OrderService> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Call<JsonObject> cancel(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getDetail(@Body JsonObject body) {
        return null;
    }

    /**
     * Produces a Call whose body is the ten-order list parsed from orderListResponse, whatever the
     * request body holds; the body is passed on only because the proxy method takes it.
     */
    @Override
    public Call<JsonObject> getOrderList(@Body JsonObject body) {
        // A new Gson instance parses the text into a JsonElement tree, and getAsJsonObject narrows
        // it, throwing if the text is not a JSON object. Parsing on every call gives each caller
        // its own object, so mutating one response leaves the next call's data intact.
        cachedResponse = new GsonBuilder().create().fromJson(orderListResponse, JsonElement.class).getAsJsonObject();
        // returningResponse binds cachedResponse to a proxy, and the method called on it turns
        // that into a Call<JsonObject>. The body stays cachedResponse whichever proxy method is
        // used, and any delay or failure comes from the delegate's NetworkBehavior when the Call
        // runs.
        return delegate.returningResponse(cachedResponse).getWaitingExtraPayInfo(body);
    }

    @Override
    public Call<JsonObject> redPointClicked(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getTradeList(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getLowestTable(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getDayPrice(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getRecommendedPrice(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getRecommendedBargain(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> checkCredential(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> checkTransfer(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getMoreSpecialDeal(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getDefaultBaggageList(@Body JsonObject body) {
        return null;
    }

    /**
     * Goes through the delegate in the same way as getOrderList, but with emptyResponse as the
     * text to parse.
     */
    @Override
    public Call<JsonObject> getWaitingExtraPayInfo(@Body JsonObject body) {
        cachedResponse = new GsonBuilder().create().fromJson(emptyResponse, JsonElement.class).getAsJsonObject();
        return delegate.returningResponse(cachedResponse).getWaitingExtraPayInfo(body);
    }

    @Override
    public Call<JsonObject> getPaySuccessInfo(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> updateOneYuanToOneKeyPassengers(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getOneYuanMatchDetail(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> saveOneYuanMatchOrder(@Body JsonObject body) {
        return null;
    }
}

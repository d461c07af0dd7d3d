/*
 * Fakes the order network service for Retrofit mock testing: it serves canned JSON instead of
 * contacting a server. getOrderList and getWaitingExtraPayInfo each parse their fixed text with
 * Gson into a JsonObject, store it in cachedResponse, and hand it to the BehaviorDelegate. The
 * delegate wraps that object in a Call, so callers receive it with whatever delay or failure the
 * surrounding mock network behaviour simulates. Request bodies are passed through to the delegate
 * and never inspected, so every request to the same method gets the same data. The delegate must
 * be supplied through the constructor before any responder is called.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.OrderService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

public final class MockOrderService implements OrderService {

    /**
     * Source text that getWaitingExtraPayInfo parses for its canned body; it is read on every call
     * to that method, so changing it changes every later response.
     */
    private String emptyJson = "";
    /**
     * Canned order-list payload with three top-level keys: data, id and state (code 0). data holds
     * redPoints, a dataList of ten flight orders sorted by createTime newest first (1484796411000
     * down to 1484466104000), and a page block of page 1, size 10, totalPage 0. The order entries
     * are not uniform. The keys refund and refundMoney appear only in the first, fifth and tenth
     * entries, and detailUrl appears only in the first. Any parser tested against this fixture
     * therefore has to cope with those keys being absent. status takes the values CANCEL,
     * TICKETING and SUCCEED across the list, and createTimeStr is a formatted companion to the
     * millisecond createTime.
     */
    private String orderListJson = "{\n" +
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
            "\t\t\t\"detailUrl\":\"http://www.ticket.example\"\n" +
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
     * Retrofit-mock delegate; returningResponse(x) yields an OrderService proxy whose Calls
     * deliver x under the configured network behaviour.
     */
    private BehaviorDelegate<OrderService> delegate;
    /**
     * Most recently parsed canned body, shared by both responding methods; each of them overwrites
     * it before calling the delegate, so the last call made decides its contents.
     */
    private JsonObject cachedResponse;

    /**
     * Keeps the delegate for later use; the constructor does no parsing, so a malformed fixture
     * only fails when the matching method is first called.
     */
    public MockOrderService(BehaviorDelegate<OrderService> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Call<JsonObject> cancel(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getDetail(@Body JsonObject requestBody) {
        return null;
    }

    /**
     * Re-parses orderListJson on every call rather than reusing one object, so each returned
     * response is a fresh JsonObject and edits a caller makes to one response do not show up in
     * the next.
     */
    @Override
    public Call<JsonObject> getOrderList(@Body JsonObject orderListRequestBody) {
        // A default Gson instance is enough here because the text is parsed only into the generic
        // JsonElement tree, with no model classes or custom adapters.
        Gson gson = new GsonBuilder().create();
        // getAsJsonObject requires the parsed root to be a JSON object; orderListJson starts with
        // an opening brace, so this succeeds for the fixture as written.
        cachedResponse = gson.fromJson(orderListJson, JsonElement.class).getAsJsonObject();
        // The request body is forwarded unchanged; the returned Call delivers cachedResponse
        // rather than anything derived from the request.
        return this.delegate.returningResponse(cachedResponse).getWaitingExtraPayInfo(orderListRequestBody);
    }

    @Override
    public Call<JsonObject> redPointClicked(@Body JsonObject redPointClickRequestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getTradeList(@Body JsonObject tradeListRequestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getLowestTable(@Body JsonObject lowestTableRequestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getDayPrice(@Body JsonObject dayPriceRequestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getRecommendedPrice(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getRecommendedBargain(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> checkCredential(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> checkTransfer(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getMoreSpecialDeal(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getDefaultBaggageList(@Body JsonObject requestBody) {
        return null;
    }

    /**
     * Follows the same parse, store, delegate sequence as getOrderList, but builds its body from
     * emptyJson.
     */
    @Override
    public Call<JsonObject> getWaitingExtraPayInfo(@Body JsonObject requestBody) {
        // A new Gson is created per call here too, so this method keeps no parser state between
        // invocations.
        Gson gson = new GsonBuilder().create();
        // Overwrites cachedResponse, replacing any order list parsed earlier by getOrderList.
        cachedResponse = gson.fromJson(emptyJson, JsonElement.class).getAsJsonObject();
        // The request body is handed to the delegate's proxy untouched; as with the order list,
        // the response content does not depend on it.
        return this.delegate.returningResponse(cachedResponse).getWaitingExtraPayInfo(requestBody);
    }

    @Override
    public Call<JsonObject> getPaySuccessInfo(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> updateOneYuanToOneKeyPassengers(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getOneYuanMatchDetail(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> saveOneYuanMatchOrder(@Body JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> updateOrderContactInfo(JsonObject requestBody) {
        return null;
    }

    @Override
    public Call<JsonObject> getOrderContactInfo(JsonObject requestBody) {
        return null;
    }
}

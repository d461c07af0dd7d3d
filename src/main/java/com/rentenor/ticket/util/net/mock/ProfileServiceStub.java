/*
 * Stands in for MyProfileService, with canned JSON replies for exchangeCoupon,
 * checkSpecialOffCouponValidity, wxBindMobile and wxAuthorize. Each of those methods parses its
 * string field with a fresh Gson into a new JsonObject and stores it in the shared cachedResponse
 * field. It then passes the object to BehaviorDelegate.returningResponse, so the returned Call
 * carries that body under the delegate's network behavior. Replies share one envelope of data, id
 * and state; state.code is 0 in the coupon replies and nonzero in the two wx replies.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.MyProfileService;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

/**
 * Mock MyProfileService that answers some calls with canned JSON through a BehaviorDelegate.
 */

public final class ProfileServiceStub implements MyProfileService {
    /**
     * Supplies the proxy whose methods turn a given body into a Call<JsonObject> under the
     * delegate's simulated network behavior; the constructor sets it once.
     */
    private BehaviorDelegate<MyProfileService> delegate;
    /**
     * Overwritten by each delegating method just before returningResponse reads it. Earlier Calls
     * keep the object they were given, so the field only carries a value from the parse line to
     * the next line.
     */
    private JsonObject cachedResponse;
    /**
     * Coupon-exchange reply: data.action holds an integer type of 0 and a string data value, with
     * state code 0 and a msg.
     */
    private String exchangeCouponResponse = "{\n" +
            "    \"data\": {\n" +
            "\t\t\"action\":{\n" +
            "    \t    \"type\":0,\n" +
            "            \"data\":\"160824175037141100664\"\n" +
            "\t\t}\n" +
            "\t},\n" +
            "\t\"id\": \"1472108276075755\",\n" +
            "\t\"state\": {\n" +
            "\t\t\"code\": 0,\n" +
            "\t\t\"msg\": \"请求成功\"\n" +
            "\t}\n" +
            "}";

    /**
     * Special-offer check reply with hkPass, taiwanPass and passPort all set to NO. Its state has
     * a code of 0 but no msg key, so readers of msg must handle its absence.
     */
    private String specialOffCheckResponse = "{\n" +
            "\t\"data\": {\n" +
            "\t\t\"hkPass\": \"NO\",\n" +
            "\t\t\"taiwanPass\": \"NO\",\n" +
            "\t\t\"passPort\": \"NO\"\n" +
            "\t},\n" +
            "\t\"id\": \"1472118891520918\",\n" +
            "\t\"state\": {\n" +
            "\t\t\"code\": 0\n" +
            "\t}\n" +
            "}";
    /**
     * Login-shaped reply with a full user object (uid, sid, mobile, email, authType) and a
     * redPoints object of per-section counts.
     */
    private String loginSuccessResponse = "{\n" +
            "    \"id\": \"1332396785551379\",\n" +
            "    \"state\":{\n" +
            "        \"code\": 0,\n" +
            "        \"msg\": \"\"\n" +
            "    },\n" +
            "    \"data\": {\n" +
            "        \"user\":{\n" +
            "            \"uid\": 1,\n" +
            "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\",\n" +
            "            \"mobile\": \"13980000\",\n" +
            "            \"email\": \"xxxx@gmail.com\",\n" +
            "            \"authType\": \"WEIXIN\"\n" +
            "        },\n" +
            "        \"redPoints\": {\n" +
            "            \"index\": 0,\n" +
            "            \"order\": 3,\n" +
            "            \"msg\": 4,\n" +
            "            \"i\": 0\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * Reply with state code 20041 and a user object that carries only sid, unlike the full user in
     * the login-shaped replies.
     */
    private String wxAuthorizeResponse = "{\n" +
            "    \"id\": \"1332396785551379\",\n" +
            "    \"state\":{\n" +
            "        \"code\": 20041,\n" +
            "        \"msg\": \"\"\n" +
            "    },\n" +
            "    \"data\": {\n" +
            "        \"user\":{\n" +
            "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\"\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * Same shape as wxAuthorizeResponse but with state code 20045.
     */
    private String wxBindMobileResponse = "{\n" +
            "    \"id\": \"1332396785551379\",\n" +
            "    \"state\":{\n" +
            "        \"code\": 20045,\n" +
            "        \"msg\": \"\"\n" +
            "    },\n" +
            "    \"data\": {\n" +
            "        \"user\":{\n" +
            "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\"\n" +
            "        }\n" +
            "    }\n" +
            "}";
    /**
     * Identical in content to loginSuccessResponse; the two strings are independent, so editing
     * one leaves the other unchanged.
     */
    private String userProfileResponse = "{\n" +
            "    \"id\": \"1332396785551379\",\n" +
            "    \"state\":{\n" +
            "        \"code\": 0,\n" +
            "        \"msg\": \"\"\n" +
            "    },\n" +
            "    \"data\": {\n" +
            "        \"user\":{\n" +
            "            \"uid\": 1,\n" +
            "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\",\n" +
            "            \"mobile\": \"13980000\",\n" +
            "            \"email\": \"xxxx@gmail.com\",\n" +
            "            \"authType\": \"WEIXIN\"\n" +
            "        },\n" +
            "        \"redPoints\": {\n" +
            "            \"index\": 0,\n" +
            "            \"order\": 3,\n" +
            "            \"msg\": 4,\n" +
            "            \"i\": 0\n" +
            "        }\n" +
            "    }\n" +
            "}";

    /**
     * Takes the delegate that every delegating method dereferences directly, so it must be
     * non-null before any of them run.
     */
    public ProfileServiceStub(BehaviorDelegate<MyProfileService> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Call<JsonObject> getCoupons(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getSelectCoupons(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getPassengerInfo(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> getPassengerList(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> savePassenger(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> updateUserInfo(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> createValidateCode(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> login(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> logout(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> deletePassenger(@Body JsonObject body) {
        return null;
    }

    /**
     * Returns a Call carrying the parsed coupon-exchange reply for any request body; parsing anew
     * each time gives each caller its own JsonObject.
     */
    @Override
    public Call<JsonObject> exchangeCoupon(@Body JsonObject body) {
        cachedResponse = new GsonBuilder().create().fromJson(exchangeCouponResponse, JsonElement.class).getAsJsonObject();
        return delegate.returningResponse(cachedResponse).exchangeCoupon(body);
    }

    @Override
    public Call<JsonObject> getInvitation(@Body JsonObject body) {
        return null;
    }

    /**
     * Returns a Call carrying the parsed special-offer check reply, three NO flags with code 0,
     * whatever the request asks.
     */
    @Override
    public Call<JsonObject> checkSpecialOffCouponValidity(@Body JsonObject body) {
        cachedResponse = new GsonBuilder().create().fromJson(specialOffCheckResponse, JsonElement.class).getAsJsonObject();
        return delegate.returningResponse(cachedResponse).checkSpecialOffCouponValidity(body);
    }

    @Override
    public Call<JsonObject> getSpecialOffCoupons(@Body JsonObject body) {
        return null;
    }

    @Override
    public Call<JsonObject> checkCredential(@Body JsonObject body) {
        return null;
    }

    /**
     * Answers with the parsed wxBindMobileResponse, the 20045 reply, as a Call that applies the
     * delegate's network behavior.
     */
    @Override
    public Call<JsonObject> wxBindMobile(@Body JsonObject body) {
        cachedResponse = new GsonBuilder().create().fromJson(wxBindMobileResponse, JsonElement.class).getAsJsonObject();
        return delegate.returningResponse(cachedResponse).checkSpecialOffCouponValidity(body);
    }

    /**
     * Answers with the parsed wxAuthorizeResponse, the 20041 reply carrying only sid, as a Call
     * that applies the delegate's network behavior.
     */
    @Override
    public Call<JsonObject> wxAuthorize(@Body JsonObject body) {
        cachedResponse = new GsonBuilder().create().fromJson(wxAuthorizeResponse, JsonElement.class).getAsJsonObject();
        return delegate.returningResponse(cachedResponse).checkSpecialOffCouponValidity(body);
    }
}

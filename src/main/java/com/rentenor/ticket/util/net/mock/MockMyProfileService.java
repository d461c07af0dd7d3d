/*
 * Stands in for MyProfileService by returning canned JSON through Retrofit's mock
 * BehaviorDelegate. The methods exchangeCoupon, checkSpecialOffCouponValidity, wxBindMobile and
 * wxAuthorize each parse a fixed string with Gson, store the result in cachedResponse, and get a
 * Call for it from a delegate proxy, so the delegate's configured delay and failure behaviour
 * apply. Every other method returns null rather than a Call. The request body never changes which
 * payload comes back.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.MyProfileService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

public final class MockMyProfileService implements MyProfileService {

    /**
     * Source of the Calls. Each payload method first passes its parsed object to
     * returningResponse, then calls a method on the proxy that comes back.
     */
    private BehaviorDelegate<MyProfileService> delegate;
    /**
     * Holds the payload parsed by the most recent payload call on this instance. Each such call
     * overwrites it.
     */
    private JsonObject cachedResponse;

    /**
     * Reply for exchangeCoupon with state code 0 and a data.action object holding a numeric type
     * of 0 and a string data value. The string mixes tab and space indentation, which does not
     * matter to the JSON parser.
     */
    private String exchangeCouponJson = "{\n" +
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
     * Reply for checkSpecialOffCouponValidity with state code 0 and no msg field. Its data holds
     * three flags, each set to the string "NO".
     */
    private String specialOffCouponJson = "{\n" +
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
     * Profile reply with state code 0, a full user object and a redPoints object with four numeric
     * counters.
     */
    private String userInfoJson = "{\n"+
        "    \"id\": \"1332396785551379\",\n"+
        "    \"state\":{\n"+
        "        \"code\": 0,\n"+
        "        \"msg\": \"\"\n"+
        "    },\n"+
        "    \"data\": {\n"+
        "        \"user\":{\n"+
        "            \"uid\": 1,\n"+
        "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\",\n"+
        "            \"mobile\": \"13980000\",\n"+
        "            \"email\": \"xxxx@gmail.com\",\n"+
        "            \"authType\": \"WEIXIN\"\n"+
        "        },\n"+
        "        \"redPoints\": {\n"+
        "            \"index\": 0,\n"+
        "            \"order\": 3,\n"+
        "            \"msg\": 4,\n"+
        "            \"i\": 0\n"+
        "        }\n"+
        "    }\n"+
        "}";

    /**
     * Reply for wxAuthorize with state code 20041. Its user object holds only sid, so code reading
     * it finds no uid, mobile or email.
     */
    private String invalidSessionJson = "{\n"+
        "    \"id\": \"1332396785551379\",\n"+
        "    \"state\":{\n"+
        "        \"code\": 20041,\n"+
        "        \"msg\": \"\"\n"+
        "    },\n"+
        "    \"data\": {\n"+
        "        \"user\":{\n"+
        "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\"\n"+
        "        }\n"+
        "    }\n"+
        "}";

    /**
     * Reply for wxBindMobile. It has the same shape as invalidSessionJson but carries state code
     * 20045.
     */
    private String bindMobileJson = "{\n"+
        "    \"id\": \"1332396785551379\",\n"+
        "    \"state\":{\n"+
        "        \"code\": 20045,\n"+
        "        \"msg\": \"\"\n"+
        "    },\n"+
        "    \"data\": {\n"+
        "        \"user\":{\n"+
        "            \"sid\": \"42a6b2efe21845458d6510a4163cf250\"\n"+
        "        }\n"+
        "    }\n"+
        "}";

    /**
     * Same content as userInfoJson, field for field.
     */
    private String loggedInUserJson = "{\n" +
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
     * The delegate is stored as given. Each payload method dereferences it, so with a null
     * delegate those methods throw NullPointerException.
     */
    public MockMyProfileService(BehaviorDelegate<MyProfileService> delegate) {

        this.delegate = delegate;
    }

    @Override
    public final Call<JsonObject> getCoupons(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> getSelectCoupons(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> getPassengerInfo(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> getPassengerList(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> savePassenger(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> updateUserInfo(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> createValidateCode(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> login(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> logout(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> deletePassenger(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> exchangeCoupon(@Body JsonObject jsonObject) {

        // Each call parses the string again, so every returned Call gets a separate JsonObject.
        final Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.fromJson(exchangeCouponJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        return this.delegate.returningResponse(cachedResponse).exchangeCoupon(jsonObject);
    }

    @Override
    public final Call<JsonObject> getInvitation(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> checkSpecialOffCouponValidity(@Body JsonObject jsonObject) {

        // Each call parses the string again, and the reply carries the three flags from
        // specialOffCouponJson, whatever the request holds.
        final Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.fromJson(specialOffCouponJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        return this.delegate.returningResponse(cachedResponse).checkSpecialOffCouponValidity(jsonObject);
    }

    @Override
    public final Call<JsonObject> getSpecialOffCoupons(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> checkCredential(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> wxBindMobile(@Body JsonObject jsonObject) {

        // Parses bindMobileJson, so the Call's body carries state code 20045 and a user object
        // holding only sid.
        final Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.fromJson(bindMobileJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        return this.delegate.returningResponse(cachedResponse).checkSpecialOffCouponValidity(jsonObject);
    }

    @Override
    public final Call<JsonObject> wxAuthorize(@Body JsonObject jsonObject) {

        // Parses invalidSessionJson, so the Call's body carries state code 20041, whatever body is
        // passed in.
        final Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.fromJson(invalidSessionJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        return this.delegate.returningResponse(cachedResponse).checkSpecialOffCouponValidity(jsonObject);
    }

    @Override
    public final Call<JsonObject> getUserContactInfo(JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> updateUserContactInfo(JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> addFav(JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> reomveFav(JsonObject jsonObject) {

        return null;
    }
}

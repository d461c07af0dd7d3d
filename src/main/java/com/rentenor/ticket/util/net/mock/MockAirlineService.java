/*
 * Stands in for AirlineService by returning canned JSON through Retrofit's mock BehaviorDelegate.
 * Each method with a payload parses a fixed JSON string with Gson, keeps the result in
 * cachedResponse, and gets a Call for it from the delegate, so the delegate's configured delay and
 * failure behaviour apply to the reply. getHomeAirlineList uses its own payload, and both city
 * methods share the city payload. The other methods return null rather than a Call.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.AirlineService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

public final class MockAirlineService implements AirlineService {
 
    /**
     * Source of every Call returned here. Each payload method hands its parsed object to
     * returningResponse, then calls the interface method of the same name on the proxy it gets
     * back.
     */
    private BehaviorDelegate<AirlineService> delegate;
    /**
     * Holds the payload parsed by the most recent call on this instance. Each payload method
     * overwrites it, so it never holds more than the last reply.
     */
    private JsonObject cachedResponse;


    /**
     * Home-list reply with state code 0 and two identical airline entries under data.airlines. It
     * ends with a page object of page 1 and size 5. The airlineId key shares a line with toLoc,
     * but the text is still valid JSON because whitespace between members does not matter.
     */
    private String homeAirlineJson = "{\n" +
        "  \"id\": \"1332396785551379\",\n" +
        "  \"state\": {\n" +
        "    \"code\": 0,\n" +
        "    \"msg\": \"\"\n" +
        "  },\n" +
        "  \"data\": {\n" +
        "    \"airlines\": [\n" +
        "      {\n" +
        "        \"fromLoc\": \"广州\",\n" +
        "\"airlineId\":123,        \"toLoc\": \"马尼拉\",\n" +
        "        \"roundTrip\": \"NO\",\n" +
        "        \"tags\": [\n" +
        "          \"东南亚\",\n" +
        "          \"海岛\",\n" +
        "          \"潜水\"\n" +
        "        ],\n" +
        "        \"desc\": \"普吉是泰国最大的海岛\",\n" +
        "        \"price\": 888,\n" +
        "        \"rPrice\": 1000,\n" +
        "        \"discount\": 3.5,\n" +
        "        \"pictures\": [\n" +
        "          \"http://cdn1.images.example/img/game/frend_rank_gift.png\",\n" +
        "          \"http://cdn1.images.example/img/game/frend_rank_gift.png\"\n" +
        "        ]\n" +
        "      },\n" +
        "      {\n" +
        "        \"fromLoc\": \"广州\",\n" +
        "\"airlineId\":123,        \"toLoc\": \"马尼拉\",\n" +
        "        \"roundTrip\": \"NO\",\n" +
        "        \"tags\": [\n" +
        "          \"东南亚\",\n" +
        "          \"海岛\",\n" +
        "          \"潜水\"\n" +
        "        ],\n" +
        "        \"desc\": \"普吉是泰国最大的海岛\",\n" +
        "        \"price\": 888,\n" +
        "        \"rPrice\": 1000,\n" +
        "        \"discount\": 3.5,\n" +
        "        \"pictures\": [\n" +
        "          \"http://cdn1.images.example/img/game/frend_rank_gift.png\",\n" +
        "          \"http://cdn1.images.example/img/game/frend_rank_gift.png\"\n" +
        "        ]\n" +
        "      }\n" +
        "    ],\n" +
        "    \"page\": {\n" +
        "      \"page\": 1,\n" +
        "      \"size\": 5\n" +
        "    }\n" +
        "  }\n" +
        "}";

    /**
     * City reply shared by both city methods. data.airline holds one route with a long repeated
     * desc, and data.ticketSinfos holds many identical entries followed by one whose dates differ
     * and whose travelDays is 10. Inside ticketSinfos, price is a JSON string, while airline.price
     * is a number, so code reading this payload meets both types.
     */
    private String cityAirlineJson = "{\n" +
        "  \"id\": \"1332396785551379\",\n" +
        "  \"state\":{\n" +
        "    \"code\":0,\n" +
        "    \"msg\":\"\"\n" +
        "  },\n" +
        "  \"data\": {\n" +
        "    \"airline\":{\n" +
        "        \"fromLoc\": \"广州\",\n" +
        "        \"toLoc\": \"马尼拉\",\n" +
        "        \"roundTrip\": \"NO\",\n" +
        "        \"tags\": [\"东南亚\", \"海岛\", \"潜水\"],\n" +
        "        \"desc\": \"普吉是泰国最大的海岛,xxxx," +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx" +
                "普吉是泰国最大的海岛,xxxx\",\n" +
        "        \"price\": 888,\n" +
        "        \"rPrice\":1000,\n" +
        "        \"discount\":3.5,\n" +
        "        \"pictures\": [\"http://cdn1.images.example/img/game/frend_rank_gift.png\", \"http://cdn1.images.example/img/game/frend_rank_gift.png\"]\n" +
        "    },\n" +
        "    \"ticketSinfos\": [\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        {\n" +
        "          \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-01\",\n" +
        "          \"backStartTime\": \"08-08\",\n" +
        "          \"travelDays\": 2,\n" +
        "          \"price\": \"1021\"\n" +
        "        },\n" +
        "        { \"goFlightId\": 1123,\n" +
        "          \"backFlightId\": 1124,\n" +
        "          \"goStartTime\": \"08-02\",\n" +
        "          \"backStartTime\": \"08-09\",\n" +
        "          \"travelDays\": 10,\n" +
        "          \"price\": \"1021\"\n" +
        "        }\n" +
        "    ]\n" +
        "  }\n" +
        "}";



    /**
     * The delegate is stored as given. Each payload method dereferences it, so with a null
     * delegate those methods throw NullPointerException.
     */
    public MockAirlineService(BehaviorDelegate<AirlineService> delegate) {

        this.delegate = delegate;
    }

    @Override
    public final Call<JsonObject> getHomeAirlineList(@Body JsonObject jsonObject) {

        // Each call builds a new Gson and parses the string again. Each Call therefore gets its
        // own JsonObject tree, and a caller that changes one reply does not affect the next.
        final Gson gson = new GsonBuilder().create();
        // Parsing to JsonElement and then calling getAsJsonObject would throw
        // IllegalStateException if the top-level value were not an object. The string here is an
        // object, so this conversion succeeds.
        JsonElement jsonElement = gson.fromJson(homeAirlineJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        // The proxy from returningResponse wraps cachedResponse in a Call without looking at the
        // request body. jsonObject is passed only because the method signature needs it.
        return this.delegate.returningResponse(cachedResponse).getHomeAirlineList(jsonObject);
    }

    @Override
    public final Call<JsonObject> getCityPageAirlineListWithCityIntro(@Body JsonObject jsonObject) {

        final Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.fromJson(cityAirlineJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        return this.delegate.returningResponse(cachedResponse).getCityPageAirlineListWithCityIntro(jsonObject);    
    }

    @Override
    public final Call<JsonObject> getCityPageAirlineList(@Body JsonObject jsonObject) {

        final Gson gson = new GsonBuilder().create();
        JsonElement jsonElement = gson.fromJson(cityAirlineJson, JsonElement.class);
        this.cachedResponse = jsonElement.getAsJsonObject();

        return this.delegate.returningResponse(cachedResponse).getCityPageAirlineList(jsonObject);
        
    }

    @Override
    public final Call<JsonObject> getTodaySpecial(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> getRouteInfoList(@Body JsonObject jsonObject) {

        return null;
    }

    @Override
    public final Call<JsonObject> getRouteNotice(@Body JsonObject jsonObject) {

        return null;
    }
}

/*
 * Retrofit interface for airline and route endpoints. Each method posts a caller-built Gson
 * JsonObject as the body to a path relative to the base URL, and returns an unexecuted Call that
 * parses the reply into a JsonObject.
 */
package com.rentenor.ticket.util.net.service;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AirlineService {
    @POST("v1/route/info-list")
    Call<JsonObject> getRouteInfoList(@Body JsonObject jsonObject);



    @POST("v21/airline/bargain")
    Call<JsonObject> getTodaySpecial(@Body JsonObject jsonObject);

    /**
     * 获取首页机票 V21
     * @param jsonObject
     * @return
     */
    @POST("v21/airline/list")
    Call<JsonObject> getHomeAirlineList(@Body JsonObject jsonObject);

    @POST("v1/route/notices")
    Call<JsonObject> getRouteNotice(@Body JsonObject jsonObject);

    @POST("v31/airline/get-recommend-ticket")
    Call<JsonObject> getCityPageAirlineList(@Body JsonObject jsonObject);

    /**
     * Posts to the detail path, not the recommend-ticket path that getCityPageAirlineList uses.
     */
    @POST("v31/airline/detail")
    Call<JsonObject> getCityPageAirlineListWithCityIntro(@Body JsonObject jsonObject);

}

/*
 * Stands in for the network ticket service during development and tests by answering one endpoint,
 * getRecommendSearchResult, with a fixed JSON reply. The caller builds the mock around a
 * BehaviorDelegate, which retrofit-mock's MockRetrofit.create produces. On each call, the embedded
 * sampleJson string is parsed into a Gson JsonObject and stored in parsedResponse. That object is
 * then handed back through the delegate, so Retrofit's configured delay and failure behavior still
 * applies. Every other TicketService method returns null instead of a Call, so only the
 * recommendation search can be exercised against this mock.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.TicketService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Path;
import retrofit2.mock.BehaviorDelegate;

/**
 * Mock API实现：实现自定义的接口请求（返回自定义json数据）
 */
public final class MockTicketService implements TicketService {

    /**
     * Source of every Call this mock returns: getRecommendSearchResult routes its canned body
     * through it, so the NetworkBehavior attached to the MockRetrofit that made it (delay,
     * variance, failure rate) governs how the response arrives. The field is only set in the
     * constructor and never reassigned.
     */
    private BehaviorDelegate<TicketService> delegate;

    /**
     * The delegate is stored without a null check, so a null here goes unnoticed until the first
     * getRecommendSearchResult call, which then throws a NullPointerException at
     * delegate.returningResponse. The null-returning methods never touch the delegate, so they
     * behave the same with or without one.
     */
    public MockTicketService(BehaviorDelegate<TicketService> delegate) {
        this.delegate = delegate;
    }

    /**
     * Canned reply body. It is a JSON object with a data.lowestPriceTickets array of six entries,
     * a string id, and state.code 0. Each entry carries two flights whose fromLoc and toLoc are
     * swapped (an outbound and a return leg), and each flight holds exactly one transfers element.
     * The entries are listed in ascending totalPrice order: 1101, 1110, 1121, 1181, 1218, 1284.
     * Their discount values also rise (4.5, 4.5, 4.6, 4.8, 5, 5.3), while recommendPrice is 2416
     * in all six, so a screen that re-sorts or highlights the cheapest entry can be checked
     * against these numbers. The text is only parsed inside getRecommendSearchResult, so an edit
     * that breaks the JSON syntax or makes the top level something other than an object compiles
     * fine. The failure appears on the first call instead: Gson's fromJson throws
     * JsonSyntaxException for malformed text, and getAsJsonObject throws IllegalStateException for
     * a non-object root.
     */
    private String sampleJson = "{\n" +
            "  \"data\": {\n" +
            "    \"lowestPriceTickets\": [\n" +
            "      {\n" +
            "        \"departDate\": \"2017-02-11\",\n" +
            "        \"discount\": 4.5,\n" +
            "        \"flights\": [\n" +
            "          {\n" +
            "            \"arriveTime\": \"20:40\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-11\",\n" +
            "            \"departDayOfWeek\": \"周日\",\n" +
            "            \"departTime\": \"15:40\",\n" +
            "            \"endTime\": \"2017-02-11 20:40:00\",\n" +
            "            \"flightId\": 2911864,\n" +
            "            \"fromLoc\": \"香港\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-11 15:40:00\",\n" +
            "            \"toLoc\": \"东京\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -21600000,\n" +
            "                \"costTimeStr\": \"-6小时0分钟\",\n" +
            "                \"flightNo\": \"JW304\",\n" +
            "                \"fromLoc\": \"香港\",\n" +
            "                \"offAirport\": \"TYO\",\n" +
            "                \"offTime\": 1486798800000,\n" +
            "                \"offTimeHmStr\": \"20:40\",\n" +
            "                \"offTimeStr\": \"2017-02-11 15:40:00\",\n" +
            "                \"onAirport\": \"香港国际机场\",\n" +
            "                \"onTime\": 1486816800000,\n" +
            "                \"onTimeHmStr\": \"15:40\",\n" +
            "                \"onTimeStr\": \"2017-02-11 20:40:00\",\n" +
            "                \"toLoc\": \"东京\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"arriveTime\": \"01:10\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-16\",\n" +
            "            \"departDayOfWeek\": \"周五\",\n" +
            "            \"departTime\": \"20:40\",\n" +
            "            \"endTime\": \"2017-02-17 01:10:00\",\n" +
            "            \"flightId\": 2911879,\n" +
            "            \"fromLoc\": \"东京\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-16 20:40:00\",\n" +
            "            \"toLoc\": \"香港\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -12600000,\n" +
            "                \"costTimeStr\": \"-3小时-30分钟\",\n" +
            "                \"flightNo\": \"JW309\",\n" +
            "                \"fromLoc\": \"东京\",\n" +
            "                \"offAirport\": \"香港国际机场\",\n" +
            "                \"offTime\": 1487248800000,\n" +
            "                \"offTimeHmStr\": \"01:10\",\n" +
            "                \"offTimeStr\": \"2017-02-16 20:40:00\",\n" +
            "                \"onAirport\": \"TYO\",\n" +
            "                \"onTime\": 1487265000000,\n" +
            "                \"onTimeHmStr\": \"20:40\",\n" +
            "                \"onTimeStr\": \"2017-02-17 01:10:00\",\n" +
            "                \"toLoc\": \"香港\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ],\n" +
            "        \"fromLoc\": \"香港\",\n" +
            "        \"nearType\": \"AIRLINE\",\n" +
            "        \"recommendPrice\": 2416,\n" +
            "        \"returnDate\": \"2017-02-16\",\n" +
            "        \"roundTrip\": \"YES\",\n" +
            "        \"toLoc\": \"东京\",\n" +
            "        \"totalPrice\": 1101\n" +
            "      },\n" +
            "      {\n" +
            "        \"departDate\": \"2017-02-13\",\n" +
            "        \"discount\": 4.5,\n" +
            "        \"flights\": [\n" +
            "          {\n" +
            "            \"arriveTime\": \"23:10\",\n" +
            "            \"companyId\": 4,\n" +
            "            \"departDate\": \"02-13\",\n" +
            "            \"departDayOfWeek\": \"周二\",\n" +
            "            \"departTime\": \"18:15\",\n" +
            "            \"endTime\": \"2017-02-13 23:10:00\",\n" +
            "            \"flightId\": 2420557,\n" +
            "            \"fromLoc\": \"香港\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-13 18:15:00\",\n" +
            "            \"toLoc\": \"东京\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 4,\n" +
            "                \"companyName\": \"香港快运\",\n" +
            "                \"costTime\": -21300000,\n" +
            "                \"costTimeStr\": \"-5小时-55分钟\",\n" +
            "                \"flightNo\": \"UO622\",\n" +
            "                \"fromLoc\": \"香港\",\n" +
            "                \"offAirport\": \"羽田机场\",\n" +
            "                \"offTime\": 1486980900000,\n" +
            "                \"offTimeHmStr\": \"23:10\",\n" +
            "                \"offTimeStr\": \"2017-02-13 18:15:00\",\n" +
            "                \"onAirport\": \"香港国际机场\",\n" +
            "                \"onTime\": 1486998600000,\n" +
            "                \"onTimeHmStr\": \"18:15\",\n" +
            "                \"onTimeStr\": \"2017-02-13 23:10:00\",\n" +
            "                \"toLoc\": \"东京\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"arriveTime\": \"01:10\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-22\",\n" +
            "            \"departDayOfWeek\": \"周四\",\n" +
            "            \"departTime\": \"20:40\",\n" +
            "            \"endTime\": \"2017-02-23 01:10:00\",\n" +
            "            \"flightId\": 2911902,\n" +
            "            \"fromLoc\": \"东京\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-22 20:40:00\",\n" +
            "            \"toLoc\": \"香港\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -12600000,\n" +
            "                \"costTimeStr\": \"-3小时-30分钟\",\n" +
            "                \"flightNo\": \"JW309\",\n" +
            "                \"fromLoc\": \"东京\",\n" +
            "                \"offAirport\": \"香港国际机场\",\n" +
            "                \"offTime\": 1487767200000,\n" +
            "                \"offTimeHmStr\": \"01:10\",\n" +
            "                \"offTimeStr\": \"2017-02-22 20:40:00\",\n" +
            "                \"onAirport\": \"TYO\",\n" +
            "                \"onTime\": 1487783400000,\n" +
            "                \"onTimeHmStr\": \"20:40\",\n" +
            "                \"onTimeStr\": \"2017-02-23 01:10:00\",\n" +
            "                \"toLoc\": \"香港\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ],\n" +
            "        \"fromLoc\": \"香港\",\n" +
            "        \"nearType\": \"AIRLINE\",\n" +
            "        \"recommendPrice\": 2416,\n" +
            "        \"returnDate\": \"2017-02-22\",\n" +
            "        \"roundTrip\": \"YES\",\n" +
            "        \"toLoc\": \"东京\",\n" +
            "        \"totalPrice\": 1110\n" +
            "      },\n" +
            "      {\n" +
            "        \"departDate\": \"2017-02-15\",\n" +
            "        \"discount\": 4.6,\n" +
            "        \"flights\": [\n" +
            "          {\n" +
            "            \"arriveTime\": \"07:00\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-15\",\n" +
            "            \"departDayOfWeek\": \"周四\",\n" +
            "            \"departTime\": \"02:00\",\n" +
            "            \"endTime\": \"2017-02-15 07:00:00\",\n" +
            "            \"flightId\": 2911874,\n" +
            "            \"fromLoc\": \"香港\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-15 02:00:00\",\n" +
            "            \"toLoc\": \"东京\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -21600000,\n" +
            "                \"costTimeStr\": \"-6小时0分钟\",\n" +
            "                \"flightNo\": \"JW300\",\n" +
            "                \"fromLoc\": \"香港\",\n" +
            "                \"offAirport\": \"TYO\",\n" +
            "                \"offTime\": 1487095200000,\n" +
            "                \"offTimeHmStr\": \"07:00\",\n" +
            "                \"offTimeStr\": \"2017-02-15 02:00:00\",\n" +
            "                \"onAirport\": \"香港国际机场\",\n" +
            "                \"onTime\": 1487113200000,\n" +
            "                \"onTimeHmStr\": \"02:00\",\n" +
            "                \"onTimeStr\": \"2017-02-15 07:00:00\",\n" +
            "                \"toLoc\": \"东京\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"arriveTime\": \"14:50\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-22\",\n" +
            "            \"departDayOfWeek\": \"周四\",\n" +
            "            \"departTime\": \"10:20\",\n" +
            "            \"endTime\": \"2017-02-22 14:50:00\",\n" +
            "            \"flightId\": 2911900,\n" +
            "            \"fromLoc\": \"东京\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-22 10:20:00\",\n" +
            "            \"toLoc\": \"香港\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -12600000,\n" +
            "                \"costTimeStr\": \"-3小时-30分钟\",\n" +
            "                \"flightNo\": \"JW303\",\n" +
            "                \"fromLoc\": \"东京\",\n" +
            "                \"offAirport\": \"香港国际机场\",\n" +
            "                \"offTime\": 1487730000000,\n" +
            "                \"offTimeHmStr\": \"14:50\",\n" +
            "                \"offTimeStr\": \"2017-02-22 10:20:00\",\n" +
            "                \"onAirport\": \"TYO\",\n" +
            "                \"onTime\": 1487746200000,\n" +
            "                \"onTimeHmStr\": \"10:20\",\n" +
            "                \"onTimeStr\": \"2017-02-22 14:50:00\",\n" +
            "                \"toLoc\": \"香港\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ],\n" +
            "        \"fromLoc\": \"香港\",\n" +
            "        \"nearType\": \"AIRLINE\",\n" +
            "        \"recommendPrice\": 2416,\n" +
            "        \"returnDate\": \"2017-02-22\",\n" +
            "        \"roundTrip\": \"YES\",\n" +
            "        \"toLoc\": \"东京\",\n" +
            "        \"totalPrice\": 1121\n" +
            "      },\n" +
            "      {\n" +
            "        \"departDate\": \"2017-02-08\",\n" +
            "        \"discount\": 4.8,\n" +
            "        \"flights\": [\n" +
            "          {\n" +
            "            \"arriveTime\": \"07:00\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-08\",\n" +
            "            \"departDayOfWeek\": \"周四\",\n" +
            "            \"departTime\": \"02:00\",\n" +
            "            \"endTime\": \"2017-02-08 07:00:00\",\n" +
            "            \"flightId\": 2911855,\n" +
            "            \"fromLoc\": \"香港\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-08 02:00:00\",\n" +
            "            \"toLoc\": \"东京\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -21600000,\n" +
            "                \"costTimeStr\": \"-6小时0分钟\",\n" +
            "                \"flightNo\": \"JW300\",\n" +
            "                \"fromLoc\": \"香港\",\n" +
            "                \"offAirport\": \"TYO\",\n" +
            "                \"offTime\": 1486490400000,\n" +
            "                \"offTimeHmStr\": \"07:00\",\n" +
            "                \"offTimeStr\": \"2017-02-08 02:00:00\",\n" +
            "                \"onAirport\": \"香港国际机场\",\n" +
            "                \"onTime\": 1486508400000,\n" +
            "                \"onTimeHmStr\": \"02:00\",\n" +
            "                \"onTimeStr\": \"2017-02-08 07:00:00\",\n" +
            "                \"toLoc\": \"东京\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"arriveTime\": \"01:10\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-16\",\n" +
            "            \"departDayOfWeek\": \"周五\",\n" +
            "            \"departTime\": \"20:40\",\n" +
            "            \"endTime\": \"2017-02-17 01:10:00\",\n" +
            "            \"flightId\": 2911879,\n" +
            "            \"fromLoc\": \"东京\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-16 20:40:00\",\n" +
            "            \"toLoc\": \"香港\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -12600000,\n" +
            "                \"costTimeStr\": \"-3小时-30分钟\",\n" +
            "                \"flightNo\": \"JW309\",\n" +
            "                \"fromLoc\": \"东京\",\n" +
            "                \"offAirport\": \"香港国际机场\",\n" +
            "                \"offTime\": 1487248800000,\n" +
            "                \"offTimeHmStr\": \"01:10\",\n" +
            "                \"offTimeStr\": \"2017-02-16 20:40:00\",\n" +
            "                \"onAirport\": \"TYO\",\n" +
            "                \"onTime\": 1487265000000,\n" +
            "                \"onTimeHmStr\": \"20:40\",\n" +
            "                \"onTimeStr\": \"2017-02-17 01:10:00\",\n" +
            "                \"toLoc\": \"香港\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ],\n" +
            "        \"fromLoc\": \"香港\",\n" +
            "        \"nearType\": \"AIRLINE\",\n" +
            "        \"recommendPrice\": 2416,\n" +
            "        \"returnDate\": \"2017-02-16\",\n" +
            "        \"roundTrip\": \"YES\",\n" +
            "        \"toLoc\": \"东京\",\n" +
            "        \"totalPrice\": 1181\n" +
            "      },\n" +
            "      {\n" +
            "        \"departDate\": \"2017-02-06\",\n" +
            "        \"discount\": 5,\n" +
            "        \"flights\": [\n" +
            "          {\n" +
            "            \"arriveTime\": \"20:40\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-06\",\n" +
            "            \"departDayOfWeek\": \"周二\",\n" +
            "            \"departTime\": \"15:40\",\n" +
            "            \"endTime\": \"2017-02-06 20:40:00\",\n" +
            "            \"flightId\": 2911852,\n" +
            "            \"fromLoc\": \"香港\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-06 15:40:00\",\n" +
            "            \"toLoc\": \"东京\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -21600000,\n" +
            "                \"costTimeStr\": \"-6小时0分钟\",\n" +
            "                \"flightNo\": \"JW304\",\n" +
            "                \"fromLoc\": \"香港\",\n" +
            "                \"offAirport\": \"TYO\",\n" +
            "                \"offTime\": 1486366800000,\n" +
            "                \"offTimeHmStr\": \"20:40\",\n" +
            "                \"offTimeStr\": \"2017-02-06 15:40:00\",\n" +
            "                \"onAirport\": \"香港国际机场\",\n" +
            "                \"onTime\": 1486384800000,\n" +
            "                \"onTimeHmStr\": \"15:40\",\n" +
            "                \"onTimeStr\": \"2017-02-06 20:40:00\",\n" +
            "                \"toLoc\": \"东京\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"arriveTime\": \"14:50\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-15\",\n" +
            "            \"departDayOfWeek\": \"周四\",\n" +
            "            \"departTime\": \"10:20\",\n" +
            "            \"endTime\": \"2017-02-15 14:50:00\",\n" +
            "            \"flightId\": 2911875,\n" +
            "            \"fromLoc\": \"东京\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-15 10:20:00\",\n" +
            "            \"toLoc\": \"香港\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -12600000,\n" +
            "                \"costTimeStr\": \"-3小时-30分钟\",\n" +
            "                \"flightNo\": \"JW303\",\n" +
            "                \"fromLoc\": \"东京\",\n" +
            "                \"offAirport\": \"香港国际机场\",\n" +
            "                \"offTime\": 1487125200000,\n" +
            "                \"offTimeHmStr\": \"14:50\",\n" +
            "                \"offTimeStr\": \"2017-02-15 10:20:00\",\n" +
            "                \"onAirport\": \"TYO\",\n" +
            "                \"onTime\": 1487141400000,\n" +
            "                \"onTimeHmStr\": \"10:20\",\n" +
            "                \"onTimeStr\": \"2017-02-15 14:50:00\",\n" +
            "                \"toLoc\": \"香港\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ],\n" +
            "        \"fromLoc\": \"香港\",\n" +
            "        \"nearType\": \"AIRLINE\",\n" +
            "        \"recommendPrice\": 2416,\n" +
            "        \"returnDate\": \"2017-02-15\",\n" +
            "        \"roundTrip\": \"YES\",\n" +
            "        \"toLoc\": \"东京\",\n" +
            "        \"totalPrice\": 1218\n" +
            "      },\n" +
            "      {\n" +
            "        \"departDate\": \"2017-02-10\",\n" +
            "        \"discount\": 5.3,\n" +
            "        \"flights\": [\n" +
            "          {\n" +
            "            \"arriveTime\": \"20:40\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-10\",\n" +
            "            \"departDayOfWeek\": \"周六\",\n" +
            "            \"departTime\": \"15:40\",\n" +
            "            \"endTime\": \"2017-02-10 20:40:00\",\n" +
            "            \"flightId\": 2911861,\n" +
            "            \"fromLoc\": \"香港\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-10 15:40:00\",\n" +
            "            \"toLoc\": \"东京\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -21600000,\n" +
            "                \"costTimeStr\": \"-6小时0分钟\",\n" +
            "                \"flightNo\": \"JW304\",\n" +
            "                \"fromLoc\": \"香港\",\n" +
            "                \"offAirport\": \"TYO\",\n" +
            "                \"offTime\": 1486712400000,\n" +
            "                \"offTimeHmStr\": \"20:40\",\n" +
            "                \"offTimeStr\": \"2017-02-10 15:40:00\",\n" +
            "                \"onAirport\": \"香港国际机场\",\n" +
            "                \"onTime\": 1486730400000,\n" +
            "                \"onTimeHmStr\": \"15:40\",\n" +
            "                \"onTimeStr\": \"2017-02-10 20:40:00\",\n" +
            "                \"toLoc\": \"东京\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"arriveTime\": \"14:50\",\n" +
            "            \"companyId\": 21,\n" +
            "            \"departDate\": \"02-14\",\n" +
            "            \"departDayOfWeek\": \"周三\",\n" +
            "            \"departTime\": \"10:20\",\n" +
            "            \"endTime\": \"2017-02-14 14:50:00\",\n" +
            "            \"flightId\": 2911928,\n" +
            "            \"fromLoc\": \"东京\",\n" +
            "            \"isDirect\": \"YES\",\n" +
            "            \"startTime\": \"2017-02-14 10:20:00\",\n" +
            "            \"toLoc\": \"香港\",\n" +
            "            \"transfers\": [\n" +
            "              {\n" +
            "                \"companyId\": 21,\n" +
            "                \"companyName\": \"汉莎航空\",\n" +
            "                \"costTime\": -12600000,\n" +
            "                \"costTimeStr\": \"-3小时-30分钟\",\n" +
            "                \"flightNo\": \"JW303\",\n" +
            "                \"fromLoc\": \"东京\",\n" +
            "                \"offAirport\": \"香港国际机场\",\n" +
            "                \"offTime\": 1487038800000,\n" +
            "                \"offTimeHmStr\": \"14:50\",\n" +
            "                \"offTimeStr\": \"2017-02-14 10:20:00\",\n" +
            "                \"onAirport\": \"TYO\",\n" +
            "                \"onTime\": 1487055000000,\n" +
            "                \"onTimeHmStr\": \"10:20\",\n" +
            "                \"onTimeStr\": \"2017-02-14 14:50:00\",\n" +
            "                \"toLoc\": \"香港\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ],\n" +
            "        \"fromLoc\": \"香港\",\n" +
            "        \"nearType\": \"AIRLINE\",\n" +
            "        \"recommendPrice\": 2416,\n" +
            "        \"returnDate\": \"2017-02-14\",\n" +
            "        \"roundTrip\": \"YES\",\n" +
            "        \"toLoc\": \"东京\",\n" +
            "        \"totalPrice\": 1284\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"id\": \"1484554255130673\",\n" +
            "  \"state\": {\n" +
            "    \"code\": 0\n" +
            "  }\n" +
            "}";
    /**
     * Holds the tree from the most recent getRecommendSearchResult call; it stays null until that
     * method has run once. Each call replaces it with a freshly parsed object, and the only read
     * of it is the line directly after the assignment.
     */
    private JsonObject parsedResponse;

    /**
     * Ignores the search parameters and always answers with the same parsed sampleJson, wrapped in
     * a Call from the delegate. Because the text is re-parsed on every call, each caller gets its
     * own JsonObject. Mutating one response (removing tickets, adding fields) therefore never
     * leaks into the next. The returned Call follows the usual Retrofit contract: nothing is
     * delivered until execute or enqueue is invoked.
     */
    @Override
    public Call<JsonObject> getRecommendSearchResult(@Body JsonObject suggestedSearchParams) {
        // Built with default settings on every call; parsing into a JsonElement keeps the generic
        // tree form, so no model classes are involved, and the result matches the JsonObject type
        // the interface declares.
        Gson gson = new GsonBuilder().create();
        // convert JSON sample string to JsonObject
        JsonObject jsonObject = gson.fromJson(sampleJson, JsonElement.class).getAsJsonObject();
        // Stores the tree in the field first and then reads it back on the next line. Within one
        // call, the stored value and the returned body are therefore the same object.
        this.parsedResponse = jsonObject;
        // returningResponse wraps the object as a successful response body and yields a
        // TicketService proxy. Calling getRecommendSearchResult on that proxy produces the Call.
        // The parameters are forwarded only to satisfy the method signature; nothing here reads
        // them, so every search shape returns the same six entries. Any simulated delay or error
        // comes from the delegate's behavior settings, not from this class.
        return delegate.returningResponse(parsedResponse).getRecommendSearchResult(suggestedSearchParams);
    }

    //<editor-fold desc="Meaningless functions in Mock APIs">
    @Override
    public Call<JsonObject> getSearchResult(@Body JsonObject searchParams) {
        // Returns null rather than a Call, so code that calls execute or enqueue on the result
        // fails with a NullPointerException. The plain search endpoint can only be exercised
        // against the real service; searchParams is ignored.
        return null;
    }

    @Override
    public Call<JsonObject> getHuntDesc(@Body JsonObject huntTicketDesParams) {
        // Returns null for any huntTicketDesParams, so callers receive no Call object and cannot
        // enqueue a request through this mock.
        return null;
    }

    @Override
    public Call<JsonObject> gradSettingInfo(@Body JsonObject gradSettingInfoParams) {
        // Returns null whatever gradSettingInfoParams holds; no response body is ever built for
        // this endpoint, and the delegate is not consulted.
        return null;
    }

    @Override
    public Call<JsonObject> saveOrder(@Body JsonObject saveOrderParams) {
        // Returns null, so an order-saving flow run against this mock stops at the point where it
        // would use the returned Call; saveOrderParams is dropped unread.
        return null;
    }

    @Override
    public Call<JsonObject> jsPay(@Body JsonObject jsJsonObject, @Path("jsPayPath") String jsPayPath) {
        // Returns null regardless of the path segment, so a different jsPayPath value makes no
        // difference to the outcome.
        return null;
    }

    @Override
    public Call<JsonObject> getSuccessRatio(@Body JsonObject params) {
        // Returns null for any params; no ratio data exists in this mock, unlike the
        // recommendation endpoint, which has a full canned body.
        return null;
    }

    @Override
    public Call<JsonObject> getSearchHistoryResult(JsonObject params) {
        // Returns null; the params object is accepted only to match the interface signature.
        return null;
    }

    @Override
    public Call<JsonObject> getHuntSubmitPayinfo(@Body JsonObject params) {
        // Returns null, so no pay-info body is produced for this submission; callers get no Call
        // to execute.
        return null;
    }

    @Override
    public Call<JsonObject> getModifyOrderPayinfo(@Body JsonObject params) {
        // Returns null for any params, like the other payment-info lookups in this group.
        return null;
    }

    @Override
    public Call<JsonObject> getOneYuanMatchedPayinfo(@Body JsonObject params) {
        // Returns null; the argument is not inspected, and no delegate call is made.
        return null;
    }

    @Override
    public Call<JsonObject> getOneYuanToOneKeyPayinfo(@Body JsonObject params) {
        // Returns null, leaving callers without a Call for this pay-info request.
        return null;
    }

    @Override
    public Call<JsonObject> getRealtimePayinfo(@Body JsonObject params) {
        // Returns null; this real-time pay-info lookup has no canned data in this mock.
        return null;
    }

    @Override
    public Call<JsonObject> payModify(@Body JsonObject params) {
        // Returns null, so a payment-modification step exercised against this mock produces no
        // Call to execute or enqueue.
        return null;
    }

    @Override
    public Call<JsonObject> payOneYuanToOneKey(@Body JsonObject params) {
        // Returns null for any params; the payment request is never routed through the delegate.
        return null;
    }

    @Override
    public Call<JsonObject> payRealtime(@Body JsonObject params) {
        // Returns null; the real-time payment endpoint is not simulated, so no delay or failure
        // behavior applies to it.
        return null;
    }

    @Override
    public Call<JsonObject> payOneYuanMatched(@Body JsonObject params) {
        // Returns null whatever params contains, matching the other payment submissions in this
        // mock.
        return null;
    }

    @Override
    public Call<JsonObject> getPayInfo(@Body JsonObject params) {
        // Returns null; unlike getRecommendSearchResult, this method leaves parsedResponse
        // untouched and builds no Gson instance.
        return null;
    }

    @Override
    public Call<JsonObject> pay(@Body JsonObject params) {
        // Returns null, as does every method after getRecommendSearchResult, so the general
        // payment call yields no Call and its params are ignored.
        return null;
    }
    //</editor-fold>
}

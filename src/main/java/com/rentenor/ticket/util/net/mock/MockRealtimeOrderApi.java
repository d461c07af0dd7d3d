/*
 * Stands in for the real-time order backend by answering RealtimeOrderService calls with fixed
 * JSON replies held in string fields. Each answering method parses its string with Gson into a new
 * JsonObject tree, stores it in lastResponse, and hands it to Retrofit's mock BehaviorDelegate.
 * The delegate returns a Call that delivers that tree under the delegate's simulated network
 * behaviour. The strings are never modified, so repeated calls yield equal but separate trees. The
 * request body does not affect the reply.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.RealtimeOrderService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

/**
 * Built around one BehaviorDelegate supplied at construction, which must be non-null before any
 * answering method runs because each one dereferences it.
 */
public final class MockRealtimeOrderApi implements RealtimeOrderService {
    /**
     * Canned getFlightInfo reply for a round trip with two legs. Prices add up at both levels:
     * totalPrice 3046 equals ticketPrice 2414 plus fee 632, and the per-leg unitTotalPrice values
     * 1444 (980 + 464) and 1602 (1434 + 168) also sum to 3046. costTime is in milliseconds, for
     * example 93000000 / 60000 = 1550 minutes = 25 h 50 min, matching costTimeStr. flightNo joins
     * one segment number per entry in transfers with "|", so the first leg's three numbers match
     * its three transfers.
     */
    private String flightInfoJson = "{\"data\":{\"baggageRemark\":\"免费行李额有限\\n如有需要,请自行购买\",\"ticketPrice\":2414,\"shareTitle\":\"香港往返奥克兰只要3,046，而且含税，有谁一起？\",\"totalPrice\":3046,\"fee\":632,\"flights\":[{\"company\":\"亚洲航空\",\"companyIconUrl\":\"http://image.ticket.example/app/public/icon_asiaair.png\",\"costTime\":93000000,\"costTimeStr\":\"25小时50分钟\",\"date\":1486867800000,\"dateStr\":\"2017-02-12\",\"dayStr\":0,\"flightNo\":\"AK139|D7200|D7206\",\"transferCity\":\"\",\"transferStayTimeStr\":\"\",\"transfers\":[{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":14100000,\"costTimeStr\":\"3小时55分钟\",\"flightNo\":\"AK139\",\"fromLoc\":\"香港\",\"offAirport\":\"吉隆坡国际机场\",\"offTime\":1486881900000,\"offTimeHmStr\":\"14:45\",\"offTimeStr\":\"2017-02-12 14:45:00\",\"onAirport\":\"香港国际机场\",\"onTime\":1486867800000,\"onTimeHmStr\":\"10:50\",\"onTimeStr\":\"2017-02-12 10:50:00\",\"toLoc\":\"吉隆坡\"},{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":30000000,\"costTimeStr\":\"8小时20分钟\",\"flightNo\":\"D7200\",\"fromLoc\":\"吉隆坡\",\"offAirport\":\"黄金海岸机场\",\"offTime\":1486938900000,\"offTimeHmStr\":\"06:35\",\"offTimeStr\":\"2017-02-13 06:35:00\",\"onAirport\":\"吉隆坡国际机场\",\"onTime\":1486901700000,\"onTimeHmStr\":\"20:15\",\"onTimeStr\":\"2017-02-12 20:15:00\",\"toLoc\":\"黄金海岸\"},{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":15900000,\"costTimeStr\":\"4小时25分钟\",\"flightNo\":\"D7206\",\"fromLoc\":\"黄金海岸\",\"offAirport\":\"奥克兰机场\",\"offTime\":1486975200000,\"offTimeHmStr\":\"16:40\",\"offTimeStr\":\"2017-02-13 16:40:00\",\"onAirport\":\"黄金海岸机场\",\"onTime\":1486952100000,\"onTimeHmStr\":\"10:15\",\"onTimeStr\":\"2017-02-13 10:15:00\",\"toLoc\":\"奥克兰\"}],\"unitFee\":464,\"unitTicketPrice\":980,\"unitTotalPrice\":1444},{\"company\":\"亚洲航空\",\"companyIconUrl\":\"http://image.ticket.example/app/public/icon_asiaair.png\",\"costTime\":63900000,\"costTimeStr\":\"17小时45分钟\",\"date\":1487593800000,\"dateStr\":\"2017-02-20\",\"dayStr\":1,\"flightNo\":\"D7207|AK138\",\"transferCity\":\"吉隆坡\",\"transferStayTimeStr\":\"1小时40分钟\",\"transfers\":[{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":43800000,\"costTimeStr\":\"12小时10分钟\",\"flightNo\":\"D7207\",\"fromLoc\":\"奥克兰\",\"offAirport\":\"吉隆坡国际机场\",\"offTime\":1487623200000,\"offTimeHmStr\":\"04:40\",\"offTimeStr\":\"2017-02-21 04:40:00\",\"onAirport\":\"奥克兰机场\",\"onTime\":1487593800000,\"onTimeHmStr\":\"20:30\",\"onTimeStr\":\"2017-02-20 20:30:00\",\"toLoc\":\"吉隆坡\"},{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":14100000,\"costTimeStr\":\"3小时55分钟\",\"flightNo\":\"AK138\",\"fromLoc\":\"吉隆坡\",\"offAirport\":\"香港国际机场\",\"offTime\":1487643300000,\"offTimeHmStr\":\"10:15\",\"offTimeStr\":\"2017-02-21 10:15:00\",\"onAirport\":\"吉隆坡国际机场\",\"onTime\":1487629200000,\"onTimeHmStr\":\"06:20\",\"onTimeStr\":\"2017-02-21 06:20:00\",\"toLoc\":\"香港\"}],\"unitFee\":168,\"unitTicketPrice\":1434,\"unitTotalPrice\":1602}],\"shareDescription\":\"又要准备剁手了...\",\"shareDisplayUri\":\"v1/share/real-time-order-detail?flightIds=2695728_2695782\"},\"id\":\"1468808812389778\",\"state\":{\"code\":0}}";
    /**
     * Canned createOrder reply. data.orderId is a JSON array of two strings rather than a single
     * value, and state.code 0 comes with a msg text, unlike the other replies, whose state carries
     * only the code.
     */
    private String createOrderJson = "{\n" +
            "    \"data\": {\n" +
            "        \"orderId\": [\"1180146\",\"12312312\"],\n" +
            "        \"channel\": \"OFFICIAL\"\n" +
            "    },\n" +
            "    \"id\": \"1483002779242531\",\n" +
            "    \"state\": {\n" +
            "        \"code\": 0,\n" +
            "        \"msg\": \"请求成功\"\n" +
            "    }\n" +
            "}";

    /**
     * Canned official-detail reply with two single-segment flights, so transferCity and
     * transferStayTimeStr are empty, and unitTotalPrice is 428 = 338 + 90 and 373 = 247 + 126.
     * channelProviders has two shapes. The first has isProvider "NO" and groups two children whose
     * 250 prices add to its 500. Each child carries isReturn, jumpUrl and a scripts rule whose
     * urlPattern "^.*$" matches any URL. The second has isProvider "YES" and no children, but its
     * own orderId, jumpUrl, scripts and HTML buyingTips and paySuccessTips.
     */
    private String officialDetailJson = "{\n" +
            "  \"data\": {\n" +
            "    \"flights\": [\n" +
            "      {\n" +
            "        \"company\": \"亚洲航空\",\n" +
            "        \"companyIconUrl\": \"http://image.ticket.example/app/public/icon_asiaair.png\",\n" +
            "        \"costTime\": 11700000,\n" +
            "        \"costTimeStr\": \"3小时15分钟\",\n" +
            "        \"date\": 1492964700000,\n" +
            "        \"dateStr\": \"2017-04-24\",\n" +
            "        \"dayStr\": 1,\n" +
            "        \"flightNo\": \"AK1530\",\n" +
            "        \"transferCity\": \"\",\n" +
            "        \"transferStayTimeStr\": \"\",\n" +
            "        \"transfers\": [\n" +
            "          {\n" +
            "            \"companyId\": 1,\n" +
            "            \"companyName\": \"亚洲航空\",\n" +
            "            \"costTime\": 11700000,\n" +
            "            \"costTimeStr\": \"3小时15分钟\",\n" +
            "            \"flightNo\": \"AK1530\",\n" +
            "            \"fromLoc\": \"广州\",\n" +
            "            \"offAirport\": \"亚庇国际机场\",\n" +
            "            \"offTime\": 1492976400000,\n" +
            "            \"offTimeHmStr\": \"03:40\",\n" +
            "            \"offTimeStr\": \"2017-04-24 03:40:00\",\n" +
            "            \"onAirport\": \"广州白云国际机场\",\n" +
            "            \"onTime\": 1492964700000,\n" +
            "            \"onTimeHmStr\": \"00:25\",\n" +
            "            \"onTimeStr\": \"2017-04-24 00:25:00\",\n" +
            "            \"toLoc\": \"亚庇\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"unitFee\": 90,\n" +
            "        \"unitTicketPrice\": 338,\n" +
            "        \"unitTotalPrice\": 428\n" +
            "      },\n" +
            "      {\n" +
            "        \"company\": \"亚洲航空\",\n" +
            "        \"companyIconUrl\": \"http://image.ticket.example/app/public/icon_asiaair.png\",\n" +
            "        \"costTime\": 11700000,\n" +
            "        \"costTimeStr\": \"3小时15分钟\",\n" +
            "        \"date\": 1493381100000,\n" +
            "        \"dateStr\": \"2017-04-28\",\n" +
            "        \"dayStr\": 5,\n" +
            "        \"flightNo\": \"AK1531\",\n" +
            "        \"transferCity\": \"\",\n" +
            "        \"transferStayTimeStr\": \"\",\n" +
            "        \"transfers\": [\n" +
            "          {\n" +
            "            \"companyId\": 1,\n" +
            "            \"companyName\": \"亚洲航空\",\n" +
            "            \"costTime\": 11700000,\n" +
            "            \"costTimeStr\": \"3小时15分钟\",\n" +
            "            \"flightNo\": \"AK1531\",\n" +
            "            \"fromLoc\": \"亚庇\",\n" +
            "            \"offAirport\": \"广州白云国际机场\",\n" +
            "            \"offTime\": 1493392800000,\n" +
            "            \"offTimeHmStr\": \"23:20\",\n" +
            "            \"offTimeStr\": \"2017-04-28 23:20:00\",\n" +
            "            \"onAirport\": \"亚庇国际机场\",\n" +
            "            \"onTime\": 1493381100000,\n" +
            "            \"onTimeHmStr\": \"20:05\",\n" +
            "            \"onTimeStr\": \"2017-04-28 20:05:00\",\n" +
            "            \"toLoc\": \"广州\"\n" +
            "          }\n" +
            "        ],\n" +
            "        \"unitFee\": 126,\n" +
            "        \"unitTicketPrice\": 247,\n" +
            "        \"unitTotalPrice\": 373\n" +
            "      }\n" +
            "    ],\n" +
            "    \"channelProviders\": [\n" +
            "      {\n" +
            "        \"flightNo\": \"AK120|AK121\",\n" +
            "        \"companyName\": \"官网直销\",\n" +
            "        \"companyIconUrl\": \"http://www.baidu.com\",\n" +
            "        \"tags\": [\n" +
            "          \"https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png\"\n" +
            "        ],\n" +
            "        \"unitTotalPrice\": 500,\n" +
            "        \"buttonText\": \"官网购买\",\n" +
            "        \"isProvider\": \"NO\",\n" +
            "        \"children\": [\n" +
            "          {\n" +
            "            \"flightNo\": \"AK120\",\n" +
            "            \"companyId\": 1,\n" +
            "            \"isReturn\":\"NO\",\n" +
            "            \"companyName\": \"亚洲航空\",\n" +
            "            \"companyIconUrl\": \"http://www.baidu.com\",\n" +
            "            \"tags\": [\n" +
            "              \"官网渠道\"\n" +
            "            ],\n" +
            "            \"unitTotalPrice\": 250,\n" +
            "            \"buttonText\": \"官网购买\",\n" +
            "            \"isProvider\": \"YES\",\n" +
            "            \"jumpUrl\": \"http://www.baidu.com/\",\n" +
            "            \"scripts\": [\n" +
            "              {\n" +
            "                \"urlPattern\": \"^.*$\",\n" +
            "                \"matched\": \"INJECT\",\n" +
            "                \"injectUrl\": \"http://www.baidu.com\"\n" +
            "              }\n" +
            "            ]\n" +
            "          },\n" +
            "          {\n" +
            "            \"flightNo\": \"AK120\",\n" +
            "            \"companyId\": 2,\n" +
            "            \"companyName\": \"亚洲航空\",\n" +
            "            \"companyIconUrl\": \"http://www.baidu.com\",\n" +
            "            \"tags\": [\n" +
            "              \"https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png\"\n" +
            "            ],\n" +
            "            \"unitTotalPrice\": 250,\n" +
            "            \"buttonText\": \"官网购买\",\n" +
            "            \"isProvider\": \"YES\",\n" +
            "            \"isReturn\":\"YES\",\n" +
            "            \"jumpUrl\": \"http://www.baidu.com/\",\n" +
            "            \"scripts\": [\n" +
            "              {\n" +
            "                \"urlPattern\": \"^.*$\",\n" +
            "                \"matched\": \"INJECT\",\n" +
            "                \"injectUrl\": \"http://www.baidu.com\"\n" +
            "              }\n" +
            "            ]\n" +
            "          }\n" +
            "        ]\n" +
            "      },\n" +
            "      {\n" +
            "        \"flightNo\": \"AK13|AK14\",\n" +
            "        \"companyName\": \"官网直销1\",\n" +
            "        \"companyIconUrl\": \"http://www.baidu.com\",\n" +
            "        \"tags\": [\n" +
            "          \"https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png\"\n" +
            "        ],\n" +
            "        \"unitTotalPrice\": 1500,\n" +
            "        \"buttonText\": \"啃爹购买\",\n" +
            "        \"isProvider\": \"YES\",\n" +
            "         \"orderId\":\"1\",\n" +
            "                                 \"jumpUrl\": \"http://www.qq.com/\",\n" +
            "        \"scripts\": [\n" +
            "              {\n" +
            "                \"urlPattern\": \"^.*$\",\n" +
            "                \"matched\": \"INJECT\",\n" +
            "                \"injectUrl\": \"https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/mancard/js/mancard_ce6fe7d8.js\"\n" +
            "              }\n" +
            "            ],\n" +
            "        \"buyingTips\":\"<h2>buyingTips</h2><img src='https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png'/>\",\n" +
            "         \"paySuccessTips\":\"<h2>SuccessTips</h2><img src='https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png'/>\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  \"id\": \"1489310374570506\",\n" +
            "  \"state\": {\n" +
            "    \"code\": 0\n" +
            "  }\n" +
            "}";
    /**
     * Canned updateOfficialSuccess reply whose data object carries only a jumpUrl, besides the
     * usual id and state code 0.
     */
    private String updateOfficialSuccessJson = "{\n" +
            "    \"id\": \"1489548212844902\",\n" +
            "    \"state\": {\n" +
            "        \"code\": 0\n" +
            "    },\n" +
            "    \"data\": {\n" +
            "        \"jumpUrl\":\"http://apitest.ticket.example/app/v21/official/index#/order/1\n\"" +
            "    }\n" +
            "}";
    /**
     * Holds the tree parsed by the most recent answering call; each of those calls replaces it
     * before passing it to the delegate.
     */
    private JsonObject lastResponse;
    /**
     * BehaviorDelegate instances come from Retrofit's MockRetrofit, whose NetworkBehavior decides
     * the delay, failure rate and error responses applied to every Call built through this
     * delegate.
     */
    private BehaviorDelegate<RealtimeOrderService> behaviorDelegate;

    /**
     * Stores the delegate as given; there is no check, and the class never creates a delegate of
     * its own.
     */
    public MockRealtimeOrderApi(BehaviorDelegate<RealtimeOrderService> behaviorDelegate) {
        this.behaviorDelegate = behaviorDelegate;
    }

    @Override
    public Call<JsonObject> createOrder(@Body JsonObject body) {
        // A default Gson with no builder options, built anew on each call; it parses the fixed
        // string the same way each time.
        Gson gson = new GsonBuilder()
                .create();
        // Parsing to JsonElement and then calling getAsJsonObject throws IllegalStateException if
        // the top-level JSON is not an object, and Gson throws JsonSyntaxException on malformed
        // text, so an edit to createOrderJson that breaks its syntax fails here at call time.
        lastResponse = gson.fromJson(createOrderJson, JsonElement.class).getAsJsonObject();
        // returningResponse yields a proxy of the service whose method returns a Call carrying
        // lastResponse. Calling createOrder on that proxy keeps the Call's type consistent with
        // this method. The body is forwarded but plays no part in choosing the reply.
        return behaviorDelegate.returningResponse(lastResponse).createOrder(body);
    }

    @Override
    public Call<JsonObject> getFlightInfo(@Body JsonObject body) {
        // The same default-Gson pattern as createOrder: a fresh instance per call, with no shared
        // parser state between methods.
        Gson gson = new GsonBuilder()
                .create();
        // Builds a new tree from flightInfoJson on each call, so a caller that edits the returned
        // object does not change what later calls receive.
        lastResponse = gson.fromJson(flightInfoJson, JsonElement.class).getAsJsonObject();
        // The returned Call only delivers the reply when executed or enqueued, and it then follows
        // the delegate's NetworkBehavior, so it may be delayed or fail as configured there.
        return behaviorDelegate.returningResponse(lastResponse).getFlightInfo(body);
    }

    @Override
    public Call<JsonObject> getHuntingFlightLine(@Body JsonObject param) {
        return null;
    }


    @Override
    public Call<JsonObject> save(@Body JsonObject param) {
        return null;
    }

    @Override
    public Call<JsonObject> pauseHuntingOrder(@Body JsonObject param) {
        return null;
    }

    @Override
    public Call<JsonObject> resumeHuntingOrder(@Body JsonObject param) {
        return null;
    }

    @Override
    public Call<JsonObject> check(@Body JsonObject param) {
        return null;
    }

    @Override
    public Call<JsonObject> getOfficialDetail(@Body JsonObject param) {
        // Same default-Gson pattern as the other answering methods.
        Gson gson = new GsonBuilder()
                .create();
        // officialDetailJson is a Java string joined from many literals with embedded newlines and
        // indentation; that whitespace is insignificant to the JSON parser, and only the quoted
        // values reach the tree.
        lastResponse = gson.fromJson(officialDetailJson, JsonElement.class).getAsJsonObject();
        return behaviorDelegate.returningResponse(lastResponse).getFlightInfo(param);
    }

    @Override
    public Call<JsonObject> updateOfficialSuccess(@Body JsonObject param) {
        // Same default-Gson pattern as the other answering methods.
        Gson gson = new GsonBuilder()
                .create();
        // Parses updateOfficialSuccessJson into a new tree stored in lastResponse, in the same way
        // as the other answering methods, before the delegate wraps it for the caller.
        lastResponse = gson.fromJson(updateOfficialSuccessJson, JsonElement.class).getAsJsonObject();

        return behaviorDelegate.returningResponse(lastResponse).getFlightInfo(param);
    }
}

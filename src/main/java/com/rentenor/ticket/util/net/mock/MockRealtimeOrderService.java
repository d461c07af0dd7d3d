/*
 * Stands in for the real order service during development by answering requests with fixed JSON
 * replies instead of calling a server. Four methods parse their own hard-coded reply string with
 * Gson into a JsonObject, store it in lastResponse, and hand it to the Retrofit BehaviorDelegate.
 * The returned Call therefore yields that object under whatever delay and failure behavior the
 * delegate was configured with. The request body is passed through untouched and never read. Every
 * reply uses the same envelope of data, id and a state object whose code is 0.
 */
package com.rentenor.ticket.util.net.mock;

import com.rentenor.ticket.util.net.service.RealtimeOrderService;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.mock.BehaviorDelegate;

/**
 * Mock network layer for order.
 */

public final class MockRealtimeOrderService implements RealtimeOrderService {
  /**
   * Set once by the constructor; every canned reply is wrapped by this delegate, so its network
   * behavior decides how and when callers receive the JSON.
   */
  private BehaviorDelegate<RealtimeOrderService> delegate;
  /**
   * Reply for getFlightInfo, a two-leg trip whose prices add up. The outbound unitTicketPrice 980
   * plus unitFee 464 gives unitTotalPrice 1444, and the return 1434 plus 168 gives 1602. Summing
   * the legs gives ticketPrice 2414, fee 632 and totalPrice 3046. Durations are milliseconds:
   * costTime 93000000 / 3600000 is 25.83 hours, shown as 25小时50分钟, and each transfer's costTime
   * equals offTime minus onTime, e.g. 1486881900000 - 1486867800000 = 14100000.
   */
  private String flightInfoJson = "{\"data\":{\"baggageRemark\":\"免费行李额有限\\n如有需要,请自行购买\",\"ticketPrice\":2414,\"shareTitle\":\"香港往返奥克兰只要3,046，而且含税，有谁一起？\",\"totalPrice\":3046,\"fee\":632,\"flights\":[{\"company\":\"亚洲航空\",\"companyIconUrl\":\"http://images.example/app/public/icon_asiaair.png\",\"costTime\":93000000,\"costTimeStr\":\"25小时50分钟\",\"date\":1486867800000,\"dateStr\":\"2017-02-12\",\"dayStr\":0,\"flightNo\":\"AK139|D7200|D7206\",\"transferCity\":\"\",\"transferStayTimeStr\":\"\",\"transfers\":[{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":14100000,\"costTimeStr\":\"3小时55分钟\",\"flightNo\":\"AK139\",\"fromLoc\":\"香港\",\"offAirport\":\"吉隆坡国际机场\",\"offTime\":1486881900000,\"offTimeHmStr\":\"14:45\",\"offTimeStr\":\"2017-02-12 14:45:00\",\"onAirport\":\"香港国际机场\",\"onTime\":1486867800000,\"onTimeHmStr\":\"10:50\",\"onTimeStr\":\"2017-02-12 10:50:00\",\"toLoc\":\"吉隆坡\"},{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":30000000,\"costTimeStr\":\"8小时20分钟\",\"flightNo\":\"D7200\",\"fromLoc\":\"吉隆坡\",\"offAirport\":\"黄金海岸机场\",\"offTime\":1486938900000,\"offTimeHmStr\":\"06:35\",\"offTimeStr\":\"2017-02-13 06:35:00\",\"onAirport\":\"吉隆坡国际机场\",\"onTime\":1486901700000,\"onTimeHmStr\":\"20:15\",\"onTimeStr\":\"2017-02-12 20:15:00\",\"toLoc\":\"黄金海岸\"},{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":15900000,\"costTimeStr\":\"4小时25分钟\",\"flightNo\":\"D7206\",\"fromLoc\":\"黄金海岸\",\"offAirport\":\"奥克兰机场\",\"offTime\":1486975200000,\"offTimeHmStr\":\"16:40\",\"offTimeStr\":\"2017-02-13 16:40:00\",\"onAirport\":\"黄金海岸机场\",\"onTime\":1486952100000,\"onTimeHmStr\":\"10:15\",\"onTimeStr\":\"2017-02-13 10:15:00\",\"toLoc\":\"奥克兰\"}],\"unitFee\":464,\"unitTicketPrice\":980,\"unitTotalPrice\":1444},{\"company\":\"亚洲航空\",\"companyIconUrl\":\"http://images.example/app/public/icon_asiaair.png\",\"costTime\":63900000,\"costTimeStr\":\"17小时45分钟\",\"date\":1487593800000,\"dateStr\":\"2017-02-20\",\"dayStr\":1,\"flightNo\":\"D7207|AK138\",\"transferCity\":\"吉隆坡\",\"transferStayTimeStr\":\"1小时40分钟\",\"transfers\":[{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":43800000,\"costTimeStr\":\"12小时10分钟\",\"flightNo\":\"D7207\",\"fromLoc\":\"奥克兰\",\"offAirport\":\"吉隆坡国际机场\",\"offTime\":1487623200000,\"offTimeHmStr\":\"04:40\",\"offTimeStr\":\"2017-02-21 04:40:00\",\"onAirport\":\"奥克兰机场\",\"onTime\":1487593800000,\"onTimeHmStr\":\"20:30\",\"onTimeStr\":\"2017-02-20 20:30:00\",\"toLoc\":\"吉隆坡\"},{\"companyId\":1,\"companyName\":\"亚洲航空\",\"costTime\":14100000,\"costTimeStr\":\"3小时55分钟\",\"flightNo\":\"AK138\",\"fromLoc\":\"吉隆坡\",\"offAirport\":\"香港国际机场\",\"offTime\":1487643300000,\"offTimeHmStr\":\"10:15\",\"offTimeStr\":\"2017-02-21 10:15:00\",\"onAirport\":\"吉隆坡国际机场\",\"onTime\":1487629200000,\"onTimeHmStr\":\"06:20\",\"onTimeStr\":\"2017-02-21 06:20:00\",\"toLoc\":\"香港\"}],\"unitFee\":168,\"unitTicketPrice\":1434,\"unitTotalPrice\":1602}],\"shareDescription\":\"又要准备剁手了...\",\"shareDisplayUri\":\"v1/share/real-time-order-detail?flightIds=2695728_2695782\"},\"id\":\"1468808812389778\",\"state\":{\"code\":0}}";
  /**
   * Reply for createOrder. orderId is a JSON array of two id strings, not a single value, so code
   * reading it must treat it as a list.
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
   * Reply for getOfficialDetail: two one-segment flights plus channelProviders. A provider can
   * nest children, and the first provider's unitTotalPrice of 500 is its two children's 250 each.
   * Flight totals again equal ticket price plus fee, e.g. 338 + 90 = 428 and 247 + 126 = 373. Some
   * entries carry scripts with a urlPattern of ^.*$, which matches any URL, plus HTML strings in
   * buyingTips and paySuccessTips.
   */
  private String officialDetailJson = "{\n" +
      "  \"data\": {\n" +
      "    \"flights\": [\n" +
      "      {\n" +
      "        \"company\": \"亚洲航空\",\n" +
      "        \"companyIconUrl\": \"http://images.example/app/public/icon_asiaair.png\",\n" +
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
      "        \"companyIconUrl\": \"http://images.example/app/public/icon_asiaair.png\",\n" +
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
      "        \"buttonText\": \"\u5543\u7239\u8d2d\u4e70\",\n" +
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
   * Reply for updateOfficialSuccess. Its data holds only a jumpUrl.
   */
  private String officialSuccessJson = "{\n" +
      "    \"id\": \"1489548212844902\",\n" +
      "    \"state\": {\n" +
      "        \"code\": 0\n" +
      "    },\n" +
      "    \"data\": {\n" +
      "        \"jumpUrl\":\"http://api-test.example/app/v21/official/index#/order/1\n" +
      "\"    }\n" +
      "}";
  /**
   * Holds the object most recently produced by any canned method. Each such call replaces it, so
   * it reflects only the last request, not a history.
   */
  private JsonObject lastResponse;


  /**
   * The delegate is normally obtained from Retrofit's MockRetrofit for this interface type, so the
   * proxied calls below match its method signatures.
   */
  public MockRealtimeOrderService(BehaviorDelegate<RealtimeOrderService> delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Call<JsonObject> createOrder(@Body JsonObject body) {
    // A new Gson parse on every call gives each Call its own JsonObject. A caller that mutates one
    // response cannot change what later requests receive.
    JsonElement json = new GsonBuilder().create().fromJson(createOrderJson, JsonElement.class);
    // getAsJsonObject works here because the string's top level is a JSON object; a string
    // starting with an array or primitive would throw IllegalStateException.
    lastResponse = json.getAsJsonObject();
    // returningResponse fixes the body the next Call delivers. Calling createOrder on the
    // resulting proxy applies the delegate's simulated delay and errors before the parsed object
    // reaches the caller.
    return delegate.returningResponse(lastResponse).createOrder(body);
  }

  @Override
  public final Call<JsonObject> getFlightInfo(@Body JsonObject body) {
    // Parsed fresh each time from flightInfoJson, which is over a kilobyte of escaped JSON, so
    // repeated calls cost a full parse each.
    JsonElement json = new GsonBuilder().create().fromJson(flightInfoJson, JsonElement.class);
    lastResponse = json.getAsJsonObject();
    // The body argument is forwarded only to satisfy the interface signature. The reply is the
    // same for every request.
    return delegate.returningResponse(lastResponse).getFlightInfo(body);
  }

  @Override
  public final Call<JsonObject> getHuntingFlightLine(@Body JsonObject body) {
    return null;
  }

  @Override
  public final Call<JsonObject> save(@Body JsonObject body) {
    return null;
  }

  @Override
  public final Call<JsonObject> pauseHuntingOrder(@Body JsonObject body) {
    return null;
  }

  @Override
  public final Call<JsonObject> resumeHuntingOrder(@Body JsonObject body) {
    return null;
  }

  @Override
  public final Call<JsonObject> check(@Body JsonObject body) {
    return null;
  }

  @Override
  public final Call<JsonObject> getOfficialDetail(@Body JsonObject body) {
    // Same parse-then-store sequence as the other canned methods, applied to the multi-line
    // officialDetailJson.
    JsonElement json = new GsonBuilder().create().fromJson(officialDetailJson, JsonElement.class);
    lastResponse = json.getAsJsonObject();
    // The response body is fixed by returningResponse before the proxy method is chosen. Because
    // both methods return Call<JsonObject>, the caller receives the official detail object and the
    // delegate's timing behavior either way.
    return delegate.returningResponse(lastResponse).getFlightInfo(body);
  }

  @Override
  public final Call<JsonObject> updateOfficialSuccess(@Body JsonObject body) {
    // officialSuccessJson is the shortest reply; the parsed object contains only id, state and a
    // data object with jumpUrl.
    JsonElement json = new GsonBuilder().create().fromJson(officialSuccessJson, JsonElement.class);
    lastResponse = json.getAsJsonObject();
    // As in getOfficialDetail, the returned Call delivers officialSuccessJson's object, with
    // lastResponse updated first, so the stored value and the delivered body always match.
    return delegate.returningResponse(lastResponse).getFlightInfo(body);
  }
}

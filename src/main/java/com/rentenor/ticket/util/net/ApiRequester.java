/*
 * Builds Retrofit calls that carry a JSON body, picked by request type, and sends them
 * asynchronously while tracking each in-flight call under a caller-supplied tag so it can be
 * cancelled later. An instance holds a JsonResponseCallback: send and sendRequest turn a
 * SignedRequest into JSON, get a Call from the mock service cascade or from createCall, and pass
 * it to enqueue. enqueue records the call in the static callsByTag map, and the Retrofit callback
 * removes it again before reporting the body or an exception. The callsByTag map is shared by all
 * instances and only changed inside synchronized static methods, so cancelAll and cancelByTag can
 * reach calls started by any instance. shareNotify stands apart: it sends its request directly and
 * never registers it under a tag.
 */
package com.rentenor.ticket.util.net;

import android.content.Context;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.BaseRequest;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.error.ServerResponseException;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.client.ApiClient;
import com.rentenor.ticket.util.net.client.RetrofitHolder;
import com.rentenor.ticket.util.net.mock.MockAirlineService;
import com.rentenor.ticket.util.net.mock.MockAppService;
import com.rentenor.ticket.util.net.mock.MockRealtimeOrderApi;
import com.rentenor.ticket.util.net.mock.MockTicketService;
import com.rentenor.ticket.util.net.mock.MockOrderService;
import com.rentenor.ticket.util.net.mock.MockMyProfileService;
import com.rentenor.ticket.util.net.service.AirlineService;
import com.rentenor.ticket.util.net.service.AppService;
import com.rentenor.ticket.util.net.service.BackgroundService;
import com.rentenor.ticket.util.net.service.MyProfileService;
import com.rentenor.ticket.util.net.service.OrderService;
import com.rentenor.ticket.util.net.service.RealtimeOrderService;
import com.rentenor.ticket.util.net.service.TicketService;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.function.BiConsumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.mock.BehaviorDelegate;
import retrofit2.mock.MockRetrofit;
import retrofit2.mock.NetworkBehavior;

/**
 * http请求api封装类
 */
public final class ApiRequester<T extends BaseRequest> {

  /**
   * In-flight calls grouped by tag; a tag is a HashMap key, so tags match by equals and hashCode,
   * and one tag can own several concurrent calls. addCall, removeCall and the cancel methods are
   * static synchronized, so they share one lock on the class while reading or changing this map.
   */
  private static HashMap<Object, List<Call>> callsByTag = new HashMap<Object, List<Call>>();

  /**
   * Per-type switch for the mock path in sendRequest; a type missing from this map is treated the
   * same as one mapped to false. Every entry listed here is false, so a type only takes the mock
   * path once its entry is set to true. The double-brace initializer builds an anonymous HashMap
   * subclass that is filled once, when the class loads.
   */
  private static final HashMap<RequestType, Boolean> mockRequestTypes = new HashMap<RequestType, Boolean>() {{
    put(RequestType.OTHER_CONNECT_SERVER, false);
    put(RequestType.I_COUPONS, false);
    put(RequestType.I_PASSENGER_INFO, false);
    put(RequestType.I_PASSENGER_LIST, false);
    put(RequestType.I_SAVE_PASSENGER, false);
    put(RequestType.I_UPDATE_USER_INFO, false);
    put(RequestType.TICKETS_ORDER, false);
    put(RequestType.TICKETS_PAY_INFO, false);
    put(RequestType.TICKETS_PAY, false);
    put(RequestType.TICKETS_SUCCESS_RATIO, false);
    put(RequestType.MSG_RED_POINT_CLICKED, false);
    put(RequestType.MSG_SYSTEM, false);
    put(RequestType.USER_CREATE_VALIDATE_CODE, false);
    put(RequestType.USER_LOGIN, false);
    put(RequestType.USER_LOGOUT, false);
    put(RequestType.ORDER_CANCEL, false);
    put(RequestType.ORDER_GET, false);
    put(RequestType.ORDER_LIST, false);
    put(RequestType.ORDER_RED_POINT_CLICKED, false);
    put(RequestType.ORDER_TRADE_LIST, false);
    put(RequestType.ROUTE_INFO_LIST, false);
    put(RequestType.ROUTE_NOTICES, false);
    put(RequestType.UPLOAD_LOG, false);
    put(RequestType.MSG_PULL_NOTICE, false);
    put(RequestType.I_DELETE_PASSENGER, false);
    put(RequestType.ORDER_LOWEST_TABLE, false);
    put(RequestType.REAL_TIME_FLIGHT_INFO, false);
    put(RequestType.REAL_TIME_GET_HUNTING_FLIGHT_LINE, false);
    put(RequestType.REAL_TIME_SAVE_ORDER, false);
    put(RequestType.ORDER_PAUSE, false);
    put(RequestType.OTHER_GET_BANNER, false);
    put(RequestType.ROUTE_TODAY_SPECIAL, false);
    put(RequestType.ORDER_GET_DAY_PRICE, false);
    put(RequestType.ORDER_GET_RECOMMEND_BARGAIN, false);
    put(RequestType.ORDER_GET_RECOMMENDED_PRICE, false);
    put(RequestType.ORDER_RESUME, false);
    put(RequestType.I_EXCHANGE_COUPON, false);
    put(RequestType.ORDER_CHECK_CREDENTIAL, false);
    put(RequestType.ORDER_CHECK_AIRLINE_TRANSFER, false);
    put(RequestType.TICKETS_HUNT_DESC, false);
    put(RequestType.OTHER_CHECK_UPDATE, false);
    put(RequestType.ORDER_MONITOR_TICKETS, false);
    put(RequestType.ORDER_RECOVER_PREPAY_ORDER, false);
    put(RequestType.ORDER_SWITCH_TO_ALLPAY_ORDER, false);
    put(RequestType.ORDER_SELECT_PAY_TICKET, false);
    put(RequestType.OTHER_GET_INVITE_INFO, false);
    put(RequestType.OTHER_DEVICE_INFO, false);
    put(RequestType.ROUTE_AIRLINE_LIST, false);
    put(RequestType.CITY_PAGE_AIRLINE_FLIGHT_INFOS, false);
    put(RequestType.CITY_PAGE_AIRLINE_LIST, false);
    put(RequestType.ORDER_MORE_SPECIAL_DEAL, false);
    put(RequestType.BAGGAGE_DEFAULT_LIST, false);
    put(RequestType.OTHER_NOTICE_CONFIGS, false);
    put(RequestType.MSG_MARK_ALL_READ, false);
    put(RequestType.OTHER_SPLASH_CONFIG, false);
    put(RequestType.ORDER_MONITOR_MATCH_RESULT, false);
    put(RequestType.ORDER_MONITOR_BEST_DEAL, false);
    put(RequestType.REAL_TIME_CHECK, false);
    put(RequestType.I_CHECK_SPECIAL_OFF_COUPON_VALIDITY, false);
    put(RequestType.ORDER_GET_WAITING_PAY, false);
    put(RequestType.I_GET_SPECIAL_OFF_COUPONS, false);
    put(RequestType.ORDER_GET_SUCCESS_PAY_INFO, false);
    put(RequestType.TICKET_RECOMMEND_SEARCH_RESULT, false);
    put(RequestType.TICKET_SEARCH_RESULT, false);
    put(RequestType.ORDER_GRAB_SETTING_INFO, false);
    put(RequestType.TICKET_SEARCH_HISTORY, false);
    put(RequestType.OTHER_DOC_CONFIG, false);
    put(RequestType.TICKETS_REALTIME_PAYINFO, false);
    put(RequestType.TICKETS_HUNT_SUBMIT_PAYINFO, false);
    put(RequestType.TICKETS_MODIFY_ORDER_PAYINFO, false);
    put(RequestType.TICKETS_ONE_YUAN_MATCHED_PAYINFO, false);
    put(RequestType.TICKETS_ONE_YUAN_TO_ONE_KEY_PAYINFO, false);
    put(RequestType.ORDER_PAY_MODIFY_ORDER, false);
    put(RequestType.ORDER_PAY_ONE_YUAN_TO_ONE_KEY, false);
    put(RequestType.REALTIME_PAY, false);
    put(RequestType.ORDER_PAY_ONE_YUAN_MATCH, false);
    put(RequestType.ORDER_ADD_PASSENGER_ONE_YUAN_TO_ONE_KEY, false);
    put(RequestType.REAL_TIME_CREATE_ORDER, false);
    put(RequestType.ORDER_ONE_YUAN_MATCH_DETAIL, false);
    put(RequestType.I_PASSENGER_LIST_COUNT, false);
    put(RequestType.ORDER_ONE_YUAN_MATCH_SAVE_ORDER, false);
    put(RequestType.USER_WX_AUTH, false);
    put(RequestType.USER_WX_BIND, false);
    put(RequestType.REAL_TIME_OFFICIAL_INFO, false);
    put(RequestType.REAL_TIME_OFFICIAL_PAY_SUCCESS, false);
  }};

  private Context context;

  /**
   * Receives every result from sendRequest through onResponse2, together with the request type;
   * when it is null, calls are still sent and tracked, but their results are dropped.
   */
  private JsonResponseCallback listener;

  /**
   * Recreates the shared call map if a previous step left it null, so addCall never dereferences
   * null.
   */
  public ApiRequester(Context context, JsonResponseCallback listener) {
    this.listener = listener;
    this.context = context;
    if (callsByTag == null) {
      callsByTag = new HashMap<Object, List<Call>>();
    }
  }

  /**
   * Builds a new Retrofit on each call and adds no converter factory, so the caller's raw Callback
   * gets the response as BackgroundService declares it. The "/" is appended because Retrofit
   * requires its base URL to end in a slash. The call bypasses enqueue, so cancelAll and
   * cancelByTag cannot cancel it.
   */
  public static void shareNotify(String orderNum, Callback listener) {
    //后台状态发送消息
    new Retrofit.Builder()
        .client(ApiClient.createHttpClient())
        .baseUrl(AppConfig.getApiUrl() + "/")
        .build()
        .create(BackgroundService.class)
        .shareNotify(orderNum)
        .enqueue(listener);
  }

  /**
   * 不携带url参数的请求
   *
   * @param type      请求类型对象
   * @param reqParams 参数对象
   * @param tag       请求标记，会以此标记来保存call对象
   */
  public final void send(RequestType type, SignedRequest<T> reqParams, Object tag) {
    // Passes null as the URL argument, so createCall handles the request in its switch for
    // requests without URL arguments.
    sendRequest(type, reqParams, tag, null);
  }

  /**
   * 携带url参数的请求
   *
   * @param type      请求类型对应
   * @param reqParams 参数对象
   * @param tag       请求标记，会以此标记来保存call对象
   * @param args      url参数
   */
  public final void sendRequest(RequestType type, SignedRequest<T> reqParams, Object tag, String args) {
    // The call stays null until one branch below fills it; a null call reaches enqueue, which then
    // sends nothing and never calls the listener.
    Call<JsonObject> call = null;
    JsonObject params;

    //判断是否走unit的开关
    if ("debug".equalsIgnoreCase("release") && mockRequestTypes.containsKey(type) && mockRequestTypes.get(type)) {
      // The mock path is reached only when the condition above holds; containsKey runs before get,
      // so unboxing the Boolean of an unlisted type never meets a null. The args parameter is not
      // used on this path.
      params = reqParams.toJsonObject();
      // Lazily creates a Retrofit with a Gson converter and stores it in RetrofitHolder, so later
      // mock requests reuse the same instance as the base for MockRetrofit.
      if (RetrofitHolder.retrofit == null) {
        RetrofitHolder.retrofit = new Retrofit.Builder()
            .baseUrl(AppConfig.getApiUrl() + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .build();
      }
      // A default NetworkBehavior, which in Retrofit's mock module adds simulated latency and
      // occasional failures, is created anew for every mock request.
      NetworkBehavior behavior = NetworkBehavior.create();
      MockRetrofit mockRetrofit = new MockRetrofit.Builder(RetrofitHolder.retrofit)
          .networkBehavior(behavior)
          .build();

      // The mock services are tried in a fixed order: airline, app, realtime order, profile,
      // order, ticket. Each later group runs only while call is still null, so the first group
      // that knows the type wins, and a type no group handles leaves call null.
      BehaviorDelegate<AirlineService> delegate1 = mockRetrofit.create(AirlineService.class);
      MockAirlineService mockAirline = new MockAirlineService(delegate1);
      switch (type) {
        case ROUTE_AIRLINE_LIST:
          call = mockAirline.getHomeAirlineList(params);
          break;
        case CITY_PAGE_AIRLINE_FLIGHT_INFOS:
          call = mockAirline.getCityPageAirlineListWithCityIntro(params);
          break;
        case CITY_PAGE_AIRLINE_LIST:
          call = mockAirline.getCityPageAirlineList(params);
          break;
        default:
          break;
      }
      // A delegate and mock service are built only when the earlier groups did not match; for
      // example, OTHER_DOC_CONFIG misses the airline switch and is set here, so the four later
      // groups are skipped.
      if (call == null) {
        //app
        BehaviorDelegate<AppService> delegate2 = mockRetrofit.create(AppService.class);
        MockAppService mock = new MockAppService(delegate2);
        switch (type) {
          case OTHER_NOTICE_CONFIGS:
            call = mock.getNoticeConfigs(params);
            break;
          case OTHER_DOC_CONFIG:
            call = mock.getDocConfig(params);
            break;
          default:
            break;
        }
      }
      if (call == null) {
        //realtime
        BehaviorDelegate<RealtimeOrderService> delegate3 = mockRetrofit.create(RealtimeOrderService.class);
        MockRealtimeOrderApi mock = new MockRealtimeOrderApi(delegate3);
        switch (type) {
          case REAL_TIME_FLIGHT_INFO:
            call = mock.getFlightInfo(params);
            break;
          case REAL_TIME_CREATE_ORDER:
            call = mock.createOrder(params);
            break;
          case REAL_TIME_OFFICIAL_INFO:
            call = mock.getOfficialDetail(params);
            break;
          case REAL_TIME_OFFICIAL_PAY_SUCCESS:
            call = mock.updateOfficialSuccess(params);
            break;
          default:
            break;
        }
      }
      if (call == null) {
        //myProfile
        BehaviorDelegate<MyProfileService> delegate4 = mockRetrofit.create(MyProfileService.class);
        MockMyProfileService mock = new MockMyProfileService(delegate4);
        switch (type) {
          case I_EXCHANGE_COUPON:
            call = mock.exchangeCoupon(params);
            break;
          case I_CHECK_SPECIAL_OFF_COUPON_VALIDITY:
            call = mock.checkSpecialOffCouponValidity(params);
            break;
          case USER_WX_AUTH:
            call = mock.wxAuthorize(params);
            break;
          case USER_WX_BIND:
            call = mock.wxBindMobile(params);
            break;
          default:
            break;
        }
      }
      if (call == null) {
        //order
        BehaviorDelegate<OrderService> delegate5 = mockRetrofit.create(OrderService.class);
        MockOrderService mock = new MockOrderService(delegate5);
        switch (type) {
          case ORDER_GET_WAITING_PAY:
            call = mock.getWaitingExtraPayInfo(params);
            break;
          case ORDER_LIST:
            call = mock.getOrderList(params);
            break;
          default:
            break;
        }
      }
      if (call == null) {
        //ticket
        BehaviorDelegate<TicketService> delegate6 = mockRetrofit.create(TicketService.class);
        MockTicketService mock = new MockTicketService(delegate6);
        switch (type) {
          case TICKET_RECOMMEND_SEARCH_RESULT:
            call = mock.getRecommendSearchResult(params);
            break;
          default:
            break;
        }
      }
    } else {
      // The normal path builds the real service call; here createCall can return null for an
      // unmapped type, and enqueue then drops the request without calling the listener.
      call = createCall(type, reqParams.toJsonObject(), args);
    }
    // Adapts the instance listener to enqueue's BiConsumer and adds the request type, so one
    // listener can tell apart results from different requests; exactly one of json and ex carries
    // a value in each callback.
    enqueue(call, tag, listener == null ? null : new BiConsumer<JsonObject, Exception>() {
      public void accept(JsonObject json, Exception ex) {
        listener.onResponse2(json, type, ex);
      }
    });
  }

  /**
   * The service call for a request type, or null when no service method is mapped to it.
   */
  public static Call<JsonObject> createCall(RequestType type, JsonObject params, String args) {
    // Picks the service method for the type; the mapping depends on whether URL arguments are
    // present, so the same type can give a call in one branch and null in the other.
    Call<JsonObject> call;
    // Requests without URL arguments, such as every request sent through send, are handled by this
    // switch; none of its cases uses args.
    if (StringUtil.isBlank(args)) {
      // Runs before any ApiClient service field is read, so the static service fields the switch
      // uses are set up first.
      ApiClient.initServices();
      switch (type) {
        case OTHER_CONNECT_SERVER:
          call = ApiClient.appService.getInitParam(params);
          break;
        case I_COUPONS:
          call = ApiClient.myProfileService.getCoupons(params);
          break;
        case I_SELECT_COUPON:
          call = ApiClient.myProfileService.getSelectCoupons(params);
          break;
        case I_PASSENGER_INFO:
          call = ApiClient.myProfileService.getPassengerInfo(params);
          break;
        // I_PASSENGER_LIST_COUNT and I_PASSENGER_LIST fall through to the same endpoint; callers
        // tell them apart only by the type that sendRequest passes back to the listener.
        case I_PASSENGER_LIST_COUNT:
        case I_PASSENGER_LIST:
          call = ApiClient.myProfileService.getPassengerList(params);
          break;
        case I_SAVE_PASSENGER:
          call = ApiClient.myProfileService.savePassenger(params);
          break;
        case I_UPDATE_USER_INFO:
          call = ApiClient.myProfileService.updateUserInfo(params);
          break;
        case TICKETS_ORDER:
          call = ApiClient.ticketService.saveOrder(params);
          break;
        case TICKETS_PAY_INFO:
          call = ApiClient.ticketService.getPayInfo(params);
          break;
        case TICKETS_PAY:
          call = ApiClient.ticketService.pay(params);
          break;
        case TICKETS_SUCCESS_RATIO:
          call = ApiClient.ticketService.getSuccessRatio(params);
          break;
        case MSG_RED_POINT_CLICKED:
          call = ApiClient.msgService.redPointClicked(params);
          break;
        case MSG_SYSTEM:
          call = ApiClient.msgService.getMessageList(params);
          break;
        case USER_CREATE_VALIDATE_CODE:
          call = ApiClient.myProfileService.createValidateCode(params);
          break;
        case USER_LOGIN:
          call = ApiClient.myProfileService.login(params);
          break;
        case USER_LOGOUT:
          call = ApiClient.myProfileService.logout(params);
          break;
        case ORDER_CANCEL:
          call = ApiClient.orderService.cancel(params);
          break;
        case ORDER_GET:
          call = ApiClient.orderService.getDetail(params);
          break;
        case ORDER_LIST:
          call = ApiClient.orderService.getOrderList(params);
          break;
        case ORDER_RED_POINT_CLICKED:
          call = ApiClient.orderService.redPointClicked(params);
          break;
        case ORDER_TRADE_LIST:
          call = ApiClient.orderService.getTradeList(params);
          break;
        case ROUTE_INFO_LIST:
          call = ApiClient.airlineService.getRouteInfoList(params);
          break;
        case ROUTE_NOTICES:
          call = ApiClient.airlineService.getRouteNotice(params);
          break;
        case UPLOAD_LOG:
          call = ApiClient.systemService.uploadLog(params);
          break;
        case MSG_PULL_NOTICE:
          call = ApiClient.msgService.getPullNotice(params);
          break;
        case I_DELETE_PASSENGER:
          call = ApiClient.myProfileService.deletePassenger(params);
          break;
        case ORDER_LOWEST_TABLE:
          call = ApiClient.orderService.getLowestTable(params);
          break;
        case OTHER_GET_BANNER:
          call = ApiClient.appService.getBanner(params);
          break;
        case ROUTE_TODAY_SPECIAL:
          call = ApiClient.airlineService.getTodaySpecial(params);
          break;
        case ORDER_GET_DAY_PRICE:
          call = ApiClient.orderService.getDayPrice(params);
          break;
        case ORDER_GET_RECOMMENDED_PRICE:
          call = ApiClient.orderService.getRecommendedPrice(params);
          break;
        case ORDER_GET_RECOMMEND_BARGAIN:
          call = ApiClient.orderService.getRecommendedBargain(params);
          break;
        case REAL_TIME_FLIGHT_INFO:
          call = ApiClient.realtimeOrderService.getFlightInfo(params);
          break;
        case REAL_TIME_GET_HUNTING_FLIGHT_LINE:
          call = ApiClient.realtimeOrderService.getHuntingFlightLine(params);
          break;
        case REAL_TIME_SAVE_ORDER:
          call = ApiClient.realtimeOrderService.save(params);
          break;
        case ORDER_RESUME:
          call = ApiClient.realtimeOrderService.resumeHuntingOrder(params);
          break;
        case ORDER_PAUSE:
          call = ApiClient.realtimeOrderService.pauseHuntingOrder(params);
          break;
        case I_EXCHANGE_COUPON:
          call = ApiClient.myProfileService.exchangeCoupon(params);
          break;
        case ORDER_CHECK_CREDENTIAL:
          call = ApiClient.myProfileService.checkCredential(params);
          break;
        case ORDER_CHECK_AIRLINE_TRANSFER:
          call = ApiClient.orderService.checkTransfer(params);
          break;
        case TICKETS_HUNT_DESC:
          call = ApiClient.ticketService.getHuntDesc(params);
          break;
        case OTHER_CHECK_UPDATE:
          call = ApiClient.appService.checkUpdate(params);
          break;
        case ORDER_MONITOR_TICKETS:
          //查询待支付订单
          call = ApiClient.prePayOrderService.getMonitorTickets(params);
          break;
        case ORDER_MONITOR_BEST_DEAL:
          //超值推荐
          call = ApiClient.prePayOrderService.getBestDealTickets(params);
          break;
        case ORDER_MONITOR_MATCH_RESULT:
          //查询待支付的匹配单
          call = ApiClient.prePayOrderService.getMatchTickets(params);
          break;
        case ORDER_RECOVER_PREPAY_ORDER:
          //恢复待支付订单
          call = ApiClient.prePayOrderService.recoverPrepayOrder(params);
          break;
        case ORDER_SWITCH_TO_ALLPAY_ORDER:
          //切换订单抢票方式
          call = ApiClient.prePayOrderService.switchToAllpayOrder(params);
          break;
        case ORDER_SELECT_PAY_TICKET:
          //选择要支付的订单
          call = ApiClient.prePayOrderService.selectPayTicket(params);
          break;
        case OTHER_GET_INVITE_INFO:
          //邀请信息
          call = ApiClient.myProfileService.getInvitation(params);
          break;
        case OTHER_DEVICE_INFO:
          //上传设备
          call = ApiClient.appService.uploadDeviceInfo(params);
          break;
        case ROUTE_AIRLINE_LIST:
          //首页机票列表
          call = ApiClient.airlineService.getHomeAirlineList(params);
          break;
        case CITY_PAGE_AIRLINE_FLIGHT_INFOS:
          call = ApiClient.airlineService.getCityPageAirlineListWithCityIntro(params);
          break;
        case CITY_PAGE_AIRLINE_LIST:
          call = ApiClient.airlineService.getCityPageAirlineList(params);
          break;
        case ORDER_MORE_SPECIAL_DEAL:
          call = ApiClient.orderService.getMoreSpecialDeal(params);
          break;
        case BAGGAGE_DEFAULT_LIST:
          call = ApiClient.orderService.getDefaultBaggageList(params);
          break;
        case OTHER_NOTICE_CONFIGS:
          call = ApiClient.appService.getNoticeConfigs(params);
          break;
        case MSG_MARK_ALL_READ:
          call = ApiClient.msgService.allMarkRead(params);
          break;
        case OTHER_SPLASH_CONFIG:
          call = ApiClient.appService.getSplashConfig(params);
          break;
        case REAL_TIME_CHECK:
          call = ApiClient.realtimeOrderService.check(params);
          break;
        case I_CHECK_SPECIAL_OFF_COUPON_VALIDITY:
          call = ApiClient.myProfileService.checkSpecialOffCouponValidity(params);
          break;
        case ORDER_GET_WAITING_PAY:
          call = ApiClient.orderService.getWaitingExtraPayInfo(params);
          break;
        case I_GET_SPECIAL_OFF_COUPONS:
          call = ApiClient.myProfileService.getSpecialOffCoupons(params);
          break;
        case ORDER_GET_SUCCESS_PAY_INFO:
          call = ApiClient.orderService.getPaySuccessInfo(params);
          break;
        case TICKET_RECOMMEND_SEARCH_RESULT:
          call = ApiClient.ticketService.getRecommendSearchResult(params);
          break;
        case TICKET_SEARCH_RESULT:
          call = ApiClient.ticketService.getSearchResult(params);
          break;
        case ORDER_GRAB_SETTING_INFO:
          call = ApiClient.ticketService.gradSettingInfo(params);
          break;
        case TICKET_SEARCH_HISTORY:
          call = ApiClient.ticketService.getSearchHistoryResult(params);
          break;
        case OTHER_DOC_CONFIG:
          call = ApiClient.appService.getDocConfig(params);
          break;
        case TICKETS_HUNT_SUBMIT_PAYINFO:
          call = ApiClient.ticketService.getHuntSubmitPayinfo(params);
          break;
        case TICKETS_MODIFY_ORDER_PAYINFO:
          call = ApiClient.ticketService.getModifyOrderPayinfo(params);
          break;
        case TICKETS_ONE_YUAN_MATCHED_PAYINFO:
          call = ApiClient.ticketService.getOneYuanMatchedPayinfo(params);
          break;
        case TICKETS_ONE_YUAN_TO_ONE_KEY_PAYINFO:
          call = ApiClient.ticketService.getOneYuanToOneKeyPayinfo(params);
          break;
        case TICKETS_REALTIME_PAYINFO:
          call = ApiClient.ticketService.getRealtimePayinfo(params);
          break;
        case ORDER_PAY_MODIFY_ORDER:
          call = ApiClient.ticketService.payModify(params);
          break;
        case ORDER_PAY_ONE_YUAN_TO_ONE_KEY:
          call = ApiClient.ticketService.payOneYuanToOneKey(params);
          break;
        case REALTIME_PAY:
          call = ApiClient.ticketService.payRealtime(params);
          break;
        case ORDER_PAY_ONE_YUAN_MATCH:
          call = ApiClient.ticketService.payOneYuanMatched(params);
          break;
        case ORDER_ADD_PASSENGER_ONE_YUAN_TO_ONE_KEY:
          call = ApiClient.orderService.updateOneYuanToOneKeyPassengers(params);
          break;
        case REAL_TIME_CREATE_ORDER:
          call = ApiClient.realtimeOrderService.createOrder(params);
          break;
        case ORDER_ONE_YUAN_MATCH_DETAIL:
          call = ApiClient.orderService.getOneYuanMatchDetail(params);
          break;
        case ORDER_ONE_YUAN_MATCH_SAVE_ORDER:
          call = ApiClient.orderService.saveOneYuanMatchOrder(params);
          break;
        case USER_WX_AUTH:
          call = ApiClient.myProfileService.wxAuthorize(params);
          break;
        case USER_WX_BIND:
          call = ApiClient.myProfileService.wxBindMobile(params);
          break;
        case REAL_TIME_OFFICIAL_INFO:
          call = ApiClient.realtimeOrderService.getOfficialDetail(params);
          break;
        case REAL_TIME_OFFICIAL_PAY_SUCCESS:
          call = ApiClient.realtimeOrderService.updateOfficialSuccess(params);
          break;
        // Any type without a case here, JS_PAY included, gives null; for example,
        // createCall(JS_PAY, params, null) returns null, because JS_PAY only appears in the switch
        // for requests with URL arguments.
        default:
          call = null;
          break;
      }
    } else {
      // With non-blank args, only types in this switch are served; any other type, for example
      // ORDER_LIST with args set, gives null even though it has a case in the first switch.
      ApiClient.initServices();
      switch (type) {
        // The args string is passed to jsPay as a second argument next to the JSON body.
        case JS_PAY:
          call = ApiClient.ticketService.jsPay(params, args);
          break;
        default:
          call = null;
          break;
      }
    }
    // Null here means no request is made; callers must check for it, as enqueue does.
    return call;
  }

  /**
   * Sends the call under the tag; done (may be null) gets the body or the error.
   */
  static void enqueue(Call<JsonObject> call, final Object tag, final BiConsumer<JsonObject, Exception> done) {
    // A null call is ignored without calling done, so a listener waiting on an unmapped type hears
    // nothing back.
    if (call != null) {
      // The call is registered before it is enqueued, so the callback's removeCall always finds
      // it, and a cancelByTag issued while the request is running can reach it.
      addCall(tag, call);
      call.enqueue(new Callback<JsonObject>() {

        @Override
        public final void
        onResponse(Call<JsonObject> call, Response<JsonObject> response) {
          // The call is removed before done runs, so a tag's list only holds calls that are still
          // running, even if done throws or starts a new request under the same tag.
          removeCall(tag, call);
          JsonObject object = response.body();
          if (done != null) {
            // Only status 200 counts as success; any other status, including other 2xx codes,
            // gives a ServerResponseException and drops the body. On 200 the body is passed on as
            // parsed, which can still be null.
            if (response.code() == 200) {
              done.accept(object, null);
            } else {
              done.accept(null, new ServerResponseException());
            }
          }
        }

        @Override
        public final void onFailure(Call<JsonObject> call, Throwable t) {
          removeCall(tag, call);
          if (done != null) {
            // A failure whose message equals "Canceled", ignoring case, is reported as
            // CancellationException, so listeners can tell cancellation by cancelByTag or
            // cancelAll apart from network errors.
            if ("Canceled".equalsIgnoreCase(t.getMessage())) {
              done.accept(null, new CancellationException());
            } else {
              // Other failures are wrapped in a plain Exception that keeps the Throwable as its
              // cause.
              done.accept(null, new Exception(t));
            }
          }
        }
      });
    }
  }

  /**
   * Creates the tag's list on first use and appends afterward; both steps run under the class
   * lock, so two threads registering the same new tag cannot each create their own list and lose a
   * call.
   */
  private static synchronized void addCall(Object tag, Call call) {
    if (callsByTag.containsKey(tag)) {
      callsByTag.get(tag).add(call);
      new StringBuilder("add retrofit by tag 1:").append(tag);
    } else {
      callsByTag.put(tag, new ArrayList<Call>());
      callsByTag.get(tag).add(call);
      new StringBuilder("add retrofit by tag 2:").append(tag);
    }
  }

  /**
   * Removes one finished call from its tag's list; when that list becomes empty the tag stays in
   * the map, and a later addCall for the same tag reuses it. A tag already cleared by cancelAll or
   * cancelByTag takes the else branch and changes nothing.
   */
  private static synchronized void removeCall(Object tag, Call call) {
    if (callsByTag.containsKey(tag)) {
      if (callsByTag.get(tag).contains(call)) {
        callsByTag.get(tag).remove(call);
        new StringBuilder("remove retrofit by tag:").append(tag);
      }
    } else {
      new StringBuilder("remove retrofit fail:").append(tag);
    }
  }

  /**
   * Cancels every tracked call, then empties the map; cancelled calls later reach onFailure, and
   * their removeCall finds no tag entry and does nothing.
   */
  public static synchronized void cancelAll() {
    if (callsByTag == null) {
      callsByTag = new HashMap<>();
    }
    // cancelCalls is called with needClear false here because removing keys while iterating over
    // keySet would throw ConcurrentModificationException; the map is emptied once after the loop
    // instead.
    for (Object key : callsByTag.keySet()) {
      cancelCalls(key, false);
    }
    // Clearing after cancelling means calls registered after this point start a fresh list for
    // their tag.
    callsByTag.clear();
  }

  /**
   * Cancels each call of the tag in list order; cancel only requests the stop, and each call then
   * ends in its callback, which removes it from the list. An unknown tag or a null map leaves
   * everything unchanged.
   */
  private static synchronized void cancelCalls(Object tag, boolean needClear) {
    if (callsByTag != null && callsByTag.containsKey(tag)) {
      for (Call c : callsByTag.get(tag)) {
        c.cancel();
      }
      // When needClear is true the whole tag entry is dropped at once, so removeCall calls made
      // later by the cancelled callbacks find no entry for the tag.
      if (needClear) {
        callsByTag.remove(tag);
      }
    }
  }

  /**
   * Cancels every running call for one tag and forgets the tag; calls under other tags are not
   * touched.
   */
  public static synchronized void cancelByTag(Object tag) {
    cancelCalls(tag, true);
  }

}

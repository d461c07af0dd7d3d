/*
 * Turns each raw JSON reply or failure from an API call into at most one listener call on a
 * ConfigCallback, plus feedback for the user. handleResult first picks a response class by
 * RequestType and builds it from the JsonObject, and a missing or unsuccessful parse is reported
 * as an ApiParseException. A parsed reply is then routed by its code: zero and some per-request
 * codes go to onConfigResult, session-expiry codes clear the account, and the rest go to
 * onConfigError after a toast or an EventBus dialog event. Failures passed in as an exception go
 * to onConfigError and handleException, except cancellations, which are dropped. The silent flag
 * suppresses only the messages shown to the user, never the listener calls.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;
import android.widget.Toast;

import com.rentenor.ticket.entity.booking.detail.ActionOrder;
import com.rentenor.ticket.entity.booking.detail.CouponOrder;
import com.rentenor.ticket.entity.booking.detail.BasicOrder;
import com.rentenor.ticket.entity.booking.detail.FlaggedOrder;
import com.rentenor.ticket.entity.booking.detail.IdOrder;
import com.rentenor.ticket.entity.booking.detail.ItemListBase;
import com.rentenor.ticket.entity.booking.detail.ItemListCounter;
import com.rentenor.ticket.entity.booking.detail.ItemListEntity;
import com.rentenor.ticket.entity.booking.detail.OrderContact;
import com.rentenor.ticket.entity.booking.detail.OrderItem;
import com.rentenor.ticket.entity.booking.detail.PassengerOrder;
import com.rentenor.ticket.entity.booking.detail.SimpleOrder;
import com.rentenor.ticket.entity.home.BannerList;
import com.rentenor.ticket.entity.home.ConfigItem;
import com.rentenor.ticket.entity.home.ConfigList;
import com.rentenor.ticket.entity.home.DocumentSync;
import com.rentenor.ticket.entity.home.EmptyResponse;
import com.rentenor.ticket.entity.home.HomeConfig;
import com.rentenor.ticket.entity.home.PlainResponse;
import com.rentenor.ticket.entity.home.ShareContent;
import com.rentenor.ticket.entity.home.SplashScreen;
import com.rentenor.ticket.entity.home.VersionInfo;
import com.rentenor.ticket.entity.message.ActivityMessage;
import com.rentenor.ticket.entity.message.CouponMessage;
import com.rentenor.ticket.entity.message.MessageList;
import com.rentenor.ticket.entity.message.NoticeMessage;
import com.rentenor.ticket.entity.flight.result.AirlineListData;
import com.rentenor.ticket.entity.flight.result.AirlineListResult;
import com.rentenor.ticket.entity.flight.result.MessageListResult;
import com.rentenor.ticket.entity.flight.result.RouteListResult;
import com.rentenor.ticket.entity.flight.result.TicketDetail;
import com.rentenor.ticket.entity.flight.result.TicketInfoList;
import com.rentenor.ticket.entity.order.ChangeResponse;
import com.rentenor.ticket.entity.order.CredentialTypesResponse;
import com.rentenor.ticket.entity.order.HuntResult;
import com.rentenor.ticket.entity.order.OrderInfo;
import com.rentenor.ticket.entity.order.OrderListResponse;
import com.rentenor.ticket.entity.order.PaymentRedirect;
import com.rentenor.ticket.entity.order.RealTimeFlightResponse;
import com.rentenor.ticket.entity.order.TicketOrderDetail;
import com.rentenor.ticket.entity.order.extra.VerifyCodeInfo;
import com.rentenor.ticket.entity.flightdetail.TransactionListResponse;
import com.rentenor.ticket.entity.order2.FlightDetail;
import com.rentenor.ticket.entity.order2.OrderIdList;
import com.rentenor.ticket.entity.order2.OrderSummary;
import com.rentenor.ticket.entity.order2.PollingOrder;
import com.rentenor.ticket.entity.order2.PriceDetail;
import com.rentenor.ticket.entity.payment.ActionUrl;
import com.rentenor.ticket.entity.payment.OrderOperation;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;
import com.rentenor.ticket.entity.payment.PaymentResult;
import com.rentenor.ticket.entity.payment.RateInfo;
import com.rentenor.ticket.entity.api.model.order.match.OneYuanMatchDetail;
import com.rentenor.ticket.entity.api.model.ticket.history.SearchHistoryResponse;
import com.rentenor.ticket.entity.api.model.search.result.SearchResponse;
import com.rentenor.ticket.entity.flightdetail.SuccessRateInfo;
import com.rentenor.ticket.entity.ticket.search.LowestPriceTickets;
import com.rentenor.ticket.entity.ticket.search.SearchSettings;
import com.rentenor.ticket.entity.api.response.order.BaggageListResponse;
import com.rentenor.ticket.entity.api.response.order.DirectFlightResponse;
import com.rentenor.ticket.entity.api.response.order.SuccessRateResponse;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.user.LoginResponse;
import com.rentenor.ticket.entity.user.LogoutResponse;
import com.rentenor.ticket.entity.user.ShareResponse;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.error.ApiParseException;
import com.rentenor.ticket.error.HttpStatusException;
import com.rentenor.ticket.model.Text;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.BuglyLog;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CancellationException;

/**
 * One handler serves one ConfigCallback and one Context. The same instance can take replies of any
 * RequestType, because every per-request choice is made inside handleResult.
 */
public final class ApiResultHandler {

    /**
     * When true, handleException and the error branch of handleResult show no toast and post no
     * dialog event, but the listener is still called.
     */
    public boolean silent;
    
    private Context context;
    /**
     * Receives the outcome of a reply: onConfigResult with the parsed response, onConfigError with
     * the request type and a message, or onConfigDone when the session has expired.
     */
    private ConfigCallback listener;

    /**
     * silent starts false, so messages are shown until a caller sets it.
     */
    public ApiResultHandler(ConfigCallback callback, Context context) {
        this.listener = callback;
        this.context = context;
        this.silent = false;
    }

    /**
     * Only shows feedback and never calls the listener, so each caller pairs it with an
     * onConfigError call.
     */
    private void handleException(Exception e) {
        if (silent) {
            return;
        }
        // Parse failures and HTTP-status failures show their own exception message as a short
        // toast.
        if (e instanceof ApiParseException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (e instanceof HttpStatusException) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            // The null check comes first because contains would throw on a null message. A null
            // message still gets the network-error toast, while a message such as
            // "java.net.SocketException: Socket closed" gets none.
            if (e.getMessage() == null || !e.getMessage().contains("Socket closed")) {
                Toast.makeText(context, "网络错误", Toast.LENGTH_SHORT).show();
            }
            // logs only when the build flavor or build type is release
            if ("_test".equalsIgnoreCase("release") || "debug".equalsIgnoreCase("release")) {
                BuglyLog.e("APIResultHandler->onOtherException", "other exception reason", e);
            }
        }
    }

    /**
     * Entry point for each finished request: e is null when result holds a reply body, and
     * otherwise e carries the failure and result is not read. For a reply the steps run in order:
     * parse, check the success flag, apply the status 100 side effect, then route by code.
     */
    public final void handleResult(JsonObject result, ApiConstants.RequestType requestType, Exception e) {
        if (e == null) {
            BaseResponse response = null;
            // Several request types share one response class; for example, the five payment
            // requests below all build PaymentResult. A request type with no case leaves response
            // null and falls into the parse-error branch.
            switch (requestType) {
                // USER_LOGIN is parsed with the same class as USER_WX_AUTH and USER_WX_BIND.
                case USER_LOGIN:
                    response = new WxAuthResponse(result);
                    break;
                case USER_WX_AUTH:
                    response = new WxAuthResponse(result);
                    break;
                case USER_WX_BIND:
                    response = new WxAuthResponse(result);
                    break;
                case USER_LOGOUT:
                    response = new LogoutResponse(result);
                    break;
                case USER_CREATE_VALIDATE_CODE:
                    response = new VerifyCodeInfo(result);
                    break;
                case I_DELETE_PASSENGER:
                    response = new BasicOrder(result);
                    break;
                case I_PASSENGER_LIST:
                    response = new ItemListBase(result);
                    break;
                case INIT_TOP_BAR_CONFIG:
                    response = new ConfigItem(result);
                    break;
                case I_SAVE_PASSENGER:
                    response = new IdOrder(result);
                    break;
                case I_PASSENGER_INFO:
                    response = new PassengerOrder(result);
                    break;
                case I_COUPONS:
                case I_SELECT_COUPON:
                    response = new ItemListEntity(result);
                    break;
                case TICKETS_ORDER:
                    response = new OrderOperation(result);
                    break;
                case TICKETS_PAY:
                case REALTIME_PAY:
                case ORDER_PAY_ONE_YUAN_TO_ONE_KEY:
                case ORDER_PAY_ONE_YUAN_MATCH:
                case ORDER_PAY_MODIFY_ORDER:
                    response = new PaymentResult(result);
                    break;
                case TICKETS_PAY_INFO:
                    response = new OrderPaymentDetail(result);
                    break;
                case ORDER_GET:
                    response = new com.rentenor.ticket.entity.flightdetail.OrderStatusInfo(result);
                    break;
                case ORDER_TRADE_LIST:
                    response = new TransactionListResponse(result);
                    break;
                case ORDER_CANCEL:
                    response = new com.rentenor.ticket.entity.flightdetail.ExtraInfo(result);
                    break;
                case ORDER_LIST:
                    response = new OrderListResponse(result);
                    break;
                case ORDER_RED_POINT_CLICKED:
                    // ORDER_RED_POINT_CLICKED, ORDER_LOWEST_TABLE, ORDER_GET_RECOMMEND_BARGAIN and
                    // ORDER_MONITOR_TICKETS build the plain BaseResponse, so their callers receive
                    // only what BaseResponse itself parses.
                    response = new BaseResponse(result);
                    break;
                case ROUTE_NOTICES:
                    response = new MessageListResult(result);
                    break;
                case ROUTE_INFO_LIST:
                    response = new RouteListResult(result);
                    break;
                case REAL_TIME_FLIGHT_INFO:
                    response = new FlightDetail(result);
                    break;
                case MSG_PULL_NOTICE:
                    response = new ActivityMessage(result);
                    break;
                case MSG_SYSTEM:
                    response = new MessageList(result);
                    break;
                case OTHER_CONNECT_SERVER:
                    response = new HomeConfig(result);
                    break;
                case ORDER_LOWEST_TABLE:
                    response = new BaseResponse(result);
                    break;
                case MSG_RED_POINT_CLICKED:
                    response = new NoticeMessage(result);
                    break;
                case UPLOAD_LOG:
                    response = new PlainResponse(result);
                    break;
                case OTHER_GET_BANNER:
                    response = new BannerList(result);
                    break;
                case ROUTE_TODAY_SPECIAL:
                    response = new AirlineListData(result);
                    break;
                case ORDER_GET_DAY_PRICE:
                    response = new HuntResult(result);
                    break;
                case ORDER_GET_RECOMMEND_BARGAIN:
                    response = new BaseResponse(result);
                    break;
                case ORDER_GET_RECOMMENDED_PRICE:
                    response = new SuccessRateResponse(result);
                    break;
                case REAL_TIME_CREATE_ORDER:
                    response = new OrderIdList(result);
                    break;
                case REAL_TIME_SAVE_ORDER:
                case ORDER_ONE_YUAN_MATCH_SAVE_ORDER:
                    response = new PollingOrder(result);
                    break;
                case REAL_TIME_GET_HUNTING_FLIGHT_LINE:
                    response = new OrderSummary(result);
                    break;
                case I_EXCHANGE_COUPON:
                    response = new ActionOrder(result);
                    break;
                case ORDER_PAUSE:
                    response = new com.rentenor.ticket.entity.order.PauseResponse(result);
                    break;
                case ORDER_RESUME:
                    response = new OrderInfo(result);
                    break;
                case ORDER_CHECK_CREDENTIAL:
                    response = new CredentialTypesResponse(result);
                    break;
                case ORDER_CHECK_AIRLINE_TRANSFER:
                    response = new DirectFlightResponse(result);
                    break;
                case TICKETS_HUNT_DESC:
                    response = new ActionUrl(result);
                    break;
                case I_UPDATE_USER_INFO:
                    response = new OrderItem(result);
                    break;
                case OTHER_CHECK_UPDATE:
                    response = new VersionInfo(result);
                    break;
                case ORDER_MONITOR_TICKETS:
                    response = new BaseResponse(result);
                    break;
                case ORDER_MONITOR_BEST_DEAL:
                case ORDER_MONITOR_MATCH_RESULT:
                    response = new com.rentenor.ticket.entity.flightdetail.TicketList(result);
                    break;
                case ORDER_RECOVER_PREPAY_ORDER:
                    response = new ChangeResponse(result);
                    break;
                case ORDER_SWITCH_TO_ALLPAY_ORDER:
                    response = new PaymentRedirect(result);
                    break;
                case ORDER_SELECT_PAY_TICKET:
                    response = new TicketOrderDetail(result);
                    break;
                case TICKETS_SUCCESS_RATIO:
                    response = new RateInfo(result);
                    break;
                case OTHER_GET_INVITE_INFO:
                    response = new ShareContent(result);
                    break;
                case OTHER_DEVICE_INFO:
                    response = new EmptyResponse(result);
                    break;
                case ROUTE_AIRLINE_LIST:
                    response = new AirlineListResult(result);
                    break;
                case CITY_PAGE_AIRLINE_FLIGHT_INFOS:
                    response = new TicketDetail(result);
                    break;
                case CITY_PAGE_AIRLINE_LIST:
                    response = new TicketInfoList(result);
                    break;
                case ORDER_MORE_SPECIAL_DEAL:
                    response = new com.rentenor.ticket.entity.flightdetail.BargainAirlineList(result);
                    break;
                case BAGGAGE_DEFAULT_LIST:
                    response = new BaggageListResponse(result);
                    break;
                case OTHER_NOTICE_CONFIGS:
                    response = new ConfigList(result);
                    break;
                case MSG_MARK_ALL_READ:
                    response = new CouponMessage(result);
                    break;
                case OTHER_SPLASH_CONFIG:
                    response = new SplashScreen(result);
                    break;
                case REAL_TIME_CHECK:
                    response = new PriceDetail(result);
                    break;
                case I_CHECK_SPECIAL_OFF_COUPON_VALIDITY:
                    response = new FlaggedOrder(result);
                    break;
                case I_PASSENGER_LIST_COUNT:
                    response = new ItemListCounter(result);
                    break;
                case ORDER_GET_WAITING_PAY:
                    response = new RealTimeFlightResponse(result);
                    break;
                case I_GET_SPECIAL_OFF_COUPONS:
                    response = new CouponOrder(result);
                    break;
                case ORDER_GET_SUCCESS_PAY_INFO:
                    response = new SuccessRateInfo(result);
                    break;
                case TICKET_SEARCH_RESULT:
                    response = new SearchResponse(result);
                    break;
                case TICKET_RECOMMEND_SEARCH_RESULT:
                    response = new LowestPriceTickets(result);
                    break;
                case ORDER_GRAB_SETTING_INFO:
                    response = new SearchSettings(result);
                    break;
                case TICKET_SEARCH_HISTORY:
                    response = new SearchHistoryResponse(result);
                    break;
                case OTHER_DOC_CONFIG:
                    response = new DocumentSync(result);
                    break;
                case TICKETS_HUNT_SUBMIT_PAYINFO:
                case TICKETS_ONE_YUAN_MATCHED_PAYINFO:
                case TICKETS_ONE_YUAN_TO_ONE_KEY_PAYINFO:
                case TICKETS_REALTIME_PAYINFO:
                case TICKETS_MODIFY_ORDER_PAYINFO:
                    // The five pay-info variants build OrderPaymentDetail, the same class that
                    // TICKETS_PAY_INFO uses.
                    response = new OrderPaymentDetail(result);
                    break;
                case ORDER_ADD_PASSENGER_ONE_YUAN_TO_ONE_KEY:
                    response = new com.rentenor.ticket.entity.api.response.oneyuan.submit.OrderSubmitResponse(result);
                    break;
                case ORDER_ONE_YUAN_MATCH_DETAIL:
                    response = new OneYuanMatchDetail(result);
                    break;
                case REAL_TIME_OFFICIAL_INFO:
                    response = new com.rentenor.ticket.entity.api.model.official.OfficialRealtimeOrderDetail(result);
                    break;
                case REAL_TIME_OFFICIAL_PAY_SUCCESS:
                    response = new com.rentenor.ticket.entity.api.model.official.PayUrlResponse(result);
                    break;
                case I_GET_CONTACT_INFO:
                case ORDER_GET_CONTACT_INFO:
                    // Getting and updating contact info each share one class between the I_ and
                    // ORDER_ request types.
                    response = new OrderContact(result);
                    break;
                case I_UPDATE_CONTACT_INFO:
                case ORDER_UPDATE_CONTACT_INFO:
                    response = new SimpleOrder(result);
                    break;
                case USER_ADD_FAV:
                    response = new ShareResponse(result);
                    break;
                case USER_REMOVE_FAV:
                    response = new LoginResponse(result);
                    break;
            }
            // A null response, or one whose success flag is false, is reported as an
            // ApiParseException. handleException shows its message unless silent is set, then
            // onConfigError receives the same message, and no routing by code takes place.
            if (response == null || !response.success) {
                ApiParseException exception = new ApiParseException();
                handleException(exception);
                listener.onConfigError(requestType, exception.getMessage());
                return;
            }
            // True means the reply goes to onSuccess even when errorCode is nonzero. Callers
            // reached that way must check errorCode themselves.
            boolean toSuccess = false;
            // Status 100 starts a document-config fetch through ConfigManager before the reply is
            // routed, whatever the code or request type.
            if (response.status == 100) {
                ConfigManager.getInstance().fetchDocConfig();
            }
            // Code 0 is success for every request type, and the branches below add, for particular
            // request types, the nonzero codes that also reach onConfigResult.
            if (response.code == 0) {
                toSuccess = true;
            } else if (requestType == ApiConstants.RequestType.TICKETS_ORDER
                    && (ApiConstants.ErrorCodeLists.orderRetryCodes.contains(response.code)
                    || response.code == 20217
                    || response.code == 20235
                    || response.code == 20310)) {
                // Example: TICKETS_ORDER with code 20213 is in orderRetryCodes and arrives here,
                // and so does code 20310, while code 20216 falls through to the error handling.
                toSuccess = true;
            } else if (requestType == ApiConstants.RequestType.TICKETS_PAY
                    && (response.code == 20219
                    || response.code == 20234
                    || response.code == 20224)) {
                // Only TICKETS_PAY takes these three codes. ORDER_PAY_ONE_YUAN_TO_ONE_KEY and
                // ORDER_PAY_MODIFY_ORDER get no extra codes in any branch, so for them only 0
                // reaches onConfigResult.
                toSuccess = true;
            } else if ((requestType == ApiConstants.RequestType.REALTIME_PAY
                    || requestType == ApiConstants.RequestType.ORDER_PAY_ONE_YUAN_MATCH
                    || requestType == ApiConstants.RequestType.REAL_TIME_SAVE_ORDER
                    || requestType == ApiConstants.RequestType.ORDER_ONE_YUAN_MATCH_SAVE_ORDER)
                    && (response.code == 50002
                    || response.code == 50001
                    || response.code == 50003
                    || response.code == 50004
                    || response.code == 50008
                    || response.code == 20310)) {
                // These four request types share one set of six codes. Code 20310 is accepted here
                // as well as for TICKETS_ORDER, so a REAL_TIME_SAVE_ORDER reply with 20310 reaches
                // onConfigResult.
                toSuccess = true;
            } else if (requestType == ApiConstants.RequestType.I_EXCHANGE_COUPON
                    && response.code == 20205) {
                toSuccess = true;
            } else if (requestType == ApiConstants.RequestType.USER_CREATE_VALIDATE_CODE
                    || requestType == ApiConstants.RequestType.USER_LOGIN
                    || requestType == ApiConstants.RequestType.USER_WX_AUTH
                    || requestType == ApiConstants.RequestType.USER_WX_BIND) {
                // The validation-code and login requests go to onConfigResult for any code, so
                // they never reach the session-expiry branch or the toast below, even with a code
                // such as 20005.
                toSuccess = true;
            }
            if (toSuccess) {
                listener.onConfigResult(response);
            } else {
                // A session-expiry code outside the success paths, for example 20005 on
                // ORDER_LIST, shows no message even when silent is false.
                if (ApiConstants.ErrorCodeLists.sessionExpiredCodes.contains(response.code)) {
                    // These three request types report expiry as an error with an empty message
                    // and keep the stored account.
                    if (requestType == ApiConstants.RequestType.USER_LOGOUT
                            || requestType == ApiConstants.RequestType.I_GET_SPECIAL_OFF_COUPONS
                            || requestType == ApiConstants.RequestType.I_PASSENGER_LIST_COUNT) {
                        listener.onConfigError(requestType, "");
                    } else {
                        // onConfigDone runs before the account is cleared, so during that call
                        // AccountManager still holds the old account. Afterwards isLoggedIn
                        // returns false and the stored uid is 0, and onConfigError is not called
                        // in this branch.
                        listener.onConfigDone();
                        AccountManager.getInstance().clearAccount();
                    }
                } else {
                    // INIT_TOP_BAR_CONFIG errors are never shown to the user, even when silent is
                    // false, but onConfigError is still called after this.
                    if (!silent && requestType != ApiConstants.RequestType.INIT_TOP_BAR_CONFIG) {
                        // showDialog chooses between posting a Text event on the default EventBus,
                        // for its subscribers to present, and showing a short toast.
                        if (response.showDialog) {
                            EventBus.getDefault().post(new Text(response.message));
                        } else {
                            Toast.makeText(context, response.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // onConfigError receives the server message whether or not it was shown.
                    listener.onConfigError(requestType, response.message);
                }
            }
        } else {
            // A cancelled request ends here with no listener call and no message, so the caller
            // gets neither onConfigResult nor onConfigError.
            if (e instanceof CancellationException) {
                return;
            }
            // Parse and HTTP-status failures pass their own message to the listener, and any other
            // exception is reported with the fixed network-error message. handleException runs
            // after the listener call and applies the silent flag only to the toast.
            if (e instanceof ApiParseException || e instanceof HttpStatusException) {
                listener.onConfigError(requestType, e.getMessage());
            } else {
                listener.onConfigError(requestType, "网络错误");
            }
            handleException(e);
        }
    }
}

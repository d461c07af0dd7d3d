/*
 * Holds the request-type enum that tags each API call and the lists of server error codes that
 * ApiResultHandler checks when it routes a reply. handleResult switches on RequestType to choose
 * which response class parses the JSON. It then tests sessionExpiredCodes and orderRetryCodes to
 * decide whether a nonzero code goes to the error callback, goes to the success callback or clears
 * the saved account.
 */
package com.rentenor.ticket.dispatch;

import java.util.ArrayList;

public final class ApiConstants {

    /**
     * Each constant names one kind of request, and handleResult maps most of them to a response
     * class. A constant with no case there, such as the CUSTOM_ entries or JS_PAY, leaves the
     * parsed response null and ends in the parse-error path, so a new constant needs a case in
     * that switch if its replies are to be read.
     */
    public enum RequestType {
        OTHER_CONNECT_SERVER,
        I_COUPONS,
        I_SELECT_COUPON,
        I_PASSENGER_INFO,
        I_PASSENGER_LIST,
        I_PASSENGER_LIST_COUNT,
        I_SAVE_PASSENGER,
        I_UPDATE_USER_INFO,
        TICKETS_ORDER,
        TICKETS_PAY_INFO,
        TICKETS_PAY,
        TICKETS_SUCCESS_RATIO,
        MSG_RED_POINT_CLICKED,
        MSG_SYSTEM,
        USER_CREATE_VALIDATE_CODE,
        USER_LOGIN,
        USER_LOGOUT,
        ORDER_CANCEL,
        ORDER_GET,
        ORDER_LIST,
        ORDER_RED_POINT_CLICKED,
        ORDER_TRADE_LIST,
        ROUTE_INFO_LIST,
        ROUTE_NOTICES,
        UPLOAD_LOG,
        MSG_PULL_NOTICE,
        I_DELETE_PASSENGER,
        ORDER_LOWEST_TABLE,
        REAL_TIME_FLIGHT_INFO,
        REAL_TIME_CREATE_ORDER,
        REAL_TIME_GET_HUNTING_FLIGHT_LINE,
        REAL_TIME_SAVE_ORDER,
        ORDER_PAUSE,
        OTHER_GET_BANNER,
        ROUTE_TODAY_SPECIAL,
        ORDER_GET_DAY_PRICE,
        ORDER_GET_RECOMMEND_BARGAIN,
        ORDER_GET_RECOMMENDED_PRICE,
        CUSTOM_DOWNLOAD_FINISH,
        CUSTOM_DOWNLOAD_PROGRESS,
        CUSTOM_DISCOVER_CHANNEL,
        CUSTOM_DOWNLOAD_FORCE,
        CUSTOM_DOWNLOAD,
        CUSTOM_DOWNLOAD_FORCE_FINISH,
        CUSTOM_BANNER_UPDATE,
        CUSTOM_HOME_BANNER_BTN_UPDATE,
        CUSTOM_RESET_HOME_TICKET,
        CUSTOM_INVITE,
        ORDER_RESUME,
        I_EXCHANGE_COUPON,
        ORDER_CHECK_CREDENTIAL,
        ORDER_CHECK_AIRLINE_TRANSFER,
        TICKETS_HUNT_DESC,
        OTHER_CHECK_UPDATE,
        ORDER_MONITOR_TICKETS,
        ORDER_MONITOR_BEST_DEAL,
        ORDER_MONITOR_MATCH_RESULT,
        ORDER_RECOVER_PREPAY_ORDER,
        ORDER_SWITCH_TO_ALLPAY_ORDER,
        ORDER_SELECT_PAY_TICKET,
        OTHER_GET_INVITE_INFO,
        OTHER_DEVICE_INFO,
        ROUTE_AIRLINE_LIST,
        CITY_PAGE_AIRLINE_FLIGHT_INFOS,
        CITY_PAGE_AIRLINE_LIST,
        ORDER_MORE_SPECIAL_DEAL,
        BAGGAGE_DEFAULT_LIST,
        OTHER_NOTICE_CONFIGS,
        MSG_MARK_ALL_READ,
        OTHER_SPLASH_CONFIG,
        REAL_TIME_CHECK,
        I_CHECK_SPECIAL_OFF_COUPON_VALIDITY,
        ORDER_GET_WAITING_PAY,
        I_GET_SPECIAL_OFF_COUPONS,
        ORDER_GET_SUCCESS_PAY_INFO,
        TICKET_SEARCH_RESULT,
        TICKET_RECOMMEND_SEARCH_RESULT,
        ORDER_GRAB_SETTING_INFO,
        TICKET_SEARCH_HISTORY,
        OTHER_DOC_CONFIG,
        TICKETS_HUNT_SUBMIT_PAYINFO,
        TICKETS_MODIFY_ORDER_PAYINFO,
        TICKETS_ONE_YUAN_MATCHED_PAYINFO,
        TICKETS_ONE_YUAN_TO_ONE_KEY_PAYINFO,
        TICKETS_REALTIME_PAYINFO,

        ORDER_PAY_MODIFY_ORDER,
        ORDER_PAY_ONE_YUAN_TO_ONE_KEY,
        REALTIME_PAY,
        ORDER_PAY_ONE_YUAN_MATCH,
        ORDER_ADD_PASSENGER_ONE_YUAN_TO_ONE_KEY,
        ORDER_ONE_YUAN_MATCH_DETAIL,
        ORDER_ONE_YUAN_MATCH_SAVE_ORDER,

        I_GET_CONTACT_INFO,
        I_UPDATE_CONTACT_INFO,
        ORDER_GET_CONTACT_INFO,
        USER_WX_AUTH,
        USER_WX_BIND,
        REAL_TIME_OFFICIAL_INFO,
        REAL_TIME_OFFICIAL_PAY_SUCCESS,
        JS_PAY,
        ORDER_UPDATE_CONTACT_INFO,
        INIT_TOP_BAR_CONFIG,
        USER_ADD_FAV,
        USER_REMOVE_FAV
    }

    /**
     * The lists are built with double-brace initialisation, so each is an anonymous ArrayList
     * subclass. handleResult reads them with contains, which boxes the int code and compares by
     * value.
     */
    public static final class ErrorCodeLists {
        // 会话失效错误状态码消息
        public static final ArrayList<Integer> sessionExpiredCodes = new ArrayList<Integer>() {
            {
                // In handleResult a code from this list, outside the success paths, clears the
                // saved account through AccountManager. The exceptions are USER_LOGOUT,
                // I_GET_SPECIAL_OFF_COUPONS and I_PASSENGER_LIST_COUNT, which only get
                // onConfigError with an empty message.
                add(20006);
                add(20005);
                add(20004);
            }
        };
        /**
         * A TICKETS_ORDER reply whose code is in this list goes to onConfigResult instead of
         * onConfigError; for example, code 20214 on that request is handled like success.
         */
        public static final ArrayList<Integer> orderRetryCodes = new ArrayList<Integer>() {
            {
                add(20212);
                add(20213);
                add(20214);
                add(20215);
            }
        };
        public static final ArrayList<Integer> captchaCodes = new ArrayList<Integer>() {
            {
                add(20013);
                add(20014);
                add(20015);
                add(20016);
                add(20017);
                add(20018);
            }
        };
    }


}

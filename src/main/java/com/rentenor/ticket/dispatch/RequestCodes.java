/*
 * Shared constants for the request layer: fixed groups of integer response codes, and the
 * RequestType enum that names each API call. BackgroundTaskManager passes a RequestType into every
 * result, compares it with UPLOAD_LOG to choose how a response is checked, and enqueues
 * MSG_PULL_NOTICE requests itself. The class is final and has only static members.
 */
package com.rentenor.ticket.dispatch;

import java.util.ArrayList;

public final class RequestCodes {
    public static final class CodeGroups {
        /**
         * Each group is an anonymous ArrayList subclass filled by an instance initializer. The
         * fields are final, but the lists can still be changed by any caller, and any change is
         * seen process-wide.
         */
        public static final ArrayList<Integer> retryErrorCodes = new ArrayList<Integer>() {
            {
                add(Integer.valueOf(20006));
                add(Integer.valueOf(20005));
                add(Integer.valueOf(20004));
            }
        };
        /**
         * Four codes, checked by List.contains through their Integer values.
         */
        public static final ArrayList<Integer> tokenErrorCodes = new ArrayList<Integer>() {
            {
                add(Integer.valueOf(20212));
                add(Integer.valueOf(20213));
                add(Integer.valueOf(20214));
                add(Integer.valueOf(20215));
            }
        };
        /**
         * Six consecutive codes, kept in ascending order.
         */
        public static final ArrayList<Integer> orderErrorCodes = new ArrayList<Integer>() {
            {
                add(Integer.valueOf(20013));
                add(Integer.valueOf(20014));
                add(Integer.valueOf(20015));
                add(Integer.valueOf(20016));
                add(Integer.valueOf(20017));
                add(Integer.valueOf(20018));
            }
        };
    }

    /**
     * Ordinals follow declaration order, so inserting a constant shifts the ordinal of each one
     * after it. This matters to any code that stores ordinal values or relies on EnumMap order.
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
        /**
         * Results of this type are read again as a PlainConfig by BackgroundTaskManager before
         * listeners hear of them.
         */
        UPLOAD_LOG,
        /**
         * Used for the follow-up request queued after a coupon share notice completes, whether it
         * succeeded or failed.
         */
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
        USER_WX_AUTH,
        USER_WX_BIND,
        REAL_TIME_OFFICIAL_INFO,
        REAL_TIME_OFFICIAL_PAY_SUCCESS,
        JS_PAY
    }
}

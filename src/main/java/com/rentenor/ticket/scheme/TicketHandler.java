/*
 * Routes ticket and flight deep links by path. /ticket opens a search through openWithEvent, and
 * /specialoffer and /discover switch tabs. /realtime_order_create opens real-time order detail
 * from flight ids. /hunt_ticket_order_confirm and /realtime_flightlist open hunt screens prefilled
 * by putRoundTripOrder, and /city_page opens a city intro for an airline. Every branch stores
 * arguments on the shared navigator before calling navigateTo. innerfrom is handled alike in
 * several branches: webview sets from_webview, push sets from_push_intent and resets to the home
 * tab, and hunt_start sets channel. Parse failures show a toast instead of navigating.
 */
package com.rentenor.ticket.scheme;

import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class TicketHandler extends SchemeHandler {
    public TicketHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        super(navigator, scheme, host, path, query);
    }

    @Override
    public final void handle(boolean fromOtherApp) {
        if ("/ticket".equalsIgnoreCase(this.path)) {
            // Absent from, to or channel parameters default to empty strings rather than null.
            String departCity = "";
            if (this.params.containsKey("from")) {
                departCity = this.params.get("from");
            }
            String arrivalCity = "";
            if (this.params.containsKey("to")) {
                arrivalCity = this.params.get("to");
            }
            if (this.params.containsKey("startFrom")) {
                this.params.get("startFrom");
            }
            if (this.params.containsKey("startTo")) {
                this.params.get("startTo");
            }
            if (this.params.containsKey("recommendedPrice")) {
                this.params.get("recommendedPrice");
            }
            String channel = "";
            if (this.params.containsKey("channel")) {
                channel = this.params.get("channel");
            }

            this.navigator.openWithEvent(departCity, arrivalCity, channel, fromOtherApp);
        } else if ("/specialoffer".equalsIgnoreCase(this.path) || "/discover".equalsIgnoreCase(this.path)) {
            this.navigator.popToTabRoot();
            NavigationController2.TabType tabType = NavigationController2.TabType.DISCOVER;
            // Uses the discover tab when the app config enables it and the today-special tab
            // otherwise; the DISCOVER set just above is always overwritten.
            if (ConfigManager.getInstance().appConfig.tabs.discoverEnabled) {
                tabType = NavigationController2.TabType.DISCOVER;
            } else {
                tabType = NavigationController2.TabType.TODAY_SPECIAL;
            }

            // Links from another app switch tabs at once; in-app links post the tab event 2000 ms
            // later through navigator.handler.
            if (fromOtherApp) {
                NavigationController2.postTabEvent(tabType);
            } else {
                final NavigationController2.TabType finalType = tabType;
                this.navigator.handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        NavigationController2.postTabEvent(finalType);
                    }
                }, 2000);
            }

        } else if ("/realtime_order_create".equalsIgnoreCase(this.path)) {
            // Holds the outbound id and, when present, the return id. For example,
            // departFlightId=12&returnFlightId=34 gives [12, 34].
            ArrayList<Integer> departFlightIds = new ArrayList<>();
            try {
                // Without departFlightId this branch does nothing and shows no toast.
                if (this.params.containsKey("departFlightId")) {
                    departFlightIds.add(Integer.parseInt(this.params.get("departFlightId")));
                    if (this.params.containsKey("returnFlightId")) {
                        // A non-numeric id throws before any argument is stored, so the catch
                        // shows a toast and no screen opens.
                        departFlightIds.add(Integer.parseInt(this.params.get("returnFlightId")));
                    }

                    this.navigator.putArgument("special_offer_id", departFlightIds);
                    // channel starts as uri; the hunt_start case below puts channel again
                    // afterward.
                    this.navigator.putArgument("channel", "uri");

                    if (this.params.containsKey("innerfrom")) {
                        String fromStr = this.params.get("innerfrom");
                        if ("webview".equalsIgnoreCase(fromStr)) {
                            this.navigator.putArgument("from_webview", true);
                        } else if ("push".equalsIgnoreCase(fromStr)) {
                            this.navigator.putArgument("from_push_intent", true);
                            // push links also pop to the tab root and select the home tab before
                            // the order screen opens.
                            this.navigator.popToTabRoot();
                            NavigationController2.postTabEvent(NavigationController2.TabType.HOMEPAGE);
                        } else if ("hunt_start".equalsIgnoreCase(fromStr)) {
                            this.navigator.putArgument("channel", "hunt_start");
                        }
                    }
                    this.navigator.navigateTo(NavigationController.Screen.REAL_TIME_ORDER_DETAIL, false, null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(AppContext.appContext, "打开实时航班下单页失败，参数错误", Toast.LENGTH_SHORT).show();
            }
        } else if ("/hunt_ticket_order_confirm".equalsIgnoreCase(this.path)) {
            // When the round-trip prefill fails, the screen still gets both argument maps: an
            // actual-value map holding only value_round_trip true, and an empty show-value map.
            if (!putRoundTripOrder(this.params)) {
                HashMap<String, Object> showValue = new HashMap<>();
                showValue.put("value_round_trip", true);

                this.navigator.putArgument("order_detail_actual_value", showValue);
                this.navigator.putArgument("order_detail_show_value", new HashMap<String, Object>());
            }

            if (this.params.containsKey("innerfrom")) {
                String fromStr = this.params.get("innerfrom");
                if ("webview".equalsIgnoreCase(fromStr)) {
                    this.navigator.putArgument("from_webview", true);
                } else if ("push".equalsIgnoreCase(fromStr) || "realtime_detail_main".equalsIgnoreCase(fromStr)) {
                    this.navigator.putArgument("from_push_intent", true);
                    this.navigator.popToTabRoot();
                    NavigationController2.postTabEvent(NavigationController2.TabType.HOMEPAGE);
                } else if ("hunt_start".equalsIgnoreCase(fromStr)) {
                    this.navigator.putArgument("channel", "hunt_start");
                } else if ("realtime_detail".equalsIgnoreCase(fromStr)) {
                    // Puts notice_from again with a fixed value, after the base constructor may
                    // already have put the link's own notice_from.
                    this.navigator.putArgument("notice_from", "wait_for_pay");
                }
            } else {
                // A link with no innerfrom at all is marked as coming from a banner.
                this.navigator.putArgument("from_banner", true);    // banner
            }

            this.navigator.navigateTo(NavigationController.Screen.HUNT_DETAIL, false, null);
        } else if ("/realtime_flightlist".equalsIgnoreCase(this.path)) {
            // Unlike the hunt confirm branch, a failed prefill here shows a toast instead of
            // opening the screen.
            if (putRoundTripOrder(this.params)) {
                if (this.params.containsKey("innerfrom")) {
                    String fromStr = this.params.get("innerfrom");
                    if ("webview".equalsIgnoreCase(fromStr)) {
                        this.navigator.putArgument("from_webview", true);
                    } else if ("push".equalsIgnoreCase(fromStr)) {
                        this.navigator.putArgument("from_push_intent", true);
                        this.navigator.popToTabRoot();
                        NavigationController2.postTabEvent(NavigationController2.TabType.HOMEPAGE);
                    } else if ("hunt_start".equalsIgnoreCase(fromStr)) {
                        this.navigator.putArgument("channel", "hunt_start");
                    }
                }

                this.navigator.navigateTo(NavigationController.Screen.HUNT_SEARCH_RESULT, false, null);
            } else {
                Toast.makeText(AppContext.appContext, "跳转实时航班列表（填写预算页），参数错误", Toast.LENGTH_SHORT).show();
            }
        } else if ("/city_page".equalsIgnoreCase(this.path)) {
            if (this.params.containsKey("airlineId")) {
                try {
                    // A non-numeric airlineId goes to the catch's toast before anything is stored;
                    // a missing airlineId shows a different toast.
                    int airlineId = Integer.parseInt(this.params.get("airlineId"));
                    this.navigator.putArgument("airlineId", airlineId);
                    if (this.params.containsKey("channel")) {
                        String channelString = this.params.get("channel");
                        // The raw channel is stored first; an innerfrom of hunt_start puts channel
                        // again afterward.
                        this.navigator.putArgument("channel", channelString);
                    }
                    if (this.params.containsKey("innerfrom")) {
                        String fromStr = this.params.get("innerfrom");
                        if ("webview".equalsIgnoreCase(fromStr)) {
                            this.navigator.putArgument("from_webview", true);
                        } else if ("push".equalsIgnoreCase(fromStr)) {
                            this.navigator.putArgument("from_push_intent", true);
                            this.navigator.popToTabRoot();
                            NavigationController2.postTabEvent(NavigationController2.TabType.HOMEPAGE);
                        } else if ("hunt_start".equalsIgnoreCase(fromStr)) {
                            this.navigator.putArgument("channel", "hunt_start");
                        }
                    }

                    if (this.params.containsKey("travelMonth")) {
                        String travelMonth = this.params.get("travelMonth");
                        // A blank travelMonth is skipped.
                        if (!StringUtil.isBlank(travelMonth)) {
                            this.navigator.putArgument("travel_month", travelMonth);
                        }
                    }

                    this.navigator.navigateTo(NavigationController.Screen.CITY_INTRO, false, null);
                } catch (Exception ex) {
                    Toast.makeText(AppContext.appContext, "跳转城市列表，参数解析错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AppContext.appContext, "跳转城市列表，缺少参数", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the two prefill maps for the hunt screens from the query and stores them as
     * order_detail_actual_value and order_detail_show_value. Returns true only when both were
     * stored. Returns false when from, to, startFrom or startTo is missing, when isRoundTrip is
     * absent, or when any step throws.
     */
    private boolean putRoundTripOrder(Map<String, String> queryMap) {
        try {
            if (!queryMap.containsKey("from") || !queryMap.containsKey("to") || !queryMap.containsKey("startFrom") || !queryMap.containsKey("startTo")) {
                return false;
            }

            boolean hasRoundTripFlag = queryMap.containsKey("isRoundTrip");
            if (hasRoundTripFlag) {
                HashMap<String, Object> showValue = new HashMap<>();
                // showValue holds display strings. actualValue holds typed values: one-element
                // city lists, parsed dates, an integer budget, a boolean and a two-int duration.
                HashMap<String, Object> actualValue = new HashMap<>();

                showValue.put("value_from", queryMap.get("from"));
                showValue.put("value_to", queryMap.get("to"));

                ArrayList<String> from = new ArrayList<>();
                from.add(queryMap.get("from"));
                ArrayList<String> to = new ArrayList<>();
                to.add(queryMap.get("to"));

                actualValue.put("value_from", from);
                actualValue.put("value_to", to);

                showValue.put("value_start_date", queryMap.get("startFrom"));
                showValue.put("value_end_date", queryMap.get("startTo"));

                // Both dates are parsed with the yyyy-MM-dd pattern.
                actualValue.put("value_start_date", DateUtil.parseDate(queryMap.get("startFrom"), "yyyy-MM-dd"));
                actualValue.put("value_end_date", DateUtil.parseDate(queryMap.get("startTo"), "yyyy-MM-dd"));

                if (queryMap.containsKey("recommendedPrice")) {
                    showValue.put("value_budget", queryMap.get("recommendedPrice"));

                    // A non-numeric recommendedPrice throws here. Nothing is stored until the end,
                    // so the method then returns false with no arguments put.
                    actualValue.put("value_budget", Integer.parseInt(queryMap.get("recommendedPrice")));
                }

                // The raw isRoundTrip string is shown as it is. Only yes, in any case, counts as a
                // round trip, and every other value is treated as one-way.
                showValue.put("value_round_trip", queryMap.get("isRoundTrip"));
                int[] duration = new int[2];
                if ("yes".equalsIgnoreCase(queryMap.get("isRoundTrip"))) {
                    actualValue.put("value_round_trip", true);

                    if (queryMap.containsKey("durationMin") && queryMap.containsKey("durationMax")) {
                        // Both bounds are needed; with only one of them present the 5 to 7 day
                        // default applies.
                        duration[0] = Integer.parseInt(queryMap.get("durationMin"));
                        duration[1] = Integer.parseInt(queryMap.get("durationMax"));
                    } else {
                        duration[0] = 5;
                        duration[1] = 7;
                    }
                } else {
                    actualValue.put("value_round_trip", false);

                    // One-way trips always get a duration of 1 to 1.
                    duration[0] = 1;
                    duration[1] = 1;
                }
                // Equal bounds show a single number. For example, {1,1} shows 1天 while {5,7} shows
                // 5~7天.
                if (duration[0] == duration[1]) {
                    showValue.put("value_duration", duration[0] + "天");
                } else {
                    showValue.put("value_duration", duration[0] + "~" + duration[1] + "天");
                }
                actualValue.put("value_duration", duration);

                // Both maps are stored only after every field has parsed, so a failure leaves no
                // partial arguments.
                this.navigator.putArgument("order_detail_actual_value", actualValue);
                this.navigator.putArgument("order_detail_show_value", showValue);

                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}

/*
 * Dispatches on path, ignoring case, across eight route branches, one of which accepts two paths.
 * Each branch copies query values into controller arguments and then opens a BaseFlow destination,
 * posts a ticket event, or applies a page style. Two branches call fillFlightSearchParams, which
 * builds the paired display and typed maps stored as order_detail_show_value and
 * order_detail_actual_value, and several branches read innerfrom to set origin flags or a channel.
 * An unmatched path does nothing beyond markFromWebview.
 */
package com.rentenor.ticket.deeplink;

import android.widget.Toast;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class UriRouteAction extends DeepLinkAction {


    public UriRouteAction(NavigationController activityController, String scheme, String host, String path, String query) {
        super(activityController, scheme, host, path, query);
    }

    @Override
    public void perform(boolean animated) {
        markFromWebview();
        if ("/ticket".equalsIgnoreCase(path)) {
            String startDateString = "";
            String endDateString = "";
            String budgetString = "";

            // from and to default to empty strings when absent; the ticket event carries them with
            // the channel and the animated flag.
            String from = queryParams.containsKey("from") ? queryParams.get("from") : "";
            String to = queryParams.containsKey("to") ? queryParams.get("to") : "";
            if (queryParams.containsKey("startFrom")) startDateString = queryParams.get("startFrom");
            if (queryParams.containsKey("startTo")) endDateString = queryParams.get("startTo");
            if (queryParams.containsKey("recommendedPrice")) budgetString = queryParams.get("recommendedPrice");

            String channel = "";
            // This channel comes from the channel query key, separate from the channel argument
            // the constructor fills from innerfrom.
            if (queryParams.containsKey("channel")) {
                channel = queryParams.get("channel");
            }
            activityController.postTicketEvent(from, to, channel, animated);

        } else if ("/specialoffer".equalsIgnoreCase(path) || "/discover".equalsIgnoreCase(path)) {
            activityController.popToRootPage();
            NavigationController.PageType nextPageType = NavigationController.PageType.DISCOVER_OR_V3SPECIAL;
            // The page type follows configStore.ver3Switch.enable: on gives DISCOVER_OR_V3SPECIAL,
            // off gives TODAY_SPECIAL, so the initial value is always replaced.
            boolean isV3SpecialEnabled = ConfigManager.getInstance().configStore.ver3Switch.enable;
            if (isV3SpecialEnabled) {
                nextPageType = NavigationController.PageType.DISCOVER_OR_V3SPECIAL;
            } else {
                nextPageType = NavigationController.PageType.TODAY_SPECIAL;
            }
            // Animated calls apply the style at once; non-animated ones apply it 2000 ms later on
            // the controller's handler, after the pop to root has already run.
            if (animated) {
                NavigationController.applyPageStyle(nextPageType);
            } else {
                final NavigationController.PageType page = nextPageType;
                activityController.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NavigationController.applyPageStyle(page);
                    }
                }, 2000);
            }
        } else if ("/realtime_order_create".equalsIgnoreCase(path)) { //实时订单创建
            // departFlightId is required and returnFlightId optional, so
            // departFlightId=12&returnFlightId=34 gives [12, 34]; without departFlightId this
            // branch sets nothing, opens nothing and shows no toast.
            ArrayList<Integer> ids = new ArrayList<>();
            // A non-numeric id throws before any argument is put, and the catch prints the stack
            // trace and shows a short toast instead of opening the page.
            try {
                if (queryParams.containsKey("departFlightId")) {
                    ids.add(Integer.parseInt(queryParams.get("departFlightId")));
                    if (queryParams.containsKey("returnFlightId")) {
                        ids.add(Integer.parseInt(queryParams.get("returnFlightId")));
                    }

                    activityController.putIntegerListArgument("special_offer_id", ids);
                    // channel is forced to uri here, replacing the innerfrom value stored by the
                    // constructor; only a hunt_start innerfrom changes it again below.
                    activityController.putStringArgument("channel", "uri");
                    if (queryParams.containsKey("innerfrom")) {
                        String innerFrom = queryParams.get("innerfrom");
                        // webview sets from_webview, push sets from_push_intent and resets to the
                        // homepage beneath the new page, hunt_start overrides channel; other
                        // values add nothing.
                        if ("webview".equalsIgnoreCase(innerFrom)) {
                            activityController.putBooleanArgument("from_webview", true);
                        } else if ("push".equalsIgnoreCase(innerFrom)) {
                            activityController.putBooleanArgument("from_push_intent", true);
                            activityController.popToRootPage();
                            NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);
                        } else if ("hunt_start".equalsIgnoreCase(innerFrom)) {
                            activityController.putStringArgument("channel", "hunt_start");
                        }
                    }
                    activityController.openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, false, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(ApplicationHolder.appContext, "打开实时航班下单页失败，参数错误", Toast.LENGTH_SHORT).show();
            }
        } else if ("/hunt_ticket_order_confirm".equalsIgnoreCase(path)) {
            // When fillFlightSearchParams returns false, a minimal pair is stored, with the
            // round-trip flag set in the typed map and an empty display map, so the hunt detail
            // page always gets both arguments.
            if (!fillFlightSearchParams(queryParams)) {
                HashMap<String, Object> value = new HashMap<>();
                value.put("value_round_trip", true);
                HashMap<String, Object> show = new HashMap<>();

                activityController.putSerializableArgument("order_detail_actual_value", value);
                activityController.putSerializableArgument("order_detail_show_value", show);
            }
            // A request without innerfrom is marked from_banner; push and realtime_detail_main
            // both reset to the homepage, and realtime_detail sets notice_from to wait_for_pay,
            // replacing any value the constructor copied.
            if (queryParams.containsKey("innerfrom")) {
                String innerFrom = queryParams.get("innerfrom");
                if ("webview".equalsIgnoreCase(innerFrom)) {
                    activityController.putBooleanArgument("from_webview", true);
                } else if ("push".equalsIgnoreCase(innerFrom) || "realtime_detail_main".equalsIgnoreCase(innerFrom)) {
                    activityController.putBooleanArgument("from_push_intent", true);
                    activityController.popToRootPage();
                    NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);
                } else if ("hunt_start".equalsIgnoreCase(innerFrom)) {
                    activityController.putStringArgument("channel", "hunt_start");
                } else if ("realtime_detail".equalsIgnoreCase(innerFrom)) {
                    activityController.putStringArgument("notice_from", "wait_for_pay");
                }
            } else {
                activityController.putBooleanArgument("from_banner", true);
            }
            activityController.openDestination(BaseFlow.Destination.HUNT_DETAIL, false, null);
        } else if ("/realtime_flightlist".equalsIgnoreCase(path)) {
            // The flight list opens only when fillFlightSearchParams succeeds; otherwise a toast
            // shows and nothing opens. An introduce innerfrom sets channel to introduce.
            if (fillFlightSearchParams(queryParams)) {
                if (queryParams.containsKey("innerfrom")) {
                    String innerFrom = queryParams.get("innerfrom");
                    if ("webview".equalsIgnoreCase(innerFrom)) {
                        activityController.putBooleanArgument("from_webview", true);
                    } else if ("push".equalsIgnoreCase(innerFrom)) {
                        activityController.putBooleanArgument("from_push_intent", true);
                        activityController.popToRootPage();
                        NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);
                    } else if ("hunt_start".equalsIgnoreCase(innerFrom)) {
                        activityController.putStringArgument("channel", "hunt_start");
                    } else if ("introduce".equalsIgnoreCase(innerFrom)) {
                        activityController.putStringArgument("channel", "introduce");
                    }
                }
                activityController.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, false, null);
            } else {
                Toast.makeText(ApplicationHolder.appContext, "跳转实时航班列表（填写预算页），参数错误", Toast.LENGTH_SHORT).show();
            }
        } else if ("/city_page".equalsIgnoreCase(path)) {
            // airlineId must be present and an integer; a missing key and a parse failure show
            // different toasts, and exceptions from any later call in the try also end in the
            // parse-error toast.
            if (queryParams.containsKey("airlineId")) {
                try {
                    int airlineId = Integer.parseInt(queryParams.get("airlineId"));
                    activityController.putIntArgument("airlineId", airlineId);
                    if (queryParams.containsKey("channel")) {
                        activityController.putStringArgument("channel", queryParams.get("channel"));
                    }
                    if (queryParams.containsKey("innerfrom")) {
                        String innerFrom = queryParams.get("innerfrom");
                        if ("webview".equalsIgnoreCase(innerFrom)) {
                            activityController.putBooleanArgument("from_webview", true);
                        } else if ("push".equalsIgnoreCase(innerFrom)) {
                            activityController.putBooleanArgument("from_push_intent", true);
                            activityController.popToRootPage();
                            NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);
                        } else if ("hunt_start".equalsIgnoreCase(innerFrom)) {
                            activityController.putStringArgument("channel", "hunt_start");
                        }
                    }
                    // travel_month is set only for a present, non-blank travelMonth.
                    if (queryParams.containsKey("travelMonth") && !StringUtil.isBlank(queryParams.get("travelMonth"))) {
                        activityController.putStringArgument("travel_month", queryParams.get("travelMonth"));
                    }
                    activityController.openDestination(BaseFlow.Destination.CITY_INTRO, false, null);
                } catch (Exception ex) {
                    Toast.makeText(ApplicationHolder.appContext, "跳转城市列表，参数解析错误", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ApplicationHolder.appContext, "跳转城市列表，缺少参数", Toast.LENGTH_SHORT).show();
            }
        } else if ("/search_condition".equalsIgnoreCase(path)) {
            // Keys here are lower-case fromloc and toloc, unlike fromLoc and toLoc in
            // /search_result.
            String fromLoc = "";
            String toLoc = "";
            if (queryParams.containsKey("fromloc")) {
                fromLoc = queryParams.get("fromloc");
            }
            if (queryParams.containsKey("toloc")) {
                toLoc = queryParams.get("toloc");
            }

            // After the pop to root, the arguments are put and HUNT_STEP_ONE opened inside a
            // runnable given to postDelayed2 with 300, so nothing is stored until it runs.
            activityController.popToRootPage();
            final String fromValue = fromLoc;
            final String toValue = toLoc;
            activityController.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> show = new HashMap<String, Object>();
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    // Display values are plain strings while typed values are one-element lists,
                    // so fromloc=A gives "A" and ["A"], and a missing key gives "" and [""].
                    show.put("value_from", fromValue);
                    show.put("value_to", toValue);
                    data.put("value_from", new ArrayList<String>(Collections.singletonList(fromValue)));
                    data.put("value_to", new ArrayList<String>(Collections.singletonList(toValue)));
                    activityController.putSerializableArgument("order_detail_actual_value", data);
                    activityController.putSerializableArgument("order_detail_show_value", show);

                    activityController.openDestination(BaseFlow.Destination.HUNT_STEP_ONE, false, null);
                }
            }, 300);
        } else if ("/search_result".equalsIgnoreCase(path)) {
            String fromLocValue = "";
            String toLocValue = "";
            // Each field accepts two spellings and the first checked wins when both are present:
            // camel-case first for locations, lower-case first for the four dates.
            if (queryParams.containsKey("fromLoc")) {
                fromLocValue = queryParams.get("fromLoc");
            } else if (queryParams.containsKey("fromlocs")) {
                fromLocValue = queryParams.get("fromlocs");
            }
            if (queryParams.containsKey("toLoc")) {
                toLocValue = queryParams.get("toLoc");
            } else if (queryParams.containsKey("tolocs")) {
                toLocValue = queryParams.get("tolocs");
            }

            String startDateMin = "";
            if (queryParams.containsKey("startdatemin")) {
                startDateMin = queryParams.get("startdatemin");
            } else if (queryParams.containsKey("startDateMin")) {
                startDateMin = queryParams.get("startDateMin");
            }

            String startDateMax = "";
            if (queryParams.containsKey("startdatemax")) {
                startDateMax = queryParams.get("startdatemax");
            } else if (queryParams.containsKey("startDateMax")) {
                startDateMax = queryParams.get("startDateMax");
            }

            String endDateMin = "";
            if (queryParams.containsKey("enddatemin")) {
                endDateMin = queryParams.get("enddatemin");
            } else if (queryParams.containsKey("endDateMin")) {
                endDateMin = queryParams.get("endDateMin");
            }

            String endDateMax = "";
            if (queryParams.containsKey("enddatemax")) {
                endDateMax = queryParams.get("enddatemax");
            } else if (queryParams.containsKey("endDateMax")) {
                endDateMax = queryParams.get("endDateMax");
            }

            // Location strings are split on commas for the typed map and the resulting lists
            // joined with " / " for the display map.
            ArrayList<String> fromLocs = StringUtil.splitToList(fromLocValue, ",");
            ArrayList<String> toLocs = StringUtil.splitToList(toLocValue, ",");

            HashMap<String, Object> show = new HashMap<String, Object>();
            HashMap<String, Object> data = new HashMap<String, Object>();
            show.put("value_from", StringUtil.join(fromLocs, " / "));
            show.put("value_to", StringUtil.join(toLocs, " / "));
            data.put("value_from", fromLocs);
            data.put("value_to", toLocs);

            // Round trip defaults to YES when neither isRoundTrip nor roundtrip is given, and only
            // yes in any case counts, so isRoundTrip=true is one-way here while
            // fillFlightSearchParams treats it as round trip.
            String roundTripValue = "YES";
            if (queryParams.containsKey("isRoundTrip")) {
                roundTripValue = queryParams.get("isRoundTrip");
            } else if (queryParams.containsKey("roundtrip")) {
                roundTripValue = queryParams.get("roundtrip");
            }

            show.put("value_round_trip", roundTripValue);
            // Dates are parsed as yyyy-MM-dd; a failure is reported and skips the remaining puts
            // in this block, yet the partly filled maps are still stored and the page still opens.
            try {
                if ("yes".equalsIgnoreCase(roundTripValue)) {
                    data.put("value_round_trip", true);
                    show.put("value_end_date_min", endDateMin);
                    show.put("value_end_date_max", endDateMax);
                    data.put("value_end_date_min", DateUtil.parseDate(endDateMin, "yyyy-MM-dd"));
                    data.put("value_end_date_max", DateUtil.parseDate(endDateMax, "yyyy-MM-dd"));
                } else {
                    data.put("value_round_trip", false);
                }
                show.put("value_start_date_min", startDateMin);
                show.put("value_start_date_max", startDateMax);
                data.put("value_start_date_min", DateUtil.parseDate(startDateMin, "yyyy-MM-dd"));
                data.put("value_start_date_max", DateUtil.parseDate(startDateMax, "yyyy-MM-dd"));
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
            if (queryParams.containsKey("innerfrom")) {
                activityController.putStringArgument("channel", queryParams.get("innerfrom"));
            }
            activityController.putSerializableArgument("order_detail_actual_value", data);
            activityController.putSerializableArgument("order_detail_show_value", show);

            activityController.openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, false, null);
        }
    }

    /**
     * Stores paired display and typed maps for a flight search and returns true only when from, to
     * and isRoundTrip are all present and every parse succeeds. The maps are stored only at the
     * end, so on any failure nothing is stored, the stack trace is printed and false is returned.
     */
    private boolean fillFlightSearchParams(Map<String, String> params) {
        try {
            if (params.containsKey("from") && params.containsKey("to")) {
                if (params.containsKey("isRoundTrip")) {
                    HashMap<String, Object> showValue = new HashMap<>();
                    HashMap<String, Object> actualValue = new HashMap<>();
                    showValue.put("value_from", params.get("from"));
                    showValue.put("value_to", params.get("to"));

                    // from and to keep their raw text for display but are split on commas for the
                    // typed map.
                    ArrayList<String> fromValue = new ArrayList<>();
                    fromValue.addAll(StringUtil.splitToList(params.get("from"), ","));
                    ArrayList<String> toValue = new ArrayList<>();
                    toValue.addAll(StringUtil.splitToList(params.get("to"), ","));
                    actualValue.put("value_from", fromValue);
                    actualValue.put("value_to", toValue);

                    // startFrom fills value_start_date and both start bounds with the same date,
                    // and startTo does the same for the three end keys, so each side is a
                    // single-day window.
                    if (params.containsKey("startFrom")) {
                        showValue.put("value_start_date", params.get("startFrom"));
                        actualValue.put("value_start_date", DateUtil.parseDate(params.get("startFrom"), "yyyy-MM-dd"));

                        showValue.put("value_start_date_min", params.get("startFrom"));
                        actualValue.put("value_start_date_min", DateUtil.parseDate(params.get("startFrom"), "yyyy-MM-dd"));

                        showValue.put("value_start_date_max", params.get("startFrom"));
                        actualValue.put("value_start_date_max", DateUtil.parseDate(params.get("startFrom"), "yyyy-MM-dd"));
                    }

                    if (params.containsKey("startTo")) {
                        showValue.put("value_end_date", params.get("startTo"));
                        actualValue.put("value_end_date", DateUtil.parseDate(params.get("startTo"), "yyyy-MM-dd"));

                        showValue.put("value_end_date_min", params.get("startTo"));
                        actualValue.put("value_end_date_min", DateUtil.parseDate(params.get("startTo"), "yyyy-MM-dd"));

                        showValue.put("value_end_date_max", params.get("startTo"));
                        actualValue.put("value_end_date_max", DateUtil.parseDate(params.get("startTo"), "yyyy-MM-dd"));
                    }

                    // A non-integer recommendedPrice throws and makes the whole method return
                    // false.
                    if (params.containsKey("recommendedPrice")) {
                        showValue.put("value_budget", params.get("recommendedPrice"));
                        actualValue.put("value_budget", Integer.parseInt(params.get("recommendedPrice")));
                    }

                    showValue.put("value_round_trip", params.get("isRoundTrip"));
                    // Duration starts as {1, 1}; a round trip (yes or true, any case) uses
                    // durationMin and durationMax when both are given, else 5 and 7, and a one-way
                    // trip keeps {1, 1}.
                    int[] durations = new int[]{1, 1};
                    if ("yes".equalsIgnoreCase(params.get("isRoundTrip")) || "true".equalsIgnoreCase(params.get("isRoundTrip"))) {
                        actualValue.put("value_round_trip", true);
                        if (params.containsKey("durationMin") && params.containsKey("durationMax")) {
                            durations[0] = Integer.parseInt(params.get("durationMin"));
                            durations[1] = Integer.parseInt(params.get("durationMax"));
                        } else {
                            durations[0] = 5;
                            durations[1] = 7;
                        }
                    } else {
                        actualValue.put("value_round_trip", false);
                    }
                    // Equal bounds display a single number with the day suffix, so {1, 1} gives 1;
                    // unequal ones show min~max, so {5, 7} gives 5~7; the typed map keeps the int
                    // array itself.
                    String durationValue = durations[0] == durations[1] ? (durations[0] + "天") : (durations[0] + "~" + durations[1] + "天");
                    showValue.put("value_duration", durationValue);
                    actualValue.put("value_duration", durations);

                    activityController.putSerializableArgument("order_detail_actual_value", actualValue);
                    activityController.putSerializableArgument("order_detail_show_value", showValue);
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}

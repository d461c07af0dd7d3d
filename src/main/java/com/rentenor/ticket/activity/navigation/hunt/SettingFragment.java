/*
 * Hunt (ticket-grab) settings form built on the flight search form. It restores saved values,
 * loads grab statistics from the server, and on finish saves the form and opens a result
 * destination. onViewCreated sets up the instruction panels, top bar and links, then sends
 * ORDER_GRAB_SETTING_INFO. The reply goes to onConfigResult (statistics and default auto-grab
 * switch), to onConfigError (fallback numbers from channel config), and to onResponse2 (starts the
 * animation). markRequestStarted2 and onFinish share keys in actualValues and showValues. The pay
 * mode, derived from the selected passengers and the auto hunt switch, feeds both isOneKeyOrder
 * and buildOrderRequest.
 */
package com.rentenor.ticket.activity.navigation.hunt;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseMultiCitySelectDialog;
import com.rentenor.ticket.activity.dialog.HuntIntroDialog;
import com.rentenor.ticket.activity.hunt.FlightSearchFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.RotateImageView;
import com.rentenor.ticket.activity.widget.instruction.OneKeyInstruction;
import com.rentenor.ticket.activity.widget.instruction.OneYuanInstruction;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search.EmptySearchRequest;
import com.rentenor.ticket.entity.ticket.search.SearchSettings;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Hunt settings screen built on FlightSearchFragment. markRequestStarted2 restores form values from
 * actualValues and showValues, and onFinish saves them back under the same keys, so the key
 * names in both places must match.
 */
public final class SettingFragment extends FlightSearchFragment
{
    /**
     * Set from the "from_banner" argument in onViewCreated.
     */
    public boolean fromHomepage;

    private OneKeyInstruction oneKeyInstruction;
    private OneYuanInstruction oneYuanInstruction;
    private TextView hintArea;

    private AutofitTextView flightsMonitorCount;
    private TextView huntingNumber;
    private TextView topSuccessRate;
    private RotateImageView rotateImage;

    public SettingFragment()
    {

    }

    public SettingFragment(BaseFlow.Destination screen)
    {
        super(screen);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // fromBanner is overwritten only when the argument is present; otherwise it keeps its
        // current value.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("from_banner"))
            {
                // Because the key is known to exist, the false default applies only when the
                // stored value is not a boolean.
                fromHomepage = getArguments().getBoolean("from_banner", false);
            }
        }

        oneKeyInstruction = (OneKeyInstruction)view.findViewById(R.id.one_key_instruction_layout);
        oneYuanInstruction = (OneYuanInstruction)view.findViewById(R.id.one_yuan_instruction_layout);
        // Both instruction panels start hidden, with their details collapsed.
        oneYuanInstruction.setVisibility(View.GONE);
        oneKeyInstruction.setVisibility(View.GONE);
        ConfigManager.getInstance().channelConfig.getBoolean("ORDER_RELATE", "GRAB_ORDER_INSTRUCTION_DIALOG_SHOW_ON_CREATE");
        oneKeyInstruction.setDetailVisibility(false);
        oneYuanInstruction.setDetailVisibility(false);


        hintArea = (TextView)view.findViewById(R.id.hint_area);
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getString("GRAB_RELATE", "TOP_NOTICE")))
        {
            hintArea.setVisibility(View.VISIBLE);
            hintArea.setText(ConfigManager.getInstance().channelConfig.getString("GRAB_RELATE", "TOP_NOTICE"));
        }
        else
        {
            hintArea.setVisibility(View.GONE);
        }
        hintArea.setVisibility(View.GONE);

        // Back and right-button handlers are attached to this bar below.
        NavigationTopBar bar = (NavigationTopBar)view.findViewById(R.id.topbar);

        bar.setBackBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The back button only calls goBack.
                goBack();
            }
        });

        // The right button is shown only when a cookbook URL is configured. The URL is
        // percent-encoded so its own "?" and "=" stay inside the goToUrl parameter and do not
        // split the outer query. For example, "a?b=1" becomes "a%3Fb%3D1".
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getString("URL_RELATE", "URL_HUNT_COOKBOOK")))
        {
            bar.setRightBtnLinstener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The cookbook URL is read from config again on every tap, not once at
                        // setup.
                        String url = "dwf://redirect?goToUrl=" + URLEncoder.encode(ConfigManager.getInstance().channelConfig.getString("URL_RELATE", "URL_HUNT_COOKBOOK"), "utf-8") + "&innerfrom=hunt_detail";
                        openUrl(url);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // Every Java platform must support UTF-8, so this branch is not reached
                        // for "utf-8".
                        e.printStackTrace();
                    }
                }
            });

            // The right button is made visible only after its listener has been attached.
            bar.setRightBtnVisibility(View.VISIBLE);
        }
        else
        {
            bar.setRightBtnVisibility(View.GONE);
        }

        flightsMonitorCount = (AutofitTextView)view.findViewById(R.id.flights_monitor_count);
        huntingNumber = (TextView)view.findViewById(R.id.hunting_number);
        topSuccessRate = (TextView)view.findViewById(R.id.top_success_rate);
        rotateImage = (RotateImageView)view.findViewById(R.id.rotate_iv);

        // The switch starts off. onConfigResult turns it on when the server's defaultAutoGrab says
        // so.
        autoHuntSwitch.setToggleOff(true);

        // The request has no fields. It only asks for the hunt settings, wrapped in the usual
        // envelope.
        EmptySearchRequest simpleOrderRequest = new EmptySearchRequest();
        getActivity();
        RequestEnvelope<EmptySearchRequest> request = new RequestEnvelope<>(simpleOrderRequest);
        // On success the reply arrives in onConfigResult, on failure in onConfigError, and
        // onResponse2 runs in both cases.
        new NetworkRequest<>(getActivity(), this).send(RequestType.ORDER_GRAB_SETTING_INFO, request, getController().getPageData());
        // The request is marked started right after it is sent, and the loading state is shown
        // next.
        markRequestStarted(RequestType.ORDER_GRAB_SETTING_INFO);

        startLoading();
    }

    @Override
    public boolean isModifyOrder()
    {
        // This page always creates a new order and never edits an existing one.
        return false;
    }

    @Override
    public String getChannel()
    {
        // Same string that onFinish passes to the controller as "channel".
        return "one_yuan_save";
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);

        // Round-trip is applied both as state and as UI mode, the same way markRequestStarted2 handles it.
        if (actualValues.containsKey("value_round_trip"))
        {
            // Presence is checked in actualValues, but the value is read through getValue2. The
            // cast assumes a Boolean was stored.
            setRoundTrip((Boolean)getValue2("value_round_trip"));
            onRoundTripChanged((Boolean)getValue2("value_round_trip"));
        }
    }

    @Override
    public int getTicketType()
    {
        // Fixed to MODE_ADD for this page.
        return BaseMultiCitySelectDialog.SelectMode.MODE_ADD;
    }

    @Override
    public boolean isOneKeyOrder()
    {
        // One-key buying holds exactly when getPayMode returns ALLPAY.
        return !"PREPAY".equalsIgnoreCase(getPayMode());
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_hunt_detail;
    }

    @Override
    public String getPageName()
    {
        return "HuntDetailFragment";
    }

    @Override
    public String getSourceName()
    {
        return "setting";
    }

    @Override
    public void markRequestStarted2()
    {
        // Local aliases. actualValues holds typed values and showValues holds display strings
        // under the same keys.
        HashMap<String, Object> map = actualValues;
        HashMap<String, String> valMap = showValues;

        // The chosen departure cities also filter the destination dialog and feed the date dialog.
        // The value is cast to ArrayList<String>, so any other type stored under this key throws
        // ClassCastException.
        if (map.containsKey("value_from"))
        {
            // The actual value holds the data and the show value holds the label. Both come from
            // the same key in the two maps.
            fromLocation.setSelectedActualValue(map.get("value_from"));
            fromLocation.setSelectedShowValue(valMap.get("value_from"));
            tripDateDialog.setFromCities((ArrayList<String>) map.get("value_from"));
        }
        else
        {
            // Without a saved value the field is cleared: the actual value is null and the label
            // is empty.
            fromLocation.setSelectedActualValue(null);
            fromLocation.setSelectedShowValue("");
        }

        if (map.containsKey("value_to"))
        {
            // Mirrors the departure branch for the arrival cities.
            toLocation.setSelectedActualValue(map.get("value_to"));
            toLocation.setSelectedShowValue(valMap.get("value_to"));
            tripDateDialog.setToCities((ArrayList<String>) map.get("value_to"));
        }
        else
        {
            toLocation.setSelectedActualValue(null);
            toLocation.setSelectedShowValue("");
        }

        // Both dates must be stored and non-null. A single-day selection shows one date; a range
        // shows "start~end".
        if (map.containsKey("value_start_date") && map.containsKey("value_end_date"))
        {
            // The [start, end] list is built before the null check but is used only inside it, as
            // the date field's actual value.
            List<Date> dates = new ArrayList<>();
            dates.add((Date)map.get("value_start_date"));
            dates.add((Date)map.get("value_end_date"));

            Date start = (Date)map.get("value_start_date");
            Date end = (Date)map.get("value_end_date");
            if (start != null && end != null)
            {
                // Date.equals compares exact instants, so the same day with different times still
                // shows as a range.
                if (start.equals(end))
                {
                    flightDate.setSelectedShowValue(valMap.get("value_start_date"));
                }
                else
                {
                    flightDate.setSelectedShowValue(valMap.get("value_start_date") + "~" + valMap.get("value_end_date"));
                }
                flightDate.setSelectedActualValue(dates);

                // The stay dialog's range is set to the same start and end as the date field.
                travelStayDialog.setDateRange(CalendarDay.from(start), CalendarDay.from(end));

                // Above the configured split threshold, the stay falls back to the configured
                // default range. Otherwise it is pinned to the computed day count. Either way the
                // tag holds an int[] of {min, max}. With defaults 3 and 7 the label is "3~7天" and
                // the tag is {3, 7}; with a stay of 5 it is "5天" and {5, 5}.
                int stay = DateUtil.daysBetween(CalendarDay.from(end), CalendarDay.from(start));

                // The comparison is strict, so a stay equal to the threshold still uses the
                // computed day count.
                if (stay > ConfigManager.getInstance().channelConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_SPLIT_THRESHOLD"))
                {
                    int defualtMin = ConfigManager.getInstance().channelConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MIN");
                    int defaultMax = ConfigManager.getInstance().channelConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MAX");
                    travelStaySelection.setText(String.format("%d~%d天", defualtMin, defaultMax));
                    travelStaySelect.setTag(new int[]{defualtMin, defaultMax});
                }
                else
                {
                    travelStaySelection.setText(String.valueOf(stay) + "天");
                    travelStaySelect.setTag(new int[]{stay, stay});
                }


                DateUtil.relativeDate(end, ((int[])travelStaySelect.getTag())[0], isRoundTrip());
                DateUtil.relativeDateLimited(end, ((int[])travelStaySelect.getTag())[0], isRoundTrip(), ConfigManager.getInstance().channelConfig.getInt("ORDER_RELATE", "ORDER_PAUSE_DAY"));
            }
        }

        // A duration saved by onFinish replaces the one computed from the dates above. Both
        // maps must hold the key.
        if (map.containsKey("value_duration") && valMap.containsKey("value_duration"))
        {
            travelStaySelection.setText(valMap.get("value_duration"));
            // onFinish stored travelStaySelect.getTag(), so this restores the same int[] {min,
            // max} that was saved.
            travelStaySelect.setTag(map.get("value_duration"));
        }

        if (map.containsKey("value_round_trip"))
        {
            // Unboxing a null stored under this key would throw NullPointerException.
            if ((Boolean) map.get("value_round_trip"))
            {
                onRoundTripChanged(true);
                setRoundTrip(true);
            }
            else
            {
                onRoundTripChanged(false);
                setRoundTrip(false);
            }
        }

        // The cast assumes an Integer was stored, as onFinish does with budget.
        if (map.containsKey("value_budget"))
        {
            // Only a positive budget is applied. Zero or a negative value leaves budget and
            // the input text untouched.
            if ((Integer) map.get("value_budget") > 0)
            {
                // For example, 1500 sets budget to 1500 and the input shows "￥1500".
                budget = (Integer) map.get("value_budget");
                budgetInput.setText("￥" + budget);
                // Runs after setText so the cursor matches the new text.
                updateBudgetCursor();
            }
        }

        // Set only after every field above has been restored.
        pageReady = true;

        checkCredentials();
        checkAirlineTransfer();

        // The direct-flight switch always starts off here.
        directFlightSwitch.setToggleOff(true);
    }

    /** Restored page (SettingFlow): the passengers picked on the passenger page join the form. */
    public void refreshData()
    {
        // Adds the passengers picked on the passenger page back into the form.
        restoreSelectedPassengers();
    }

    /** Back leads to the hunt start when the page was opened from there. */
    public boolean shouldStartHunt()
    {
        return isFromHuntStart();
    }

    /**
     * Computed on each call, so buildOrderRequest and isOneKeyOrder always see the current switch
     * and passenger state.
     */
    private String getPayMode()
    {
        // ALLPAY needs at least one selected passenger and the auto hunt switch on. Any other
        // combination gives PREPAY.
        return passengersWidget.getSelectedPassengers().size() > 0 && autoHuntSwitch.toggleOn ? "ALLPAY" : "PREPAY";
    }

    @Override
    public TicketOrder buildOrderRequest()
    {
        // The parent builds the order from the form. Only the pay mode is changed here.
        TicketOrder orderRequest = super.buildOrderRequest();

        // Replaces whatever pay mode the parent's request carried.
        orderRequest.payMode = getPayMode();

        return orderRequest;
    }

    @Override
    public void onFinish()
    {
        // markRequestStarted2 reads these same keys back when the screen is restored.
        putValue("value_round_trip", isRoundTrip());
        // Saved even when zero. markRequestStarted2 ignores values that are not positive.
        putValue("value_budget", budget);
        putValue("value_direct", directFlightSwitch.toggleOn);
        // The tag is the int[] {min, max} set when the stay was chosen or restored.
        putValue("value_duration", travelStaySelect.getTag());
        // The values are saved before navigating, so a restored page can read them back.
        saveValues();

        // Same channel string as getChannel returns.
        getController().putStringArgument("channel", "one_yuan_save");
        // Hunt-start entries go to HUNT_SEARCH_RESULT. Every other entry goes to the high-budget
        // result page.
        if (isFromHuntStart())
        {
            getController().openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT, false, null);
        }
        else
        {
            getController().openDestination(BaseFlow.Destination.HUNT_SEARCH_RESULT_HIGH_BUDGET, false, null);
        }
    }

    @Override
    public void onConfigResult(BaseResponse response)
    {
        super.onConfigResult(response);
        // Other response types also arrive here, because the parent's onConfigResult handles them
        // as well. Only SearchSettings updates this screen.
        if (response instanceof SearchSettings)
        {
            SearchSettings searchSettings = (SearchSettings)response;
            // "%,d%n" groups thousands and ends with a line separator. For example, 1234567
            // becomes "1,234,567" followed by a newline.
            flightsMonitorCount.setText(String.format("%,d%n", searchSettings.serverSearchCount));
            huntingNumber.setText(String.format("%,d%n", searchSettings.grabMans));
            // successRatio is scaled by 100 and printed with two decimals. For example, 0.8567
            // shows "85.67%".
            topSuccessRate.setText(String.format("%2.2f%%", (double)searchSettings.successRatio * 100D));
            // The switch and the passenger list's visibility are set together; both feed
            // getPayMode.
            if (searchSettings.defaultAutoGrab)
            {
                // 默认打开自动抢
                autoHuntSwitch.setToggleOn(true);
                passengersWidget.setVisibility(View.VISIBLE);
            }
            else
            {
                // 默认关闭自动抢
                autoHuntSwitch.setToggleOff(true);
                passengersWidget.setVisibility(View.GONE);
            }
            // The right title image is chosen by the showLimitTimeBargain flag.
            loadRightTitleImage(searchSettings.showLimitTimeBargain);
        }
    }

    @Override
    public void onConfigError(RequestType type, String message)
    {
        super.onConfigError(type, message);
        // Only a failed settings request falls back to config values. Other request errors are
        // left to the parent.
        if (type == RequestType.ORDER_GRAB_SETTING_INFO)
        {
            try
            {
                // Fallback counts come from channel config. A missing or non-numeric value makes
                // parseInt throw NumberFormatException, which leaves both labels unchanged.
                int monitorFlightLines = Integer.parseInt(ConfigManager.getInstance().channelConfig.getString("GRAB_RELATE", "MONITOR_FLIGHT_LINES"));
                int huntingClients = Integer.parseInt(ConfigManager.getInstance().channelConfig.getString("GRAB_RELATE", "MONITOR_HUNTING_CLIENTS"));
                flightsMonitorCount.setText(String.format("%,d%n", monitorFlightLines));
                huntingNumber.setText(String.format("%,d%n", huntingClients));
            }
            catch (Exception e)
            {
                // Only printed. The rate label below is still set.
                e.printStackTrace();
            }
            // This sits outside the try, so the rate is shown even when the counts fail to parse.
            // The configured text is used as-is, so "85" shows "85%".
            topSuccessRate.setText(String.format("%s%%", ConfigManager.getInstance().channelConfig.getString("GRAB_RELATE", "MONITOR_SUCCESS_RATE")));
        }
    }

    @Override
    public void onResponse2(JsonObject resultJson, RequestType type, Exception e)
    {
        super.onResponse2(resultJson, type, e);
        if (type == RequestType.ORDER_GRAB_SETTING_INFO)
        {
            // Starts on every reply to this request, whether it succeeded or failed.
            rotateImage.animator.start();
        }
    }

    @Override
    public void onResult(DateRangeEvent event)
    {
        // The parent handles the event first, then this page adds the intro case.
        super.onResult(event);

        // Only an event from R.id.intro opens the intro dialog.
        if (event.viewId == R.id.intro)
        {
            // A new dialog is created on every matching event.
            HuntIntroDialog dialog = new HuntIntroDialog(getActivity());
            dialog.show();
            // Tracked under "setting", the same name that getSourceName returns.
            Analytics.trackEvent("setting", "hunt_instruction", null);
        }
    }
}

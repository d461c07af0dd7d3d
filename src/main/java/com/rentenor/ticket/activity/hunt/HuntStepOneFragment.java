/*
 * Collects the first step of a flight search: origin and destination cities, one-way or round
 * trip, and a departure window plus, for round trips, a return window. Every choice is written to
 * the inherited value store under keys such as value_from and value_start_date_min, and the
 * location and trip-type handlers call requestDayPrice. That request's HuntResult reply reaches
 * onConfigResult, which binds it to the DayTrendWidget and replays the cached or default date
 * range through onResult. Dates come in from calendar taps (onDaySelected, onRangeSelected) or
 * from DateSelectDialog results that onResult sorts by view id. The next button runs isReady,
 * saves the store and opens the search result built from showValues.
 */
package com.rentenor.ticket.activity.hunt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.andexert.calendarlistview.library.CalendarUtils;
import com.andexert.calendarlistview.library.CalendarMonthView;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.CityListDialog;
import com.rentenor.ticket.activity.dialog.CitySelectDialog2;
import com.rentenor.ticket.activity.dialog.GuideDialog;
import com.rentenor.ticket.activity.dialog.LocationListDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.calendar.DateRange;
import com.rentenor.ticket.activity.calendar.DateSelectDialog;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.activity.widget.calendar.DayTrendWidget;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.cache.CalendarSelectCache;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search.LocationSearchRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightSearchParams;
import com.rentenor.ticket.entity.order.HuntResult;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.model.PagedList;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends ValueStoreFragment for the getValue2/putValue/putStringValue store and the
 * onConfigResult/onConfigError network callbacks, and implements the dialog loading callback and
 * the calendar widget's selection listener.
 */
public final class HuntStepOneFragment extends ValueStoreFragment
        implements CitySelectDialog2.LoadingCallback, DayTrendWidget.DateSelectionListener {
    /**
     * Created lazily by showDateDialog on first use and reused for every later date dialog.
     */
    private DateSelectDialog dateSelectDialog;
    /**
     * Calendar selection captured by switchTripType before the mode changes; onConfigResult
     * reapplies it once the new day prices arrive and then nulls both.
     */
    private CalendarDay pendingStartDay, pendingEndDay;
    /**
     * Each field's actual value is a list of strings and its show value is display text; isReady
     * rejects a null or empty actual list.
     */
    private SelectItemDialog fromLocation, toLocation;

    /**
     * Built in onCreateView on both session branches, because isReady, PagedList and onLoading
     * read their cityType and location lists even when other dialogs handle the taps.
     */
    private CitySelectDialog2 fromLocDialog, toLocDialog;
    /**
     * Latest day-price response, also handed to DateSelectDialog as tripQuery; null until the
     * first HuntResult arrives.
     */
    private HuntResult huntResult;
    DayTrendWidget calendarWidget;
    /**
     * True for round trip. Set to true in onCreateView, then taken from value_round_trip in
     * onViewStateRestored and changed by switchTripType; sent with every day-price request.
     */
    boolean roundTrip;
    private SegmentedGroup tripTypeGroup;
    private Button nextButton;
    private LinearLayout nextStepArea;
    private LinearLayout mainArea;
    /**
     * Seed range for the first date display, from CalendarSelectCache or built from defaults;
     * onRangeSelected also writes its return fields.
     */
    private DateRange dateRange;
    private LinearLayout startDateLayout;
    LinearLayout endDateLayout;
    private TextView startDateText;
    TextView endDateText;
    /**
     * While true, requestDayPrice returns without sending, so switchLocations sends one request
     * rather than two.
     */
    private boolean switchingLocations;
    private FrameLayout noNetworkView;
    private ImageView switchLocationButton;
    /**
     * True from onCreateView until the first departure result in onResult, which calls the
     * calendar's a(date) instead of b(date).
     */
    private boolean initialDateSet;
    /**
     * Built on the first trip-type switch and reused; onDestroyView cancels it if it is still
     * running.
     */
    private ValueAnimator dayAnimator;

    @Override
    public String getSourceName() {
        // Same label as the category used in every Analytics event of this fragment.
        return "date";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached; the view handed back to the framework is the one wrapRootView
        // returns at the end.
        View v = inflater.inflate(R.layout.fragment_hunt_step_one, container, false);
        fromLocation = (SelectItemDialog) v.findViewById(R.id.fromLoc);
        toLocation = (SelectItemDialog) v.findViewById(R.id.toLoc);
        // With the session flag on, both fields open CitySelectDialog2 and are made non-focusable;
        // with it off, origin uses CityListDialog and destination uses LocationListDialog, which
        // restoreSelections and onResult later cast back to LocationListDialog.
        if (AppUtil.getSessionInfo().enable) {
            fromLocDialog = new CitySelectDialog2(getActivity(), this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, this);
            fromLocation.setSelectDialog(fromLocDialog);
            fromLocation.setFocusable(false);
            toLocDialog = new CitySelectDialog2(getActivity(), this, R.id.toLoc, CitySelectDialog2.LocationType.TO, this);
            toLocation.setSelectDialog(toLocDialog);
            toLocation.setFocusable(false);
        } else {
            fromLocDialog = new CitySelectDialog2(getActivity(), this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, this);
            toLocDialog = new CitySelectDialog2(getActivity(), this, R.id.toLoc, CitySelectDialog2.LocationType.TO, this);
            fromLocation.setSelectDialog(new CityListDialog(getActivity(), this));
            toLocation.setSelectDialog(new LocationListDialog(getActivity(), this));
        }
        // Makes the first departure result scroll the calendar through a(date); onResult clears it
        // after that call.
        initialDateSet = true;
        tripTypeGroup = (SegmentedGroup) v.findViewById(R.id.segment_control);
        calendarWidget = (DayTrendWidget) v.findViewById(R.id.day_trend_widget);
        // Round trip is the starting mode, matching roundTrip = true below and the default in
        // onViewStateRestored.
        calendarWidget.setCalendarType(CalendarMonthView.SelectionMode.OUTBOUND);
        nextButton = (Button) v.findViewById(R.id.next_btn);
        nextStepArea = (LinearLayout) v.findViewById(R.id.next_step_area);
        mainArea = (LinearLayout) v.findViewById(R.id.main_area);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isReady shows its own toast when something is missing, so a failed check just
                // does nothing here.
                if (isReady()) {
                    // The trip type is stored both as text and as a Boolean under the same key,
                    // and saveValues runs before FlightSearchParams is built from showValues.
                    putStringValue("value_round_trip", String.valueOf(roundTrip));
                    putValue("value_round_trip", roundTrip);
                    saveValues();
                    openSearchResult(new FlightSearchParams(showValues), "hunt_step_one");
                    Analytics.trackEvent("date", "next", null);
                }
            }
        });
        // Assigned after the listeners are set; onViewStateRestored may switch it to false from
        // the stored value.
        roundTrip = true;
        noNetworkView = (FrameLayout) v.findViewById(R.id.no_network_view);
        // Tapping the no-network overlay retries the day-price request; onConfigError shows the
        // overlay and onConfigResult hides it.
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDayPrice();
            }
        });
        ImageButton backButton = (ImageButton) v.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        switchLocationButton = (ImageView) v.findViewById(R.id.switch_location);
        switchLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchLocations();
            }
        });
        ((FrameLayout.LayoutParams) mainArea.getLayoutParams()).topMargin = DisplayUtil.getStatusBarHeight();
        startDateLayout = (LinearLayout) v.findViewById(R.id.start_date_layout);
        endDateLayout = (LinearLayout) v.findViewById(R.id.end_date_layout);
        startDateText = (TextView) v.findViewById(R.id.start_date);
        // Rebuilds a range from the four stored date bounds and opens the dialog in RETURN mode
        // for editing the departure window.
        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateRange sendDateRange = new DateRange();
                sendDateRange.departStart = CalendarDay.from((Date) getValue2("value_start_date_min"));
                sendDateRange.departEnd = CalendarDay.from((Date) getValue2("value_start_date_max"));
                sendDateRange.returnStart = CalendarDay.from((Date) getValue2("value_end_date_min"));
                sendDateRange.returnEnd = CalendarDay.from((Date) getValue2("value_end_date_max"));
                sendDateRange.changed = true;
                showDateDialog(sendDateRange, CalendarMonthView.SelectionMode.RETURN);
                Analytics.trackEvent("date", "departuredate", null);
            }
        });
        endDateText = (TextView) v.findViewById(R.id.end_date);
        // The return window can be edited only after both departure bounds are stored; otherwise a
        // toast is shown. The analytics event fires in both cases.
        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getValue2("value_start_date_min") == null || getValue2("value_start_date_max") == null) {
                    Toast.makeText(getActivity(), "请先选择出发日期", Toast.LENGTH_SHORT).show();
                } else {
                    DateRange sendDateRange = new DateRange();
                    sendDateRange.departStart = CalendarDay.from((Date) getValue2("value_start_date_min"));
                    sendDateRange.departEnd = CalendarDay.from((Date) getValue2("value_start_date_max"));
                    sendDateRange.returnStart = CalendarDay.from((Date) getValue2("value_end_date_min"));
                    sendDateRange.returnEnd = CalendarDay.from((Date) getValue2("value_end_date_max"));
                    sendDateRange.changed = true;
                    // Editing the return window uses ROUND_TRIP mode, while the departure tap
                    // above uses RETURN.
                    showDateDialog(sendDateRange, CalendarMonthView.SelectionMode.ROUND_TRIP);
                }
                Analytics.trackEvent("date", "destinationdate", null);
            }
        });
        return wrapRootView(v);
    }

    /**
     * No-argument constructor, which the platform needs to re-create the fragment after a restart.
     */
    public HuntStepOneFragment() {
        super();
    }

    /**
     * Passes the navigation destination to the base class.
     */
    public HuntStepOneFragment(BaseFlow.Destination dest) {
        super(dest);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On re-creation the saved state is present, so the location fields are refilled from the
        // store before dates load.
        if (savedInstanceState != null) {
            restoreSelections();
        }
        // A cached range is kept unless its departStart is before today. A null or stale range
        // becomes departure today+2 to today+4 and return today+9 to today+11. If today is day 10
        // of a month, that gives departure 12–14 and return 19–21.
        dateRange = CalendarSelectCache.getInstance().getCalendarSelect();
        if (dateRange == null || (dateRange.departStart != null && dateRange.departStart.isBefore(CalendarDay.fromCalendar(CalendarUtils.getToday())))) {
            dateRange = new DateRange();
            dateRange.departStart = DateUtil.addDays(CalendarDay.fromCalendar(CalendarUtils.getToday()), 2);
            dateRange.departEnd = DateUtil.addDays(CalendarDay.fromCalendar(CalendarUtils.getToday()), 4);
            // onViewStateRestored runs after this method, so roundTrip still holds the true set in
            // onCreateView here; onConfigResult clears the return bounds later for one-way trips.
            if (roundTrip) {
                dateRange.returnStart = DateUtil.addDays(CalendarDay.fromCalendar(CalendarUtils.getToday()), 9);
                dateRange.returnEnd = DateUtil.addDays(CalendarDay.fromCalendar(CalendarUtils.getToday()), 11);
            } else {
                dateRange.returnStart = null;
                dateRange.returnEnd = null;
            }
        }
        Analytics.trackEvent("date", "open_date_page", null);
        // The reply to this request drives onConfigResult, which is where dateRange is actually
        // applied.
        requestDayPrice();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A missing value_round_trip counts as round trip; the segment, return row and calendar
        // mode are all set to match the stored type.
        if (getValue2("value_round_trip") == null || (Boolean) getValue2("value_round_trip")) {
            tripTypeGroup.check(R.id.round_trip);
            roundTrip = true;
            endDateLayout.setVisibility(View.VISIBLE);
            calendarWidget.setCalendarType(CalendarMonthView.SelectionMode.OUTBOUND);
        } else {
            tripTypeGroup.check(R.id.one_way);
            roundTrip = false;
            endDateLayout.setVisibility(View.GONE);
            calendarWidget.setCalendarType(CalendarMonthView.SelectionMode.ONE_WAY);
        }
        // The listener is attached only after check() above, so restoring the segment does not run
        // switchTripType or log a change event.
        tripTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int which) {
                switch (which) {
                    case R.id.round_trip:
                        switchTripType(true);
                        Analytics.trackEvent("date", "change_round_trip", null);
                        break;
                    case R.id.one_way:
                        switchTripType(false);
                        Analytics.trackEvent("date", "change_one_trip", null);
                        break;
                    default:
                        break;
                }
            }
        });
        // Both location titles are reset to the default strings every time view state is restored.
        String fromDefaultTitle = getActivity().getResources().getString(R.string.home_ticket_select_from_title);
        String toDefaultTitle = getActivity().getResources().getString(R.string.home_ticket_select_to_title);
        fromLocation.setTitle(fromDefaultTitle);
        toLocation.setTitle(toDefaultTitle);
    }

    private void switchTripType(boolean isRound) {
        roundTrip = isRound;
        // Keeps the current selection so onConfigResult can reapply it after the mode change and
        // the new prices.
        pendingStartDay = calendarWidget.getCalendar().getSelectedDays().a;
        pendingEndDay = calendarWidget.getCalendar().getSelectedDays().b;
        if (dayAnimator == null) {
            // The value runs from 1 to 0 over 250 ms and reverses once, so one cycle lasts 500 ms
            // and onAnimationRepeat fires exactly once, at the 250 ms turn.
            dayAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
            dayAnimator.setDuration(250);
            dayAnimator.setRepeatMode(ValueAnimator.REVERSE);
            dayAnimator.setRepeatCount(1);
            dayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ((Float) animation.getAnimatedValue()).floatValue();
                }
            });
            dayAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // The actual switch happens at the turn: a new price request goes out with the
                    // new roundTrip, and the calendar is rebuilt from the stored departure bounds.
                    requestDayPrice();
                    // This local shadows the field and carries only the departure bounds, so its
                    // return fields stay empty when it is handed to the adapter.
                    DateRange dateRange = new DateRange();
                    dateRange.departStart = CalendarDay.from((Date) getValue2("value_start_date_min"));
                    dateRange.departEnd = CalendarDay.from((Date) getValue2("value_start_date_max"));
                    if (roundTrip) {
                        endDateLayout.setVisibility(View.VISIBLE);
                        calendarWidget.setCalendarType(CalendarMonthView.SelectionMode.OUTBOUND);
                        calendarWidget.getCalendar().getAdapter().a(dateRange.departStart, true);
                        calendarWidget.getCalendar().getAdapter().a(dateRange.departEnd, true);
                        calendarWidget.getCalendar().getAdapter().e = dateRange;
                        calendarWidget.getCalendar().getAdapter().notifyDataSetChanged();
                    } else {
                        // Going one-way hides the return row, blanks its text and clears the
                        // stored return bounds, so isReady and the next search see no return
                        // window.
                        endDateLayout.setVisibility(View.GONE);
                        endDateText.setText("");
                        putValue("value_end_date_min", null);
                        putValue("value_end_date_max", null);
                        calendarWidget.setCalendarType(CalendarMonthView.SelectionMode.ONE_WAY);
                        calendarWidget.getCalendar().getAdapter().a(dateRange.departStart, true);
                        calendarWidget.getCalendar().getAdapter().a(dateRange.departEnd, true);
                        calendarWidget.getCalendar().getAdapter().e = dateRange;
                        calendarWidget.getCalendar().getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }
        // A toggle during a running animation cancels it and starts again, so only the latest
        // switch reaches onAnimationRepeat.
        if (!dayAnimator.isRunning()) {
            dayAnimator.start();
        } else {
            dayAnimator.cancel();
            dayAnimator.start();
        }
    }

    @Override
    public void initValue() {
        // After the base class sets up the values, the location fields are refilled from the
        // store.
        super.initValue();
        restoreSelections();
    }

    private void restoreSelections() {
        // Copies the stored origin and destination lists and display text into the fields; the
        // casts expect value_from and value_to to be lists of strings.
        fromLocation.setSelectedActualValue((ArrayList<String>) getValue2("value_from"));
        fromLocation.setSelectedShowValue(getStringValue("value_from"));
        toLocation.setSelectedActualValue((ArrayList<String>) getValue2("value_to"));
        toLocation.setSelectedShowValue(getStringValue("value_to"));
        // City types are restored only when saved; otherwise each dialog keeps its current
        // cityType, which isReady reads.
        if (getValue2("value_from_h5_type") != null) {
            fromLocDialog.cityType = (Integer) getValue2("value_from_h5_type");
        }
        if (getValue2("value_to_h5_type") != null) {
            toLocDialog.cityType = (Integer) getValue2("value_to_h5_type");
        }
        // This matches the non-session branch of onCreateView, where the destination dialog is a
        // LocationListDialog. Passing it the stored origin list feeds its isAvailable checks.
        if (!AppUtil.getSessionInfo().enable) {
            LocationListDialog dialog = (LocationListDialog) toLocation.getSelectDialog();
            ArrayList fromCodes = (ArrayList) getValue2("value_from");
            dialog.setFromCities(fromCodes);
        }
    }

    @Override
    public void onConfigError(ApiConstants.RequestType type, String message) {
        super.onConfigError(type, message);
        // Shows the retry overlay and stops the loading indicator that requestDayPrice started.
        noNetworkView.setVisibility(View.VISIBLE);
        stopLoading();
    }

    @Override
    public String getPageName() {
        return "HuntMainFragmentStepOne";
    }

    @Override
    public void onConfigResult(BaseResponse resp) {
        super.onConfigResult(resp);
        if (resp instanceof HuntResult) {
            // Trends are cleared and refreshed by ensureValues before the new result is bound to
            // the widget.
            huntResult = (HuntResult) resp;
            ensureValues();
            calendarWidget.bind(huntResult, this);
            if (dateRange.departStart != null && dateRange.departEnd != null) {
                // For one-way trips the return bounds are cleared on the field itself, so the
                // start event below caches a range without them.
                if (!roundTrip) {
                    dateRange.returnEnd = null;
                    dateRange.returnStart = null;
                }
                // A one-day window shows a single yyyy-MM-dd date. A longer one shows start~end.
                // For a departure window of three days, the text is the first date, a tilde and
                // the third date.
                String startDate = dateRange.departStart.equals(dateRange.departEnd) ? DateUtil.formatDateLocal(dateRange.departStart.getDate(), "yyyy-MM-dd")
                        : DateUtil.formatDateLocal(dateRange.departStart.getDate(), "yyyy-MM-dd") + "~" + DateUtil.formatDateLocal(dateRange.departEnd.getDate(), "yyyy-MM-dd");
                dateRange.changed = true;
                onResult(new DateRangeEvent(startDate, dateRange, R.id.start_date));
            }
            // The return event is replayed only for round trips with both return bounds present.
            if (roundTrip && dateRange.returnStart != null && dateRange.returnEnd != null) {
                String endDate = dateRange.returnStart.equals(dateRange.returnEnd) ? DateUtil.formatDateLocal(dateRange.returnStart.getDate(), "yyyy-MM-dd")
                        : DateUtil.formatDateLocal(dateRange.returnStart.getDate(), "yyyy-MM-dd") + "~" + DateUtil.formatDateLocal(dateRange.returnEnd.getDate(), "yyyy-MM-dd");
                dateRange.changed = true;
                // The return-window event uses a copy with initialized (scroll to the return window) off. The calendar stays on
                // the departure date that the start event scrolled to.
                DateRange end = new DateRange(dateRange);
                end.initialized = false;
                onResult(new DateRangeEvent(endDate, end, R.id.end_date));
            }

            // The guide shows once, and only in round-trip mode; marking it right after show keeps
            // it from appearing again.
            if (!AppUtil.isTicketGuideShown(AppUtil.StatusBarLevel.LEVEL_9) && roundTrip) {
                new GuideDialog(getActivity(), R.drawable.v35_newguide_calendar_1).show();
                AppUtil.markTicketGuideShown(AppUtil.StatusBarLevel.LEVEL_9);
            }
        }
        // This and the steps below run for any response type, not only HuntResult.
        noNetworkView.setVisibility(View.GONE);
        // Reapplies the selection saved by switchTripType once, then clears it so later responses
        // leave the calendar alone.
        if (pendingStartDay != null) {
            calendarWidget.setSelectedRange(pendingStartDay, pendingEndDay);
            pendingStartDay = pendingEndDay = null;
        }
        stopLoading();
    }

    public void ensureValues() {
        // Drops the previous response's trends before a new bind or after a location change.
        calendarWidget.trends.clear();
        calendarWidget.refreshCalendar();
    }

    /**
     * Checks in order: origin, destination, city types, then dates. The first failure shows a
     * toast and returns false, and a later check never runs after an earlier one fails.
     */
    @Override
    public boolean isReady() {
        boolean result;
        // A null list and an empty list both count as unselected; the toast joins the field's
        // error hint and title.
        if (fromLocation.getSelectedActualValue() == null || ((List) fromLocation.getSelectedActualValue()).size() == 0) {
            Toast toast = Toast.makeText(ApplicationHolder.appContext, fromLocation.getErrorHint() + fromLocation.getTitle(),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            result = false;
        } else if (toLocation.getSelectedActualValue() == null || ((List) toLocation.getSelectedActualValue()).size() == 0) {
            Toast toast = Toast.makeText(ApplicationHolder.appContext, toLocation.getErrorHint() + toLocation.getTitle(),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            result = false;
        } else if ((fromLocDialog.cityType | toLocDialog.cityType) == 0) {
            Toast.makeText(ApplicationHolder.appContext, "只支持查询国际及港澳台机票", Toast.LENGTH_SHORT).show();
            result = false;
        } else if (roundTrip
                && (getValue2("value_start_date_min") == null || getValue2("value_start_date_max") == null ||
                getValue2("value_end_date_min") == null || getValue2("value_start_date_max") == null)) {
            Toast toast = Toast.makeText(ApplicationHolder.appContext, "请选择出发日期和返程日期", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        } else if (!roundTrip && (getValue2("value_start_date_min") == null || getValue2("value_start_date_max") == null)) {
            Toast toast = Toast.makeText(ApplicationHolder.appContext, "请选择出发日期", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onResult(DateRangeEvent event) {
        // Sorts results by view id: departure window, origin, destination, next button, return
        // window. Any other id is ignored.
        switch (event.viewId) {
            case R.id.start_date:
                // A value that is not a DateRange only updates the departure text.
                if (event.value instanceof DateRange) {
                    DateRange dateRange = (DateRange) event.value;
                    // Both departure bounds present: stored as Date and as yyyy-MM-dd text, pushed
                    // to the calendar adapter and cached. Otherwise all departure values and
                    // trends are cleared.
                    if (dateRange.departStart != null && dateRange.departEnd != null) {
                        putValue("value_start_date_min", dateRange.departStart.getDate());
                        putValue("value_start_date_max", dateRange.departEnd.getDate());
                        putStringValue("value_start_date_min", DateUtil.formatDateLocal(dateRange.departStart.getDate(), "yyyy-MM-dd"));
                        putStringValue("value_start_date_max", DateUtil.formatDateLocal(dateRange.departEnd.getDate(), "yyyy-MM-dd"));
                        calendarWidget.getCalendar().getAdapter().a(dateRange.departStart, true);
                        calendarWidget.getCalendar().getAdapter().a(dateRange.departEnd, true);
                        calendarWidget.getCalendar().getAdapter().e = dateRange;
                        calendarWidget.getCalendar().getAdapter().notifyDataSetChanged();
                        Date date = dateRange.departStart.getDate();
                        // The first departure after onCreateView goes to the calendar's a(date);
                        // every later one goes to b(date).
                        if (initialDateSet) {
                            calendarWidget.getCalendar().a(date);
                            initialDateSet = false;
                        } else {
                            calendarWidget.getCalendar().b(date);
                        }
                        // CalendarSelectCache outlives this view; onViewCreated reads it back to
                        // seed the next opening.
                        CalendarSelectCache.getInstance().saveCalendarSelect(dateRange);
                    } else {
                        putValue("value_start_date_min", null);
                        putValue("value_start_date_max", null);
                        putStringValue("value_start_date_min", "");
                        putStringValue("value_start_date_max", "");
                        calendarWidget.trends.clear();
                    }
                }
                startDateText.setText(event.showValue);
                break;
            case R.id.fromLoc:
                // The event carries city objects; toNameList turns them into the string list that
                // is stored. switchLocations and the availability loop look those strings up with
                // CityUtil.getCityByCode.
                ArrayList<String> selectedValues = toNameList((ArrayList) event.value);
                fromLocation.setSelectedActualValue(selectedValues);
                fromLocation.setSelectedShowValue(event.showValue);
                // Posts the raw city list, display text and both city types on the default
                // EventBus for any subscribers.
                PagedList fromLocationList = new PagedList((ArrayList) event.value, null, event.showValue, null,
                        fromLocDialog.cityType, toLocDialog.cityType);
                org.greenrobot.eventbus.EventBus.getDefault().post(fromLocationList);

                // Non-session mode: the destination dialog learns the new origin. An empty origin
                // clears the destination, and otherwise any destination code that fails
                // isAvailable clears the whole destination.
                if (!AppUtil.getSessionInfo().enable) {
                    LocationListDialog dialog = (LocationListDialog) toLocation.getSelectDialog();
                    ArrayList fromCodes = (ArrayList) event.value;
                    dialog.setFromCities(toNameList(fromCodes));
                    if (fromCodes.size() == 0) {
                        toLocation.setSelectedShowValue("");
                        toLocation.setSelectedActualValue(new ArrayList<String>());
                    }
                    // The loop runs only when a destination list exists and the origin text is not
                    // blank.
                    boolean validTo = toLocation.getSelectedActualValue() != null && !StringUtil.isBlank
                                        (fromLocation.getSelectedShowValue());
                    if (validTo) {
                        for (String toCode : (ArrayList<String>) toLocation.getSelectedActualValue()) {
                            validTo = ((LocationListDialog) toLocation.getSelectDialog()).isAvailable(CityUtil.getCityByCode(toCode));
                            if (!validTo) {
                                toLocation.setSelectedShowValue("");
                                toLocation.setSelectedActualValue(new ArrayList<String>());
                                break;
                            }
                        }
                    }
                }

                putValue("value_from", fromLocation.getSelectedActualValue());
                putStringValue("value_from", fromLocation.getSelectedShowValue());
                Analytics.trackEvent("date", "departure", null);
                // A non-blank choice fetches fresh day prices and drops old trends. A blank one
                // saves values, sets should_reset to false on the controller and navigates back.
                if (!StringUtil.isBlank(event.showValue)) {
                    requestDayPrice();
                    calendarWidget.trends.clear();
                } else {
                    saveValues();
                    getController().putBooleanArgument("should_reset", false);
                    goBack();
                }
                break;
            case R.id.toLoc:
                // Same conversion as the origin branch; the PagedList carries only the destination
                // side, with both city types.
                ArrayList<String> selectedToValues = toNameList((ArrayList) event.value);
                toLocation.setSelectedActualValue(selectedToValues);
                toLocation.setSelectedShowValue(event.showValue);
                PagedList toLocationList = new PagedList(null, (ArrayList) event.value, null, event.showValue,
                        fromLocDialog.cityType, toLocDialog.cityType);
                org.greenrobot.eventbus.EventBus.getDefault().post(toLocationList);
                putValue("value_to", toLocation.getSelectedActualValue());
                putStringValue("value_to", toLocation.getSelectedShowValue());
                // While switchLocations runs, this is the call that actually sends the single
                // day-price request, because switchingLocations is false by then.
                if (!StringUtil.isBlank(event.showValue)) {
                    requestDayPrice();
                    calendarWidget.trends.clear();
                } else {
                    saveValues();
                    getController().putBooleanArgument("should_reset", false);
                    goBack();
                }
                Analytics.trackEvent("date", "destination", null);
                break;
            case R.id.next_btn:
                // Routes the event through the button's click listener, so isReady still guards
                // it.
                nextButton.performClick();
                break;
            case R.id.end_date:
                // The return text is set before the type check, so even a non-DateRange value
                // updates it.
                endDateText.setText(event.showValue);
                if (event.value instanceof DateRange) {
                    DateRange end = (DateRange) event.value;
                    // Both return bounds present: stored as Date and text, pushed to the adapter
                    // and cached. Otherwise all return values and trends are cleared.
                    if (end.returnStart != null && end.returnEnd != null) {
                        putValue("value_end_date_min", end.returnStart.getDate());
                        putValue("value_end_date_max", end.returnEnd.getDate());
                        putStringValue("value_end_date_min", DateUtil.formatDateLocal(end.returnStart.getDate(), "yyyy-MM-dd"));
                        putStringValue("value_end_date_max", DateUtil.formatDateLocal(end.returnEnd.getDate(), "yyyy-MM-dd"));
                        calendarWidget.getCalendar().getAdapter().a(end.returnStart, true);
                        calendarWidget.getCalendar().getAdapter().a(end.returnEnd, true);
                        calendarWidget.getCalendar().getAdapter().e = end;
                        calendarWidget.getCalendar().getAdapter().notifyDataSetChanged();
                        CalendarSelectCache.getInstance().saveCalendarSelect(end);
                        // Only when initialized is true is the calendar's b called with the return
                        // start; the copy built in onConfigResult has it false.
                        if (end.initialized) {
                            calendarWidget.getCalendar().b(end.returnStart.getDate());
                        }
                    } else {
                        putValue("value_end_date_min", null);
                        putValue("value_end_date_max", null);
                        putStringValue("value_end_date_min", null);
                        putStringValue("value_end_date_max", null);
                        calendarWidget.trends.clear();
                    }
                }
                break;
            default:
                // do nothing here
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both value maps are saved under fixed keys as Serializable, alongside whatever the base
        // class saves.
        outState.putSerializable("order_detail_actual_value", actualValues);
        outState.putSerializable("order_detail_show_value", showValues);
    }

    @Override
    public void onDismiss() {
        // When a dialog closes, focus goes back to the calendar widget.
        calendarWidget.requestFocus();
    }

    private void switchLocations() {
        // Set before the origin event so that its requestDayPrice does nothing; cleared before the
        // destination event, which sends the only request.
        switchingLocations = true;
        String fromName = fromLocation.getSelectedShowValue();
        // A null code list gives an empty city list, so the swapped side ends up unselected.
        ArrayList<String> fromCodes = (ArrayList<String>) fromLocation.getSelectedActualValue();
        ArrayList fromLocations = new ArrayList<>();
        if (fromCodes != null) {
            for (String code : fromCodes) {
                fromLocations.add(CityUtil.getCityByCode(code));
            }
        }

        String toName = toLocation.getSelectedShowValue();
        ArrayList<String> toCodes = (ArrayList<String>) toLocation.getSelectedActualValue();
        ArrayList toLocations = new ArrayList<>();
        if (toCodes != null) {
            for (String code : toCodes) {
                toLocations.add(CityUtil.getCityByCode(code));
            }
        }

        // Each event carries the other side's display text and city objects. A→B becomes B→A
        // through the same onResult path as a manual pick.
        DateRangeEvent fromEvent = new DateRangeEvent<>(toName, toLocations, R.id.fromLoc);
        DateRangeEvent toEvent = new DateRangeEvent<>(fromName, fromLocations, R.id.toLoc);

        // In non-session mode, the origin event may clear the destination after its availability
        // check, but the destination event that follows overwrites it with the old origin.
        onResult(fromEvent);
        switchingLocations = false;
        onResult(toEvent);
        Analytics.trackEvent("date", "exchange", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running animator is cancelled so its repeat callback cannot touch views that are
        // already gone.
        if (dayAnimator != null && dayAnimator.isRunning()) {
            dayAnimator.cancel();
        }
    }

    @Override
    public void onRangeSelected(CalendarDay firstDate, CalendarDay endDate) {
        // Only acts in ONE_WAY mode. A span of up to 31 days is stored as the departure window
        // with start~end text; for example, a difference of 31 is accepted and 32 is rejected.
        if (calendarWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ONE_WAY) {
            if (DateUtil.dayDifference(endDate, firstDate) <= 31) {
                putValue("value_start_date_min", firstDate.getDate());
                putValue("value_start_date_max", endDate.getDate());
                putStringValue("value_start_date_min", DateUtil.formatDateLocal(firstDate.getDate(), "yyyy-MM-dd"));
                putStringValue("value_start_date_max", DateUtil.formatDateLocal(endDate.getDate(), "yyyy-MM-dd"));
                startDateText.setText(DateUtil.formatDateLocal(firstDate.getDate(), "yyyy-MM-dd") +
                        "~" + DateUtil.formatDateLocal(endDate.getDate(), "yyyy-MM-dd"));
            } else {
                Toast.makeText(getActivity(), "最早出发与最晚出发不能超过31天", Toast.LENGTH_SHORT).show();
                // On rejection the end day goes to the adapter's a, and the field's return bounds
                // are set to that day before the field becomes the adapter's e.
                calendarWidget.getCalendar().getAdapter().a(endDate, true);
                dateRange.returnStart = endDate;
                dateRange.returnEnd = endDate;
                calendarWidget.getCalendar().getAdapter().e = dateRange;
            }
        }
    }

    @Override
    public void onDaySelected(CalendarDay firstDate, boolean selected) {
        // OUTBOUND mode has three cases. If the calendar's a(day) is true, the RETURN dialog
        // opens; if b(day) is true, the ROUND_TRIP dialog opens; otherwise both windows are
        // cleared and the RETURN dialog opens with a one-day departure on the tapped day. All
        // three start from the adapter's current e or the tapped day.
        if (calendarWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.OUTBOUND) {
            if (calendarWidget.getCalendar().a(firstDate)) {
                showDateDialog(new DateRange(calendarWidget.getCalendar().getAdapter().e), CalendarMonthView.SelectionMode.RETURN);
            } else if (calendarWidget.getCalendar().b(firstDate)) {
                showDateDialog(new DateRange(calendarWidget.getCalendar().getAdapter().e), CalendarMonthView.SelectionMode.ROUND_TRIP);
            } else {
                DateRange nalFake = new DateRange();
                nalFake.departStart = firstDate;
                nalFake.departEnd = firstDate;
                DateRange nalEmpty = new DateRange();
                // An empty range takes the clearing branches of onResult for both windows, wiping
                // stored dates and trends and blanking both texts.
                onResult(new DateRangeEvent("", nalEmpty, R.id.start_date));
                onResult(new DateRangeEvent("", nalEmpty, R.id.end_date));
                showDateDialog(nalFake, CalendarMonthView.SelectionMode.RETURN);
            }
            Analytics.trackEvent("date", "calendar", null);
        } else if (calendarWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ONE_WAY) {
            // In ONE_WAY mode a single tap sets both departure bounds to that day; a deselect
            // clears them and the text.
            if (selected) {
                putValue("value_start_date_max", firstDate.getDate());
                putValue("value_start_date_min", firstDate.getDate());
                putStringValue("value_start_date_max", DateUtil.formatDateLocal(firstDate.getDate(), "yyyy-MM-dd"));
                putStringValue("value_start_date_min", DateUtil.formatDateLocal(firstDate.getDate(), "yyyy-MM-dd"));
                startDateText.setText(DateUtil.formatDateLocal(firstDate.getDate(), "yyyy-MM-dd"));
            } else {
                putValue("value_start_date_max", null);
                putValue("value_start_date_min", null);
                putStringValue("value_start_date_max", "");
                putStringValue("value_start_date_min", "");
                startDateText.setText("");
            }
        }
    }

    private void showDateDialog(DateRange rangeDate, int type) {
        // One dialog instance serves every call.
        if (dateSelectDialog == null) {
            dateSelectDialog = new DateSelectDialog(getActivity(), this);
        }
        // Every call rebinds the latest huntResult, resets the dialog, applies the range and mode,
        // and then shows it, in that order.
        dateSelectDialog.bindQuery(dateSelectDialog.tripQuery = huntResult, type);
        dateSelectDialog.reset();
        dateSelectDialog.setRange(rangeDate, type);
        dateSelectDialog.show();
    }

    @Override
    public void onSelectionCleared() {
        // Clears all four date bounds. Departure text becomes "" and return text becomes null, as
        // in the matching clear branches of onResult.
        putValue("value_start_date_min", null);
        putValue("value_start_date_max", null);
        putValue("value_end_date_min", null);
        putValue("value_end_date_max", null);
        putStringValue("value_start_date_min", "");
        putStringValue("value_start_date_max", "");
        putStringValue("value_end_date_min", null);
        putStringValue("value_end_date_max", null);
    }

    /**
     * Calls startLoading before sending. The request goes out only while the fragment is attached
     * to an activity.
     */
    final void requestDayPrice() {
        // The request is built from the stored origin and destination lists plus roundTrip and
        // sent as ORDER_GET_DAY_PRICE with the controller's page data; the reply reaches
        // onConfigResult or onConfigError.
        if (!switchingLocations) {
            startLoading();
            ArrayList froms = (ArrayList) getValue2("value_from");
            ArrayList tos = (ArrayList) getValue2("value_to");
            LocationSearchRequest nal = new LocationSearchRequest(froms, tos, roundTrip);
            getActivity();
            RequestEnvelope<LocationSearchRequest> envelop = new RequestEnvelope<>(nal);
            NetworkRequest request = new NetworkRequest<>(getActivity(), this);
            if (getActivity() != null) {
                request.send(ApiConstants.RequestType.ORDER_GET_DAY_PRICE, envelop, getController().getPageData());
            }
        }
    }

    @Override
    public void onLoading() {
        // Each CitySelectDialog2 gets both the current origin list and the current destination
        // list, read from the location fields.
        fromLocDialog.setToLocations((ArrayList) toLocation.getSelectedActualValue());
        fromLocDialog.setFromLocations((ArrayList) fromLocation.getSelectedActualValue());
        toLocDialog.setFromLocations((ArrayList) fromLocation.getSelectedActualValue());
        toLocDialog.setToLocations((ArrayList) toLocation.getSelectedActualValue());
    }
}

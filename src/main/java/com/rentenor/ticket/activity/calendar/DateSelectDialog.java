/*
 * Runs a full-width date picker at the bottom of the screen over a DayTrendWidget calendar, with
 * one tab per window, and all picks are written into one working DateRange. Tab clicks and the
 * confirm button switch the calendar mode by calling bindQuery and then setRange. The widget
 * reports picks back through the DateSelectionListener methods, which update selectedRange and
 * post snapshot copies to the callback as DateRangeEvents keyed by view id. savedRange keeps the
 * range last given to setRange and is passed to the calendar again each time show runs.
 */
package com.rentenor.ticket.activity.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.andexert.calendarlistview.library.CalendarMonthView;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseSelectDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.GuideDialog;
import com.rentenor.ticket.activity.widget.calendar.DayTrendWidget;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.entity.order.HuntResult;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;

/**
 * Two-tab picker. Mode CalendarMonthView.SelectionMode.RETURN edits the depart window and CalendarMonthView.SelectionMode.ROUND_TRIP the return window; picks
 * reach callback as DateRangeEvents.
 */
public final class DateSelectDialog extends BaseSelectDialog<DateRange> implements DayTrendWidget.DateSelectionListener {
    /**
     * Public so the owner can set it before any tab is used; each tab switch passes it to the
     * widget through bindQuery.
     */
    public HuntResult tripQuery;
    private TextView startDateView;
    private TextView endDateView;
    private DayTrendWidget trendWidget;

    private Button confirmButton;
    private View indicatorBlock;

    /**
     * Working range that the listener methods write into; setRange replaces it with a fresh copy
     * and reset replaces it with an empty range.
     */
    private DateRange selectedRange;
    /**
     * Copy of the range last passed to setRange, marked changed; it stays null until setRange
     * runs, and show reads it.
     */
    private DateRange savedRange;

    public DateSelectDialog(Context context, DialogCallback<DateRange> dialogCallback) {
        super(context, dialogCallback, (byte) 0);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Starts with all four dates null, so the first label updates post empty text.
        selectedRange = new DateRange();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_popup_condition_dates;
    }

    @Override
    protected final void initViews() {
        indicatorBlock = findViewById(R.id.indicator_block);

        startDateView = (TextView) findViewById(R.id.top_start_date);
        startDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // bindQuery runs before setRange, so the widget gets the query in the new mode
                // before setRange copies selectedRange into savedRange.
                slideIndicator(getLeftOffset());
                endDateView.setSelected(false);
                startDateView.setSelected(true);
                bindQuery(tripQuery, CalendarMonthView.SelectionMode.RETURN);
                setRange(selectedRange, CalendarMonthView.SelectionMode.RETURN);
                // Passes the depart start to the calendar only when one is picked; with an empty
                // range this call is skipped.
                if(selectedRange != null && selectedRange.departStart != null){
                    trendWidget.getCalendar().a(selectedRange.departStart.getDate());
                }
                updateConfirmText();
                Analytics.trackEvent("date", "f_deptab", null);
            }
        });

        endDateView = (TextView) findViewById(R.id.top_end_date);
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                slideIndicator(getRightOffset());
                endDateView.setSelected(true);
                startDateView.setSelected(false);
                bindQuery(tripQuery, CalendarMonthView.SelectionMode.ROUND_TRIP);
                setRange(selectedRange, CalendarMonthView.SelectionMode.ROUND_TRIP);
                // Prefers the return start and falls back to the depart end, so a fresh return tab
                // is handed the day the depart window closes; with neither set, no date is passed.
                if(selectedRange != null){
                    if(selectedRange.returnStart != null){
                        trendWidget.getCalendar().a(selectedRange.returnStart.getDate());
                    }
                    else if(selectedRange.departEnd != null){
                        trendWidget.getCalendar().a(selectedRange.departEnd.getDate());
                    }
                }
                updateConfirmText();
                Analytics.trackEvent("date", "f_destab", null);
            }
        });

        // The depart tab is the initial tab; setX places the indicator at once, while later moves
        // are animated by slideIndicator.
        startDateView.setSelected(true);
        indicatorBlock.setX(getLeftOffset());

        trendWidget = (DayTrendWidget) findViewById(R.id.day_trend_widget);

        confirmButton = (Button) findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View view) {
                // In depart mode the button does the same as a click on the return tab, except for
                // the event name it tracks.
                if (trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.RETURN) {
                    slideIndicator(getRightOffset());
                    endDateView.setSelected(true);
                    startDateView.setSelected(false);
                    bindQuery(tripQuery, CalendarMonthView.SelectionMode.ROUND_TRIP);
                    setRange(selectedRange, CalendarMonthView.SelectionMode.ROUND_TRIP);
                    if(selectedRange != null){
                        if(selectedRange.returnStart != null){
                            trendWidget.getCalendar().a(selectedRange.returnStart.getDate());
                        }
                        else if(selectedRange.departEnd != null){
                            trendWidget.getCalendar().a(selectedRange.departEnd.getDate());
                        }
                    }
                    updateConfirmText();
                    Analytics.trackEvent("date", "f_next", null);
                }
                else if(trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ROUND_TRIP){
                    Analytics.trackEvent("date", "f_gosearch", null);
                    // Search needs both return ends, but onDaySelected sets both to the same day,
                    // so a single tapped day is enough.
                    if(selectedRange.returnStart == null || selectedRange.returnEnd == null) {
                        Toast.makeText(getContext(), "请选择返程日期", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // The search event carries no range and empty text, so the owner
                        // identifies it by the next_btn id and must take the dates from earlier
                        // start_date and end_date events.
                        postDateEvent(R.id.next_btn, null, "");
                        DateSelectDialog.this.dismiss();
                    }
                }

            }
        });

        // Sets the initial button text from whatever mode the calendar starts in.
        updateConfirmText();
    }

    public final void setRange(DateRange range, int mode){
        trendWidget.getCalendar().getAdapter().a();
        // The mode is set before the range is passed, so the range is applied under the new mode.
        trendWidget.getCalendar().setCalendarType(mode);

        trendWidget.getCalendar().a(range);

        // These are two separate shallow copies: assigning a field of selectedRange later leaves
        // savedRange unchanged, though both share the CalendarDay objects.
        savedRange = new DateRange(range);
        savedRange.changed = true;
        selectedRange = new DateRange(range);

        // Any mode other than these two leaves the indicator where it is.
        if(mode == CalendarMonthView.SelectionMode.RETURN){
            slideIndicator(getLeftOffset());
        }
        else if(mode == CalendarMonthView.SelectionMode.ROUND_TRIP){
            slideIndicator(getRightOffset());
        }
        updateConfirmText();
    }

    /** Drops the picked days and the working range, so an earlier pick does not carry over. */
    public final void reset() {
        trendWidget.getCalendar().a();
        selectedRange = new DateRange();
    }

    public final void updateConfirmText() {
        // Any other calendar type keeps the previous button text.
        if (trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.RETURN) {
            confirmButton.setText("下一步,选择返程日期");
        }
        else if (trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ROUND_TRIP) {
            confirmButton.setText("马上搜索");
        }
    }

    @Override
    protected final void initWindow() {
        getWindow().getAttributes().width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
    }

    public final void bindQuery(HuntResult query, int startMode){
        // The widget type is set before the working range and the query are passed; this dialog,
        // which implements DayTrendWidget.DateSelectionListener, is bind's second argument.
        this.trendWidget.setCalendarType(startMode);
        this.trendWidget.getCalendar().a(selectedRange);
        this.trendWidget.bind(query, this);
    }

    private void slideIndicator(float translationX){
        // translationX animates to an absolute offset, not by a step, so repeated clicks on the
        // same tab do not move the indicator further.
        indicatorBlock.animate().translationX(translationX);
    }

    /**
     * Indicator sits a quarter or three quarters across DisplayUtil.screenWidth, less 32dp. With
     * 1080 and 32dp at 96px: 270-96=174 left, 810-96=714 right.
     */
    private float getLeftOffset(){
        return DisplayUtil.screenWidth / 4 - DisplayUtil.dipToPx(32.0F);
    }

    private float getRightOffset(){
        return DisplayUtil.screenWidth * 3 / 4 - DisplayUtil.dipToPx(32.0F);
    }

    @Override
    public final void show() {
        super.show();

        // After super.show, each call passes savedRange's days for the current mode to the
        // calendar adapter again; nothing happens while savedRange is null, which holds until
        // setRange has run.
        if(trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ROUND_TRIP){
            if(savedRange != null) {
                // An unset start or a window of two different days passes both ends, either of
                // which may be null; when start equals end, that day is passed once instead of
                // twice.
                if(savedRange.returnStart == null || !savedRange.returnStart.equals(savedRange.returnEnd)) {
                    trendWidget.getCalendar().getAdapter().a(savedRange.returnStart);
                    trendWidget.getCalendar().getAdapter().a(savedRange.returnEnd);
                }
                else{
                    trendWidget.getCalendar().getAdapter().a(savedRange.returnStart);
                }

                // Prefers the return start; if it is missing, the depart start is passed instead
                // of the depart end used by the tab handlers.
                if(savedRange.returnStart != null){
                    trendWidget.getCalendar().a(savedRange.returnStart.getDate());
                }
                else if(savedRange.departStart != null){
                    trendWidget.getCalendar().a(savedRange.departStart.getDate());
                }
            }
        }
        else if(trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.RETURN){
            if(savedRange != null) {
                // Depart mode does nothing unless the depart start is set; equal ends again give
                // one adapter call instead of two.
                if(savedRange.departStart != null){
                    if(!savedRange.departStart.equals(savedRange.departEnd)){
                        trendWidget.getCalendar().getAdapter().a(savedRange.departStart);
                        trendWidget.getCalendar().getAdapter().a(savedRange.departEnd);
                    }
                    else{
                        trendWidget.getCalendar().getAdapter().a(savedRange.departStart);
                    }
                    trendWidget.getCalendar().a(savedRange.departStart.getDate());
                }
            }
        }

        // Each of the two guide images is shown at most once. The second opens only from the first
        // guide's dismiss listener, so if the first was already marked shown, show never opens the
        // second.
        if (!AppUtil.isTicketGuideShown(AppUtil.StatusBarLevel.LEVEL_10)) {
            GuideDialog dialog = new GuideDialog(getContext(), R.drawable.v35_newguide_calendar_2);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    if (!AppUtil.isTicketGuideShown(AppUtil.StatusBarLevel.LEVEL_11)) {
                        new GuideDialog(getContext(), R.drawable.v35_newguide_calendar_3).show();
                        AppUtil.markTicketGuideShown(AppUtil.StatusBarLevel.LEVEL_11);
                    }
                }
            });
            dialog.show();
            // The guide is marked right after show rather than on dismiss, so closing it early
            // still counts as shown.
            AppUtil.markTicketGuideShown(AppUtil.StatusBarLevel.LEVEL_10);
        }
    }

    private void showRangeToast(CalendarDay start, CalendarDay end, String type){
        // Both days use the same month-day pattern, and type is the trailing word chosen by the
        // caller.
        Toast.makeText(getContext(), String.format("已选: %s ~ %s %s",
                DateUtil.formatDateLocal(start.getDate(), "MM月dd日"),
                DateUtil.formatDateLocal(end.getDate(), "MM月dd日"),
                type),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onRangeSelected(CalendarDay start, CalendarDay end) {
        // delta is computed by DateUtil.dayDifference with end passed first; a window is kept
        // while delta is at most 5.
        int delta = DateUtil.dayDifference(end, start);

        if (trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.RETURN) {
            // At delta 5 the pair is kept. At delta 6 the window collapses to the end day alone:
            // the adapter gets end, both depart fields become end, and the adapter's e is set to
            // this same selectedRange object, so later writes are shared with it.
            if (delta <= 5) {
                selectedRange.departStart = start;
                selectedRange.departEnd = end;
                showRangeToast(start, end, "出发");
            }
            else {
                Toast.makeText(getContext(), "最早出发与最晚出发不可超过5天", Toast.LENGTH_SHORT).show();
                trendWidget.getCalendar().getAdapter().a(end, true);
                selectedRange.departStart = end;
                selectedRange.departEnd = end;
                trendWidget.getCalendar().getAdapter().e = selectedRange;
            }

            // Runs on both paths and posts the depart label; the depart event is tracked on both
            // paths as well.
            updateDepartLabel();
            Analytics.trackEvent("date", "f_depcalendar", null);
        }
        else if (trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ROUND_TRIP) {
            // Applies the same five-day rule to the return window, but here the analytics event
            // fires only when the limit is exceeded.
            if (delta <= 5) {
                selectedRange.returnStart = start;
                selectedRange.returnEnd = end;
                showRangeToast(start, end, "返程");
            }
            else{
                trendWidget.getCalendar().getAdapter().a(end, true);
                selectedRange.returnStart = end;
                selectedRange.returnEnd = end;
                trendWidget.getCalendar().getAdapter().e = selectedRange;
                Toast.makeText(getContext(), "最早返程与最晚返程不可超过5天", Toast.LENGTH_SHORT).show();
                Analytics.trackEvent("date", "f_descalendar", null);
            }

            updateReturnLabel();
        }
    }

    @Override
    public final void onDaySelected(CalendarDay calendar, boolean hasBalloon) {
        if (trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.RETURN) {
            selectedRange.departStart = calendar;
            selectedRange.departEnd = calendar;
            Analytics.trackEvent("date", "f_depcalendar", null);
            updateDepartLabel();
        }
        else if(trendWidget.getCalendar().getType() == CalendarMonthView.SelectionMode.ROUND_TRIP){
            selectedRange.returnStart = calendar;
            selectedRange.returnEnd = calendar;
            updateReturnLabel();
            Analytics.trackEvent("date", "f_descalendar", null);
        }
    }

    @Override
    public final void onSelectionCleared() {

    }

    private void postDateEvent(int id, DateRange range, String result) {
        // Wraps text, range and source view id into a DateRangeEvent and passes it to the callback
        // inherited from BaseSelectDialog.
        DateRangeEvent diff = new DateRangeEvent(result, range, id);
        callback.onResult(diff);
    }

    private void updateDepartLabel() {
        // The text is one yyyy-MM-dd date when both ends are equal and start~end otherwise; it is
        // empty if either end is missing. The posted range is a new copy with changed set, so
        // later field assignments on selectedRange do not reach it.
        if (selectedRange.departEnd != null && selectedRange.departStart != null) {
            String result = selectedRange.departStart.equals(selectedRange.departEnd)?
                    DateUtil.formatDateLocal(selectedRange.departStart.getDate(), "yyyy-MM-dd"):
                    DateUtil.formatDateLocal(selectedRange.departStart.getDate(), "yyyy-MM-dd") + "~" + DateUtil.formatDateLocal(selectedRange.departEnd.getDate(), "yyyy-MM-dd");
            DateRange range = new DateRange(selectedRange);
            range.changed = true;
            postDateEvent(R.id.start_date, range, result);
        }
        else{
            DateRange range = new DateRange(selectedRange);
            range.changed = true;
            postDateEvent(R.id.start_date, range, "");
        }

        // Clear the return range when it no longer fits after the departure range
        if(selectedRange.departEnd != null && selectedRange.returnStart != null){
            // A return start on or after the depart end keeps the return window and returns
            // without reposting it; only a depart end strictly after the return start clears it.
            if(!selectedRange.departEnd.isAfter(selectedRange.returnStart)){
                return;
            }
            selectedRange.returnStart = null;
            selectedRange.returnEnd = null;
        }
        // Reached either after the return window was cleared, which posts an end_date event with
        // empty text, or when either date is null, which reposts the current return label.
        updateReturnLabel();
    }

    private void updateReturnLabel() {
        // Mirrors updateDepartLabel for the return window and posts under end_date; it never
        // changes the depart dates.
        if (selectedRange.returnEnd != null&&selectedRange.returnStart!=null) {
            String result = selectedRange.returnStart.equals(selectedRange.returnEnd) ?
                    DateUtil.formatDateLocal(selectedRange.returnStart.getDate(), "yyyy-MM-dd") :
                    DateUtil.formatDateLocal(selectedRange.returnStart.getDate(), "yyyy-MM-dd") + "~" + DateUtil.formatDateLocal(selectedRange.returnEnd.getDate(), "yyyy-MM-dd");
            DateRange range = new DateRange(selectedRange);
            range.changed = true;
            postDateEvent(R.id.end_date, range, result);
        }
        else{
            DateRange range = new DateRange(selectedRange);
            range.changed = true;
            postDateEvent(R.id.end_date, range, "");
        }

    }
}

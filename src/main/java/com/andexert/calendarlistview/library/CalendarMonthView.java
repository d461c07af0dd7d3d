/*
 * Draws one month of a calendar grid on a canvas and turns taps into day clicks, both for a
 * single-date picker and for trip modes with outbound and return date ranges. setMonthParams must
 * run before drawing: it fixes the year, month, first-column offset and row count, and it fills
 * outboundRange or returnRange according to the current selection mode, so setCalendarViewType has
 * to be called before it for the ranges to be filled as intended. onMeasure sizes the view from
 * rowHeight and numRows, onSizeChanged records the width, and onDraw paints the title, weekday
 * names, a divider and then every day through drawDays. drawDays picks a per-mode routine that
 * layers range backgrounds, level decorators and past-day greying before drawDayLabel writes the
 * number and an optional title. onTouchEvent inverts the same column and row arithmetic to find
 * the tapped day, then applies mode-specific rules before notifying the listener.
 */
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.calendar.TrendSegment;
import com.rentenor.ticket.activity.widget.calendar.FestivalDecorator;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;

import java.security.InvalidParameterException;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All layout math assumes a grid of daysInWeek columns whose first column is the weekday held in
 * weekStart.
 */
public final class CalendarMonthView extends View {
    /**
     * These size fields are static, so every instance shares them and each constructor overwrites
     * them from its own TypedArray; the last view constructed decides the sizes that all views
     * draw with.
     */
    protected static int selectedDayRadius;
    protected static int dayTextSize;
    protected static int dayNameTextSize;
    protected static int headerHeight;
    protected static int monthTextSize;
    /**
     * Fallback row height in pixels, used only until the constructor computes rowHeight from the
     * calendar height.
     */
    protected static int defaultCellHeight = 32;
    protected static int textBaselineOffset = 1;
    /**
     * Lower bound that setMonthParams applies to a caller-supplied "height"; for example, a height
     * of 6 becomes 10.
     */
    protected static int minCellHeight = 10;
    /**
     * Width in pixels recorded by onSizeChanged; it is 0 until the first layout, and column widths
     * in both drawing and touch handling are derived from it less twice horizontalPadding.
     */
    protected int viewWidth;
    protected int horizontalPadding = 0;
    protected int year;
    protected int month;
    /**
     * Set by setMonthParams when the shown month contains the captured current date; drawDayLabel
     * then writes 今天 in place of todayDay's number.
     */
    protected boolean hasTodayInMonth = false;
    /**
     * Overwritten for each day in setMonthParams, so it ends up holding the isBeforeToday result
     * for the month's last day.
     */
    protected boolean lastDayBeforeToday = false;
    /**
     * Selection parts fed from setMonthParams; -1 means not given, and a part keeps its previous
     * value when a later call omits its key.
     */
    protected int selectedBeginDay = -1;
    protected int selectedLastDay = -1;
    protected int selectedBeginMonth = -1;
    protected int selectedLastMonth = -1;
    protected int selectedBeginYear = -1;
    protected int selectedLastYear = -1;
    protected int todayDay = -1;
    /**
     * First column as a Calendar.DAY_OF_WEEK value (1 is Sunday); setMonthParams replaces it with
     * "week_start" or the calendar's default first weekday.
     */
    protected int weekStart = 1;
    protected int daysInWeek = 7;
    /**
     * Holds 7 until setMonthParams replaces it with the real length of the month.
     */
    protected int daysInMonth = daysInWeek;
    private int firstDayOfMonth = 0;
    protected int rowHeight = defaultCellHeight;
    /**
     * Scratch calendar used only to map column indices to weekday names in drawWeekDayNames.
     */
    private final Calendar weekdayCalendar;
    /**
     * Points at day 1 of the displayed month after setMonthParams; it supplies the weekday of the
     * 1st and the title text.
     */
    private final Calendar monthCalendar;
    private OnDayClickListener onDayClickListener;
    protected CalendarDay selectedBegin = null;
    protected CalendarDay selectedLast = null;
    protected CalendarDay today = null;
    /**
     * Rows the month needs, recomputed by setMonthParams and read by onMeasure for the view
     * height; for example, 4 for a 28-day month starting in the first column, or 6 for 31 days
     * with offset 5.
     */
    int numRows = 6;
    /**
     * Weekday names come from the Chinese locale whatever the device locale is.
     */
    private DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(Locale.CHINA);
    // 当前选择模式
    private int viewType = SelectionMode.SINGLE;
    /**
     * Supplies the festival title for each day; drawDays calls it without a null check for every
     * SINGLE-mode day and for every later day in the other modes, so it has to be set before the
     * first draw.
     */
    private FestivalDecorator festivalDecorator;//节日装饰器
    // 出发日期，返程日期容器
    private List<CalendarDay> outboundRange = new ArrayList<>();
    /**
     * Consecutive return days built by setReturnRange, which setMonthParams calls only in
     * ROUND_TRIP mode.
     */
    private List<CalendarDay> returnRange = new ArrayList<>();
    // 装饰器集合
    private List<TrendSegment> decorators;

    /**
     * Captured once at construction; drawDayLabel and onTouchEvent judge past days against it,
     * whereas drawDays and drawDayState ask CalendarUtils.getToday() on each draw.
     */
    final Time nowTime;

    private String regularTypefaceName;
    private String boldTypefaceName;

    protected int defaultTextColor;
    protected int monthTextColor;
    protected int dayNameTextColor;
    protected int dayTextColor;
    protected int selectedDayTextColor;
    protected int todayTextColor;
    protected int selectedDayBackgroundColor;

    protected Boolean showFestival;
    private final StringBuilder titleBuilder;
    /**
     * When false, days of the current month before today lose their title, take todayTextColor and
     * ignore taps in every mode except ROUND_TRIP.
     */
    private final Boolean allowPastSelection;

    /**
     * Start and end markers that SINGLE mode draws on top of rangeBackground.
     */
    protected Drawable startPointDrawable;
    protected Drawable endPointDrawable;
    protected Drawable rangeBackground;

    // Range背景
    private Drawable rangeStartDrawable;
    /**
     * Solid drawables for outboundRange days (start, single, end, middle); their square-cornered
     * sides face the neighbouring days.
     */
    private Drawable singleDayDrawable;
    private Drawable rangeEndDrawable;
    private Drawable rangeMiddleDrawable;
    // 返程日期背景
    private Drawable outboundStartDrawable;
    /**
     * Despite the outbound prefix, these drawables paint returnRange days through the
     * drawOutboundStart, Middle, End and Single helpers.
     */
    private Drawable outboundSingleDrawable;
    private Drawable outboundEndDrawable;
    private Drawable outboundMiddleDrawable;
    // 往返模式下出发日期背景（带描边）
    private Drawable returnEndDrawable;
    /**
     * White fills whose stroke colour #0062A4FF has zero alpha, so no border shows; ROUND_TRIP
     * traces the visible outline separately with strokePaint, while returnSingleDrawable carries
     * an opaque stroke of its own.
     */
    private Drawable returnStartDrawable;
    private Drawable returnMiddleDrawable;
    private Drawable returnSingleDrawable;

    /**
     * 1dp outline for ROUND_TRIP outbound days, traced by hand so that the side facing a
     * neighbouring day stays open.
     */
    private Paint strokePaint;
    protected Paint monthPaint;
    protected Paint selectedDayPaint;
    protected Paint selectedBackgroundPaint;
    private Paint dividerPaint;
    protected Paint dayNamePaint;
    protected Paint dayPaint;
    protected Paint festivalPaint;

    /**
     * Reads colours, sizes and flags from the styled attributes by index and falls back to app
     * resources when an attribute is absent, then builds the reusable drawables and paints that
     * drawing relies on.
     */
    public CalendarMonthView(Context context, TypedArray typedArray) {
        super(context);

        Resources res = context.getResources();

        weekdayCalendar = Calendar.getInstance();
        monthCalendar = Calendar.getInstance();

        nowTime = new Time(Time.getCurrentTimezone());
        nowTime.setToNow();

        regularTypefaceName = res.getString(R.string.sans_serif);
        boldTypefaceName = res.getString(R.string.sans_serif);
        defaultTextColor = typedArray.getColor(0, res.getColor(R.color.normal_day));
        monthTextColor = typedArray.getColor(5, res.getColor(R.color.normal_day));
        dayNameTextColor = typedArray.getColor(6, res.getColor(R.color.normal_day));
        dayTextColor = typedArray.getColor(4, res.getColor(R.color.normal_day));
        todayTextColor = typedArray.getColor(3, res.getColor(R.color.normal_day));
        selectedDayBackgroundColor = typedArray.getColor(1, res.getColor(R.color.selected_day_background));
        selectedDayTextColor = typedArray.getColor(2, res.getColor(R.color.selected_day_text));
        showFestival = typedArray.getBoolean(15, false);
        titleBuilder = new StringBuilder(50);

        dayTextSize = typedArray.getDimensionPixelSize(7, res.getDimensionPixelSize(R.dimen.text_size_day));
        monthTextSize = typedArray.getDimensionPixelSize(8, res.getDimensionPixelSize(R.dimen.text_size_month));
        dayNameTextSize = typedArray.getDimensionPixelSize(9, res.getDimensionPixelSize(R.dimen.text_size_day_name));
        headerHeight = typedArray.getDimensionPixelOffset(10,
                res.getDimensionPixelOffset(R.dimen.header_month_height));
        selectedDayRadius = typedArray.getDimensionPixelSize(11,
                res.getDimensionPixelOffset(R.dimen.selected_day_radius));
        // The six rows share whatever height is left after the header; for example, a 720px
        // calendar with a 120px header gives 100px rows. setMonthParams may replace this value
        // with "height".
        rowHeight = (typedArray.getDimensionPixelSize(12,
                res.getDimensionPixelOffset(R.dimen.calendar_height))
                - headerHeight) / 6;
        allowPastSelection = typedArray.getBoolean(13, true);
        today = CalendarDay.fromCalendar(CalendarUtils.getToday());

        startPointDrawable = getContext().getResources().getDrawable(R.drawable.start_point_calendar);
        endPointDrawable = getContext().getResources().getDrawable(R.drawable.end_point_calendar);
        // Position 0 matches none of the corner constants, so createCellDrawable gives this
        // background all rounded corners.
        rangeBackground = createCellDrawable(Color.parseColor("#8BC1FF"), 0, 0);

        rangeStartDrawable = createCellDrawable(Color.parseColor("#62A4FF"), 0, TOP_LEFT);
        singleDayDrawable = createCellDrawable(Color.parseColor("#62A4FF"), 0, NONE);
        rangeEndDrawable = createCellDrawable(Color.parseColor("#62A4FF"), 0, TOP_RIGHT);
        rangeMiddleDrawable = createCellDrawable(Color.parseColor("#c6ddfd"), 0, STRAIGHT);

        outboundStartDrawable = createCellDrawable(Color.parseColor("#6E90FF"), 0, TOP_LEFT);
        outboundSingleDrawable = createCellDrawable(Color.parseColor("#6E90FF"), 0, NONE);
        outboundEndDrawable = createCellDrawable(Color.parseColor("#6E90FF"), 0, TOP_RIGHT);
        outboundMiddleDrawable = createCellDrawable(Color.parseColor("#bcccff"), 0, STRAIGHT);

        returnStartDrawable = createCellDrawable(Color.parseColor("#FFFFFF"), Color.parseColor("#0062A4FF"), TOP_LEFT);//Border
        returnEndDrawable = createCellDrawable(Color.parseColor("#FFFFFF"), Color.parseColor("#0062A4FF"), TOP_RIGHT);
        returnMiddleDrawable = createCellDrawable(Color.parseColor("#FFFFFF"), Color.parseColor("#0062A4FF"), STRAIGHT);
        returnSingleDrawable = createCellDrawable(Color.parseColor("#FFFFFF"), Color.parseColor("#62A4FF"), NONE);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#62A4FF"));
        strokePaint.setStrokeWidth(DisplayUtil.dipToPx(1));
        strokePaint.setStyle(Paint.Style.STROKE);

        monthPaint = new Paint();
        monthPaint.setAntiAlias(true);
        monthPaint.setTextSize(monthTextSize);
        monthPaint.setTypeface(Typeface.create(boldTypefaceName, Typeface.BOLD));
        monthPaint.setColor(monthTextColor);
        monthPaint.setTextAlign(Align.CENTER);
        monthPaint.setStyle(Style.FILL);

        selectedDayPaint = new Paint();
        selectedDayPaint.setFakeBoldText(true);
        selectedDayPaint.setAntiAlias(true);
        selectedDayPaint.setColor(selectedDayTextColor);
        selectedDayPaint.setTextAlign(Align.CENTER);
        selectedDayPaint.setStyle(Style.FILL);

        selectedBackgroundPaint = new Paint();
        selectedBackgroundPaint.setFakeBoldText(true);
        selectedBackgroundPaint.setAntiAlias(true);
        selectedBackgroundPaint.setColor(selectedDayBackgroundColor);
        selectedBackgroundPaint.setTextAlign(Align.CENTER);
        selectedBackgroundPaint.setStyle(Style.FILL);
        // The alpha is set after the colour, so the selected background is drawn at roughly half
        // opacity.
        selectedBackgroundPaint.setAlpha(128);

        dividerPaint = new Paint();
        dividerPaint.setColor(Color.parseColor("#d8d8d8"));
        dividerPaint.setStrokeWidth(1);

        dayNamePaint = new Paint();
        dayNamePaint.setAntiAlias(true);
        dayNamePaint.setTextSize(dayNameTextSize);
        dayNamePaint.setColor(dayNameTextColor);
        dayNamePaint.setTypeface(Typeface.create(regularTypefaceName, Typeface.NORMAL));
        dayNamePaint.setStyle(Style.FILL);
        dayNamePaint.setTextAlign(Align.CENTER);
        dayNamePaint.setFakeBoldText(true);

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Style.FILL);
        dayPaint.setTextAlign(Align.CENTER);
        dayPaint.setFakeBoldText(false);

        festivalPaint = new Paint();
        festivalPaint.setAntiAlias(true);
        // Festival titles are drawn 4.5dp smaller than the day number.
        festivalPaint.setTextSize(dayTextSize - DisplayUtil.dipToPx(4.5f));
        festivalPaint.setStyle(Style.FILL);
        festivalPaint.setTextAlign(Align.CENTER);
        festivalPaint.setColor(Color.parseColor("#ffffff"));
        festivalPaint.setFakeBoldText(false);
    }

    /**
     * Corner shapes passed to createCellDrawable and returned by getRangePosition; because they
     * are negative, they differ from 0, which getRangePosition returns for a day outside the
     * range.
     */
    private static final int TOP_LEFT = -2;//右边直角，左边圆角
    private static final int TOP_RIGHT = -1;//右边圆角，左边直角
    private static final int STRAIGHT = -3;//都是直角
    private static final int NONE = -4;//都是圆角

    /**
     * Builds a filled rectangle with 8dp corners on the sides the position asks for, plus a 1dp
     * stroke; any value other than the four constants, such as 0, gives all corners rounded. The
     * radii array follows GradientDrawable's order of top-left, top-right, bottom-right and
     * bottom-left, each as an x,y pair.
     */
    private InsetDrawable createCellDrawable(int fillColor, int strokeColor, int position) {
        // 默认情况下，设置成圆角
        float[] radius;
        int path = DisplayUtil.dipToPx(8);
        if (position == TOP_LEFT) {
            radius = new float[]{path, path, 0, 0, 0, 0, path, path};//右边直角，左上和左下圆角
        } else if (position == TOP_RIGHT) {
            radius = new float[]{0, 0, path, path, path, path, 0, 0};//右边圆角，左边直角
        } else if (position == STRAIGHT) {
            radius = new float[]{0, 0, 0, 0, 0, 0, 0, 0};//全直角
        } else {
            radius = new float[]{path, path, path, path, path, path, path, path};
        }
        GradientDrawable single = new GradientDrawable();
        //设置背景
        single.setColor(fillColor);
        single.setCornerRadii(radius);
        //设置描边
        single.setStroke(DisplayUtil.dipToPx(1), strokeColor);
        // Zero insets, so the drawable fills exactly the bounds it is given later.
        return new InsetDrawable(single, 0, 0, 0, 0);
    }

    private void drawWeekDayNames(Canvas canvas) {
        // The names sit half their text size above the bottom edge of the header.
        int y = headerHeight - (dayNameTextSize / 2);
        // Half a column width, using integer division: a 700px view with no padding gives 700/14 =
        // 50, so the column centres fall at 50, 150, and so on up to 650.
        int dayWidthHalf = (viewWidth - horizontalPadding * 2) / (daysInWeek * 2);
        for (int i = 0; i < daysInWeek; i++) {
            // With weekStart 1 and i equal to 6 this yields 0; the lenient Calendar normalizes
            // that value, so the DAY_OF_WEEK read back is a valid 1..7 index into
            // getShortWeekdays.
            int calendarDay = (i + weekStart) % daysInWeek;
            int x = (2 * i + 1) * dayWidthHalf + horizontalPadding;
            weekdayCalendar.set(Calendar.DAY_OF_WEEK, calendarDay);
            canvas.drawText(dateFormatSymbols.getShortWeekdays()[weekdayCalendar.get(Calendar.DAY_OF_WEEK)].toUpperCase(Locale.getDefault()),
                    x, y, dayNamePaint);
        }
    }

    /**
     * Returns the zero-based column of day 1. Both values are DAY_OF_WEEK numbers, and adding 7
     * when needed keeps the result in 0..6. For example, a Wednesday start (4) with Monday as the
     * first column (2) gives 2, and a Sunday start (1) gives 1 + 7 - 2 = 6, the last column.
     */
    private int getFirstDayOffset() {
        int dayOffset = firstDayOfMonth < weekStart ? firstDayOfMonth + daysInWeek : firstDayOfMonth;
        return dayOffset - weekStart;
    }

    private String getMonthAndYearString() {
        titleBuilder.setLength(0);
        long millis = monthCalendar.getTimeInMillis();
        // Using the same instant as both start and end, with no month day, yields just the month
        // and year in the device locale.
        return DateUtils.formatDateRange(getContext(), millis, millis,
                DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Compares against the captured time: an earlier year, an earlier month of the same year, or
     * the same month number with a smaller day. drawDayLabel additionally checks that the month
     * and year are the current ones.
     */
    private boolean isBeforeToday(int day, Time now) {
        return (year < now.year) ||
                (year == now.year && month < now.month) ||
                (month == now.month && day < now.monthDay);
    }

    /**
     * Paints the first level decorator whose day set holds this day as a rounded cell in that
     * decorator's colour and returns true; it returns false when no decorator list is set or none
     * matches, leaving the cell unpainted.
     */
    private boolean drawDecorators(CalendarDay calendarDay, Rect bounds, Canvas canvas) {
        // 循环装饰器容器
        if (decorators == null) {
            return false;
        }
        boolean draw = false;
        for (final TrendSegment dayDecorator : decorators) {
            if (!dayDecorator.days.contains(calendarDay)) {
                continue;
            }
            // A new drawable is built for each matching day, with position 0 so that all corners
            // are rounded.
            Drawable drawable = createCellDrawable(dayDecorator.color, 0, 0);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
            draw = true;
            break;
        }
        return draw;
    }

    /**
     * Classifies a day within an ordered range. It returns NONE when the range is exactly this one
     * day, TOP_LEFT for the first element, TOP_RIGHT for the last, STRAIGHT for any other member,
     * and 0 when the day is absent or the range is null or empty. In a two-day range, for example,
     * the days map to TOP_LEFT and TOP_RIGHT with no STRAIGHT day.
     */
    private static int getRangePosition(CalendarDay calendarDay, List<CalendarDay> calendarRanges) {
        int tmp = 0;
        if (calendarRanges != null && calendarRanges.size() > 0) {
            if (calendarRanges.size() == 1 && calendarRanges.get(0).equals(calendarDay)) {
                // 只有开始时间，处于Single
                tmp = NONE;
            } else {
                // indexOf returns -1 for a missing day, which matches neither end, so the contains
                // check below leaves tmp at 0.
                int pos = calendarRanges.indexOf(calendarDay);
                if (pos == 0) {
                    // 头
                    tmp = TOP_LEFT;
                } else if (pos == calendarRanges.size() - 1) {
                    // 尾
                    tmp = TOP_RIGHT;
                } else if (calendarRanges.contains(calendarDay)) {
                    // 中间
                    tmp = STRAIGHT;
                }
            }
        }
        return tmp;
    }

    /**
     * Finishes a cell after any highlight. With no highlight, the number uses dayTextColor and a
     * day before today gets a rounded fill in borderColor; with a highlight, the number turns
     * white.
     */
    private void drawDayState(boolean drawDecorators, Rect boundsRect, Canvas canvas, int borderColor, CalendarDay calendarDay) {
        if (!drawDecorators) {
            dayPaint.setColor(dayTextColor);
            // 处理过去日期的样式
            if (calendarDay.isBefore(CalendarDay.fromCalendar(CalendarUtils.getToday()))) {
                Drawable singleDay = createCellDrawable(borderColor, 0, 0);
                singleDay.setBounds(boundsRect);
                singleDay.draw(canvas);
            }
        } else {
            dayPaint.setColor(Color.WHITE);
        }
    }

    /**
     * OUTBOUND mode. Draws the outbound range with the range* drawables, then the return range
     * over it with the outbound* drawables, so on a day covered by both the return styling and
     * title win. Level decorators are tried only for days in neither range. The method always
     * returns true.
     */
    private boolean drawOutboundDay(CalendarDay calendarDay, Rect boundsRect, Canvas canvas, String title, int x, int y, int day) {
        boolean drawDecorators = false;
        // 这里对仅有一天时的处理
        int oRangePos = getRangePosition(calendarDay, outboundRange);
        // More than two days means middle cells exist; the end cells then keep their own bounds,
        // because expandRect on the middle cells already bridges the 5dp gap between cells.
        boolean outboundMiddle = (outboundRange != null && outboundRange.size() > 2);
        switch (oRangePos) {
            case TOP_LEFT:
                // 左边距 默认顶点都是圆角
                drawRangeStart(canvas, boundsRect, outboundMiddle);
                drawDecorators = true;
                title = "最早出发";
                break;
            case STRAIGHT:
                // 中间,设置成矩形
                drawRangeMiddle(canvas, boundsRect);
                drawDecorators = true;
                break;
            case TOP_RIGHT:
                // 右边距
                drawRangeEnd(canvas, boundsRect, outboundMiddle);
                drawDecorators = true;
                title = "最晚出发";
                break;
            case NONE:
                // 仅选一天
                drawRangeSingle(canvas, boundsRect);
                drawDecorators = true;
                title = "出发日期";
                break;
        }
        // The return range is classified on its own and painted in the second colour set, on top
        // of any outbound fill.
        int rRangePos = getRangePosition(calendarDay, returnRange);
        boolean returnMiddle = (returnRange != null && returnRange.size() > 2);
        switch (rRangePos) {
            case TOP_LEFT:
                // 左边距 默认顶点都是圆角
                drawOutboundStart(canvas, boundsRect, returnMiddle);
                drawDecorators = true;
                title = "最早返程";
                break;
            case STRAIGHT:
                // 中间,设置成矩形
                drawOutboundMiddle(canvas, boundsRect);
                drawDecorators = true;
                break;
            case TOP_RIGHT:
                // 右边距
                drawOutboundEnd(canvas, boundsRect, returnMiddle);
                drawDecorators = true;
                title = "最晚返程";
                break;
            case NONE:
                // 仅选一天
                drawOutboundSingle(canvas, boundsRect);
                drawDecorators = true;
                title = "返程日期";
                break;
        }
        if (oRangePos == 0 && rRangePos == 0) {
            // 处理装饰器
            drawDecorators = drawDecorators(calendarDay, boundsRect, canvas);
        }
        // 处理未选中的样式
        drawDayState(drawDecorators, boundsRect, canvas, Color.parseColor("#d8d8d8"), calendarDay);
        // Festival titles are white in this mode whatever the highlight.
        festivalPaint.setColor(Color.WHITE);
        drawDayLabel(title, x, y, day, canvas);
        return true;
    }

    /**
     * ONE_WAY mode. Only the outbound range is styled, and any day outside it falls back to the
     * level decorators. The method always returns true.
     */
    private boolean drawReturnDay(CalendarDay calendarDay, Rect boundsRect, Canvas canvas, String title, int x, int y, int day) {
        boolean drawDecorators = false;
        boolean outMiddle = outboundRange != null && outboundRange.size() > 2;
        // 这里对仅有一天时的处理
        int oRangePos = getRangePosition(calendarDay, outboundRange);
        switch (oRangePos) {
            case TOP_LEFT:
                // 左边距 默认顶点都是圆角
                drawRangeStart(canvas, boundsRect, outMiddle);
                drawDecorators = true;
                title = "最早出发";
                break;
            case STRAIGHT:
                // 中间,设置成矩形
                drawRangeMiddle(canvas, boundsRect);
                drawDecorators = true;
                break;
            case TOP_RIGHT:
                // 右边距
                drawRangeEnd(canvas, boundsRect, outMiddle);
                drawDecorators = true;
                title = "最晚出发";
                break;
            case NONE:
                // 仅选一天
                drawRangeSingle(canvas, boundsRect);
                drawDecorators = true;
                title = "出发日期";
                break;
            // A day outside the outbound range tries the level decorators; unlike drawOutboundDay,
            // this method never consults the return range.
            case 0:
                drawDecorators = drawDecorators(calendarDay, boundsRect, canvas);
                break;
        }
        // 处理未选中的样式
        drawDayState(drawDecorators, boundsRect, canvas, Color.parseColor("#d8d8d8"), calendarDay);
        festivalPaint.setColor(Color.WHITE);
        drawDayLabel(title, x, y, day, canvas);
        return true;
    }

    /**
     * RETURN mode. It takes the same steps as drawReturnDay, styling only the outbound range and
     * falling back to the decorators.
     */
    private boolean drawOutboundFallbackDay(CalendarDay calendarDay, Rect boundsRect, Canvas canvas, String title, int x, int y, int day) {
        boolean drawDecorators = false;
        boolean outMiddle = outboundRange != null && outboundRange.size() > 2;
        // 这里对仅有一天时的处理
        int oRangePos = getRangePosition(calendarDay, outboundRange);
        switch (oRangePos) {
            case TOP_LEFT:
                // 左边距 默认顶点都是圆角
                drawRangeStart(canvas, boundsRect, outMiddle);
                drawDecorators = true;
                title = "最早出发";
                break;
            case STRAIGHT:
                // 中间,设置成矩形
                drawRangeMiddle(canvas, boundsRect);
                drawDecorators = true;
                break;
            case TOP_RIGHT:
                // 右边距
                drawRangeEnd(canvas, boundsRect, outMiddle);
                drawDecorators = true;
                title = "最晚出发";
                break;
            case NONE:
                // 仅选一天
                drawRangeSingle(canvas, boundsRect);
                drawDecorators = true;
                title = "出发日期";
                break;
            case 0:
                drawDecorators = drawDecorators(calendarDay, boundsRect, canvas);
                break;
        }
        // 处理未选中的样式
        drawDayState(drawDecorators, boundsRect, canvas, Color.parseColor("#d8d8d8"), calendarDay);
        festivalPaint.setColor(Color.WHITE);
        drawDayLabel(title, x, y, day, canvas);
        return true;
    }

    /**
     * Walks days 1..daysInMonth, starting at column getFirstDayOffset and wrapping to the next row
     * after the last column. For each day it builds a square of side 2*selectedDayRadius around
     * the number, then dispatches on viewType.
     */
    private void drawDays(Canvas canvas) {
        // Baseline of the first row: rowHeight 100, dayTextSize 40 and a 120px header give 140/2 -
        // 1 + 120 = 189. The next line moves it 5dp lower, and onMeasure adds the same 5dp to the
        // height.
        int y = (rowHeight + dayTextSize) / 2 - textBaselineOffset + headerHeight;
        y += DisplayUtil.dipToPx(5);
        int dayWidthHalf = (viewWidth - horizontalPadding * 2) / (daysInWeek * 2);
        int j = getFirstDayOffset();
        for (int day = 1; day <= daysInMonth; day++) {
            int x = (2 * j + 1) * dayWidthHalf + horizontalPadding;
            CalendarDay calendarDay = CalendarDay.of(year, month, day);
            // The cell square is centred at x and a third of the text size above the baseline, so
            // the number sits inside it.
            Rect rect = new Rect(x - selectedDayRadius, y - dayTextSize / 3 - selectedDayRadius,
                    x + selectedDayRadius, y - dayTextSize / 3 + selectedDayRadius);
            // SINGLE mode. Days between selectedBegin and selectedLast get rangeBackground, the
            // two ends also get their start or end marker, and other days may take a decorator.
            if (viewType == SelectionMode.SINGLE) {
                boolean drawDecorators = false;
                // The range fill needs both ends; with only a begin date, just the begin marker
                // below is drawn.
                if (selectedBegin != null && selectedLast != null &&
                        calendarDay.isBetween(selectedBegin, selectedLast)) {
                    // front range
                    rangeBackground.setBounds(rect);
                    rangeBackground.draw(canvas);
                    drawDecorators = true;
                } else {
                    drawDecorators = drawDecorators(calendarDay, rect, canvas);
                }
                if (calendarDay.equals(selectedBegin)) {
                    startPointDrawable.setBounds(rect);
                    rangeBackground.setBounds(rect);
                    rangeBackground.draw(canvas);
                    startPointDrawable.draw(canvas);
                    drawDecorators = true;
                } else if (calendarDay.equals(selectedLast)) {
                    endPointDrawable.setBounds(rect);
                    rangeBackground.setBounds(rect);
                    rangeBackground.draw(canvas);
                    endPointDrawable.draw(canvas);
                    drawDecorators = true;
                }
                if (!drawDecorators) {
                    dayPaint.setColor(dayTextColor);
                    // 处理过去日期的样式
                    if (calendarDay.isBefore(CalendarDay.fromCalendar(CalendarUtils.getToday()))) {
                        Drawable singleDay = createCellDrawable(Color.parseColor("#d8d8d8"), 0, 0);
                        singleDay.setBounds(rect);
                        singleDay.draw(canvas);
                    }
                } else {
                    dayPaint.setColor(Color.WHITE);
                }
                // 处理未选中的样式
                drawDayState(drawDecorators, rect, canvas, Color.parseColor("#d8d8d8"), calendarDay);
                festivalPaint.setColor(Color.WHITE);
                // The festival title comes straight from the decorator here, so festivalDecorator
                // must not be null.
                drawDayLabel(festivalDecorator.getFestivalName(calendarDay), x, y, day, canvas);
            } else {
                // In every mode but SINGLE, only today and later days get range, decorator and
                // festival styling. Earlier days show just the number with an empty title.
                if (!calendarDay.isBefore(CalendarDay.fromCalendar(CalendarUtils.getToday()))) {
                    // The festival name is only a default title; the per-mode routines replace it
                    // with range labels on range ends.
                    String title = festivalDecorator.getFestivalName(calendarDay);
                    switch (viewType) {
                        case SelectionMode.OUTBOUND:
                            drawOutboundDay(calendarDay, rect, canvas, title, x, y, day);
                            break;
                        case SelectionMode.ONE_WAY:
                            drawReturnDay(calendarDay, rect, canvas, title, x, y, day);
                            break;
                        case SelectionMode.ROUND_TRIP:
                            // ROUND_TRIP mode is drawn inline. Outbound days get a white cell with
                            // a hand-traced blue outline and blue text, while return days use the
                            // solid outbound* drawables.
                            boolean drawDecorators = false;
                            // 这里对仅有一天时的处理
                            int oRangePos = getRangePosition(calendarDay, outboundRange);
                            festivalPaint.setColor(Color.WHITE);
                            // With more than two outbound days the middle cells bridge the gaps,
                            // so the end cells keep their own width.
                            boolean outbountMiddle = (outboundRange != null && outboundRange.size() > 2);
                            switch (oRangePos) {
                                case TOP_LEFT:
                                    // 左边距 默认顶点都是圆角
                                    canvas.save();
                                    // This fill has an invisible stroke, so the outline follows as
                                    // a separate path.
                                    returnStartDrawable.setBounds(extendRight(rect, outbountMiddle));
                                    returnStartDrawable.draw(canvas);
                                    canvas.restore();

                                    // 绘制描边
                                    Rect innerRect = extendRight(rect, outbountMiddle);
                                    // Uses the same 8dp radius as createCellDrawable, so the
                                    // traced arcs match the fill's corners.
                                    float rect_adius = DisplayUtil.dipToPx(8);
                                    // Traces the top edge, the top-left arc, the left edge, the
                                    // bottom-left arc and the bottom edge, leaving the right side
                                    // open toward the next day.
                                    Path path = new Path();
                                    path.moveTo(innerRect.right, innerRect.top);
                                    path.lineTo(innerRect.left + rect_adius, innerRect.top);
                                    path.arcTo(new RectF(innerRect.left, innerRect.top, (int) (innerRect.left + 2 * rect_adius), (int) (innerRect.top + 2 * rect_adius)), 270, -90, true);
                                    path.lineTo(innerRect.left, innerRect.bottom - rect_adius);
                                    path.arcTo(new RectF(innerRect.left, (int) (innerRect.bottom - 2 * rect_adius), (int) (innerRect.left + 2 * rect_adius), innerRect.bottom), 180, -90, true);
                                    path.lineTo(innerRect.right, innerRect.bottom);
                                    canvas.drawPath(path, strokePaint);

                                    drawDecorators = true;
                                    dayPaint.setColor(Color.parseColor("#62A4FF"));
                                    title = "最早出发";
                                    festivalPaint.setColor(Color.parseColor("#62A4FF"));
                                    break;
                                case STRAIGHT:
                                    // 中间
                                    canvas.save();
                                    returnMiddleDrawable.setBounds(expandRect(rect));
                                    returnMiddleDrawable.draw(canvas);
                                    canvas.restore();

                                    // 绘制上下描边
                                    Rect start = expandRect(rect);
                                    // Middle days get only top and bottom lines, so the outline
                                    // runs unbroken across the range.
                                    path = new Path();
                                    path.moveTo(start.left, start.top);
                                    path.lineTo(start.right, start.top);
                                    path.moveTo(start.left, start.bottom);
                                    path.lineTo(start.right, start.bottom);
                                    canvas.drawPath(path, strokePaint);

                                    drawDecorators = true;
                                    dayPaint.setColor(Color.parseColor("#62A4FF"));
                                    break;
                                case TOP_RIGHT:
                                    // 右边距
                                    canvas.save();
                                    returnEndDrawable.setBounds(extendLeft(rect, outbountMiddle));
                                    returnEndDrawable.draw(canvas);
                                    canvas.restore();

                                    // Mirror of the start case: it traces the top edge, the
                                    // top-right arc, the right edge, the bottom-right arc and the
                                    // bottom edge, leaving the left side open toward the previous
                                    // day.
                                    Rect rect2 = extendLeft(rect, outbountMiddle);
                                    rect_adius = DisplayUtil.dipToPx(8);
                                    path = new Path();
                                    path.moveTo(rect2.left, rect2.top);
                                    path.lineTo(rect2.right - rect_adius, rect2.top);
                                    path.arcTo(new RectF(rect2.right - 2 * rect_adius, rect2.top, rect2.right, rect2.top + 2 * rect_adius), 270, 90, true);
                                    path.lineTo(rect2.right, rect2.bottom - rect_adius);
                                    path.arcTo(new RectF(rect2.right - 2 * rect_adius, (rect2.bottom - rect_adius * 2), rect2.right, rect2.bottom), 0, 90, true);
                                    path.lineTo(rect2.left, rect2.bottom);
                                    canvas.drawPath(path, strokePaint);

                                    drawDecorators = true;
                                    title = "最晚出发";
                                    dayPaint.setColor(Color.parseColor("#62A4FF"));
                                    festivalPaint.setColor(Color.parseColor("#62A4FF"));
                                    break;
                                case NONE:
                                    // 仅选一天
                                    returnSingleDrawable.setBounds(rect);
                                    returnSingleDrawable.draw(canvas);
                                    drawDecorators = true;
                                    dayPaint.setColor(Color.parseColor("#62A4FF"));
                                    title = "出发日期";
                                    festivalPaint.setColor(Color.parseColor("#62A4FF"));
                                    break;
                            }
                            // The return range is classified after the outbound styling, so on a
                            // day in both ranges its title replaces the outbound one.
                            int rRangePos = getRangePosition(calendarDay, returnRange);
                            boolean returnMiddle = (returnRange != null && returnRange.size() > 2);
                            switch (rRangePos) {
                                case TOP_LEFT:
                                    // 左边距 默认顶点都是圆角
                                    drawOutboundStart(canvas, rect, returnMiddle);
                                    drawDecorators = true;
                                    title = "最早返程";
                                    festivalPaint.setColor(Color.WHITE);
                                    break;
                                case STRAIGHT:
                                    // 中间,设置成矩形
                                    drawOutboundMiddle(canvas, rect);
                                    drawDecorators = true;
                                    break;
                                case TOP_RIGHT:
                                    // 右边距
                                    drawOutboundEnd(canvas, rect, returnMiddle);
                                    drawDecorators = true;
                                    title = "最晚返程";
                                    festivalPaint.setColor(Color.WHITE);
                                    break;
                                case NONE:
                                    // 仅选一天
                                    drawOutboundSingle(canvas, rect);
                                    drawDecorators = true;
                                    title = "返程日期";
                                    break;
                            }
                            // In ROUND_TRIP a decorator is shown on a day outside both ranges only
                            // when the day is not before the first outbound date, or when there is
                            // no outbound range at all.
                            if (oRangePos == 0 && rRangePos == 0) {
                                // 处理装饰器
                                if (outboundRange.size() > 0) {
                                    if (!calendarDay.isBefore(outboundRange.get(0))) {
                                        drawDecorators = drawDecorators(calendarDay, rect, canvas);
                                    }
                                } else {
                                    drawDecorators = drawDecorators(calendarDay, rect, canvas);
                                }
                            }
                            int borderColor = Color.parseColor("#d8d8d8");
                            int tintColor = Color.parseColor("#62A4FF");
                            // Outbound days get a white rounded cell on their own bounds and blue
                            // text, drawn after all range fills, instead of the drawDayState
                            // treatment.
                            if (outboundRange.contains(calendarDay)) {
                                dayPaint.setColor(tintColor);
                                Drawable singleDay = createCellDrawable(Color.WHITE, 0, 0);
                                singleDay.setBounds(rect);
                                singleDay.draw(canvas);
                            } else {
                                // 处理未选中的样式
                                drawDayState(drawDecorators, rect, canvas, borderColor, calendarDay);
                            }
                            drawDayLabel(title, x, y, day, canvas);
                            break;
                        case SelectionMode.RETURN:
                            drawOutboundFallbackDay(calendarDay, rect, canvas, title, x, y, day);
                            break;
                    }
                } else {
                    drawDayLabel("", x, y, day, canvas);
                }
            }
            // Moves to the next column; after the last column it wraps to 0 and moves the baseline
            // down one row.
            j++;
            if (j == daysInWeek) {
                j = 0;
                y += rowHeight;
            }
        }
    }

    /**
     * Draws the day number, or 今天 for today, at the baseline, and an optional title one text size
     * below it. When past selection is disallowed, a past day of the current month switches to
     * todayTextColor and loses its title.
     */
    private void drawDayLabel(String title, int x, int y, int day, Canvas canvas) {
        boolean after = false;
        if (!allowPastSelection) {
            if (isBeforeToday(day, nowTime) && nowTime.month == month && nowTime.year == year) {
                after = true;
                dayPaint.setColor(todayTextColor);
            }
        }
        if (festivalDecorator != null && !after && !StringUtil.isBlank(title)) {
            // Lifts the number by half the text size less 2dp so that number and title both fit;
            // for example, 40px text at 2x density moves it up 20 - 4 = 16px.
            y = y - (dayTextSize / 2 - DisplayUtil.dipToPx(2));
        }
        if (hasTodayInMonth && (todayDay == day)) {
            canvas.drawText("今天", x, y, dayPaint);
        } else {
            canvas.drawText(String.format("%d", day), x, y, dayPaint);
        }
        if (!StringUtil.isBlank(title) && !after) {
            // The title baseline sits one full text size plus 2dp below the possibly lifted
            // number.
            canvas.drawText(title, x, y + dayTextSize + DisplayUtil.dipToPx(2), festivalPaint);
        }
    }

    /**
     * These helpers differ only in drawable and bounds. Middle cells widen 5dp on each side, start
     * cells widen to the right and end cells to the left only when the range has no middle, and
     * single cells keep the square.
     */
    private void drawOutboundMiddle(Canvas canvas, Rect rect) {
        outboundMiddleDrawable.setBounds(expandRect(rect));
        outboundMiddleDrawable.draw(canvas);
    }

    private void drawOutboundEnd(Canvas canvas, Rect rect, boolean outbountMiddle) {
        outboundEndDrawable.setBounds(extendLeft(rect, outbountMiddle));
        outboundEndDrawable.draw(canvas);
    }

    private void drawOutboundStart(Canvas canvas, Rect rect, boolean outboundMiddle) {
        outboundStartDrawable.setBounds(extendRight(rect, outboundMiddle));
        outboundStartDrawable.draw(canvas);
    }

    private void drawOutboundSingle(Canvas canvas, Rect rect) {
        outboundSingleDrawable.setBounds(rect);
        outboundSingleDrawable.draw(canvas);
    }

    /**
     * The drawRange* helpers serve outboundRange days, whereas the drawOutbound* helpers above
     * serve returnRange days.
     */
    private void drawRangeStart(Canvas canvas, Rect rect, boolean outboundMiddle) {
        rangeStartDrawable.setBounds(extendRight(rect, outboundMiddle));
        rangeStartDrawable.draw(canvas);
    }

    private void drawRangeSingle(Canvas canvas, Rect rect) {
        singleDayDrawable.setBounds(rect);
        singleDayDrawable.draw(canvas);
    }

    private void drawRangeMiddle(Canvas canvas, Rect rect) {
        rangeMiddleDrawable.setBounds(expandRect(rect));
        rangeMiddleDrawable.draw(canvas);
    }

    private void drawRangeEnd(Canvas canvas, Rect rect, boolean outboundMiddle) {
        rangeEndDrawable.setBounds(extendLeft(rect, outboundMiddle));
        rangeEndDrawable.draw(canvas);
    }

    /**
     * Returns a new rect 5dp wider on the right when expand is false; otherwise it returns the
     * same rect object unchanged.
     */
    private Rect extendRight(Rect rect, boolean expand) {
        if (!expand) {
            rect = new Rect(rect.left, rect.top, rect.right + DisplayUtil.dipToPx(5), rect.bottom);
        }
        return rect;
    }

    /**
     * Mirror of extendRight: 5dp is added on the left only when expand is false.
     */
    private Rect extendLeft(Rect rect, boolean expand) {
        if (!expand) {
            rect = new Rect(rect.left - DisplayUtil.dipToPx(5), rect.top, rect.right, rect.bottom);
        }
        return rect;
    }

    /**
     * Always returns a new rect, widened 5dp on both sides so adjacent cells of a range touch.
     */
    private Rect expandRect(Rect rect) {
        return new Rect(rect.left - DisplayUtil.dipToPx(5), rect.top, rect.right + DisplayUtil.dipToPx(5), rect.bottom);
    }

    /**
     * Draws in header-first order: the title, the weekday names, a divider under them, and then
     * the day grid.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        int x = (viewWidth + horizontalPadding * 2) / 2;
        int y = (headerHeight - dayNameTextSize) / 2 + monthTextSize / 3;
        // Lower-cases the formatted month title and capitalises its first character; an empty
        // title would make charAt(0) throw.
        StringBuilder monthAndYearStringBuilder = new StringBuilder(getMonthAndYearString().toLowerCase());
        monthAndYearStringBuilder.setCharAt(0, Character.toUpperCase(monthAndYearStringBuilder.charAt(0)));
        canvas.drawText(monthAndYearStringBuilder.toString(), x, y, monthPaint);
        // 绘制星期几显示
        drawWeekDayNames(canvas);
        // 绘制分割线
        int divPadding = headerHeight + dayNameTextSize / 4;
        // The divider spans the full view width, ignoring horizontalPadding.
        canvas.drawLine(0, divPadding, viewWidth, divPadding, dividerPaint);
        drawDays(canvas);
    }

    /**
     * Takes the width from the parent spec as given and derives the height from the month's rows
     * as rowHeight * numRows + headerHeight + 5dp, for example 100 * 5 + 120 plus 5dp. numRows is
     * therefore only right once setMonthParams has run.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = rowHeight * numRows + headerHeight;
        setMeasuredDimension(mWidth, mHeight + DisplayUtil.dipToPx(5));
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is kept, because the height always comes from rowHeight and numRows.
        viewWidth = w;
    }

    /**
     * Acts only on ACTION_UP and returns true for every event, so the view keeps receiving the
     * gesture after ACTION_DOWN.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float eventX = event.getX();
            float eventY = event.getY();
            CalendarDay clickedCalendarDay;
            // Taps in the side padding select nothing.
            if (eventX < horizontalPadding || eventX > (viewWidth - horizontalPadding)) {
                clickedCalendarDay = null;
            } else {
                // Computes the row from the vertical offset below the header; the int cast
                // truncates toward zero.
                int day = (int) (eventY - headerHeight) / rowHeight;
                // Computes the column from the horizontal offset scaled to daysInWeek columns; for
                // example, x 350 in a 700px view with no padding gives 350*7/700 = 3.
                int column = (int) ((eventX - horizontalPadding) * daysInWeek / (viewWidth - horizontalPadding - horizontalPadding));
                // Inverts the drawing layout: with a first-day offset of 2, row 0 column 2 is day
                // 1, and row 1 column 0 is 0 - 2 + 1 + 7 = 6. Cells before day 1 give an index of
                // 0 or less, which the check below rejects.
                int index = column - getFirstDayOffset() + 1 + day * daysInWeek;
                // The index must fall within 1 and the month's length, for a month number in
                // 0..11.
                if (month <= 11 && month >= 0 && CalendarUtils.getDaysInMonth(month, year) >= index && index > 0) {
                    clickedCalendarDay = new CalendarDay(year, month, index);
                } else {
                    clickedCalendarDay = null;
                }
            }
            if (clickedCalendarDay != null && onDayClickListener != null) {
                // Outside ROUND_TRIP, when past selection is disallowed, only days of the current
                // month before today are dropped; days of other months always pass.
                if (viewType == SelectionMode.SINGLE) {
                    if (allowPastSelection ||
                            (clickedCalendarDay.month != nowTime.month || clickedCalendarDay.year != nowTime.year
                                    || (clickedCalendarDay.month == nowTime.month && clickedCalendarDay.year == nowTime.year
                                    && clickedCalendarDay.day >= nowTime.monthDay))) {
                        onDayClickListener.onDayClick(clickedCalendarDay);
                    }
                } else {
                    if (viewType == SelectionMode.ROUND_TRIP) {//此时为返程日期选择
                        // In ROUND_TRIP mode a click is passed on only when an outbound range
                        // exists and the tapped day is not before its last date.
                        if (outboundRange != null &&
                                outboundRange.size() > 0 &&
                                !clickedCalendarDay.isBefore(outboundRange.get(outboundRange.size() - 1))) {
                            onDayClickListener.onDayClick(clickedCalendarDay);
                        }
                    } else {
                        if (allowPastSelection ||
                                (clickedCalendarDay.month != nowTime.month || clickedCalendarDay.year != nowTime.year
                                        || (clickedCalendarDay.month == nowTime.month && clickedCalendarDay.year == nowTime.year
                                        && clickedCalendarDay.day >= nowTime.monthDay))) {
                            onDayClickListener.onDayClick(clickedCalendarDay);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Applies one month's parameters from a map. "month" and "year" are required, and "height"
     * overrides the row height with a floor of minCellHeight. The selection parts build
     * selectedBegin and selectedLast and, depending on viewType, the outbound or return range. The
     * method then recomputes the first-day offset, week start, month length, today flags and
     * numRows. Values are unboxed, so a present key mapped to null throws.
     */
    public final void setMonthParams(HashMap<String, Integer> params) {
        if (!params.containsKey("month") || !params.containsKey("year")) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }

        // Keeps the whole map as the view's tag.
        setTag(params);
        if (params.containsKey("height")) {
            rowHeight = params.get("height");
            if (rowHeight < minCellHeight) {
                rowHeight = minCellHeight;
            }
        }
        if (params.containsKey("selected_begin_day")) {
            selectedBeginDay = params.get("selected_begin_day");
        }
        if (params.containsKey("selected_last_day")) {
            selectedLastDay = params.get("selected_last_day");
        }
        if (params.containsKey("selected_begin_month")) {
            selectedBeginMonth = params.get("selected_begin_month");
        }
        if (params.containsKey("selected_last_month")) {
            selectedLastMonth = params.get("selected_last_month");
        }
        if (params.containsKey("selected_begin_year")) {
            selectedBeginYear = params.get("selected_begin_year");
        }
        if (params.containsKey("selected_last_year")) {
            selectedLastYear = params.get("selected_last_year");
        }
        // 初始化数据
        boolean hasBegin = selectedBeginDay >= 0 && selectedBeginMonth >= 0 && selectedBeginYear >= 0;
        // A begin or last date exists only when all three of its parts are non-negative.
        if (hasBegin) {
            selectedBegin = CalendarDay.of(selectedBeginYear, selectedBeginMonth, selectedBeginDay);
        } else {
            selectedBegin = null;
        }
        boolean hasLast = selectedLastDay >= 0 && selectedLastMonth >= 0 && selectedLastYear >= 0;
        if (hasLast) {
            selectedLast = CalendarDay.of(selectedLastYear, selectedLastMonth, selectedLastDay);
        } else {
            selectedLast = null;
        }
        // 初始化时，处理出发和返程的初始化操作
        switch (viewType) {
            // SINGLE matches no case, so neither range is touched. ROUND_TRIP fills only
            // returnRange and leaves outboundRange as an earlier setOutboundRange call built it.
            case SelectionMode.RETURN:
                setOutboundRange(selectedBegin, selectedLast);
                break;
            case SelectionMode.ROUND_TRIP:
                setReturnRange(selectedBegin, selectedLast);
                break;
            case SelectionMode.OUTBOUND:
                setOutboundRange(selectedBegin, selectedLast);
                break;
            case SelectionMode.ONE_WAY:
                setOutboundRange(selectedBegin, selectedLast);
                break;
        }
        month = params.get("month");
        year = params.get("year");
        // Reset before the scan below so a previous month's today marker is not kept.
        hasTodayInMonth = false;
        todayDay = -1;

        // Moves the calendar to day 1 of the target month, so DAY_OF_WEEK gives the weekday of the
        // 1st (1 for Sunday through 7 for Saturday).
        monthCalendar.set(Calendar.MONTH, month);
        monthCalendar.set(Calendar.YEAR, year);
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOfMonth = monthCalendar.get(Calendar.DAY_OF_WEEK);

        if (params.containsKey("week_start")) {
            weekStart = params.get("week_start");
        } else {
            // Without "week_start", the first column follows the calendar's default first weekday.
            weekStart = monthCalendar.getFirstDayOfWeek();
        }
        daysInMonth = CalendarUtils.getDaysInMonth(month, year);

        // Scans every day for today; only a month matching the captured year and month sets the
        // flags.
        for (int day = 0; day < daysInMonth; day++) {
            int taoday = day + 1;
            boolean isTaoday = year == nowTime.year && month == nowTime.month && taoday == nowTime.monthDay;
            if (isTaoday) {
                hasTodayInMonth = true;
                todayDay = taoday;
            }
            lastDayBeforeToday = isBeforeToday(taoday, nowTime);
        }
        int dayOffset = getFirstDayOffset();
        // Rows are the ceiling of (days + offset) / 7; for example, 31 days with offset 5 gives
        // 36/7 = 5 with remainder 1, so 6 rows.
        numRows = (daysInMonth + dayOffset) / daysInWeek;
        if ((daysInMonth + dayOffset) % daysInWeek > 0) {
            numRows += 1;
        }
    }

    /**
     * Sets the listener to call when the user selects a day.
     *
     * @param onDayClickListener The listener to call.
     */
    public final void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.onDayClickListener = onDayClickListener;
    }

    /**
     * 设置级别装饰器
     *
     * @param levelDecorators
     */
    public final void setLevelDecorators(Collection<? extends TrendSegment> levelDecorators) {
        // The collection must really be a List, or this cast throws ClassCastException; the list
        // is kept by reference rather than copied.
        decorators = (List<TrendSegment>) levelDecorators;
    }

    /**
     * 设置节日装饰器
     *
     * @param festivalDecorator
     */
    public final void setFestivalDecorator(FestivalDecorator festivalDecorator) {
        // Must be set before the first draw, because drawDays queries it for every day it styles.
        this.festivalDecorator = festivalDecorator;
    }

    /**
     * 获取当前的日历日期选择视图,默认为{@link SelectionMode#SINGLE}
     */
    public final int getCalendarViewType() {
        return viewType;
    }

    /**
     * 设置当前的日历日期选择视图
     *
     * @param viewType
     */
    public final void setCalendarViewType(int viewType) {
        // Changes the drawing branch and the touch rules at once, and decides how the next
        // setMonthParams fills the ranges; it does not invalidate the view.
        this.viewType = viewType;
    }

    /**
     * Rebuilds outboundRange as the ordered days from start to end. A null start leaves it empty,
     * and a null end leaves only start. end is appended only when not already present, so start
     * equal to end gives a single entry, which getRangePosition reports as NONE.
     */
    public final void setOutboundRange(CalendarDay start, CalendarDay end) {
        outboundRange.clear();
        if (start != null) {
            outboundRange.add(start);
            if (end != null) {
                // offset comes from DateUtil.dayDifference(end, start); when it is above 1, the
                // in-between days start+1 through start+offset-1 are added, so an offset of 3 adds
                // two days before end.
                int offset = DateUtil.dayDifference(end, start);
                if (offset > 1) {
                    for (int i = 1; i < offset; i++) {
                        outboundRange.add(DateUtil.addDays(start, i));
                    }
                }
                if (!outboundRange.contains(end)) {
                    outboundRange.add(end);
                }
            }
        }
    }

    /**
     * Same construction as setOutboundRange, applied to returnRange.
     */
    public final void setReturnRange(CalendarDay start, CalendarDay end) {
        returnRange.clear();
        if (start != null) {
            returnRange.add(start);
            if (end != null) {
                int offset = DateUtil.dayDifference(end, start);
                if (offset > 1) {
                    for (int i = 1; i < offset; i++) {
                        returnRange.add(DateUtil.addDays(start, i));
                    }
                }
                if (!returnRange.contains(end)) {
                    returnRange.add(end);
                }
            }
        }
    }

    /**
     * Called from onTouchEvent with the tapped day once the current mode's rules allow it.
     */
    public interface OnDayClickListener {
        void onDayClick(CalendarDay calendarDay);
    }

    /**
     * Integer mode constants for setCalendarViewType; a value outside them draws nothing at all,
     * not even the number, for today and later days, since the inner switch in drawDays matches no
     * case.
     */
    public static final class SelectionMode {
        public static final int OUTBOUND = 1;
        public static final int RETURN = 2;
        public static final int ROUND_TRIP = 3;
        public static final int ONE_WAY = 4;
        public static final int SINGLE = 5;
        private static final int[] VALUES = new int[]{OUTBOUND, RETURN, ROUND_TRIP, ONE_WAY, SINGLE};
        protected SelectionMode() {}
        public static int[] getValues() {
            // Returns a copy, so callers cannot change VALUES.
            return VALUES.clone();
        }
    }
}

/*
 * Full-screen picker for a travel date or date range, drawn over a calendar of daily price trends.
 * show() checks that both city lists are non-empty and then requests day prices. onResponse2
 * passes the reply to an ApiResultHandler built with this dialog, which leads to onConfigResult or
 * onConfigError. onConfigResult loads the price data into the calendar and restores a prior
 * selection when `data` holds exactly two dates. The confirm button validates the selection
 * against roundTrip and a configured day limit, then reports two dates (start, end) through the
 * callback and closes. setFromCities and setToCities must be called before show(), or show()
 * closes again at once.
 */
package com.rentenor.ticket.activity.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.calendar.DayTrendWidget;
import com.rentenor.ticket.dispatch.ApiResultHandler;
import com.rentenor.ticket.dispatch.ConfigCallback;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search.LocationSearchRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order.HuntResult;
import com.rentenor.ticket.entity.flightdetail.PriceLevelInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DayRangeSelectDialog extends BaseSelectDialog<List<Date>>
    implements DayTrendWidget.DateSelectionListener, ConfigCallback, JsonCallback {

  private TextView          hintArea;
  private TextView          earliestText;
  private TextView          latestText;
  private TextView          titleText;
  private TextView          endTitleText;
  private DayTrendWidget    trendWidget;
  public boolean            roundTrip;
  private ImageButton       backButton;
  private ArrayList<String> fromCities;
  private ArrayList<String> toCities;
  private LoadingDialog     loadingDialog;
  private ApiResultHandler  responseHandler;

  public DayRangeSelectDialog(Context context, DialogCallback<List<Date>> callback) {
    super(context, callback, (byte) 0);
    // The handler gets this dialog so parsed replies come back through the ConfigCallback methods
    // below.
    this.responseHandler = new ApiResultHandler(this, context);
    this.loadingDialog = new LoadingDialog(context);
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.dialog_day_range_select;
  }

  @Override
  protected final void initWindow() {
    // Sizes the window to the whole display, so the picker covers the screen.
    Display display = getWindow().getWindowManager().getDefaultDisplay();
    getWindow().getAttributes().width = display.getWidth();
    getWindow().getAttributes().height = display.getHeight();
  }

  @SuppressWarnings("CodeBlock2Expr")
  @Override
  protected final void initViews() {
    this.earliestText = (TextView) findViewById(R.id.earliest);
    this.latestText = (TextView) findViewById(R.id.latest);

    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.YEAR, 2);
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    calendar.roll(Calendar.DAY_OF_MONTH, -1);
    this.trendWidget = (DayTrendWidget) findViewById(R.id.day_trend_widget);

    Button confirmBtn = (Button) findViewById(R.id.confirm_btn);
    confirmBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // a: first selected day, b: last selected day
        com.andexert.calendarlistview.library.d.a_2<CalendarDay> selectedDays =
            trendWidget.getCalendar().getSelectedDays();
        if (roundTrip) {
          // A round trip needs both a departure day and a return day before it can be confirmed.
          if (selectedDays.a == null || selectedDays.b == null) {
            Toast.makeText(getContext(), "请选择一个日期段", Toast.LENGTH_SHORT).show();
            return;
          }
          // The limit comes from the channel config key ORDER_DAY_RANGE, and the same key is read
          // as text for the toast. For example, with a limit of 30, a span for which daysBetween
          // returns 31 is rejected and the dialog stays open.
          if (DateUtil.daysBetween(selectedDays.b, selectedDays.a)
                > ConfigManager.getInstance().channelConfig.getInt("ORDER_RELATE",
                      "ORDER_DAY_RANGE")) {
            Toast toast = Toast.makeText(getContext(), "选择的日期范围不能超过"
                + ConfigManager.getInstance().channelConfig.getString("ORDER_RELATE",
                      "ORDER_DAY_RANGE")
                + "天", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
          }
        } else {
          // One-way mode only needs a first day; a last day is optional.
          if (selectedDays.a == null) {
            Toast.makeText(getContext(), "请至少选择一个日期", Toast.LENGTH_SHORT).show();
            return;
          }
        }

        // ret always ends up with exactly two dates, start then end, in every branch below.
        List<Date> ret = new ArrayList<>();
        String displayText;

        if (roundTrip) {
          ret.add(selectedDays.a.getDate());
          ret.add(selectedDays.b.getDate());
          displayText = DateUtil.formatDateLocal(selectedDays.a.getDate(), "yyyy/MM/dd") + "~"
                  + DateUtil.formatDateLocal(selectedDays.b.getDate(), "yyyy/MM/dd");
        } else {
          // With a single day chosen, that date is added twice, so consumers can always read index
          // 0 and index 1.
          if (selectedDays.b == null) {
            // 单程一个日期模式
            ret.add(selectedDays.a.getDate());
            ret.add(selectedDays.a.getDate());
            displayText = DateUtil.formatDateLocal(selectedDays.a.getDate(), "yyyy/MM/dd");
          } else {
            // 单程日期范围模式
            ret.add(selectedDays.a.getDate());
            ret.add(selectedDays.b.getDate());
            displayText = DateUtil.formatDateLocal(selectedDays.a.getDate(), "yyyy/MM/dd") + "~"
                    + DateUtil.formatDateLocal(selectedDays.b.getDate(), "yyyy/MM/dd");
          }
        }

        // R.id.flight_date tags which field the result belongs to.
        DateRangeEvent<List<Date>> spannable = new DateRangeEvent<>(
            displayText,
            ret,
            R.id.flight_date);
        // The result is delivered before dismiss().
        callback.onResult(spannable);
        dismiss();
      }
    });

    this.backButton = (ImageButton) findViewById(R.id.back_btn);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });

    this.hintArea = (TextView) findViewById(R.id.hint_area);
    this.titleText = (TextView) findViewById(R.id.title);
    this.endTitleText = (TextView) findViewById(R.id.end_title);
  }

  @Override
  public void show() {
    // The dialog is already showing when validation runs, so the failure branch has to close it
    // again.
    super.show();
    boolean valid = true;
    if (this.fromCities == null || this.fromCities.size() == 0) {
      valid = false;
    }
    if (this.toCities == null || this.toCities.size() == 0) {
      valid = false;
    }
    if (valid) {
      if (this.roundTrip) {
        this.titleText.setText("可出游时段");
        this.endTitleText.setText("最晚回程:");
      } else {
        this.titleText.setText("出发时间段");
        this.endTitleText.setText("最晚出发:");
      }
      // This loading dialog is closed in onResponse2, which runs for both successful and failed
      // replies.
      loadingDialog.show();
      LocationSearchRequest request =
          new LocationSearchRequest(fromCities, toCities, roundTrip);
      RequestEnvelope<LocationSearchRequest> signedRequest = new RequestEnvelope<>(request);
      Object params = new Object();
      // The reply arrives in onResponse2 because this dialog is passed as the JsonCallback.
      new NetworkRequest<>(getContext(), this)
          .send(RequestType.ORDER_GET_DAY_PRICE, signedRequest, params);
    } else {
      Toast.makeText(getContext(), "请选择出发地或者目的地后再次选择", Toast.LENGTH_SHORT).show();
      super.dismiss();
    }
  }

  /**
   * With anim, the hint gets its text and becomes visible at the start. It then slides in from the
   * right as the animated value goes from 1 to 0 over 500ms. The left margin is value ×
   * screenWidth, so on a 1080px-wide screen it is 540px halfway through and 0 at the end. Without
   * anim, the hint is made INVISIBLE (keeping its space) and the text argument is not used.
   */
  private void showHint(final String hint, boolean anim) {
    if (anim) {
      ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
      animator.setDuration(500);
      animator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          hintArea.setText(hint);
          hintArea.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }
      });
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float value = (Float) animation.getAnimatedValue();
          // The cast requires hintArea to sit inside a LinearLayout; any other parent would throw
          // ClassCastException.
          LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintArea.getLayoutParams();
          params.leftMargin = (int) (value * DisplayUtil.screenWidth);
          hintArea.requestLayout();
        }
      });
      animator.setRepeatCount(0);
      animator.start();
    } else {
      hintArea.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final void onRangeSelected(CalendarDay start, CalendarDay end) {
    String dateStr = DateUtil.formatDateLocal(end.getDate(), "yyyy-MM-dd");
    latestText.setText(dateStr);
    hintArea.setText(getContext().getResources().getString(R.string.day_range_dialog_title_range_day_title));
    showHint(getContext().getResources().getString(R.string.day_range_dialog_title_range_day_title), false);
  }

  @Override
  public final void onDaySelected(CalendarDay day, boolean isFirst) {
    // isFirst means a start day was just picked: show it, clear the end field and prompt for the
    // end, worded for a return or a latest departure. Otherwise the selection restarted, so both
    // fields are cleared and the prompt asks for the earliest day again.
    if (isFirst) {
      String dateStr = DateUtil.formatDateLocal(day.getDate(), "yyyy-MM-dd");
      earliestText.setText(dateStr);
      if (this.roundTrip) {
        showHint("选择最晚回程日期", true);
      } else {
        showHint(getContext().getResources().getString(R.string.day_range_dialog_title_latest_day_title), true);
      }
      latestText.setText("");
    } else {
      earliestText.setText("");
      latestText.setText("");
      showHint(getContext().getResources().getString(R.string.day_range_dialog_title_earliest_day_title), true);
    }
  }

  @Override
  public final void onSelectionCleared() {
  }

  @Override
  public final void onConfigResult(BaseResponse response) {
    // Replies other than the day-price reply (HuntResult) are ignored.
    if (response instanceof HuntResult) {
      PriceLevelInfo info = ((HuntResult) response).info;
      this.trendWidget.setTrendData(info, this);
      // With no prior value, or a list that does not hold exactly two dates, the calendar is reset
      // with no selection and the hint is shown.
      if (data == null) {
        this.trendWidget.refreshCalendar();
        this.trendWidget.clearSelection();
        this.hintArea.setVisibility(View.VISIBLE);
      } else {
        // The unchecked cast relies on `data` holding a List<Date>, matching this dialog's result
        // type.
        List<Date> dates = (List<Date>) data;
        if (dates.size() == 2) {
          try {
            this.trendWidget.setSelectedRange(CalendarDay.from(dates.get(0)),
                CalendarDay.from(dates.get(1)));
            this.earliestText.setText(DateUtil.formatDateShanghai(dates.get(0), "yyyy-MM-dd"));
            this.latestText.setText(DateUtil.formatDateShanghai(dates.get(1), "yyyy-MM-dd"));
            this.hintArea.setVisibility(View.INVISIBLE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          this.trendWidget.refreshCalendar();
          this.trendWidget.clearSelection();
          this.hintArea.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  @Override
  public final void onConfigError(RequestType type, String message) {
    // On a failed price request the user is told and the picker closes, since there is no trend
    // data to choose from.
    Toast toast = Toast.makeText(getContext(), "获取价格趋势失败，请重试", Toast.LENGTH_SHORT);
    toast.show();
    super.dismiss();
  }

  @Override
  public final void onConfigDone() {
  }

  /**
   * The list is cloned, so later changes to the caller's list do not alter the request. A null
   * argument leaves the previous list in place.
   */
  public final void setFromCities(ArrayList<String> fromCities) {
        if (fromCities != null) {
            this.fromCities = (ArrayList<String>) fromCities.clone();
        }
    }
  public final void setToCities(ArrayList<String> toCities) {
        if (toCities != null) {
            this.toCities = (ArrayList<String>) toCities.clone();
        }
    }

  @Override
  public final void onResponse2(JsonObject json, RequestType type, Exception error) {
    // The result is handled first and the loading dialog is dismissed afterwards, so the spinner
    // closes whether the reply succeeded or failed.
    this.responseHandler.handleResult(json, type, error);
    this.loadingDialog.dismiss();
  }
}

package com.rentenor.ticket.activity.fragment.homepage;

import android.content.Context;
import android.os.Parcelable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppContextHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.common.PassengerCallback;
import com.rentenor.ticket.activity.common.PassengerChannel;
import com.rentenor.ticket.activity.dialog.DateRangeSelector;
import com.rentenor.ticket.activity.dialog.DurationSelector;
import com.rentenor.ticket.activity.dialog.FromCitySelectDialog;
import com.rentenor.ticket.activity.dialog.LoadingDialog;
import com.rentenor.ticket.activity.dialog.OrderListener;
import com.rentenor.ticket.activity.dialog.ReturnDateSelector;
import com.rentenor.ticket.activity.dialog.TimeSlotSelector;
import com.rentenor.ticket.activity.dialog.ToCitySelectDialog;
import com.rentenor.ticket.activity.widget.ChoosePassengersWidget;
import com.rentenor.ticket.activity.widget.SelectItemCheckBox;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.activity.widget.SelectItemEditText;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.entity.SelectItem;
import com.rentenor.ticket.entity.api.request.RequestWrapper;
import com.rentenor.ticket.entity.api.request.order.OrderSubmitRequest;
import com.rentenor.ticket.entity.api.request.order.PriceRequest;
import com.rentenor.ticket.entity.api.request.passenger.PassengerListRequest;
import com.rentenor.ticket.entity.api.response.City;
import com.rentenor.ticket.entity.api.response.OrderEvent;
import com.rentenor.ticket.entity.api.response.OrderPassenger;
import com.rentenor.ticket.entity.api.response.TicketOrder;
import com.rentenor.ticket.entity.api.response.order.OrderResult;
import com.rentenor.ticket.entity.api.response.order.SuccessRateResult;
import com.rentenor.ticket.entity.api.response.passenger.PassengerListResponse;
import com.rentenor.ticket.network.Api;
import com.rentenor.ticket.network.ErrorCodes;
import com.rentenor.ticket.network.NetHelper;
import com.rentenor.ticket.network.ResponseListener;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.http.RequestCallback;
import com.rentenor.ticket.util.http.RequestTask;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class HomeTicketLayout extends LinearLayout implements PassengerCallback, OrderListener, ResponseListener, RequestCallback {
	private NetHelper netHelper;
	TicketCallback ticketCallback;
	LoadingDialog progressDialog;
	SelectItemDialog fromCityDialog;
	SelectItemDialog toCityDialog;
	SelectItemCheckBox roundTripCheckBox;
	SelectItemDialog dateRangeDialog;
	private final DateRangeSelector dateRangeSelector;
	SelectItemDialog timeSlotDialog;
	private TimeSlotSelector timeSlotSelector;
	SelectItemDialog durationDialog;
	private DurationSelector durationSelector;
	SelectItemCheckBox directCheckBox;
	private View durationLayout;
	SelectItemEditText budgetEditText;
	SelectItemCheckBox continueCheckBox;
	private Button submitButton;
	TextView errorText;
	TextView successRateText;
	public TicketHandler handler;
	boolean hasSuccessRate = false;
	ChoosePassengersWidget passengersWidget;
	private LinearLayout returnLayout;
	String orderId;
	LoadingDialog passengerLoadingDialog;
	SelectItemDialog returnDateDialog;
	private final ReturnDateSelector returnDateSelector;
	boolean isModifying = false;
	boolean initialized = false;

	/**
	 * 校验输入项，不通过时提示并显示错误提示
	 */
	static boolean checkInput(HomeTicketLayout layout) {
		// Checks run in a fixed order: from city, to city, date range, budget present, budget
		// format, passengers, time slot. Only the first failure is toasted. The error tip is shown
		// on any failure and hidden only when everything passes.
		boolean valid;
		if (layout.fromCityDialog.getSelectedActualValue() != null
				&& ((List) layout.fromCityDialog.getSelectedActualValue()).size() != 0) {
			if (layout.toCityDialog.getSelectedActualValue() != null
					&& ((List) layout.toCityDialog.getSelectedActualValue()).size() != 0) {
				if (layout.dateRangeDialog.getSelectedActualValue() == null) {
					Toast.makeText(layout.getContext(),
							layout.dateRangeDialog.getErrorHint() + layout.dateRangeDialog.getTitle(),
							Toast.LENGTH_SHORT).show();
					layout.errorText.setVisibility(View.VISIBLE);
					valid = false;
				} else if (StringUtil.isEmpty(layout.budgetEditText.getText() != null
						? layout.budgetEditText.getText().startsWith("￥")
								? layout.budgetEditText.getText().substring(1, layout.budgetEditText.getText().length())
								: layout.budgetEditText.getText()
						: null)) {
					Toast.makeText(layout.getContext(), "请输入期望价格", Toast.LENGTH_SHORT).show();
					layout.errorText.setVisibility(View.VISIBLE);
					valid = false;
				} else {
					SelectItemEditText budgetInput = layout.budgetEditText;
					boolean matches;
					// The pattern is applied with matches(), so it must cover the whole raw text,
					// including any ￥ prefix. With no pattern, any text passes.
					if (budgetInput.pattern != null) {
						String regex = budgetInput.pattern;
						String input = budgetInput.editText.getText().toString();
						matches = Pattern.compile(regex).matcher(input).matches();
					} else {
						matches = true;
					}
					if (!matches) {
						Toast.makeText(layout.getContext(), "请输入正确的期望价格", Toast.LENGTH_SHORT).show();
						layout.errorText.setVisibility(View.VISIBLE);
						valid = false;
					} else if (layout.passengersWidget.getSelectedPassengers() != null
							&& layout.passengersWidget.getSelectedPassengers().size() != 0) {
						if (layout.timeSlotDialog.getSelectedActualValue() != null
								&& ((int[]) layout.timeSlotDialog.getSelectedActualValue()).length != 0) {
							layout.errorText.setVisibility(View.GONE);
							valid = true;
						} else {
							Toast.makeText(layout.getContext(), "请选择航班时段", Toast.LENGTH_SHORT).show();
							layout.errorText.setVisibility(View.VISIBLE);
							valid = false;
						}
					} else {
						Toast.makeText(layout.getContext(), "请添加乘机人资料", Toast.LENGTH_SHORT).show();
						layout.errorText.setVisibility(View.VISIBLE);
						valid = false;
					}
				}
			} else {
				Toast.makeText(layout.getContext(),
						layout.toCityDialog.getErrorHint() + layout.toCityDialog.getTitle(), Toast.LENGTH_SHORT)
						.show();
				layout.errorText.setVisibility(View.VISIBLE);
				valid = false;
			}
		} else {
			Toast.makeText(layout.getContext(),
					layout.fromCityDialog.getErrorHint() + layout.fromCityDialog.getTitle(), Toast.LENGTH_SHORT)
					.show();
			layout.errorText.setVisibility(View.VISIBLE);
			valid = false;
		}
		return valid;
	}

	/**
	 * 提交订单
	 */
	static void submitOrder(HomeTicketLayout layout) {
		// Only an order being modified is built and sent from here; isModifying is set by
		// fillOrder.
		if (layout.isModifying) {
			TicketOrder order = new TicketOrder();
			if (!StringUtil.isEmpty(layout.orderId) && layout.isModifying) {
				order.orderId = layout.orderId;
			}
			// The date range list holds the start at index 0 and the end at index 1, as built in
			// fillOrder and in the date range selection.
			order.startTime = ((Date) ((List) layout.dateRangeDialog.getSelectedActualValue()).get(0)).getTime();
			order.endTime = ((Date) ((List) layout.dateRangeDialog.getSelectedActualValue()).get(1)).getTime();
			if (layout.roundTripCheckBox.checkBox.isChecked()) {
				order.setRoundTrip("yes");
			} else {
				order.setRoundTrip("no");
			}
			// The duration value is {minDays, maxDays} and defaults to {5, 7}.
			int[] duration = (int[]) layout.durationDialog.getSelectedActualValue();
			order.minDays = duration[0];
			order.maxDays = duration[1];
			order.takeOffSlots = DateUtil.encodeTimeSlots((int[]) layout.timeSlotDialog.getSelectedActualValue());
			order.setBudget(layout.getCurrentBudget());
			order.continuous = layout.continueCheckBox.checkBox.isChecked();
			order.directOnly = layout.directCheckBox.checkBox.isChecked();
			ArrayList<OrderPassenger> passengers = new ArrayList<>();
			// Each selected passenger id is wrapped in its own OrderPassenger.
			for (Integer passengerId : layout.passengersWidget.getSelectedPassengers()) {
				OrderPassenger passenger = new OrderPassenger();
				passenger.passengerId = passengerId;
				passengers.add(passenger);
			}
			// 未选择返回日期时默认为八周后
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.WEEK_OF_YEAR, 8);
			Date defaultReturnDate = calendar.getTime();
			// Any selected value that is not a Date falls back to eight weeks after the moment of
			// submitting.
			Date returnDate = layout.returnDateDialog.getSelectedActualValue() instanceof Date
					? (Date) layout.returnDateDialog.getSelectedActualValue()
					: defaultReturnDate;
			OrderSubmitRequest request = new OrderSubmitRequest(order, passengers,
					(List) layout.fromCityDialog.getSelectedActualValue(),
					(List) layout.toCityDialog.getSelectedActualValue(), returnDate);
			RequestWrapper wrapper = new RequestWrapper<>(AppContextHolder.appContext, request);
			new RequestTask<>(AppContextHolder.appContext, layout).execute(Api.TICKETS_ORDER, wrapper,
					layout.ticketCallback.getRequestOwner());
			if (layout.ticketCallback != null) {
				layout.ticketCallback.showLoading();
			}
		} else if (layout.ticketCallback != null) {
			HashMap<String, Object> showValues = new HashMap<>();
			HashMap<String, Object> actualValues = new HashMap<>();
			actualValues.put("value_budget", layout.getCurrentBudget());
			actualValues.put("value_direct", layout.directCheckBox.checkBox.isChecked());
			actualValues.put("value_round_trip", layout.roundTripCheckBox.checkBox.isChecked());
			actualValues.put("value_take_off",
					DateUtil.encodeTimeSlots((int[]) layout.timeSlotDialog.getSelectedActualValue()));
			actualValues.put("value_start_date", layout.dateRangeDialog.getSelectedActualValue());
			actualValues.put("value_duration", layout.durationDialog.getSelectedActualValue());
			actualValues.put("value_to", layout.toCityDialog.getSelectedActualValue());
			actualValues.put("value_from", layout.fromCityDialog.getSelectedActualValue());
			actualValues.put("value_continue", layout.continueCheckBox.checkBox.isChecked());
			actualValues.put("value_passenger", layout.passengersWidget.getSelectedPassengers().clone());
			showValues.put("value_from", layout.fromCityDialog.getSelectedShowValue());
			showValues.put("value_to", layout.toCityDialog.getSelectedShowValue());
			showValues.put("value_duration", layout.durationDialog.getSelectedShowValue());
			showValues.put("value_take_off", layout.timeSlotDialog.getSelectedShowValue());
			actualValues.put("value_passenger_show", layout.passengersWidget.getActualChosenPassengers().clone());
		}
	}

	public HomeTicketLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.netHelper = new NetHelper(this, context);
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vw_ticket_inquire_home_2,
				this);
		
		progressDialog = new ProcessingDialog(this, getContext(), context.getResources().getString(R.string.precessing),
				context.getResources().getString(R.string.app_name));
		fromCityDialog = (SelectItemDialog) findViewById(R.id.layout_from_city);
		fromCityDialog.setSelectDialog(new FromCitySelectDialog(getContext(), this));
		toCityDialog = (SelectItemDialog) findViewById(R.id.layout_to_city);
		toCityDialog.setSelectDialog(new ToCitySelectDialog(getContext(), this));
		roundTripCheckBox = (SelectItemCheckBox) findViewById(R.id.cbx_is_round_trip);
		roundTripCheckBox.setCheckChangedListener(new RoundTripCheckListener(this));
		dateRangeDialog = (SelectItemDialog) findViewById(R.id.layout_date_range);
		dateRangeSelector = new HomeDateRangeSelector(this, getContext(), this);
		dateRangeDialog.setSelectDialog(dateRangeSelector);
		timeSlotDialog = (SelectItemDialog) findViewById(R.id.layout_time_slot);
		timeSlotSelector = new HomeTimeSlotSelector(this, getContext(), this);
		timeSlotDialog.setSelectDialog(timeSlotSelector);
		durationDialog = (SelectItemDialog) findViewById(R.id.layout_date_duration);
		setDurationTitle(durationDialog.getTitle());
		durationSelector = new DurationSelector(getContext(), this);
		durationDialog.setSelectDialog(durationSelector);
		directCheckBox = (SelectItemCheckBox) findViewById(R.id.cbx_is_direct);
		directCheckBox.setChecked(false);
		directCheckBox.setCheckChangedListener(new DirectCheckListener(this));
		
		durationLayout = findViewById(2131624242);
		budgetEditText = (SelectItemEditText) findViewById(R.id.layout_budget);
		budgetEditText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		continueCheckBox = (SelectItemCheckBox) findViewById(R.id.cbx_is_continue);
		continueCheckBox.setCheckChangedListener(new ContinueCheckListener(this));
		String title = continueCheckBox.getTitle();
		SpannableString spanString2 = new SpannableString(title);
		// The title must contain the "qm" placeholder. If it is missing, indexOf returns -1 and
		// setSpan throws. The icon and the tap target cover the same two characters.
		int continue_start = title.indexOf("qm");
		ImageSpan span = new ImageSpan(this.getContext(), R.drawable.icon_qm, ImageSpan.ALIGN_BOTTOM);
		spanString2.setSpan(span, continue_start, continue_start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan span2 = new ContinueTipSpan(this);
		spanString2.setSpan(span2, continue_start, continue_start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		continueCheckBox.setTitle(spanString2);
		continueCheckBox.setTitleClickable(true);
		submitButton = (Button) findViewById(R.id.btn_submit);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		errorText = (TextView) findViewById(R.id.txt_tips);
		successRateText = (TextView) findViewById(R.id.ticket_success_rate);
		SelectItemEditText budgetInput = budgetEditText;
		BudgetTextWatcher budgetWatcher = new BudgetTextWatcher(this);
		budgetInput.editText.addTextChangedListener(budgetWatcher);
		budgetEditText.getEditText().setSelectAllOnFocus(true);
		budgetEditText.setOnFocusChangeListener(new BudgetFocusListener(this));
		handler = new TicketHandler(this);
		handler.sendEmptyMessage(0);
		passengersWidget = (ChoosePassengersWidget) findViewById(R.id.area_choose_passengers);
		passengersWidget.setTicketCallback(ticketCallback);
		// Defaults are the first time slot and a 5~7 day stay. They are written to both the dialog
		// and its selector so the two start in agreement.
		int[] timeSlots = new int[] {0};
		timeSlotDialog.setSelectedActualValue(timeSlots);
		timeSlotDialog.setSelectedShowValue(DateUtil.TIME_SLOT_NAMES[timeSlots[0]]);
		timeSlotSelector.setSelectedSlots(timeSlots);
		int[] dateDuration = new int[] {5, 7};
		durationSelector.setSelectedDuration(dateDuration);
		durationDialog.setSelectedActualValue(dateDuration);
		durationDialog.setSelectedShowValue("5~7天");
		returnLayout = (LinearLayout) findViewById(R.id.return_ticket_layout);
		passengerLoadingDialog = new LoadingTipsDialog(this, getContext(), getContext().getResources().getString(R.string.loading),
				getContext().getResources().getString(R.string.app_name));
		returnDateDialog = (SelectItemDialog) returnLayout.findViewById(R.id.layout_return_date);
		String title1 = returnDateDialog.getTitle();
		SpannableString spanString = new SpannableString(title1);
		int start = title1.indexOf("qm");
		ImageSpan span3 = new ImageSpan(this.getContext(), R.drawable.icon_qm, ImageSpan.ALIGN_BOTTOM);
		spanString.setSpan(span3, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan span1 = new ReturnDateTipSpan(this);
		spanString.setSpan(span1, start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		returnDateDialog.setTitle(spanString);
		returnDateDialog.setTitleClickable(true);
		returnDateSelector = new HomeReturnDateSelector(this, getContext(), this);
		returnDateDialog.setSelectDialog(returnDateSelector);
		// The return date row stays hidden until fillOrder loads an existing order.
		returnLayout.setVisibility(View.GONE);
	    // From here on, setRoundTripMode records tracking events.
	    initialized = true;
	}

	private void setDurationTitle(String title2) {
		SpannableString spanString1 = new SpannableString(title2);
		int duration_start = title2.indexOf("qm");
		ImageSpan span4 = new ImageSpan(this.getContext(), R.drawable.icon_qm, ImageSpan.ALIGN_BOTTOM);
		spanString1.setSpan(span4, duration_start, duration_start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan span5 = new DurationTipSpan(this);
		spanString1.setSpan(span5, duration_start, duration_start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		durationDialog.setTitle(spanString1);
		durationDialog.setTitleClickable(true);
	}

	/**
	 * Round trip shows the stay duration row, uses the total-budget title and gives the date-range
	 * title a tip icon. One way hides the duration and uses the single-budget title with a plain
	 * date-range title. The date selector's roundTrip flag mirrors the mode.
	 */
	protected final void setRoundTripMode(boolean roundTrip) {
		String title;

		if (roundTrip) {
			durationDialog.setVisibility(View.VISIBLE);
			durationLayout.setVisibility(View.VISIBLE);
			budgetEditText.setTitie(getContext().getResources().getString(R.string.total_budget));
			title = "可出游时段qm";
			SelectItemDialog dateRangeDialog = this.dateRangeDialog;
			SpannableString spanString2 = new SpannableString(title);
			int round_start = title.indexOf("qm");
			ImageSpan span6 = new ImageSpan(this.getContext(), R.drawable.icon_qm, ImageSpan.ALIGN_BOTTOM);
			spanString2.setSpan(span6, round_start, round_start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ClickableSpan span7 = new TravelPeriodTipSpan(this);
			spanString2.setSpan(span7, round_start, round_start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			dateRangeDialog.setTitle(spanString2);
			this.dateRangeDialog.setTitleClickable(true);
			dateRangeSelector.roundTrip = true;
		} else {
			durationDialog.setVisibility(View.GONE);
			durationLayout.setVisibility(View.GONE);
			budgetEditText.setTitie(getContext().getResources().getString(R.string.single_budget));
			// The tracking event is recorded only after the constructor has finished and outside
			// state restore, so the initial mode setup is not counted as a user change.
			if(this.initialized){
			    Analytics.trackEvent("order", "round_trip", null);
			}
			this.dateRangeDialog.setTitle("出发时间段");
			this.dateRangeDialog.setTitleClickable(false);
			dateRangeSelector.roundTrip = false;
		}
	}

	public void setTicketCallback(TicketCallback ticketCallback) {
        this.ticketCallback = ticketCallback;
        // The widget received a null callback during construction; this passes the real one on.
        if (this.passengersWidget != null) {
            this.passengersWidget.setTicketCallback(this.ticketCallback);
        }
    }

	/**
	 * This replaces the widget's selection directly, then refreshes the price request and reloads
	 * the passenger list for these ids.
	 */
	public final void setPassengers(ArrayList<Integer> passengers) {
        this.passengersWidget.selectedPassengers = passengers;
        updateSearchParams();
        getPassengerList();
    }
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 0 is View.VISIBLE. The passenger list reloads each time the view becomes visible, unless
        // a load is already running.
        if (this.passengersWidget != null && !this.passengersWidget.isLoading && visibility == 0) {
            fetchPassengerList();
        }
    }
	
	@Override
	public void restoreHierarchyState(SparseArray<Parcelable> container) {
		super.restoreHierarchyState(container);
	}
	
	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Children restore their saved state while initialized is false, so a setRoundTripMode
        // call triggered by that restore skips the round-trip tracking event. The flag is set back
        // to true afterwards.
        initialized = false;
        super.dispatchRestoreInstanceState(container);
        initialized = true;
    }

	/**
	 * 填充订单依据
	 * @param order
	 */
	public final void fillOrder(TicketOrder order) {
		// Cleared before the order is loaded, so only a rate received afterwards sets it again.
		hasSuccessRate = false;
		onSelectResult(buildDisplayItem(order.fromCities, R.id.layout_from_city));
		onSelectResult(buildDisplayItem(order.toCities, R.id.layout_to_city));
		fromCityDialog.setTitle(getContext().getResources().getString(R.string.from_city));
		toCityDialog.setTitle(getContext().getResources().getString(R.string.to_city));
		// Order city strings are "/"-separated, the same format buildDisplayItem splits.
		this.dateRangeSelector.setFromCities(StringUtil.split(order.fromCities, "\\/"));
		this.dateRangeSelector.setToCities(StringUtil.split(order.toCities, "\\/"));
		// This sets a duration from the date span first; the order's own min and max days
		// overwrite it further down.
		this.updateDuration(CalendarDay.from(order.getStartDate()), CalendarDay.from(order.getEndDate()));
		String showValue = DateUtil.format(order.getStartDate(), "yyyy/MM/dd") + "~" + DateUtil.format(order.getEndDate(), "yyyy/MM/dd");
		ArrayList dateRange = new ArrayList<Date>();
		dateRange.add(order.getStartDate());
		dateRange.add(order.getEndDate());
		onSelectResult(new SelectItem<ArrayList<Date>>(showValue, dateRange,
				R.id.layout_date_range));
		roundTripCheckBox.setChecked(order.roundTrip);
		roundTripCheckBox.setTitle(getContext().getResources().getString(R.string.round_trip_required));
		// Applied after the checkbox is set, so the duration row, budget title and date selector
		// match the order's trip type.
		setRoundTripMode(order.roundTrip);
		int[] duration = new int[] { order.minDays, order.maxDays };
		// Equal bounds show one number, e.g. {5, 5} as "5天". Otherwise a range is shown, such as
		// "5~7天".
		if (duration[0] == duration[1]) {
			showValue = duration[0] + "天";
		} else {
			showValue = duration[0] + "~" + duration[1] + "天";
		}
		onSelectResult(new SelectItem<int[]>(showValue, duration, R.id.layout_date_duration));
		setDurationTitle(getContext().getResources().getString(R.string.round_trip_days_required));
		int[] timeSlots_1 = DateUtil.decodeTimeSlots(order.takeOffSlots);
		showValue = "";
		// Slot names are joined with "/" and the trailing slash is removed, e.g. {0, 2} gives the
		// two names separated by "/". No slots leave an empty string. Every decoded value must be
		// a valid index into TIME_SLOT_NAMES.
		for(int i = 0; i < timeSlots_1.length; i ++){
		    showValue = showValue + DateUtil.TIME_SLOT_NAMES[timeSlots_1[i]] + "/";
		}
		if(showValue.length() > 0){
		    showValue = showValue.substring(0,showValue.length() - 1);
		}
		onSelectResult(new SelectItem<int[]>(
				showValue, timeSlots_1, R.id.layout_time_slot));
		timeSlotDialog.setTitle(getContext().getResources().getString(R.string.departure_time_slot));
		// The budget is cast to int, so fractions are dropped: 1299.9 is shown as "￥1299".
		budgetEditText.setText("￥" + String.valueOf((int)order.budget));
		continueCheckBox.setChecked(order.continuous);
		directCheckBox.setChecked(order.directOnly);
		directCheckBox.setTitle(getContext().getResources().getString(R.string.direct_only));
		// The order's duration title must contain "qm", like every title passed to
		// setDurationTitle.
		setDurationTitle(order.durationTitle);
		orderId = order.orderId;
		returnLayout.setVisibility(View.VISIBLE);
		isModifying = true;
		passengersWidget.setFromChannel(PassengerChannel.MODIFY);
		// 设置返回日期
		this.returnDateSelector.setRange(order.getEndDate(), ((int[]) this.durationDialog.getSelectedActualValue())[0]);
		onSelectResult(new SelectItem<Date>(DateUtil.format(order.getReturnDate(), "yyyy-MM-dd"),
                order.getReturnDate(), R.id.layout_return_date));
	}

	private void updateDuration(CalendarDay newDay, CalendarDay oldDay) {
		this.durationSelector.setDateRange(newDay, oldDay);
		int days = DateUtil.daysBetween(oldDay, newDay);
		// A span over 8 days falls back to the default 5~7 day stay. Otherwise the stay is pinned
		// to the span itself, e.g. 6 days gives {6, 6}, shown as "6天".
		if (days > 8) {
			durationDialog.setSelectedShowValue("5~7天");
			durationDialog.setSelectedActualValue(new int[] { 5, 7 });
		} else {
			durationDialog.setSelectedShowValue(String.valueOf(days) + "天");
			durationDialog.setSelectedActualValue(new int[] { days, days });
		}
		durationSelector.setDays(days);
	}

	/**
	 * The string is split on "/" and each name is trimmed before lookup. The raw string becomes
	 * the show value.
	 */
	private static SelectItem buildDisplayItem(String citys, int fromCityId) {
        String[] split = citys.split("\\/");
        ArrayList<City> citysArray = new ArrayList<>();
        for (String str : split) {
            citysArray.add(CityUtil.findByName(str.trim()));
        }
        return new SelectItem<ArrayList<City>>(citys, citysArray, fromCityId);
    }

    /**
     * Only each city's code is kept.
     */
    private static ArrayList<String> toStringList(List<City> citys) {
        ArrayList<String> citysArray = new ArrayList<>();
        for (City city : citys) {
            citysArray.add(city.code);
        }
        return citysArray;
    }

    /**
     * This strips one leading ￥ and treats empty text as 0. Text that is not a number makes
     * Double.parseDouble throw NumberFormatException.
     */
    final double getCurrentBudget() {
        String str;
        if (!StringUtil.isEmpty(this.budgetEditText.getText())) {
            str = this.budgetEditText.getText().startsWith("￥") ? this.budgetEditText.getText().substring(1, this.budgetEditText.getText().length()) : this.budgetEditText.getText();
        } else {
            str = "0";
        }
        return Double.parseDouble(str);
    }
	    
	/**
	 * 刷新乘机人列表
	 */
	public void getPassengerList() {
		fetchPassengerList();
	}

	private void fetchPassengerList() {
        PassengerListRequest request = new PassengerListRequest();
        // Selected ids go with the request only when the widget has a list.
        if (this.passengersWidget.getSelectedPassengers() != null) {
            request.passengerIds = this.passengersWidget.getSelectedPassengers();
        }
        RequestWrapper<PassengerListRequest> wrapper = new RequestWrapper<PassengerListRequest>(AppContextHolder.appContext, request);
        if (this.ticketCallback != null) {
            new RequestTask<>(AppContextHolder.appContext, this).execute(Api.I_PASSENGER_LIST, wrapper, this.ticketCallback.getRequestOwner());
            this.ticketCallback.showLoading();
        }
    }
	
	@Override
	public final void onRequestError(Api api, String errMsg) {
    }

    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

    /**
     * The loading indicator is hidden after every response, whatever the result.
     */
    @Override
    public final void onRequestResult(JsonObject json, Api api, Exception ex) {
        this.netHelper.handleResponse(json, api, ex);
        if (this.ticketCallback != null) {
            this.ticketCallback.hideLoading();
        }
    }

    @Override
    public final void onSelectResult(SelectItem item) {
        switch (item.id) {
            case R.id.layout_from_city:
                // City selections are stored as city codes. The to-city dialog is told the from
                // cities, and an empty from selection also clears the to cities.
                this.fromCityDialog.setSelectedActualValue(toStringList((List) item.actualValue));
                this.fromCityDialog.setSelectedShowValue(item.showValue);
                ((ToCitySelectDialog) this.toCityDialog.getSelectDialog()).setFromCities(toStringList((List) item.actualValue));
                updateSearchParams();
                if (((ArrayList) item.actualValue).size() == 0) {
                    this.toCityDialog.setSelectedShowValue("");
                    this.toCityDialog.setSelectedActualValue(new ArrayList());
                }
                this.dateRangeSelector.setFromCities((ArrayList<String>) this.fromCityDialog.getSelectedActualValue());
                break;
            case R.id.layout_to_city:
                this.toCityDialog.setSelectedActualValue(toStringList((List) item.actualValue));
                this.toCityDialog.setSelectedShowValue(item.showValue);
                updateSearchParams();
                this.dateRangeSelector.setToCities((ArrayList<String>) this.toCityDialog.getSelectedActualValue());
                break;
            case R.id.layout_date_range:
                this.dateRangeDialog.setSelectedActualValue(item.actualValue);
                this.dateRangeDialog.setSelectedShowValue(item.showValue);
                // The return date comes from the end date (index 1) and the minimum stay as the
                // duration dialog held it before this selection. updateDuration runs afterwards
                // and may replace that duration.
                Date startDate = DateUtil.calcReturnDate((Date) ((List) item.actualValue).get(1), ((int[]) this.durationDialog.getSelectedActualValue())[0], this.roundTripCheckBox.checkBox.isChecked());
                this.returnDateDialog.setSelectedActualValue(startDate);
                this.returnDateDialog.setSelectedShowValue(DateUtil.format(startDate, "yyyy-MM-dd"));
                this.returnDateSelector.setRange((Date) ((List) item.actualValue).get(1), ((int[]) this.durationDialog.getSelectedActualValue())[0]);
                updateDuration(CalendarDay.from((Date) ((List) item.actualValue).get(0)), CalendarDay.from((Date) ((List) item.actualValue).get(1)));
                break;
            case R.id.layout_time_slot:
                this.timeSlotDialog.setSelectedShowValue(item.showValue);
                this.timeSlotDialog.setSelectedActualValue(item.actualValue);
                break;
            case R.id.layout_date_duration:
                this.durationDialog.setSelectedActualValue(item.actualValue);
                this.durationDialog.setSelectedShowValue(item.showValue);
                break;
            case R.id.layout_return_date:
                this.returnDateDialog.setSelectedActualValue(item.actualValue);
                this.returnDateDialog.setSelectedShowValue(item.showValue);
                break;
        }
    }

    @Override
	public final void onValueChanged(Object value) {
	}

	private void showConfirmDialog(String errorString, String title) {
		LoadingDialog loadingDialog = new LoadingDialog(getContext(), errorString,
				title);
		loadingDialog.setConfirmListener(new ErrorDialogListener(this, loadingDialog));
		loadingDialog.show();
	}

	public final void updateSearchParams() {
		// The int cast truncates, so a budget under 1, e.g. 0.5, skips the price request. Empty
		// city lists pass this check; only null stops it.
		if ((int)getCurrentBudget() <= 0 || fromCityDialog.getSelectedActualValue() == null
				|| toCityDialog.getSelectedActualValue() == null) {
			return;
		}
		try {
			double budget = getCurrentBudget();
			PriceRequest alpPriceReq = new PriceRequest(budget, 
					(ArrayList) fromCityDialog.getSelectedActualValue(), 
					(ArrayList) toCityDialog.getSelectedActualValue(),
					roundTripCheckBox.checkBox.isChecked());
			// The handler keeps the latest price request. If building a new one throws, the
			// previous request stays in place.
			handler.priceRequest = alpPriceReq;
		} catch (Exception e) {
		}
	}

	@Override
	public final void onPassengerChanged(int count, boolean modify,
			int position) {
		// 乘机人修改
		ticketCallback.onPassengerChanged(count, modify, position);
	}

	@Override
	public final void onSelectionChanged(int count) {
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	@Override
	public final void onOrderEvent(OrderEvent event) {
		if (event instanceof PassengerListResponse) {
		    PassengerListResponse passengerEvent = (PassengerListResponse) event;
		    passengersWidget.setPassengerList(passengerEvent);
		} else if (event instanceof OrderResult) {
		    OrderResult submitEvent = (OrderResult) event;
			// Code 0 is success, and the action picks the next step: paying, confirming a
			// modification, or asking to confirm a reduction. Any other action does nothing.
			if(submitEvent.code == 0){
				orderId = submitEvent.orderId;
				if("PAY".equalsIgnoreCase(submitEvent.action)){
					ticketCallback.toPay(orderId);
				} else if("MODIFY".equalsIgnoreCase(submitEvent.action)){
					ticketCallback.onOrderModified();
					Toast.makeText(getContext(), "您的订单已修改成功", Toast.LENGTH_SHORT).show();
				} else if("REDUCE".equalsIgnoreCase(submitEvent.action)){
					LoadingDialog confirmDialog = new ReduceConfirmDialog(this, getContext(),
                            getContext().getResources().getString(R.string.change_order_record_count_tips),
                            getContext().getResources().getString(R.string.app_name));
                    confirmDialog.setConfirmListener(new ReduceDialogListener(this, confirmDialog));
                    confirmDialog.show();
				}
			} else if(ErrorCodes.CONFIRM_CODES.contains(submitEvent.code)){
				showConfirmDialog(submitEvent.message, getContext().getResources().getString(R.string.app_name));
			} else if(submitEvent.code == 20217){
				showConfirmDialog(submitEvent.message, getContext().getResources().getString(R.string.app_name));
			}
		} else if (event instanceof SuccessRateResult) {
			int rate = ((SuccessRateResult) event).rate;
			// The rate is shown only when a budget has been entered and the rate is positive, e.g.
			// 65 reads "成功率约65%".
			if (!StringUtil.isEmpty(budgetEditText.getText())
					&& rate > 0) {
				hasSuccessRate = true;
				this.successRateText.setVisibility(View.VISIBLE);
				this.successRateText.setText(String.format("成功率约%d%%", rate));
			} else {
				hasSuccessRate = false;
				this.successRateText.setVisibility(View.GONE);
			}
		}
	}

    @Override
    public final void onRefresh() {
        this.ticketCallback.onRefresh();
    }
}

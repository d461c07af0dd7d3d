/*
 * Fragment behind the ticket-hunt search form: departure and destination pickers, a date-range
 * picker, stay-length and take-off-period selectors, a budget field, direct-flight and auto-hunt
 * switches, and passenger and baggage widgets. Picker results come back through onResult, which
 * stores them in the dialogs, in view tags and via putObject/putString, then sends price,
 * credential and airline-transfer queries through ApiRequester. Replies arrive as parsed objects
 * in onConfigLoaded and are dispatched by type to update the widgets, while onResponse clears the
 * loading marks set by setLoaded. The buy button runs isValid and then submitTicketOrder, and a
 * PAY reply navigates to one of three submit screens. Subclasses supply the layout, initial data
 * and page mode through the abstract methods.
 */
package com.rentenor.ticket.activity.hunt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.BudgetInputDialog;
import com.rentenor.ticket.activity.dialog.DayRangeSelectDialog;
import com.rentenor.ticket.activity.dialog.DeptMultiSelectDialog;
import com.rentenor.ticket.activity.dialog.DestinationSelectDialog;
import com.rentenor.ticket.activity.dialog.FlightTakeOffDialog;
import com.rentenor.ticket.activity.dialog.NewHuntIntroDialog;
import com.rentenor.ticket.activity.dialog.TravelStayDialog;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.coupon.ActionCallback;
import com.rentenor.ticket.activity.widget.BaggageWidget;
import com.rentenor.ticket.activity.widget.ChoosePassengersWidget;
import com.rentenor.ticket.activity.widget.DwfRoundTripWidget;
import com.rentenor.ticket.activity.widget.LoadingListener;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.common.PassengerIdsRequest;
import com.rentenor.ticket.entity.request.query.BaggageRequest;
import com.rentenor.ticket.entity.request.query.DateRangeSearchRequest;
import com.rentenor.ticket.entity.request.query.FlightIdSearchRequest;
import com.rentenor.ticket.entity.request.query.QueryRequest;
import com.rentenor.ticket.entity.request.query.RoundTripSearchRequest;
import com.rentenor.ticket.entity.api.request.task.ExpectedPriceRequest;
import com.rentenor.ticket.entity.api.request.task.GrabTaskRequest;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.TicketOrder;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.flightdetail.BaggageList;
import com.rentenor.ticket.entity.flightdetail.CredentialsCheckInfo;
import com.rentenor.ticket.entity.flightdetail.PriceInfo;
import com.rentenor.ticket.entity.flightdetail.TransferInfo;
import com.rentenor.ticket.entity.order.detail.OrderOperation;
import com.rentenor.ticket.entity.order.detail.RateInfo;
import com.rentenor.ticket.entity.model.response.PassengerList;
import com.rentenor.ticket.entity.model.response.PassengerListResponse;
import com.rentenor.ticket.entity.model.GoodsInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.JsonObject;
import com.zcw.togglebutton.ToggleButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TicketSearchFragment extends BaseParamFragment
		implements ActionCallback, LoadingListener {

	public TicketSearchFragment() {
	}

	public TicketSearchFragment(NavigationController.Screen screen) {
		super(screen);
	}

	/**
	 * Shows a new NewHuntIntroDialog on each call. It is triggered whenever the auto-hunt switch
	 * is turned on and whenever the instruction image is tapped.
	 */
	protected final void ensureMaps() {
		(new NewHuntIntroDialog(getActivity())).show();
	}

	// 布局控件定义
	public SelectItemDialog fromLocationDialog;
	public SelectItemDialog toLocationDialog;
	/**
	 * The tag of this layout holds the trip length as an int pair {min, max}. onDateRangeChanged
	 * and the travel_stay_select result write it. isTripInfoComplete, both price queries,
	 * buildOrderRequest and updateTravelDays read it.
	 */
	protected LinearLayout travelStaySelectLayout;
	/**
	 * 控制出发日期的dialog
	 */
	protected SelectItemDialog flightDateDialog;
	/**
	 * 出发时段
	 */
	protected LinearLayout flightTakeOffSelectLayout;
	/**
	 * Shows the name of the chosen take-off period. The selected index array is kept as the tag of
	 * flightTakeOffSelectLayout: it starts as {0} in onViewCreated and is replaced by each
	 * flight_take_off result.
	 */
	protected TextView flightTakeOffSelection;
	/**
	 * 往返的话，预计出游时间
	 */
	protected TextView travelStaySelection;
	public FrameLayout bgHuntDetailTopArea;
	protected ImageView rightTitleLabel;
	/**
	 * 往返、单程的Widget
	 */
	protected DwfRoundTripWidget roundTripWidget;
	// 往返
	protected TravelStayDialog travelStayDialog;
	/**
	 * Tapping it opens budgetDialog. Its measured text width also decides where
	 * startCursorAnimation places the blinking cursor.
	 */
	public TextView inputBudgetText;
	private ImageView switchLocationButton;
	// 抢票乘客选择
	public ChoosePassengersWidget passengersWidget;
	// 必选乘客集合
	private ArrayList<CredentialsCheckInfo.CredentialRule> availablePassengerTypes;
	// 是否可以翻页去选择乘客
	private boolean passengerSelectable;
	// 预期出游时间
	private TextView travelStayTitle;

	// 直接飞机开关
	public ToggleButton directFlightSwitch;
	/**
	 * When on, the passenger widget is shown and isValid demands at least one selected passenger.
	 * Its state is sent as isAutoGrab in submitTicketOrder.
	 */
	public ToggleButton autoHuntSwitch;
	// 直接飞机按钮
	protected LinearLayout directFlightSelectLayout;
	/**
	 * Copied from TransferInfo.transfer. When true, the direct-flight switch is disabled and taps
	 * show directFlightTip instead of toggling.
	 */
	private boolean directFlightDisabled;
	/**
	 * Server message for routes without direct flights. When it is blank, a built-in default text
	 * is shown instead.
	 */
	private String directFlightTip;
	/**
	 * Visible only when the config supplies an instruction image URL. Its height is set by
	 * InstructionImageLoadListener once the bitmap loads.
	 */
	protected ImageView autoHuntInstrImage;

	public Button buyButton;

	/**
	 * Receives focus through requestFocusOnLayout after a submit, after a PAY navigation and after
	 * passenger selection.
	 */
	protected View focusLayout;
	private BaseAlertDialog instructionDialog;
	/**
	 * onChecked scrolls this to the bottom 300ms after the baggage option is switched on.
	 */
	protected ScrollView scrollView;
	/**
	 * Starts with the default period array {0}, set in onViewCreated.
	 */
	private FlightTakeOffDialog flightTimeDialog;
	// 自动抢票标题
	protected TextView autoHuntSubTitle;
	// 下一步文字区域
	protected TextView instructionAbovePassenger;
	// 限定费用
	public BudgetInputDialog budgetDialog;
	/**
	 * Blinking cursor drawn after the budget text. Its tag holds a Boolean fade direction that the
	 * animator listeners flip.
	 */
	private View cursorView;

	/**
	 * 成功率
	 */
	private TextView successRateText;
	/**
	 * 是否直接报名
	 */
	protected boolean fromHuntStart;
	/**
	 * 选择托运行李的widget
	 */
	protected BaggageWidget baggageWidget;

	/**
	 * 递增预期价格
	 */
	public int expectedPrice;

	/**
	 * 修改订单与购票订单
	 */
	public abstract boolean isModifyOrder();

	/**
	 * 是否为一键购买
	 */
	public abstract boolean isOneKeyBuy();

	/**
	 * Select mode passed to both the departure and destination dialogs in onCreateView.
	 */
	public abstract int getDialogMode();

	public final boolean isFromHuntStart() {
		return fromHuntStart;
	}

	/**
	 * Created lazily by the first startCursorAnimation call and repeats forever. It is cancelled
	 * in onDestroyView.
	 */
	private ValueAnimator cursorAnimator;

	/**
	 * 获取页面的布局ID
	 */
	public abstract int getLayoutId();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 打开我的订单
	 */
	public abstract void openOrderList();

	/**
	 * 供同包的点击区域弹出只需确认的提示
	 */
	void showNoticeDialog(String message, String buttonText) {
		// Delegates to showConfirmDialog with false as the third argument, the same form the
		// direct-flight tips use.
		showConfirmDialog(message, buttonText, false);
	}

	/**
	 * Inflates getLayoutId(), binds every widget, creates the dialogs and wires the click
	 * listeners. It returns the view through wrapContentView. onViewCreated and
	 * onViewStateRestored rely on the fields assigned here, so nothing may be read before this
	 * method has run.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(getLayoutId(), container, false);
		// The selectors below are looked up inside this container. The switch button, buy button,
		// baggage widget, scroll view, direct-flight views and title areas are found from
		// contentView instead.
		LinearLayout fx = (LinearLayout) contentView
				.findViewById(R.id.hunt_ticket_layout);

		// The body text comes from channel config SEARCH_PAGE/POPUP_INSTRUCTION_TRAVEL_STAY. show
		// is overridden so that every display records a date_instructions event.
		instructionDialog = new BaseAlertDialog(getActivity(),
				ConfigManager.getInstance().channelConfig
						.getString("SEARCH_PAGE", "POPUP_INSTRUCTION_TRAVEL_STAY"),
				getActivity().getResources().getString(
						R.string.alert_dialog_ok)) {
			@Override
			public void show() {
				super.show();
				Analytics
						.trackEvent(getPageId(), "date_instructions", null);
			};
		};
		instructionDialog.applyContentPadding();
		instructionDialog.setTitle("旅行天数表示:");
		this.fromLocationDialog = (SelectItemDialog) fx
				.findViewById(R.id.fromLoc);
		// The picker dialogs get this fragment as their callback and share the select mode from
		// getDialogMode. SelectItemDialog opens them when tapped.
		DeptMultiSelectDialog fromDialog = new DeptMultiSelectDialog(
				getActivity(), this);
		fromDialog.setSelectMode(getDialogMode());
		fromLocationDialog.setSelectDialog(fromDialog);
		this.toLocationDialog = (SelectItemDialog) fx.findViewById(R.id.toLoc);
		DestinationSelectDialog toDialog = new DestinationSelectDialog(
				getActivity(), this);
		toDialog.setSelectMode(getDialogMode());
		toLocationDialog.setSelectDialog(toDialog);
		this.roundTripWidget = (DwfRoundTripWidget) fx
				.findViewById(R.id.round_trip_widget);
		this.flightDateDialog = (SelectItemDialog) fx
				.findViewById(R.id.flight_date);
		// 出发时间弹框
		this.tripDateDialog = new DayRangeSelectDialog(getActivity(), this) {
			@Override
			public void show() {
				super.show();
				Analytics.trackEvent(getPageId(), "trip_date", null);
			}
		};
		flightDateDialog.setSelectDialog(tripDateDialog);
		this.focusLayout = fx.findViewById(R.id.focus_layout);

		this.flightTakeOffSelection = (TextView) fx
				.findViewById(R.id.flight_take_off_selection);
		this.flightTakeOffSelectLayout = (LinearLayout) fx
				.findViewById(R.id.flight_take_off_select);
		this.flightTimeDialog = new FlightTakeOffDialog(getActivity(), this) {
			@Override
			public void show() {
				super.show();
				Analytics.trackEvent(getPageId(), "flight_time",
						null);
			};
		};
		// Taps are ignored while the dialog is already on screen, so repeated taps never call show
		// on a visible dialog.
		flightTakeOffSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flightTimeDialog.isShowing()) {
					return;
				}
				flightTimeDialog.show();
			}
		});

		this.travelStaySelectLayout = (LinearLayout) fx
				.findViewById(R.id.travel_stay_select);
		this.travelStaySelection = (TextView) fx
				.findViewById(R.id.travel_stay_selection);
		this.travelStayTitle = (TextView)fx.findViewById(R.id.travel_stay_title);
		String title = getActivity().getResources().getString(
				R.string.home_ticket_select_travel_range_title);
		new SpannableString(title);
		// 往返的时候 有多种时间 需要弹出dialog
		travelStayDialog = new TravelStayDialog(getActivity(), this,
				R.id.travel_stay_select) {
			@Override
			public void show() {
				super.show();
				Analytics.trackEvent(getPageId(), "trip_day", null);
			};
		};
		travelStaySelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (travelStayDialog.isShowing()) {
					return;
				}
				travelStayDialog.show();
			}
		});
		this.autoHuntSwitch = (ToggleButton) fx
				.findViewById(R.id.auto_hunt_switch);
		// Turning the switch on shows the passenger widget and the intro dialog each time, and
		// records automatic_ticket. Turning it off only hides the widget.
		autoHuntSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					passengersWidget.setVisibility(View.VISIBLE);
					ensureMaps();
					Analytics.trackEvent(getPageId(),
							"automatic_ticket", null);
				} else {
					passengersWidget.setVisibility(View.GONE);
				}
			}
		});
		this.autoHuntInstrImage = (ImageView) fx
				.findViewById(R.id.auto_hunt_instr_img);

		// 成功率
		this.successRateText = (TextView) fx.findViewById(R.id.success_rate);
		// Hidden until showSuccessRate receives a rate above zero.
		successRateText.setVisibility(View.GONE);

		this.passengersWidget = (ChoosePassengersWidget) fx
				.findViewById(R.id.passengers_layout);
		// 抢票机票选择
		passengersWidget.setTicketCallback(this);
		// 是否有选择人
		passengersWidget.setHasPassengerList(true);

		this.autoHuntSubTitle = (TextView) fx
				.findViewById(R.id.auto_hunt_sub_title);

		autoHuntSubTitle.setText(ConfigManager.getInstance()
				.channelConfig
				.getString("GRAB_RELATE", "AU_GRAB_TICKET_CHECK_TIPS"));

		this.inputBudgetText = (TextView) fx.findViewById(R.id.input_budget);
		inputBudgetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// budgetDialog is assigned a few lines below. This works because the listener only
				// runs on a tap, after onCreateView has returned.
				budgetDialog.show();
				Analytics.trackEvent(getPageId(), "chage_budget",
						null);
			}
		});

		inputBudgetText.setHint(StringUtil.smallText(" 请输入"));

		budgetDialog = new BudgetInputDialog(getActivity(), this);
		cursorView = fx.findViewById(R.id.cursor_view);
		// Starting at 0 keeps the success rate hidden and makes isValid reject a submit until a
		// budget has been entered.
		expectedPrice = 0;

		/**
		 * 设置初始成功率
		 */
		showSuccessRate(expectedPrice);

		this.switchLocationButton = (ImageView) contentView
				.findViewById(R.id.switch_location);
		// Swaps departure and destination by feeding each side's current values to onResult as
		// though the other picker had produced them. Stored names are mapped back through
		// CityUtil.findCity, the element form onResult passes to extractNames.
		switchLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// While this flag is set, isTripInfoComplete reports false, so the first onResult
				// call skips queryRecommendedPrice. The flag is cleared before the second call, so
				// exactly one price query runs, with both ends already swapped. If the fromLoc
				// branch clears the destination, the second call sets it again.
				locationSwitching = true;
				String fromSelectedText = fromLocationDialog
						.getSelectedShowValue();
				ArrayList fromSelectedCities = new ArrayList<>();
				if (null != fromLocationDialog.getSelectedActualValue()) {
					ArrayList<String> fromSelected = (ArrayList<String>) fromLocationDialog
							.getSelectedActualValue();
					for (String fromCity : fromSelected) {
						fromSelectedCities
								.add(CityUtil.findCity(fromCity));
					}
				}

				String toSelectedText = toLocationDialog
						.getSelectedShowValue();
				ArrayList toSelectedCities = new ArrayList<>();
				if (null != toLocationDialog.getSelectedActualValue()) {
					ArrayList<String> toSelected = (ArrayList<String>) toLocationDialog
							.getSelectedActualValue();
					for (String toCity : toSelected) {
						toSelectedCities.add(CityUtil.findCity(toCity));
					}
				}

				// Carries the old destination's text and cities under R.id.fromLoc, so onResult
				// applies them to the departure picker. toSpanItem does the reverse.
				DateRangeEvent fromSpanItem = new DateRangeEvent<>(
						toSelectedText, toSelectedCities, R.id.fromLoc);
				DateRangeEvent toSpanItem = new DateRangeEvent<>(
						fromSelectedText, fromSelectedCities, R.id.toLoc);
				onResult(fromSpanItem);
				locationSwitching = false;
				onResult(toSpanItem);
			}
		});

		buyButton = (Button) contentView.findViewById(R.id.buy_btn);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is sent unless every isValid check passes. A failure records
				// next_failed, and isValid has already shown the reason as a toast.
				if (isValid()) {
					onRefresh();
					submitTicketOrder();
					requestFocusOnLayout();
					Analytics.trackEvent(getPageId(), "next", null);
				} else {
					Analytics.trackEvent(getPageId(),
							"next_failed", null);
				}
			}
		});

		this.baggageWidget = (BaggageWidget) contentView
				.findViewById(R.id.baggage_layout);
		baggageWidget.setCallback(this);

		this.scrollView = (ScrollView) contentView
				.findViewById(R.id.parent_scroll);

		this.instructionAbovePassenger = (TextView) contentView
				.findViewById(R.id.instruction_above_passenger);
		instructionAbovePassenger.setVisibility(View.GONE);

		this.directFlightSwitch = (ToggleButton) contentView
				.findViewById(R.id.direct_flight_selection);
		// Direct flights start off. The row listener below flips the switch on each tap until a
		// TransferInfo reply replaces or clears that listener.
		directFlightSwitch.setToggleOff(true);
		this.directFlightSelectLayout = (LinearLayout) contentView
				.findViewById(R.id.direct_flight_select);
		directFlightSelectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (directFlightSwitch.toggleOn) {
					directFlightSwitch.setToggleOff(true);
				} else {
					directFlightSwitch.setToggleOn(true);
				}
			}
		});

		// Starts empty, so a passenger list that loads before any CredentialsCheckInfo reply gets
		// no credential rules.
		this.availablePassengerTypes = new ArrayList<CredentialsCheckInfo.CredentialRule>();

		bgHuntDetailTopArea = (FrameLayout) contentView
				.findViewById(R.id.bg_hunt_detail_top_area);
		// 自动抢票的布局ID为auto_grab_layout
		autoGrabLayout = (LinearLayout) contentView
				.findViewById(R.id.auto_grab_layout);
		// 修改右侧的标识为right_title_label
		rightTitleLabel = (ImageView) contentView
				.findViewById(R.id.right_title_label);
		return wrapContentView(contentView);
	}

	public LinearLayout autoGrabLayout;

	private void requestFocusOnLayout() {
		this.focusLayout.requestFocus();
	}

	/**
	 * Sets the default take-off period and reads is_from_hunt_start, then lets the subclass fill
	 * its data. Unless the page came from hunt start, it runs the route checks and the price
	 * query. In every case it requests the default baggage list and the passenger count, then
	 * loads the instruction image if one is configured.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		/**
		 * 初始化默认出发时间
		 */
		int[] defaultTakeOffValue = new int[] { 0 };
		flightTakeOffSelectLayout.setTag(defaultTakeOffValue);
		flightTakeOffSelection
				.setText(DateUtil.periodNames[defaultTakeOffValue[0]]);
		flightTimeDialog.setData(defaultTakeOffValue);

		// fromHuntStart is true only when the argument bundle exists and carries true. A missing
		// bundle or key counts as false.
		if (getArguments() != null
				&& getArguments().getBoolean("is_from_hunt_start", false)) {
			this.fromHuntStart = true;
		} else {
			fromHuntStart = false;
		}

		initData();

		// pageOpened is set only after initData. Any queryRecommendedPrice triggered while the
		// subclass fills in values returns early, and the single call below then sends one
		// request.
		pageOpened = true;
		if (!fromHuntStart) {
			checkCredential();
			checkAirlineTransfer();
			queryRecommendedPrice();

		}
		Analytics.trackEvent(getPageId(), "open_page", null);

		onRefresh();
		QueryRequest queryRequest = new QueryRequest();
		getActivity();
		// Each request is followed by setLoaded for its type. onResponse clears the mark on reply
		// and hides the loading view once allLoaded reports true.
		SignedRequest signedRequest = new SignedRequest<QueryRequest>(
				queryRequest);
		new ApiRequester<QueryRequest>(getActivity(), this).send(
				RequestType.BAGGAGE_DEFAULT_LIST, signedRequest,
				getController().getFragmentData());
		setLoaded(RequestType.BAGGAGE_DEFAULT_LIST);

		PassengerIdsRequest pr = new PassengerIdsRequest();
		SignedRequest<PassengerIdsRequest> dr = new SignedRequest<PassengerIdsRequest>(
				pr);
		new ApiRequester<PassengerIdsRequest>(AppContext.appContext, this).send(
				RequestType.I_PASSENGER_LIST_COUNT, dr,
				getController().getFragmentData());
		setLoaded(RequestType.I_PASSENGER_LIST_COUNT);

		onRefresh();
		// An instruction image URL from GRAB_RELATE config decides whether the image is shown at
		// all. The bitmap is sized later by InstructionImageLoadListener, and a tap opens the
		// intro dialog.
		String url = ConfigManager.getInstance().channelConfig
				.getString("GRAB_RELATE", "AUTO_HUNT_INSTRUCTION_IMG_URL");
		if (!StringUtil.isBlank(url)) {
			ImageLoader.getInstance().loadImage(url,
					new InstructionImageLoadListener(this));
			this.autoHuntInstrImage.setVisibility(View.VISIBLE);
			this.autoHuntInstrImage
					.setOnClickListener(new InstructionImageClickListener(this));
		} else {
			this.autoHuntInstrImage.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右上方标识
	 * 
	 * @param isShow
	 *            是否展示标识
	 */
	protected final void showRightTitleLabel(boolean isShow) {
		// The label appears only when isShow is true and the config URL is non-blank. It becomes
		// visible at once, and the bitmap is set only when loading completes.
		String url = ConfigManager.getInstance().channelConfig
				.getString("GRAB_RELATE", "PAY_COUNTER_MONITOR_FEE_RIGHT_TAG");
		if (isShow && !StringUtil.isBlank(url)) {
			ImageLoader.getInstance()
					.loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View paramView,
								Bitmap loadedImage) {
							if (null != loadedImage
									&& loadedImage.getHeight() != 0) {
								ViewGroup.LayoutParams lp = rightTitleLabel
										.getLayoutParams();
								// The width is scaled to a 15dp-high label: a 60x20 bitmap gives a
								// ratio of 3 and a width of 3 × dpToPx(15). The height check keeps
								// the ratio finite.
								double ratio = (double) loadedImage.getWidth()
										/ loadedImage.getHeight();
								getActivity();
								lp.width = (int) (ratio * ViewUtil
										.dpToPx(15.0F));
								rightTitleLabel
										.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
			rightTitleLabel.setVisibility(View.VISIBLE);
		} else {
			rightTitleLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The animator repeats without end, so it is cancelled here to stop it updating cursorView
		// after the view is gone.
		if (cursorAnimator != null) {
			cursorAnimator.cancel();
		}

	}

	@Override
	public void onResponse(JsonObject responseJson, RequestType requestType,
			Exception ex) {
		super.onResponse(responseJson, requestType, ex);

		// For each listed type, the reply clears its pending mark whether or not ex is set. The
		// loading view is hidden only once allLoaded returns true.
		switch (requestType) {
		// 放在上面的loading进度判断
		case I_PASSENGER_LIST:
		case TICKETS_ORDER:
		case TICKETS_SUCCESS_RATIO:
		case ORDER_GET_RECOMMENDED_PRICE:
		case BAGGAGE_DEFAULT_LIST:
		case ORDER_GRAB_SETTING_INFO:
		case I_PASSENGER_LIST_COUNT:
			setUnloaded(requestType);
			if (allLoaded()) {
				hideLoading();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigError(final RequestType requestType,
			String errorMessage) {
		super.onConfigError(requestType, errorMessage);
		// A failed baggage lookup drops any earlier options and passes null for both legs.
		if (requestType == RequestType.BAGGAGE_DEFAULT_LIST) {
			this.segmentList = null;
			baggageWidget.setBaggageOptions(segmentList, segmentList);
		}
	}

	/**
	 * Dispatches on the runtime type of the parsed reply. Each branch updates only the widgets
	 * tied to one request kind.
	 */
	@Override
	public void onConfigLoaded(UserResponse data) {

		if (data instanceof PassengerListResponse) {
			int passengerCount = ((PassengerListResponse) data).getCount();
			// A count of zero or less marks that the user has no saved passengers yet.
			if (passengerCount > 0) {
				passengersWidget.setHasPassengerList(true);
			} else {
				passengersWidget.setHasPassengerList(false);
			}
		} else if (data instanceof PassengerList) {
			// Fills the widget using the credential rules and the selectable flag from the latest
			// CredentialsCheckInfo reply.
			PassengerList passengerList = (PassengerList) data;
			passengersWidget.setPassengerViewBackgroundColor(0);

			// 设置可选乘机人
			passengersWidget.setPassengerData(passengerList,
					availablePassengerTypes, passengerSelectable);

			// 刷新托运界面的显示
			if (passengersWidget.getSelectedPassengers().size() > 0
					&& baggageWidget.hasGoOptions()) {
				baggageWidget.setVisibility(View.VISIBLE);
				baggageWidget.setShowBaggageList(false);
			} else {
				baggageWidget.setVisibility(View.GONE);
				baggageWidget.setShowBaggageList(false);
			}

			// Keeps only the passengers in the reply whose id is in the widget's selection. For
			// example, reply ids 3, 5 and 8 with a selection of [5, 8] give two passengers for
			// baggage segments.
			ArrayList<Passenger> selectedPassengers = new ArrayList<Passenger>();
			for (Passenger passenger : passengerList.passengers) {
				if (passengersWidget.getSelectedPassengers().contains(
						passenger.passengerId)) {
					selectedPassengers.add(passenger);
				}
			}

			// This branch can only set the flag to true. An empty list leaves the value from the
			// count reply in place.
			if (passengerList.passengers.size() > 0) {
				passengersWidget.setHasPassengerList(true);
			}

			baggageWidget.setSegments(selectedPassengers);

		} else if (data instanceof OrderOperation) {
			OrderOperation orderOperation = (OrderOperation) data;
			// Code 0 is success, and opt then chooses between paying, a confirmed modification and
			// a lower-budget prompt.
			if (orderOperation.code == 0) {
				String orderId = orderOperation.orderId;
				if ("PAY".equalsIgnoreCase(orderOperation.opt)) {
					// 支付
					getController().putArgument("order_id", orderId);
					// 如果是一键买票提交订单的时候需要传递数据到后边的界面
					if (isOneKeyBuy()) {
						getController().putArgument("passengers",
										(Serializable) passengersWidget
												.getActualChosenPassengers());
					}
					/**
					 * 先用content来传递订单详情
					 */
					NavigationController screens = getController();
					// Builds a newline-separated summary: departure, destination, date range,
					// round trip yes/no, stay length (round trip only), take-off period, direct
					// yes/no and budget. A one-way summary therefore has one line fewer. Names
					// longer than 16 characters become their first 15 characters plus "...", so a
					// 20-character name becomes 18 characters. A 16-character name is kept whole.
					StringBuilder sb = new StringBuilder();
					sb.append(fromLocationDialog.getSelectedShowValue()
							.length() > 16 ? (fromLocationDialog
							.getSelectedShowValue().substring(0, 15) + "...")
							: fromLocationDialog.getSelectedShowValue());
					sb.append("\n");
					sb.append(toLocationDialog.getSelectedShowValue().length() > 16 ? (toLocationDialog
							.getSelectedShowValue().substring(0, 15) + "...")
							: toLocationDialog.getSelectedShowValue());
					sb.append("\n");
					sb.append(flightDateDialog.getSelectedShowValue());
					sb.append("\n");
					sb.append(roundTripWidget.isRoundTrip ? "是" : "否");
					sb.append("\n");
					if (roundTripWidget.isRoundTrip) {
						sb.append(travelStaySelection.getText().toString());
						sb.append("\n");
					}
					sb.append(flightTakeOffSelection.getText());
					sb.append("\n");
					sb.append(directFlightSwitch.toggleOn ? "是" : "否");
					sb.append("\n");
					sb.append(expectedPrice);
					screens.putArgument("order_detail_content", sb.toString());
					// Only non-one-key purchases pass the PREPAY_ORDER_CREATE pay service to the
					// next screen.
					if (!isOneKeyBuy()) {
						getController().putArgument("pay_service", "PREPAY_ORDER_CREATE");
					}
					getController().putArgument("is_roundtrip", (Boolean)getObject("value_round_trip"));
					// Modify-order takes precedence over one-key buy. Every other case goes to the
					// one-yuan submit screen.
					if(isModifyOrder()){
						getController().navigateTo(Screen.SUBMIT_ORDER_MODIFY, false, null);
					}else if(isOneKeyBuy()){
						getController().navigateTo(Screen.SUBMIT_ORDER_ONE_KEY, false, null);
					}else{
						getController().navigateTo(Screen.SUBMIT_ORDER_ONE_YUAN, false, null);
					}
					requestFocusOnLayout();
				} else if ("MODIFY".equalsIgnoreCase(orderOperation.opt)) {
					// 修改订单
					refresh();
					Toast.makeText(AppContext.appContext, "您的订单已修改成功",
							Toast.LENGTH_SHORT).show();
				} else if ("REDUCE".equalsIgnoreCase(orderOperation.opt)) {
					// 降低要求
					final BaseAlertDialog alertDialog = new BaseAlertDialog(
							getActivity(),
							getActivity()
									.getResources()
									.getString(
											R.string.order_ordering_lower_budget_hint_content),
							getActivity().getResources().getString(
									R.string.alert_dialog_ok)) {
						@Override
						public void show() {
							super.show();
							Analytics.trackEvent(
									"edit",
									"minus_confirm", null);
						};
					};

					alertDialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							refresh();
							alertDialog.dismiss();
						}
					});

					alertDialog.show();

				}
			} else if (!RequestCodes.CodeGroups.tokenErrorCodes
					.contains(orderOperation.code)
					&& orderOperation.code != 20217
					&& orderOperation.code == 20235) {
				final String msg = orderOperation.msg;
				showOneButtonDialog(msg, "立刻查看", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOrderList();
					}

				});
			} else {
				// 其余错误直接提示
				showConfirmDialog(orderOperation.msg, getActivity()
						.getResources().getString(R.string.alert_dialog_ok),
						true);
			}
		} else if (data instanceof RateInfo) {
			RateInfo info = (RateInfo) data;
			// Rates of zero or less hide the success-rate text.
			showSuccessRate(info.rate);
		} else if (data instanceof CredentialsCheckInfo) {
			CredentialsCheckInfo checkInfo = (CredentialsCheckInfo) data;
			// 设置是否需要有相关的证件提交
			passengerSelectable = checkInfo.needCredentials;
			// 获取对应的可用证件的规则
			availablePassengerTypes = checkInfo.credentials;
			// 设置乘机人的信息
			passengersWidget.setAvailablePassengers(availablePassengerTypes,
					passengerSelectable);
		} else if (data instanceof TransferInfo) {
			TransferInfo info = (TransferInfo) data;
			directFlightDisabled = info.transfer;
			directFlightTip = info.message;
			// When the route has no direct flights, both the disabled switch and its row show the
			// tip instead of toggling. The switch's current on/off state is not changed here.
			if (directFlightDisabled) {
				directFlightSwitch.setDisable(true);
				directFlightSwitch
						.setDisableListenter(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 提示不支持直飞
								if (StringUtil.isBlank(directFlightTip)) {
									showConfirmDialog("此航线尚未开通直飞航班",
											"我知道了", false);
								} else {
									showConfirmDialog(directFlightTip, "我知道了",
											false);
								}
							}
						});
				directFlightSelectLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 提示不支持直飞
								if (StringUtil.isBlank(directFlightTip)) {
									showConfirmDialog("此航线尚未开通直飞航班",
											"我知道了", false);
								} else {
									showConfirmDialog(directFlightTip, "我知道了",
											false);
								}
							}
						});
			} else if (!isModifyOrder()) {
				// Modify-order pages leave the switch as it is when the route does allow direct
				// flights.
				directFlightSwitch.setDisable(false);
				directFlightSelectLayout.setOnClickListener(null);
			}
		} else if (data instanceof PriceInfo) {
			// 成功率，后台，推荐价格的返回
			PriceInfo priceInfo = (PriceInfo) data;

			// 刷新光标动画
			startCursorAnimation();
			successRateText.setText("成功率约"
					+ String.valueOf(priceInfo.successRatio) + "%");

			// The recommended price and market prices are kept on the budget dialog for its next
			// display.
			budgetDialog.recommendPrice = priceInfo.recommendPrice;
			budgetDialog.marketPrices = priceInfo.marketPrices;

		} else if (data instanceof BaggageList) {
			BaggageList list = (BaggageList) data;
			this.segmentList = list.baggages;
			// Return-leg options are given only in round-trip mode. applyRoundTripMode reapplies
			// segmentList whenever the mode changes.
			if (roundTripWidget.isRoundTrip) {
				baggageWidget.setBaggageOptions(segmentList, segmentList);
			} else {
				baggageWidget.setBaggageOptions(segmentList, null);
			}
		}
	}

	private void showSuccessRate(int successRate) {
		if (successRate > 0) {
			successRateText.setVisibility(View.VISIBLE);
			// %% produces a literal percent sign, so a rate of 85 reads as 成功率约85%.
			successRateText.setText(String.format("成功率约%d%%", successRate));
		} else {
			successRateText.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取成功率
	 */
	private void querySuccessRatio() {
		// 获取航线信息与参数
		if (expectedPrice <= 0 || !isTripInfoComplete()) {
			showSuccessRate(0);
			return;
		}

		ExpectedPriceRequest expectedPriceRequest = new ExpectedPriceRequest(
				expectedPrice,
				(ArrayList<String>) fromLocationDialog.getSelectedActualValue(),
				(ArrayList<String>) toLocationDialog.getSelectedActualValue(),
				roundTripWidget.isRoundTrip);
		// Unlike queryRecommendedPrice, this takes the stay tag as it stands even for one-way
		// trips.
		expectedPriceRequest.durationMin = ((int[]) travelStaySelectLayout
				.getTag())[0];
		expectedPriceRequest.durationMax = ((int[]) travelStaySelectLayout
				.getTag())[1];
		// The flight-date selection is a two-element list of start date and end date.
		expectedPriceRequest.startDate = (Date) ((List<Date>) flightDateDialog
				.getSelectedActualValue()).get(0);
		expectedPriceRequest.endDate = (Date) ((List<Date>) flightDateDialog
				.getSelectedActualValue()).get(1);

		SignedRequest<ExpectedPriceRequest> signedRequest = new SignedRequest<ExpectedPriceRequest>(
				expectedPriceRequest);

		// Sent without setLoaded, so this reply does not hold the loading view open.
		new ApiRequester<ExpectedPriceRequest>(AppContext.appContext, this)
				.send(RequestType.TICKETS_SUCCESS_RATIO,
						signedRequest, getController().getFragmentData());

	}

	/**
	 * Set in onViewCreated after initData. queryRecommendedPrice does nothing before then.
	 */
	public boolean pageOpened = false;

	/**
	 * 查询推荐价格与成功率
	 */
	private void queryRecommendedPrice() {

		// 获取航线信息与参数
		if (!pageOpened || !isTripInfoComplete()) {
			return;
		}

		DateRangeSearchRequest req = new DateRangeSearchRequest();
		req.fromLocs = (List<String>) fromLocationDialog
				.getSelectedActualValue();
		req.toLocs = (List<String>) toLocationDialog.getSelectedActualValue();
		req.startDate = (Date) ((List<Date>) flightDateDialog
				.getSelectedActualValue()).get(0);
		req.endDate = (Date) ((List<Date>) flightDateDialog
				.getSelectedActualValue()).get(1);
		int[] infos = (int[]) travelStaySelectLayout.getTag();
		// One-way queries always send a duration of 1 to 1 day. Round trips send the stay pair
		// from the tag.
		if (roundTripWidget.isRoundTrip) {
			req.durationMin = infos[0];
			req.durationMax = infos[1];
		} else {
			req.durationMin = 1;
			req.durationMax = 1;
		}
		req.roundTrip = roundTripWidget.isRoundTrip;
		getActivity();
		SignedRequest<DateRangeSearchRequest> query = new SignedRequest<DateRangeSearchRequest>(
				req);
		new ApiRequester<DateRangeSearchRequest>(getActivity(), this).send(
				RequestType.ORDER_GET_RECOMMENDED_PRICE, query,
				getController().getFragmentData());
		setLoaded(RequestType.ORDER_GET_RECOMMENDED_PRICE);
		onRefresh();

		// 查询成功率
		querySuccessRatio();
	}

	/**
	 * 获取是否为往返选择状态
	 */
	public final boolean isRoundTrip() {
		return roundTripWidget.isRoundTrip;
	}

	/**
	 * 修改往返选择状态
	 */
	public final void setRoundTrip(boolean mode) {
		roundTripWidget.setRoundTrip(mode);
	}

	/**
	 * 判断是不是往返，往返才需要占用的部分的逻辑
	 */
	public final void applyRoundTripMode(boolean isRoundTrip) {
		// Round trip turns the date title into a clickable explanation, enables the stay selector
		// and restores the saved value_duration text. One-way disables the selector and blanks its
		// text. Both paths record the mode and reissue the price query.
		if (isRoundTrip) {
			String title = "可出游时段 qm";
			SpannableString titleSpan = new SpannableString(title);
			// "qm" is a placeholder that the question-mark image covers: in "可出游时段 qm" it starts
			// at index 6, so both spans cover characters 6 to 8.
			int start = title.indexOf("qm");
			titleSpan.setSpan(new ImageSpan(getActivity(),
					R.drawable.question_mark, ImageSpan.ALIGN_BOTTOM), start,
					start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleSpan.setSpan(new TravelRangeSpan(this), start, start + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			flightDateDialog.setTitle(titleSpan);
			flightDateDialog.setTitleClickable(true);
			tripDateDialog.roundTrip = true;
			baggageWidget.setBaggageOptions(segmentList, segmentList);
			// onDateRangeChanged reads this flag to decide whether to write the stay text, and the
			// PAY navigation passes it on as is_roundtrip.
			putObject("value_round_trip", Boolean.valueOf(true));
			travelStaySelectLayout.setEnabled(true);
			travelStaySelection.setHint("请选择");
			travelStaySelection.setText(this.getStringValue("value_duration"));
		} else {
			flightDateDialog.setTitle("出发时间段");
			flightDateDialog.setTitleClickable(false);
			tripDateDialog.roundTrip = false;
			baggageWidget.setBaggageOptions(segmentList, null);
			putObject("value_round_trip", Boolean.valueOf(false));
			travelStaySelectLayout.setEnabled(false);
			travelStaySelection.setHint("不可选");
			travelStaySelection.setText("");
		}
		queryRecommendedPrice();
	}

	/**
	 * 判断当前航线的信息是否完备
	 */
	private boolean isTripInfoComplete() {

		// The date selection and the stay tag only need to be non-null, while both location lists
		// must also be non-empty. The trailing & makes any call during a location swap report the
		// trip as incomplete.
		return !((fromLocationDialog.getSelectedActualValue() == null)
				|| (toLocationDialog.getSelectedActualValue() == null)
				|| (flightDateDialog.getSelectedActualValue() == null)
				|| (travelStaySelectLayout.getTag() == null)
				|| (((ArrayList<String>) fromLocationDialog
						.getSelectedActualValue()).size() == 0)
				|| (((ArrayList<String>) toLocationDialog
						.getSelectedActualValue()).size() == 0)) & !locationSwitching;
	}

	/**
	 * 判断是否出发地和目的地已选
	 */
	private boolean hasSelectedLocations() {

		// Checks only the two location lists and ignores locationSwitching. The credential and
		// transfer checks therefore run for both onResult calls of a swap.
		return !((fromLocationDialog.getSelectedActualValue() == null)
				|| (toLocationDialog.getSelectedActualValue() == null)
				|| (((ArrayList<String>) fromLocationDialog
						.getSelectedActualValue()).size() == 0) || (((ArrayList<String>) toLocationDialog
				.getSelectedActualValue()).size() == 0));
	}

	/**
	 * 提交证件检查
	 */
	protected final void checkCredential() {
		if (!hasSelectedLocations()) {
			return;
		}

		FlightIdSearchRequest ids = new FlightIdSearchRequest();
		ArrayList<String> selectFromCities = (ArrayList<String>) fromLocationDialog
				.getSelectedActualValue();
		// Copies the picker's selection into the request's own lists rather than sharing the
		// picker's list.
		ids.fromLocs.clear();
		ids.fromLocs.addAll(selectFromCities);
		ArrayList<String> selectToCities = (ArrayList<String>) toLocationDialog
				.getSelectedActualValue();
		ids.toLocs.clear();
		ids.toLocs.addAll(selectToCities);

		getActivity();
		SignedRequest<FlightIdSearchRequest> query = new SignedRequest<FlightIdSearchRequest>(
				ids);
		new ApiRequester<FlightIdSearchRequest>(getActivity(), this).send(
				RequestType.ORDER_CHECK_CREDENTIAL, query,
				getController().getFragmentData());
	}

	/**
	 * 提交直飞的增加 若选择航线后，后台判断是否可以直飞 若无法直飞将不能够开启直飞开关，展示不能够直飞的提示
	 */
	protected final void checkAirlineTransfer() {
		if (!hasSelectedLocations()) {
			return;
		}
		RoundTripSearchRequest ids = new RoundTripSearchRequest();
		ArrayList<String> selectFromCities = (ArrayList<String>) fromLocationDialog
				.getSelectedActualValue();
		ids.fromLocs.clear();
		ids.fromLocs.addAll(selectFromCities);
		ArrayList<String> selectToCities = (ArrayList<String>) toLocationDialog
				.getSelectedActualValue();
		ids.toLocs.clear();
		ids.toLocs.addAll(selectToCities);
		// The round-trip flag is read when the check is sent. applyRoundTripMode does not rerun
		// this check, so the result reflects the mode at the last location change.
		ids.roundTrip = roundTripWidget.isRoundTrip;

		getActivity();
		SignedRequest<RoundTripSearchRequest> query = new SignedRequest<RoundTripSearchRequest>(
				ids);
		new ApiRequester<RoundTripSearchRequest>(getActivity(), this).send(
				RequestType.ORDER_CHECK_AIRLINE_TRANSFER, query,
				getController().getFragmentData());
	}

	/**
	 * 是否正在交换出发地与目的地
	 */
	private boolean locationSwitching;
	public DayRangeSelectDialog tripDateDialog;
	/**
	 * Latest baggage options from BAGGAGE_DEFAULT_LIST. It becomes null after a config error and
	 * is reused whenever the round-trip mode changes.
	 */
	protected List<GoodsInfo> segmentList;

	/**
	 * 开启光标的闪动动画
	 */
	public final void startCursorAnimation() {
		Rect bounds = new Rect();
		Paint paint = inputBudgetText.getPaint();
		paint.getTextBounds(inputBudgetText.getText().toString(), 0, inputBudgetText.getText()
				.length(), bounds);
		// An empty text measures 0, and -10 cancels the +10 below, leaving the margin at
		// dpToPx(33). Text 40px wide gives 40 + dpToPx(33) + 10.
		int width = bounds.right - bounds.left;
		if (width == 0) {
			width = -10;
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView
				.getLayoutParams();
		getActivity();
		params.leftMargin = width + ViewUtil.dpToPx(33.0F)
				+ 10;
		// Built once and reused. Each later call only moves the cursor and restarts the animator.
		if (cursorAnimator == null) {
			cursorAnimator = ValueAnimator.ofFloat(0, 1);
			cursorAnimator.setDuration(500);
			cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
			cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
			cursorAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(
								ValueAnimator valueAnimator) {
							float value = (float) valueAnimator
									.getAnimatedValue();
							// A true tag fades the cursor out (alpha 1 - value). False or a
							// missing tag fades it in.
							if (cursorView.getTag() instanceof Boolean) {
								if ((boolean) cursorView.getTag()) {
									// 由展示到不展示
									cursorView.setAlpha(1 - value);
								} else {
									cursorView.setAlpha(value);
								}
							} else {
								cursorView.setAlpha(value);
							}
						}
					});
			cursorAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					// The starting direction follows the current alpha: a hidden cursor fades in
					// first, and a visible one fades out.
					if (cursorView.getAlpha() == 0) {
						cursorView.setTag(false);
					} else {
						cursorView.setTag(true);
					}
				}

				@Override
				public void onAnimationEnd(Animator animator) {

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {
					// Flips the direction at every 500ms repeat, so the cursor spends half a
					// second fading in and half a second fading out.
					if (cursorView.getTag() instanceof Boolean) {
						if ((boolean) cursorView.getTag()) {
							// 由展示到不展示
							cursorView.setTag(false);
						} else {
							cursorView.setTag(true);
						}
					} else {
						cursorView.setTag(true);
					}
				}
			});
		}
		// Cancelling before start restarts from 0, so onAnimationStart re-reads the alpha and
		// picks the direction again.
		cursorAnimator.cancel();
		cursorAnimator.start();
	}

	/**
	 * 按照最新的日期区间响应时间天数数据
	 * 
	 * @param start
	 *            起始日期
	 * @param end
	 *            结束日期
	 */
	public final void onDateRangeChanged(CalendarDay start, CalendarDay end) {
		// Derives default stay lengths from the chosen date span. At or above the configured split
		// threshold, the configured default min and max are used. Below it, both ends equal the
		// span, so a span of 3 gives the tag {3, 3} and the text 3天. The tag, the stored
		// value_duration and the dialog data all receive the same pair.
		travelStayDialog.setDateRange(start, end);
		// 获取对应的相差的天数
		int daysDuration = DateUtil.daysBetween(end, start);
		if (daysDuration >= ConfigManager.getInstance().channelConfig
				.getInt("SEARCH_PAGE", "TRAVEL_STAY_SPLIT_THRESHOLD")) {
			// 调整时间天数默认值
			int selectDateMin = ConfigManager.getInstance().channelConfig
					.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MIN");
			int selectDateMax = ConfigManager.getInstance().channelConfig
					.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MAX");

			this.putString("value_duration", String.format("%d~%d天", selectDateMin,
					selectDateMax));
			this.putObject("value_duration", new int[] { selectDateMin,
					selectDateMax });
			// The visible text is written only in round-trip mode. One-way keeps the selector
			// empty, and applyRoundTripMode restores the stored text later.
			if (this.getObject("value_round_trip") != null
					&& (boolean) this.getObject("value_round_trip")) {
				this.travelStaySelection.setText(String.format("%d~%d天",
						selectDateMin, selectDateMax));
			}
			travelStaySelectLayout.setTag(new int[] { selectDateMin,
					selectDateMax });
			travelStayDialog
					.setData(new int[] { selectDateMin, selectDateMax });
		} else {
			this.putString("value_duration", daysDuration + "天");
			this.putObject("value_duration", new int[] { daysDuration,
					daysDuration });
			if (this.getObject("value_round_trip") != null
					&& (boolean) this.getObject("value_round_trip")) {
				this.travelStaySelection.setText(daysDuration + "天");
			}
			travelStaySelectLayout.setTag(new int[] { daysDuration,
					daysDuration });
			travelStayDialog.setData(new int[] { daysDuration, daysDuration });
		}
		// 动态的时间数据的选择
		travelStayDialog.setMaxCandidates(daysDuration);
	}

	/**
	 * 补取恢复乘机人数据的方法
	 */
	public final void restorePassengers() {
		// Ids passed back under key_passenger_to_add replace the widget's selection. The passenger
		// list is queried whenever a controller exists, even when no ids were passed.
		if (getController() != null) {
			Bundle bundle = getController().getFragmentArguments();
			if (bundle != null && bundle.get("key_passenger_to_add") != null) {
				// 动态刷新乘机人数据
				ArrayList<Integer> passengerId = bundle
						.getIntegerArrayList("key_passenger_to_add");
				passengersWidget.selectedPassengers = passengerId;
			}
			queryPassengerList();
		}
	}

	/**
	 * 获取拉取所选乘机人的信息
	 */
	public final void queryPassengerList() {
		PassengerIdsRequest pr = new PassengerIdsRequest();
		// With no selection, the request keeps its own default pids.
		if (passengersWidget.getSelectedPassengers() != null) {
			pr.pids = passengersWidget.getSelectedPassengers();
		}
		SignedRequest<PassengerIdsRequest> dr = new SignedRequest<PassengerIdsRequest>(
				pr);
		new ApiRequester<PassengerIdsRequest>(AppContext.appContext, this).send(
				RequestType.I_PASSENGER_LIST, dr, getController()
						.getFragmentData());
		setLoaded(RequestType.I_PASSENGER_LIST);
		onRefresh();
	}

	protected final void submitTicketOrder() {
		ArrayList<Passenger> ps = new ArrayList<Passenger>();
		// Ids of zero or below are skipped, so a selection of [0, 12] sends a single passenger.
		for (Integer pid : passengersWidget.getSelectedPassengers()) {
			if (pid > 0) {
				Passenger p = new Passenger();
				p.passengerId = pid;
				ps.add(p);
			}
		}
		// One date, eight weeks (56 days) from now, serves both as the order's pauseTime and as
		// the last GrabTaskRequest argument.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		calendar.add(Calendar.WEEK_OF_YEAR, 8);
		Date greateDate = calendar.getTime();

		Date pauseDate = calendar.getTime();
		TicketOrder order = buildOrderRequest();
		order.pauseTime = pauseDate;
		GrabTaskRequest request = new GrabTaskRequest(order, ps,
				(List<String>) fromLocationDialog.getSelectedActualValue(),
				(List<String>) toLocationDialog.getSelectedActualValue(),
				greateDate);
		// Baggage is attached only when outbound choices exist, options exist and the list is
		// visible. Each map key identifies a passenger and is used both in the BaggageRequest and
		// as the note key.
		if (null != baggageWidget.getGoChosenBaggages()
				&& baggageWidget.getGoChosenBaggages().size() > 0
				&& baggageWidget.hasGoOptions()
				&& baggageWidget.isBaggageListVisible()) {
			// 获取选择的托运行李的信息
			ArrayList<BaggageRequest> baggageRequests = new ArrayList<BaggageRequest>();
			// 获取订单对应乘机人的描述
			HashMap<Integer, String> passengerNotes = new HashMap<Integer, String>();
			for (Map.Entry<Integer, Integer> segmentBaggage : baggageWidget
					.getGoChosenBaggages().entrySet()) {
				BaggageRequest baggageRequest = new BaggageRequest(
						segmentBaggage.getValue(), segmentBaggage.getKey());
				baggageRequests.add(baggageRequest);
				passengerNotes.put(
						segmentBaggage.getKey(),
						baggageWidget.describeChosenBaggage(
								segmentBaggage.getValue(),
								BaggageWidget.Direction.GO));
			}
			// Return-leg choices are added only in round-trip mode. A passenger with both legs
			// gets one note, "A / B", built from the outbound and return descriptions.
			if (roundTripWidget.isRoundTrip) {
				for (Map.Entry<Integer, Integer> segmentBaggage : baggageWidget
						.getBackChosenBaggages().entrySet()) {
					BaggageRequest baggageRequest = new BaggageRequest(
							segmentBaggage.getValue(), segmentBaggage.getKey());
					baggageRequests.add(baggageRequest);
					// 往返的行李需要放在相同的segment id下边
					if (passengerNotes.containsKey(segmentBaggage.getKey())) {
						passengerNotes
								.put(segmentBaggage.getKey(),
										passengerNotes.get(segmentBaggage
												.getKey())
												+ " / "
												+ baggageWidget
														.describeChosenBaggage(
																segmentBaggage
																		.getValue(),
																BaggageWidget.Direction.BACK));
					} else {
						passengerNotes
								.put(segmentBaggage.getKey(),
										baggageWidget.describeChosenBaggage(
												segmentBaggage.getValue(),
												BaggageWidget.Direction.BACK));
					}
				}
			}
			// 临时添加所补充的托运行李服务
			for (Map.Entry<Integer, String> segmentNote : passengerNotes
					.entrySet()) {
				passengersWidget.setPassengerNote(segmentNote.getKey(),
						segmentNote.getValue());
			}
			request.orderBaggages = baggageRequests;
		}
		// 设置自动抢票的标识
		request.isAutoGrab = isAutoHuntOn();

		SignedRequest<GrabTaskRequest> query = new SignedRequest<GrabTaskRequest>(
				request);
		new ApiRequester<GrabTaskRequest>(AppContext.appContext, this).send(
				RequestType.TICKETS_ORDER, query,
				getController().getFragmentData());
		// Marks the order as pending so the loading view stays until the TICKETS_ORDER reply
		// arrives.
		setLoaded(RequestType.TICKETS_ORDER);
	}

	public boolean isAutoHuntOn() {
		return autoHuntSwitch.toggleOn;
	}

	/**
	 * Requires the two-date flight selection and int-array tags on both the stay and take-off
	 * layouts. The stay pair is used as-is even for one-way trips.
	 */
	public TicketOrder buildOrderRequest() {
		TicketOrder item = new TicketOrder();
		// 填充相关的数据
		item.departureDateMin = (Date) ((List<Date>) flightDateDialog
				.getSelectedActualValue()).get(0);
		item.departureDateMax = (Date) ((List<Date>) flightDateDialog
				.getSelectedActualValue()).get(1);
		if (roundTripWidget.isRoundTrip) {
			item.setRoundTrip("yes");
		} else {
			item.setRoundTrip("no");
		}

		int[] infos = (int[]) travelStaySelectLayout.getTag();
		item.durationMin = infos[0];
		item.durationMax = infos[1];
		// Converts the chosen period indexes into time ranges through DateUtil.timeRangesOf.
		item.departureTimeArray = DateUtil
				.timeRangesOf((int[]) flightTakeOffSelectLayout.getTag());
		item.setExpectedPrice(expectedPrice);
		item.isGreedy = true;
		item.isDirect = directFlightSwitch.toggleOn;
		return item;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		// The round-trip callback applies the mode and only records an analytics event once
		// pageOpened is set.
		roundTripWidget.setCallback(new DwfRoundTripWidget.RoundTripListener() {
			@Override
			public void onRoundTripChanged(boolean isRoundTrip) {
				applyRoundTripMode(isRoundTrip);
				if (pageOpened) {
					if (isRoundTrip) {
						Analytics.trackEvent(getPageId(), "round_trip", null);
					} else {
						Analytics.trackEvent(getPageId(), "one_trip", null);
					}
				}
			}
		});

		String text = getActivity().getResources().getString(
				R.string.home_ticket_select_other_continue_title);
		SpannableString textSpan = new SpannableString(text);
		int start = text.indexOf("qm");
		textSpan.setSpan(new ImageSpan(getActivity(),
				R.drawable.question_mark, ImageSpan.ALIGN_BOTTOM), start,
				start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textSpan.setSpan(new RobTicketSpan(this), start, start + 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Picker titles come from string resources. isValid strips "qm" from them when building
		// error toasts.
		fromLocationDialog.setTitle(getActivity().getResources().getString(
				R.string.home_ticket_select_from_title));
		toLocationDialog.setTitle(getActivity().getResources().getString(
				R.string.home_ticket_select_to_title));

		String title = getActivity().getResources().getString(
				R.string.home_ticket_select_travel_range_title);
		new SpannableString(title);
	}

	@Override
	protected final boolean isValid() {
		// 判断出发地、目的地、出游时段、期望价格、乘机人、出发时间段

		if ((fromLocationDialog.getSelectedActualValue() == null)
				|| (((List<String>) fromLocationDialog
						.getSelectedActualValue()).size() == 0)) {
			Toast.makeText(
					AppContext.appContext,
					fromLocationDialog.getErrorHint()
							+ fromLocationDialog.getTitle().replace("qm", ""),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if ((toLocationDialog.getSelectedActualValue() == null)
				|| (((List<String>) toLocationDialog.getSelectedActualValue())
						.size() == 0)) {
			Toast.makeText(
					AppContext.appContext,
					toLocationDialog.getErrorHint()
							+ toLocationDialog.getTitle().replace("qm", ""),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (flightDateDialog.getSelectedActualValue() == null) {
			Toast.makeText(
					AppContext.appContext,
					flightDateDialog.getErrorHint()
							+ flightDateDialog.getTitle().replace("qm", ""),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (expectedPrice <= 0) {
			Toast.makeText(AppContext.appContext, "请输入正确的期望价格",
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (autoHuntSwitch.toggleOn
				&& (passengersWidget.getSelectedPassengers() == null
				|| passengersWidget.getSelectedPassengers().size() == 0)) {
			Toast.makeText(
					AppContext.appContext,
					ConfigManager
							.getInstance()
							.channelConfig
							.getString("PASSENGE_INFO_RELATE",
									"AUTO_GRAB_NONE_PASSENGER_TOAST"),
					Toast.LENGTH_SHORT).show();
			return false;
		} else if (flightTakeOffSelectLayout.getTag() == null
				|| ((int[]) flightTakeOffSelectLayout.getTag()).length == 0) {
			Toast.makeText(AppContext.appContext,
					"请选择航班时段", Toast.LENGTH_SHORT).show();
			return false;
		}
		/* 判断日期范围是否超过配置的天数 */
		final int daysDuration = DateUtil
				.daysBetween(CalendarDay.from((Date) getObject("value_end_date")),
						CalendarDay.from((Date) getObject("value_start_date")));
		if (ConfigManager.getInstance().channelConfig
				.getInt("ORDER_RELATE", "ORDER_DAY_RANGE") > 0) {
			if (daysDuration > ConfigManager.getInstance().channelConfig
					.getInt("ORDER_RELATE", "ORDER_DAY_RANGE")) {
				Toast.makeText(
						AppContext.appContext,
						"选择的日期范围不能超过"
								+ ConfigManager
										.getInstance()
										.channelConfig
										.getInt("ORDER_RELATE", "ORDER_DAY_RANGE")
								+ "天", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	@Override
	public void onIdsSelected(ArrayList<Integer> selectedItems) {
		// The passenger screen receives the modify flag and the currently selected ids before
		// navigation.
		getController().putArgument("is_modify_order", isModifyOrder());
		getController().putArgument("passengers_selected_ids", selectedItems);
		getController().navigateTo(Screen.LIST_PASSENGER, false, null);
		requestFocusOnLayout();
	}

	@Override
	public void onItemAction(int action, boolean fromPassengerList, int item,
			ArrayList ids) {
		// Editing passengers needs the NavigationController2 form of the controller, and nothing
		// happens without a controller.
		if (getController() != null) {
			((NavigationController2) getController()).openEditPassenger(action,
					fromPassengerList, item, ids);
		}
	}

	@Override
	public void onNavigateBack() {
		if (getController() != null) {
			getController().popBackStack();
		}
	}

	@Override
	public void onResult(DateRangeEvent item) {
		// item.viewId holds the view ID of the selector that produced the result.
		switch (item.viewId) {
		// The budget result updates expectedPrice and the ￥ text. A value of zero or less hides
		// the rate and shows the input hint, and the cursor restarts before the success rate is
		// queried.
		case R.id.input_budget:
			expectedPrice = (int) item.value;
			inputBudgetText.setText("￥" + item.showValue);

			if (expectedPrice <= 0) {
				successRateText.setVisibility(View.GONE);
				inputBudgetText.setHint("请输入个人预算");
			} else {
				inputBudgetText.setHint("");
			}

			startCursorAnimation();
			querySuccessRatio();

			break;
		// A new departure is stored, the destination picker is filtered to match, and the price is
		// requeried. The destination is cleared when the departure is emptied or when none of its
		// cities survive the filter. The date picker and both route checks then see the new
		// departure.
		case R.id.fromLoc:
			fromLocationDialog
					.setSelectedActualValue(extractNames((List) item.value));
			fromLocationDialog.setSelectedShowValue(item.showValue);

			putObject("value_from", fromLocationDialog.getSelectedActualValue());
			putString("value_from", fromLocationDialog.getSelectedShowValue());
			// 当选择的出发地出发变化以后 过滤目的地的文字 动态的效果
			DestinationSelectDialog destinationSelectDialog = (DestinationSelectDialog) toLocationDialog
					.getSelectDialog();
			destinationSelectDialog.filterCities(extractNames((List) item.value));

			/**
			 * 修改新的价格 计算价格和成功率
			 */
			queryRecommendedPrice();

			/**
			 * 此处对目的地进行相关的逻辑处理
			 */
			if (((ArrayList) item.value).size() == 0) {
				toLocationDialog.setSelectedShowValue("");
				toLocationDialog
						.setSelectedActualValue(new ArrayList<String>());
			}

			if (toLocationDialog.getSelectedActualValue() == null
					|| StringUtil.isBlank(fromLocationDialog
							.getSelectedShowValue())) {

			} else {
				// The destination is kept if at least one of its cities is still offered by the
				// filtered destination dialog.
				boolean containsTo = false;
				for (String to : (ArrayList<String>) toLocationDialog
						.getSelectedActualValue()) {
					if (destinationSelectDialog.containsCity(CityUtil
							.findCity(to))) {
						// 左侧展示了有目的地的情况 那么就不需要清空目的地数据
						containsTo = true;
						break;
					}
				}

				if (!containsTo) {
					// 此时清空目的地的数据
					toLocationDialog.setSelectedShowValue("");
					toLocationDialog
							.setSelectedActualValue(new ArrayList<String>());
				}
			}

			tripDateDialog.setFromCities((ArrayList<String>) fromLocationDialog
					.getSelectedActualValue());

			checkAirlineTransfer();
			checkCredential();

			break;
		case R.id.toLoc:
			toLocationDialog
					.setSelectedActualValue(extractNames((List) item.value));
			toLocationDialog.setSelectedShowValue(item.showValue);

			putObject("value_to", toLocationDialog.getSelectedActualValue());
			putString("value_to", toLocationDialog.getSelectedShowValue());

			/**
			 * 修改新的价格 计算价格和成功率
			 */
			queryRecommendedPrice();

			tripDateDialog.setToCities((ArrayList<String>) toLocationDialog
					.getSelectedActualValue());

			checkAirlineTransfer();
			checkCredential();
			break;
		// A take-off period change updates only the text and the tag. No query is sent.
		case R.id.flight_take_off:
			flightTakeOffSelection.setText(item.showValue);
			flightTakeOffSelectLayout.setTag(item.value);
			break;

		// The value is a [start, end] list. onDateRangeChanged rewrites the stay tag before
		// queryRecommendedPrice runs, so the query uses the new stay pair.
		case R.id.flight_date:
			flightDateDialog.setSelectedActualValue(item.value);
			flightDateDialog.setSelectedShowValue(item.showValue);
			putObject("value_start_date", ((List<Date>) item.value).get(0));
			putObject("value_end_date", ((List<Date>) item.value).get(1));
			onDateRangeChanged(
					CalendarDay.from(((List<Date>) item.value).get(0)),
					CalendarDay.from(((List<Date>) item.value).get(1)));
			updateTravelDays();
			queryRecommendedPrice();
			break;
		case R.id.travel_stay_select:
			// The tag is updated before queryRecommendedPrice because the query reads the stay
			// pair from it.
			travelStaySelectLayout.setTag(item.value);
			travelStaySelection.setText(item.showValue);

			putObject("value_duration", item.value);
			putString("value_duration", item.showValue);

			/**
			 * 修改新的价格 计算价格和成功率
			 */
			queryRecommendedPrice();
			travelStayDialog.setData(item.value);

			updateTravelDays();
			break;
		default:
			break;
		}
	}

	/**
	 * 更新旅行天数相关的日期 暂时没有用
	 */
	private void updateTravelDays() {
		if (flightDateDialog.getSelectedActualValue() == null
				|| travelStaySelectLayout.getTag() == null) {
			return;
		}
		int days = ((int[]) travelStaySelectLayout.getTag())[0];
		Date end = DateUtil.getRelativeDate(
				(Date) ((List<Date>) flightDateDialog.getSelectedActualValue())
						.get(1), days, roundTripWidget.isRoundTrip);
		// 计算返程时段最近日期
		Date pauseStart = DateUtil.getRelativeDate(
				(Date) ((List<Date>) flightDateDialog.getSelectedActualValue())
						.get(1), days, roundTripWidget.isRoundTrip,
				ConfigManager.getInstance().channelConfig
						.getInt("ORDER_RELATE", "ORDER_PAUSE_DAY"));
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onChecked(boolean isChecked) {
		// The scroll is delayed 300ms only when the option is turned on. The setting event is
		// recorded on every change.
		if (isChecked) {
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 300);

		}
		Analytics.trackEvent("setting", "switch_add_baggage",
				null);
	}

	@Override
	public final void onRetry() {
	}

}

/*
 * Drives a flight-hunt form where the user picks origin and destination cities, a departure date
 * range, a stay length, take-off time slots, a direct-flight option, a budget, passengers, baggage
 * and contact details, then submits a ticket order. Selections live on the SelectItemDialog views,
 * on view tags (int arrays for stay and take-off slots) and in the ValueStoreFragment store under
 * "value_*" keys. Dialogs report back through onResult, which stores each value and re-runs the
 * price, success-rate, transfer and credential requests. Network answers arrive through
 * onConfigResult; tracked request types are counted off in onResponse2 so loading stops once all
 * are done. After a successful order, the stored order id and action decide whether onConfigResult
 * opens a payment page, goes back, or shows a budget-reduction dialog.
 */
package com.rentenor.ticket.activity.hunt;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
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

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.BudgetInputDialog;
import com.rentenor.ticket.activity.dialog.CitySelectDialog2;
import com.rentenor.ticket.activity.dialog.DayRangeSelectDialog;
import com.rentenor.ticket.activity.dialog.FlightTakeOffDialog;
import com.rentenor.ticket.activity.dialog.NewHuntIntroDialog;
import com.rentenor.ticket.activity.dialog.TravelStayDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.PassengerCallback;
import com.rentenor.ticket.activity.widget.BaggageCallback;
import com.rentenor.ticket.activity.widget.BaggageWidget;
import com.rentenor.ticket.activity.widget.ChoosePassengersWidget;
import com.rentenor.ticket.activity.widget.ContactInputLayout;
import com.rentenor.ticket.activity.widget.DwfRoundTripWidget;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.ContactRequest;
import com.rentenor.ticket.entity.request.order.ItineraryRequest;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.entity.request.search.BaggageRequest;
import com.rentenor.ticket.entity.request.search.EmptySearchRequest;
import com.rentenor.ticket.entity.request.search.FlexibleSearchRequest;
import com.rentenor.ticket.entity.request.search.FlightSearchRequest;
import com.rentenor.ticket.entity.request.search.RoundTripSearchRequest;
import com.rentenor.ticket.entity.request.search2.AutoGrabRequest;
import com.rentenor.ticket.entity.request.search2.PriceWatchRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.entity.booking.detail.Contact;
import com.rentenor.ticket.entity.booking.detail.ItemListBase;
import com.rentenor.ticket.entity.booking.detail.ItemListCounter;
import com.rentenor.ticket.entity.booking.detail.OrderContact;
import com.rentenor.ticket.entity.booking.detail.SimpleOrder;
import com.rentenor.ticket.entity.api.response.order.BaggageListResponse;
import com.rentenor.ticket.entity.order.CredentialGroup;
import com.rentenor.ticket.entity.order.CredentialTypesResponse;
import com.rentenor.ticket.entity.api.response.order.DirectFlightResponse;
import com.rentenor.ticket.entity.api.response.order.SuccessRateResponse;
import com.rentenor.ticket.entity.payment.OrderOperation;
import com.rentenor.ticket.entity.payment.RateInfo;
import com.rentenor.ticket.entity.model.GoodsInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.EmptyChecker;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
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

/**
 * Subclasses supply the layout, ticket type and the modify-order and one-key flags, and these
 * flags choose the destination page after payment and which extra arguments are passed.
 */
public abstract class FlightSearchFragment extends ValueStoreFragment
	implements PassengerCallback, CitySelectDialog2.LoadingCallback, BaggageCallback {

	// views
	public Button buyButton;
	/**
	 * Scrolled to the bottom by onBaggageChanged when baggage is switched on.
	 */
	protected ScrollView parentScroll;
	/**
	 * Its tag holds the stay length as int[]{min, max} in days; requestRecommendedPrice,
	 * requestTicketSuccessRatio and buildOrderRequest read indexes 0 and 1 from it.
	 */
	protected LinearLayout travelStaySelect;
	protected TextView travelStaySelection;
	/**
	 * Its tag holds the chosen take-off slot indexes as an int[]; onViewCreated starts it at {0},
	 * and isReady rejects a null or empty array.
	 */
	protected LinearLayout flightTakeOffSelect;
	protected TextView flightTakeOffSelection;
	/**
	 * Its click listener is replaced by the DirectFlightResponse branch of onConfigResult when the
	 * route has no direct flights.
	 */
	protected LinearLayout directFlightSelect;
	public ToggleButton directFlightSwitch;
	public ToggleButton autoHuntSwitch;
	/**
	 * Gets the default baggage list for both directions on round trips and only the outbound list
	 * on one-way trips.
	 */
	protected BaggageWidget baggageWidget;
	public FrameLayout bgHuntDetailTopArea;
	public LinearLayout autoGrabLayout;
	protected TextView autoHuntSubTitle;
	protected ImageView autoHuntInstrImage;
	protected ImageView rightTitleImage;
	protected ContactInputLayout contactLayout;
	protected TextView instructionAbovePassenger;
	/**
	 * Built in onCreateView with config text and records an analytics event each time it is shown.
	 */
	private BaseAlertDialog instructionDialog;

	private FlightTakeOffDialog flightTimeDialog;
	/**
	 * Last baggage list from BAGGAGE_DEFAULT_LIST; reset to null when that request fails, and
	 * handed to baggageWidget again whenever the trip type changes.
	 */
	protected List<GoodsInfo> baggageItems;

	/**
	 * Set from DirectFlightResponse; when true, the first tap on the switch or its row shows
	 * directFlightHint before normal toggling comes back.
	 */
	private boolean directFlightUnavailable;
	private String directFlightHint;

	private TextView successRate;
	private View cursorView;
	/**
	 * Created lazily by updateBudgetCursor and cancelled in onDestroyView, since it repeats
	 * without end.
	 */
	private ValueAnimator cursorAnimator;
	private ImageView switchLocation;
	/**
	 * True only while the swap button feeds the first of its two onResult calls, so isSearchReady
	 * fails and no price request goes out for a half-swapped route.
	 */
	private boolean switchingLocation;
	private TextView travelStayTitle;
	/**
	 * Both pickers are kept in fields so onLoading can push the current selections into them and
	 * isReady can read their cityType.
	 */
	private CitySelectDialog2 fromDialog;
	private CitySelectDialog2 toDialog;
	// order that may trigger payment page
	private String orderId;
	private String orderAction;
	// flags
	protected boolean fromHuntStart;

	// dialogs
	public SelectItemDialog fromLocation;
	public SelectItemDialog toLocation;
	protected SelectItemDialog flightDate;
	public DayRangeSelectDialog tripDateDialog;
	protected DwfRoundTripWidget roundTripWidget;
	protected TravelStayDialog travelStayDialog;
	public ChoosePassengersWidget passengersWidget;
	/**
	 * Credential groups from CredentialTypesResponse; onSelectionChanged refuses to open the
	 * passenger list until this has items.
	 */
	public ArrayList<CredentialGroup> passengerTypes;

	// budget
	public int budget;
	public TextView budgetInput;
	public BudgetInputDialog budgetDialog;
	
	public abstract int getLayoutId();
	public abstract boolean isModifyOrder();
	
	public abstract int getTicketType();
	public abstract boolean isOneKeyOrder();

	public abstract void markRequestStarted2();
	public abstract void onFinish();
	
	/**
	 * Given focus after submitting and after passenger actions, which takes focus off any input
	 * field.
	 */
	protected View focusLayout;
	
	/**
	 * Guards requestRecommendedPrice and round-trip analytics; set to true in onViewCreated.
	 */
	public boolean pageReady = false;

	public FlightSearchFragment() {
		super();
	}

	public FlightSearchFragment(BaseFlow.Destination destination) {
		super(destination);
	}

	/**
	 * Shows the auto-hunt intro dialog; called when auto hunt is switched on and when the
	 * instruction image is tapped.
	 */
	protected final void ensureValues() {
		new NewHuntIntroDialog(getActivity()).show();
	}

	public final boolean isFromHuntStart() {
		return fromHuntStart;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view below is looked up in this layout, so a subclass layout must contain all
		// these ids.
		View rootView = inflater.inflate(getLayoutId(), container, false);
		
		LinearLayout hunt_ticket_layout = (LinearLayout)rootView.findViewById(R.id.hunt_ticket_layout);
		
		// instruction popup dialog
		instructionDialog = new BaseAlertDialog(getActivity(),
				ConfigManager.getInstance().cityConfig.getConfigString("SEARCH_PAGE", "POPUP_INSTRUCTION_TRAVEL_STAY"),
				getActivity().getResources().getString(R.string.alert_dialog_ok)) {
			@Override
			public void show() {
				super.show();
				// analytics
				Analytics.trackEvent(getSourceName(), "date_instructions", null);
			}
		};
		// The title is a fixed Chinese label, while the message body comes from the SEARCH_PAGE
		// config.
		instructionDialog.setTitle("旅行天数表示:");

		fromLocation = (SelectItemDialog) hunt_ticket_layout.findViewById(R.id.fromLoc);

		toLocation = (SelectItemDialog) hunt_ticket_layout.findViewById(R.id.toLoc);
		// Both branches assign the fromDialog and toDialog fields, which onLoading and isReady
		// read; only the new picker makes the location views unfocusable.
		if (AppUtil.getSessionInfo().enable) {
			fromDialog = new CitySelectDialog2(getActivity(), this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, this);
			fromLocation.setSelectDialog(fromDialog);
			fromLocation.setFocusable(false);
			toDialog = new CitySelectDialog2(getActivity(), this, R.id.toLoc, CitySelectDialog2.LocationType.TO, this);
			toLocation.setSelectDialog(toDialog);
			toLocation.setFocusable(false);
		}
		else {
			fromDialog = new CitySelectDialog2(getActivity(), this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, this);
			fromLocation.setSelectDialog(fromDialog);

			toDialog = new CitySelectDialog2(getActivity(), this, R.id.toLoc, CitySelectDialog2.LocationType.TO, this);
			toLocation.setSelectDialog(toDialog);
		}

		// Its isRoundTrip flag decides the stay range, the baggage directions and the order's
		// round-trip value across this class.
		roundTripWidget = (DwfRoundTripWidget) hunt_ticket_layout.findViewById(R.id.round_trip_widget);

		flightDate = (SelectItemDialog) hunt_ticket_layout.findViewById(R.id.flight_date);
		// Its results come back through onResult with viewId R.id.flight_date as a two-element
		// list of start and end Date.
		tripDateDialog = new DayRangeSelectDialog(getActivity(), this) {
			@Override
			public void show() {
				super.show();
				// analytics
				Analytics.trackEvent(getSourceName(), "trip_date", null);
			}
		};
		flightDate.setSelectDialog(tripDateDialog);
		
		focusLayout = hunt_ticket_layout.findViewById(R.id.focus_layout);
		
		flightTakeOffSelection = (TextView) hunt_ticket_layout.findViewById(R.id.flight_take_off_selection);

		flightTakeOffSelect = (LinearLayout) hunt_ticket_layout.findViewById(R.id.flight_take_off_select);
		flightTimeDialog = new FlightTakeOffDialog(getActivity(), this) {
			@Override
			public void show() {
				super.show();
				// analytics
				Analytics.trackEvent(getSourceName(), "flight_time", null);
			}
		};
		flightTakeOffSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The isShowing check stops a second tap from showing the dialog again while it is
				// open.
				if (!flightTimeDialog.isShowing()) {
					flightTimeDialog.show();
				}
			}
		});


		travelStaySelect = (LinearLayout) hunt_ticket_layout.findViewById(R.id.travel_stay_select);
		travelStaySelection = (TextView) hunt_ticket_layout.findViewById(R.id.travel_stay_selection);
		travelStayTitle = (TextView) hunt_ticket_layout.findViewById(R.id.travel_stay_title);
		String title = getActivity().getResources().getString(R.string.home_ticket_select_travel_range_title);
		SpannableString ss = new SpannableString(title);
		travelStayDialog = new TravelStayDialog(getActivity(), this) {
			@Override
			public void show() {
				super.show();
				// analytics
				Analytics.trackEvent(getSourceName(), "trip_day", null);
			}
		};
		travelStaySelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!travelStayDialog.isShowing()) {
					travelStayDialog.show();
				}
			}
		});
		
		autoHuntSwitch = (ToggleButton) hunt_ticket_layout.findViewById(R.id.auto_hunt_switch);
		autoHuntSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Passengers are needed only for auto hunt, so the widget is shown only while the
				// switch is on; isReady then also requires selected passengers with complete
				// credentials.
				if (on) {
					passengersWidget.setVisibility(View.VISIBLE);
					ensureValues();
					// analytics
					Analytics.trackEvent(getSourceName(), "automatic_ticket", null);
				} else {
					passengersWidget.setVisibility(View.GONE);
				}
			}
		});
		autoHuntInstrImage = (ImageView) hunt_ticket_layout.findViewById(R.id.auto_hunt_instr_img);
		successRate = (TextView) hunt_ticket_layout.findViewById(R.id.success_rate);
		// Hidden until a positive success rate arrives; updateSuccessRate(0) below keeps it hidden
		// while budget is zero.
		successRate.setVisibility(View.GONE);
		passengersWidget = (ChoosePassengersWidget) hunt_ticket_layout.findViewById(R.id.passengers_layout);
		passengersWidget.setTicketCallback(this);
		passengersWidget.setHasPassengerList(true);
		autoHuntSubTitle = (TextView) hunt_ticket_layout.findViewById(R.id.auto_hunt_sub_title);
		autoHuntSubTitle.setText(ConfigManager.getInstance().cityConfig.getConfigString("GRAB_RELATE", "AU_GRAB_TICKET_CHECK_TIPS"));

		budgetInput = (TextView) hunt_ticket_layout.findViewById(R.id.input_budget);
		budgetInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog reports the entered amount to onResult under R.id.input_budget.
				budgetDialog.show();
				// analytics
				Analytics.trackEvent(getSourceName(), "chage_budget", null);
			}
		});
		budgetInput.setHint(StringUtil.smallText(" 请输入"));
		// Its minBudget and maxBudget are filled later from SuccessRateResponse.
		budgetDialog = new BudgetInputDialog(getActivity(), this);
		cursorView = hunt_ticket_layout.findViewById(R.id.cursor_view);
		
		budget = 0;
		updateSuccessRate(0);

		switchLocation = (ImageView) rootView.findViewById(R.id.switch_location);
		switchLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both sides are read before either onResult call, because the fromLoc branch may
				// clear toLocation when the older picker is in use. Stored city codes are mapped
				// back to city objects, which is the form onResult expects in event.value.
				switchingLocation = true;
				String toStr = fromLocation.getSelectedShowValue();
				ArrayList toCity = new ArrayList<>();
				if (fromLocation.getSelectedActualValue() != null) {
					for (String code : (ArrayList<String>) fromLocation.getSelectedActualValue()) {
						toCity.add(CityUtil.getCityByCode(code));
					}
				}
				String fromStr = toLocation.getSelectedShowValue();
				ArrayList fromCity = new ArrayList<>();
				if (toLocation.getSelectedActualValue() != null) {
					for (String code : (ArrayList<String>) toLocation.getSelectedActualValue()) {
						fromCity.add(CityUtil.getCityByCode(code));
					}
				}
				DateRangeEvent resToResult = new DateRangeEvent(fromStr, fromCity, R.id.fromLoc);
				DateRangeEvent fromToResult = new DateRangeEvent(toStr, toCity, R.id.toLoc);
				// The first call runs with switchingLocation true, so its price request returns
				// early; the second call runs with it false and sends one request for the fully
				// swapped route.
				onResult(resToResult);
				switchingLocation = false;
				onResult(fromToResult);
			}
		});
		buyButton = (Button) rootView.findViewById(R.id.buy_btn);
		buyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isReady shows its own toast for the first failing field, so nothing is submitted
				// and only the failure is tracked.
				if (isReady()) {
					startLoading();
					// The TICKETS_ORDER answer is handled by onConfigResult, and onResponse2 stops
					// the loading indicator once all tracked requests are done.
					submitTicketOrder();
					requestFocusLayout();
					// analytics
					Analytics.trackEvent(getSourceName(), "next", null);
				} else {
					// analytics
					Analytics.trackEvent(getSourceName(), "next_failed", null);
				}
			}
		});
		
		baggageWidget = (BaggageWidget) rootView.findViewById(R.id.baggage_layout);
		baggageWidget.setCallback(this);
		parentScroll = (ScrollView) rootView.findViewById(R.id.parent_scroll);

		instructionAbovePassenger = (TextView) rootView.findViewById(R.id.instruction_above_passenger);
		instructionAbovePassenger.setVisibility(View.GONE);

		// direct flight
		directFlightSwitch = (ToggleButton) rootView.findViewById(R.id.direct_flight_selection);
		// Direct flight starts off; tapping the row flips the switch until a DirectFlightResponse
		// replaces this listener.
		directFlightSwitch.setToggleOff(true);
		directFlightSelect = (LinearLayout) rootView.findViewById(R.id.direct_flight_select);
		directFlightSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (directFlightSwitch.toggleOn) {
					directFlightSwitch.setToggleOff(true);
				} else {
					directFlightSwitch.setToggleOn(true);
				}
			}
		});
		
		// Starts empty so onSelectionChanged shows a toast until credential types have loaded.
		passengerTypes = new ArrayList<>();

		bgHuntDetailTopArea = (FrameLayout) rootView.findViewById(R.id.bg_hunt_detail_top_area);
		autoGrabLayout = (LinearLayout) rootView.findViewById(R.id.auto_grab_layout);
		rightTitleImage = (ImageView) rootView.findViewById(R.id.right_title_label);
		contactLayout = (ContactInputLayout) rootView.findViewById(R.id.contact_layout);
		
		// The caller gets the wrapped view, but the fields above point into the unwrapped layout.
		return wrapRootView(rootView);
	}
	
	public final void requestFocusLayout() {
		focusLayout.requestFocus();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Index 0 of DateUtil.timeRangeLabels is the default take-off slot; the same array is used
		// as the row's tag and as the dialog's data, so they start out matching.
		int[] tag = new int[]{0};
		flightTakeOffSelect.setTag(tag);
		flightTakeOffSelection.setText(DateUtil.timeRangeLabels[tag[0]]);
		flightTimeDialog.setData(tag);

		if (getArguments() != null && getArguments().getBoolean("is_from_hunt_start", false)) {
			fromHuntStart = true;
		} else {
			fromHuntStart = false;
		}
		// The subclass marks its own first request before any tracked request here, so
		// isAllRequestsDone also waits for it.
		markRequestStarted2();
		// requestRecommendedPrice returns early until pageReady is true, so it is set before the
		// initial route checks below.
		pageReady = true;
		// These three calls use only the current route and dates, and each one skips itself when
		// the route or search values are missing.
		if (!fromHuntStart) {
			checkCredentials();
			checkAirlineTransfer();
			requestRecommendedPrice();
		}

		Analytics.trackEvent(getSourceName(), "open_page", null);
		startLoading();
		EmptySearchRequest emptySearchRequest = new EmptySearchRequest();
		NetworkRequest request = new NetworkRequest<>(getActivity(), this);
		// On success, onConfigResult gets a BaggageListResponse; on failure, onConfigError clears
		// baggageItems.
		request.send(ApiConstants.RequestType.BAGGAGE_DEFAULT_LIST, new RequestEnvelope(emptySearchRequest), getController().getPageData());
		markRequestStarted(ApiConstants.RequestType.BAGGAGE_DEFAULT_LIST);

		ItineraryRequest itineraryRequest = new ItineraryRequest();
		request = new NetworkRequest<>(ApplicationHolder.appContext, this);
		// Its ItemListCounter answer only sets whether the passenger widget has a saved passenger
		// list.
		request.send(ApiConstants.RequestType.I_PASSENGER_LIST_COUNT,
				new RequestEnvelope(itineraryRequest), getController().getPageData());
		markRequestStarted(ApiConstants.RequestType.I_PASSENGER_LIST_COUNT);

		startLoading();

		String instructionImageUrl = ConfigManager.getInstance().cityConfig.getConfigString("GRAB_RELATE", "AUTO_HUNT_INSTRUCTION_IMG_URL");
		if (!StringUtil.isBlank(instructionImageUrl)) {
			ImageLoader.getInstance().loadImage(instructionImageUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The width check prevents division by zero. The image is scaled to the screen
					// width minus 50dp, keeping its aspect ratio: a 600x300 bitmap on a 1080px
					// screen where 50dp is 150px gets a height of 0.5 × 930 = 465px.
					if (loadedImage != null && loadedImage.getWidth() != 0) {
						double ratio = ((double) loadedImage.getHeight()) / loadedImage.getWidth();
						int screenWidth = DisplayUtil.screenWidth - DisplayUtil.dipToPx(50);
						double finalHeight = ratio * screenWidth;
						autoHuntInstrImage.getLayoutParams().height = (int) finalHeight;
						autoHuntInstrImage.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// The image view is shown as soon as loading starts; its height is set only if a
			// bitmap arrives.
			autoHuntInstrImage.setVisibility(View.VISIBLE);
			autoHuntInstrImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ensureValues();
				}
			});
		} else {
			autoHuntInstrImage.setVisibility(View.GONE);
		}

		// Fetches saved contact details, which arrive as an OrderContact and fill contactLayout.
		requestContactInfo();
	}

	/**
	 * Shows the fee tag image next to the title only when required is true and the config URL is
	 * not blank; in every other case the image view is hidden.
	 */
	protected final void loadRightTitleImage(boolean required) {
		String rightTitleUrl = ConfigManager.getInstance().cityConfig.getConfigString("GRAB_RELATE", "PAY_COUNTER_MONITOR_FEE_RIGHT_TAG");
		if (required && !StringUtil.isBlank(rightTitleUrl)) {
			ImageLoader.getInstance().loadImage(rightTitleUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Keeps the aspect ratio at a fixed 15dp height: an 80x40 bitmap gives a ratio
					// of 2, so where 15dp is 30px the width becomes 60px.
					if (loadedImage != null && loadedImage.getHeight() != 0) {
						double ratio = ((double) loadedImage.getWidth()) / loadedImage.getHeight();
						rightTitleImage.getLayoutParams().width = (int) (ratio * DisplayUtil.dipToPx(15));
						rightTitleImage.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			rightTitleImage.setVisibility(View.VISIBLE);
		} else {
			rightTitleImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (cursorAnimator != null) {
			// The animator repeats without end and updates cursorView, so it is stopped together
			// with the view.
			cursorAnimator.cancel();
		}
	}

	@Override
	public void onResponse2(JsonObject object, ApiConstants.RequestType type, Exception error) {
		super.onResponse2(object, type, error);
		// Only the listed types are counted off; isAllRequestsDone decides when the shared loading
		// indicator is hidden, and any other type leaves it as it is.
		switch (type) {
			case I_PASSENGER_LIST:
			case TICKETS_ORDER:
			case TICKETS_SUCCESS_RATIO:
			case ORDER_GET_RECOMMENDED_PRICE:
			case BAGGAGE_DEFAULT_LIST:
			case ORDER_GRAB_SETTING_INFO:
			case I_PASSENGER_LIST_COUNT:
			case ORDER_UPDATE_CONTACT_INFO:
				markRequestDone(type);
				if (isAllRequestsDone()) {
					stopLoading();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigError(ApiConstants.RequestType type, String errorMessage) {
		super.onConfigError(type, errorMessage);
		if (type == ApiConstants.RequestType.BAGGAGE_DEFAULT_LIST) {
			// Both directions get null, so no default baggage is offered after the list request
			// fails.
			baggageItems = null;
			baggageWidget.setFlightBaggages(baggageItems, baggageItems);
		}
	}

	@Override
	public void onConfigResult(BaseResponse result) {
		super.onConfigResult(result);
		// The instanceof checks run in order, and the first match handles the result.
		if (result instanceof ItemListCounter) {
			if (((ItemListCounter) result).itemCount() > 0) {
				passengersWidget.setHasPassengerList(true);
			} else {
				passengersWidget.setHasPassengerList(false);
			}
		} else if (result instanceof ItemListBase) {
			// Resets the passenger list background, then loads the full saved list together with
			// the credential types known so far.
			passengersWidget.setPassengerViewBackgroundColor(0);
			passengersWidget.setPassengerData((ItemListBase) result, passengerTypes);
			// update baggage UI
			if (passengersWidget.getSelectedPassengers().size() > 0 && baggageWidget.isGoBaggageEnabled()) {
				baggageWidget.setVisibility(View.VISIBLE);
				baggageWidget.setShowBaggageList(false);
			} else {
				baggageWidget.setVisibility(View.GONE);
				baggageWidget.setShowBaggageList(false);
			}

			// create PassengerInfo list from ItemListBase
			ArrayList<PassengerInfo> chosenPassengers = new ArrayList<>();
			// Keeps only the saved passengers whose ids are selected, so baggageWidget gets full
			// PassengerInfo objects for exactly the current selection.
			for (PassengerInfo passenger : ((ItemListBase) result).passengers) {
				if (passengersWidget.getSelectedPassengers().contains(passenger.passengerId)) {
					chosenPassengers.add(passenger);
				}
			}
			// An empty list never sets the flag to false here; only an ItemListCounter result can
			// do that.
			if (((ItemListBase) result).passengers.size() > 0) {
				passengersWidget.setHasPassengerList(true);
			}
			baggageWidget.setPassengers(chosenPassengers);
		} else if (result instanceof OrderOperation) {
			// Code 0 means the order was accepted. The order id is attached to the contact update,
			// and the SimpleOrder branch later uses the stored id and action.
			if (((OrderOperation) result).code == 0) {
				orderId = ((OrderOperation) result).orderId;
				orderAction = ((OrderOperation) result).operation;
				String tempOrderId = orderId;
				//update contact info
				if (getController() != null) {
					// The contact update is sent only while a controller is attached, because its
					// page data is needed for the request.
					ContactRequest request = contactLayout.getUpdateContactInfo();
					request.orderId = tempOrderId;
					NetworkRequest contact_update_request = new NetworkRequest(ApplicationHolder.appContext, this);
					contact_update_request.send(ApiConstants.RequestType.ORDER_UPDATE_CONTACT_INFO, new RequestEnvelope(request), getController().getPageData());
					markRequestStarted(ApiConstants.RequestType.ORDER_UPDATE_CONTACT_INFO);
					startLoading();
				}
			} else if (!ApiConstants.ErrorCodeLists.orderRetryCodes.contains(((OrderOperation) result).code)
					&& ((OrderOperation) result).code != 20217 && ((OrderOperation) result).code == 20235) {
				showOneButtonDialog(((OrderOperation) result).message, "立刻查看", "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onFinish();
					}
				});
			} else {
				showConfirmDialog(((OrderOperation) result).message, getActivity().getResources().getString(R.string.alert_dialog_ok), true);
			}
		} else if (result instanceof RateInfo) {
			updateSuccessRate(((RateInfo) result).rate);
		} else if (result instanceof CredentialTypesResponse) {
			// The field is replaced rather than merged, so the passenger widget and
			// onSelectionChanged always use the latest groups for the current route.
			this.passengerTypes = ((CredentialTypesResponse) result).groups;
			passengersWidget.setCredentialTypes(passengerTypes);
		} else if (result instanceof DirectFlightResponse) {
			DirectFlightResponse directFlightResponse = (DirectFlightResponse) result;
			directFlightUnavailable = directFlightResponse.unavailable;
			directFlightHint = directFlightResponse.hint;
			// While the switch is disabled, taps on it and on its row show the hint (or a default
			// message when the hint is blank). Each path then re-enables the switch, restores the
			// plain toggle listener and flips the switch, so the hint appears once per response.
			if (directFlightUnavailable) {
				directFlightSwitch.setDisable(true);
				directFlightSwitch.setDisableListenter(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (StringUtil.isBlank(directFlightHint)) {
							showConfirmDialog("此航线尚未开通直飞航班", "我知道了", false);
						} else {
							showConfirmDialog(directFlightHint, "我知道了", false);
						}
						// reset click event
						directFlightSwitch.setDisable(false);
						directFlightSwitch.setDisableListenter(null);
						directFlightSelect.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (directFlightSwitch.toggleOn) {
									directFlightSwitch.setToggleOff(true);
								} else {
									directFlightSwitch.setToggleOn(true);
								}
							}
						});
						if (directFlightSwitch.toggleOn) {
							directFlightSwitch.setToggleOff(true);
						} else {
							directFlightSwitch.setToggleOn(true);
						}
					}
				});
				directFlightSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (StringUtil.isBlank(directFlightHint)) {
							showConfirmDialog("此航线尚未开通直飞航班", "我知道了", false);
						} else {
							showConfirmDialog(directFlightHint, "我知道了", false);
						}

						// reset hint
						directFlightSelect.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (directFlightSwitch.toggleOn) {
									directFlightSwitch.setToggleOff(true);
								} else {
									directFlightSwitch.setToggleOn(true);
								}
							}
						});

						// reset default
						directFlightSwitch.setDisable(false);
						directFlightSwitch.setDisableListenter(null);
						if (directFlightSwitch.toggleOn) {
							directFlightSwitch.setToggleOff(true);
						} else {
							directFlightSwitch.setToggleOn(true);
						}
					}
				});
			} else if (!isModifyOrder()) {
				directFlightSwitch.setDisable(false);
				directFlightSelect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (directFlightSwitch.toggleOn) {
							directFlightSwitch.setToggleOff(true);
						} else {
							directFlightSwitch.setToggleOn(true);
						}
					}
				});
			}
		} else if (result instanceof SuccessRateResponse) {
			SuccessRateResponse successRateResponse = (SuccessRateResponse) result;
			// Moves the cursor to the end of the budget text and restarts its blink before the
			// rate text is updated.
			updateBudgetCursor();
			successRate.setText("成功率约" + successRateResponse.successRate + "%");
			// These bounds come from the server and are passed to the budget dialog.
			budgetDialog.minBudget = successRateResponse.minBudget;
			budgetDialog.maxBudget = successRateResponse.maxBudget;
		} else if (result instanceof BaggageListResponse) {
			baggageItems = ((BaggageListResponse) result).baggages;
			// One-way trips pass null for the return direction, matching onRoundTripChanged.
			if (roundTripWidget.isRoundTrip) {
				baggageWidget.setFlightBaggages(baggageItems, baggageItems);
			} else {
				baggageWidget.setFlightBaggages(baggageItems, null);
			}
		} else if (result instanceof OrderContact) {
			OrderContact newContact = (OrderContact) result;
			contactLayout.setContactInfo(newContact);
		} else if (result instanceof SimpleOrder) {
			// Reads the id and action stored by the earlier code-0 OrderOperation; any action
			// other than PAY, MODIFY or REDUCE does nothing.
			String tempOrderId = orderId;
			String action = orderAction;
			if ("PAY".equalsIgnoreCase(action)) {
				getController().putStringArgument("order_id", tempOrderId);
				if (isOneKeyOrder()) {
					getController().putSerializableArgument("passengers", (Serializable) passengersWidget.getActualChosenPassengers());
				}

				// Builds a newline-separated summary. City labels longer than 16 characters are
				// cut to 15 plus "..." (a 20-character label becomes 18 characters), and the stay
				// line appears only for round trips.
				getController().putStringArgument("order_detail_content",
						  (fromLocation.getSelectedShowValue().length() <= 16 ? fromLocation.getSelectedShowValue() : fromLocation.getSelectedShowValue().substring(0, 15) + "...") + "\n"
						+ (toLocation.getSelectedShowValue().length() <= 16 ? toLocation.getSelectedShowValue() : toLocation.getSelectedShowValue().substring(0, 15) + "...") + "\n"
										  + flightDate.getSelectedShowValue() + "\n"
										  + (roundTripWidget.isRoundTrip ? "是" : "否") + "\n"
										  + (roundTripWidget.isRoundTrip ? travelStaySelection.getText().toString() + "\n" : "")
										  + flightTakeOffSelection.getText() + "\n"
										  + (directFlightSwitch.toggleOn ? "是" : "否") + "\n" + budget);

				Contact contact = new Contact(contactLayout.getUpdateContactInfo().contactName, contactLayout.getUpdateContactInfo().contactMobile, contactLayout.getUpdateContactInfo().contactEmail);
				getController().putSerializableArgument("contact_info", contact);

				if (!isOneKeyOrder()) {
					getController().putStringArgument("pay_service", "PREPAY_ORDER_CREATE");
				}
				// "value_round_trip" is written by onRoundTripChanged, so that method must have
				// run before a PAY result arrives.
				getController().putSerializableArgument("is_roundtrip", (Boolean)getValue2("value_round_trip"));
				// Modify order takes priority over one-key; if neither flag is set, the one-yuan
				// submit page opens.
				if (isModifyOrder()) {
					getController().openDestination(BaseFlow.Destination.SUBMIT_ORDER_MODIFY, false, null);
				} else if (isOneKeyOrder()) {
					getController().openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_KEY, false, null);
				} else {
					getController().openDestination(BaseFlow.Destination.SUBMIT_ORDER_ONE_YUAN, false, null);
				}
				requestFocusLayout();
			} else  if ("MODIFY".equalsIgnoreCase(action)) {
				goBack();
				Toast.makeText(ApplicationHolder.appContext, "您的订单已修改成功", Toast.LENGTH_SHORT).show();
			} else  if ("REDUCE".equalsIgnoreCase(action)) {
				// For a REDUCE action the user must confirm the lower-budget notice, and only then
				// does the page go back.
				final BaseAlertDialog messageDialog = new BaseAlertDialog(
						getActivity(),
						getActivity().getResources().getString(R.string.order_ordering_lower_budget_hint_content),
						getActivity().getResources().getString(R.string.alert_dialog_ok)) {
					@Override
					public void show() {
						super.show();
						// analytics
						Analytics.trackEvent("edit", "minus_confirm", null);
					}
				};
				messageDialog.setOkClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
						messageDialog.dismiss();
					}
				});
				messageDialog.show();
			}
		}
	}

	/**
	 * Sends an empty order-id request for the saved contact; it is not counted with
	 * markRequestStarted, although loading is started.
	 */
	public void requestContactInfo() {
		if (getController() != null) {
			OrderIdRequest orderIdRequest = new OrderIdRequest();
			NetworkRequest request = new NetworkRequest(ApplicationHolder.appContext, this);
			request.send(ApiConstants.RequestType.I_GET_CONTACT_INFO, new RequestEnvelope(orderIdRequest), getController().getPageData());
			startLoading();
		}
	}

	private void updateSuccessRate(int successRate) {
		// Zero or a negative rate hides the label; 37 shows as "成功率约37%", because %% in the format
		// gives a literal percent sign.
		if (successRate > 0) {
			this.successRate.setVisibility(View.VISIBLE);
			this.successRate.setText(String.format("成功率约%d%%", successRate));
		} else {
			this.successRate.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs the page to be ready and a full search (route, dates, stay tag, not mid-swap). One-way
	 * trips send a duration of 1 to 1 day instead of the stay tag, and each call also refreshes
	 * the success rate.
	 */
	private void requestRecommendedPrice() {
		if (!pageReady || !isSearchReady()) {
			return;
		}
		FlexibleSearchRequest searchRequest = new FlexibleSearchRequest();
		searchRequest.fromLocs = (List) fromLocation.getSelectedActualValue();
		searchRequest.toLocs = (List) toLocation.getSelectedActualValue();
		// flightDate holds a two-element list, start Date at index 0 and end Date at index 1, as
		// stored by onResult.
		searchRequest.startDate = (Date) (((List) flightDate.getSelectedActualValue()).get(0));
		searchRequest.endDate = (Date) (((List) flightDate.getSelectedActualValue()).get(1));
		int[] travelStayParts = (int[])travelStaySelect.getTag();
		if (roundTripWidget.isRoundTrip) {
			searchRequest.durationMin = travelStayParts[0];
			searchRequest.durationMax = travelStayParts[1];
		} else {
			searchRequest.durationMin = 1;
			searchRequest.durationMax = 1;
		}
		searchRequest.roundTrip = roundTripWidget.isRoundTrip;

		NetworkRequest request = new NetworkRequest(getActivity(), this);
		request.send(ApiConstants.RequestType.ORDER_GET_RECOMMENDED_PRICE, new RequestEnvelope(searchRequest), getController().getPageData());
		markRequestStarted(ApiConstants.RequestType.ORDER_GET_RECOMMENDED_PRICE);
		startLoading();
		requestTicketSuccessRatio();
	}

	public final boolean isRoundTrip() {
		return roundTripWidget.isRoundTrip;
	}

	public final void setRoundTrip(boolean roundTrip) {
		roundTripWidget.setRoundTrip(roundTrip);
	}

	/**
	 * Stricter than hasRouteSelected: it also needs dates and a stay tag, and fails during the
	 * first half of a location swap.
	 */
	private boolean isSearchReady() {
		return fromLocation.getSelectedActualValue() != null
				&& toLocation.getSelectedActualValue() != null
				&& flightDate.getSelectedActualValue() != null
				&& travelStaySelect.getTag() != null
				&& ((ArrayList) fromLocation.getSelectedActualValue()).size() != 0
				&& ((ArrayList) toLocation.getSelectedActualValue()).size() != 0
				& !switchingLocation;
	}

	/**
	 * Needs only non-empty origin and destination code lists; the transfer and credential checks
	 * need nothing more.
	 */
	private boolean hasRouteSelected() {
		if (fromLocation.getSelectedActualValue() == null) {
			return false;
		}
		if (toLocation.getSelectedActualValue() == null) {
			return false;
		}
		if (((ArrayList) fromLocation.getSelectedActualValue()).size() == 0) {
			return false;
		}
		if (((ArrayList) toLocation.getSelectedActualValue()).size() == 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sent without markRequestStarted, so isAllRequestsDone does not wait for it.
	 */
	protected final void checkCredentials() {
		if (hasRouteSelected()) {
			FlightSearchRequest searchRequest = new FlightSearchRequest();
			searchRequest.setFromLocs((ArrayList<String>) fromLocation.getSelectedActualValue());
			searchRequest.setToLocs((ArrayList<String>) toLocation.getSelectedActualValue());

			NetworkRequest request = new NetworkRequest(getActivity(), this);
			request.send(ApiConstants.RequestType.ORDER_CHECK_CREDENTIAL, new RequestEnvelope(searchRequest), getController().getPageData());
		}
	}
	
	protected final void checkAirlineTransfer() {
		if (hasRouteSelected()) {
			RoundTripSearchRequest searchRequest = new RoundTripSearchRequest();
			ArrayList<String> list = (ArrayList<String>) fromLocation.getSelectedActualValue();
			// Filled with clear and addAll rather than replacing the lists, which empties any
			// default contents of the request first.
			searchRequest.fromLocs.clear();
			searchRequest.fromLocs.addAll(list);

			list = (ArrayList<String>) toLocation.getSelectedActualValue();
			searchRequest.toLocs.clear();
			searchRequest.toLocs.addAll(list);

			searchRequest.roundTrip = roundTripWidget.isRoundTrip;

			NetworkRequest request = new NetworkRequest(getActivity(), this);
			request.send(ApiConstants.RequestType.ORDER_CHECK_AIRLINE_TRANSFER, new RequestEnvelope(searchRequest), getController().getPageData());
		}
	}

	private void requestTicketSuccessRatio() {
		// Without a positive budget or a complete search the label is just hidden; otherwise the
		// budget, route, stay range and date range are sent together.
		if (budget <= 0 || !isSearchReady()) {
			updateSuccessRate(0);
		} else {
			PriceWatchRequest priceWatchRequest = new PriceWatchRequest(budget,
					(ArrayList) fromLocation.getSelectedActualValue(),
					(ArrayList) toLocation.getSelectedActualValue(),
					roundTripWidget.isRoundTrip);
			priceWatchRequest.durationMin = ((int[])travelStaySelect.getTag())[0];
			priceWatchRequest.durationMax = ((int[])travelStaySelect.getTag())[1];
			priceWatchRequest.startDate = (Date) (((List) flightDate.getSelectedActualValue()).get(0));
			priceWatchRequest.endDate = (Date) (((List) flightDate.getSelectedActualValue()).get(1));

			NetworkRequest request = new NetworkRequest(ApplicationHolder.appContext, this);
			request.send(ApiConstants.RequestType.TICKETS_SUCCESS_RATIO, new RequestEnvelope(priceWatchRequest), getController().getPageData());
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		
		// Round-trip changes go through onRoundTripChanged; analytics record the chosen trip type
		// only once pageReady is set.
		roundTripWidget.setCallback(new DwfRoundTripWidget.RoundTripListener() {
			@Override
			public void onRoundTripChanged(boolean roundTrip) {
				FlightSearchFragment.this.onRoundTripChanged(roundTrip);
				// analytics
				if (pageReady) {
					if (roundTrip) {
						Analytics.trackEvent(getSourceName(), "round_trip", null);
					} else {
						Analytics.trackEvent(getSourceName(), "one_trip", null);
					}
				}
			}
		});

		String title = getActivity().getResources().getString(R.string.home_ticket_select_other_continue_title);
		SpannableString ss = new SpannableString(title);
		// The two characters "qm" in the resource title mark where the question-mark icon and its
		// clickable span go.
		int index = title.indexOf("qm");
		ss.setSpan(new ImageSpan(getActivity(), R.drawable.question_mark, ImageSpan.ALIGN_BOTTOM),
				index, index+2,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View v) {
				showConfirmDialog("您任何一条抢票中的订单抢票成功，将不影响此订单继续抢票", "我知道了", false);
				// analytics
				Analytics.trackEvent("setting", "go_on_rob", null);
			}
		}, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		fromLocation.setTitle(getActivity().getResources().getString(R.string.home_ticket_select_from_title));
		toLocation.setTitle(getActivity().getResources().getString(R.string.home_ticket_select_to_title));
		title = getActivity().getResources().getString(R.string.home_ticket_select_travel_range_title);
		SpannableString ss3 = new SpannableString(title);
	}

	@Override
	public final boolean isReady() {
		boolean ready = true;
		if (fromLocation.getSelectedActualValue() == null || ((List)fromLocation.getSelectedActualValue()).size() == 0) {
			// The "qm" icon marker is removed from the title before it is used in the toast.
			Toast.makeText(ApplicationHolder.appContext, fromLocation.getErrorHint() + fromLocation.getTitle().replace("qm", ""), Toast.LENGTH_SHORT).show();
			ready = false;
		} else if (toLocation.getSelectedActualValue() == null || ((List)toLocation.getSelectedActualValue()).size() == 0) {
			Toast.makeText(ApplicationHolder.appContext, toLocation.getErrorHint() + toLocation.getTitle().replace("qm", ""), Toast.LENGTH_SHORT).show();
			ready = false;
		} else if ((fromDialog.cityType | toDialog.cityType) == 0) {
			Toast.makeText(ApplicationHolder.appContext, "只支持查询国际及港澳台机票", Toast.LENGTH_SHORT).show();
			ready = false;
		} else if (flightDate.getSelectedActualValue() == null) {
			Toast.makeText(ApplicationHolder.appContext, flightDate.getErrorHint() + flightDate.getTitle().replace("qm", ""), Toast.LENGTH_SHORT).show();
			ready = false;
		} else if (budget <= 0) {
			Toast.makeText(ApplicationHolder.appContext, "请输入正确的期望价格", Toast.LENGTH_SHORT).show();
			ready = false;
		} else {
			// With auto grab on, the method returns at once on passenger problems, before the
			// take-off and date checks run.
			if (autoHuntSwitch.toggleOn || (isModifyOrder() && isAutoGrabEnabled())) {
				if (passengersWidget.getSelectedPassengers() == null || passengersWidget.getSelectedPassengers().size() == 0) {
					Toast.makeText(ApplicationHolder.appContext,
							ConfigManager.getInstance().cityConfig.getConfigString("PASSENGE_INFO_RELATE", "AUTO_GRAB_NONE_PASSENGER_TOAST"), Toast.LENGTH_SHORT).show();
					return false;
				}
				if (!passengersWidget.isCredentialComplete()) {
					Toast.makeText(ApplicationHolder.appContext, "请补充完整乘客的相关信息", Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			if (flightTakeOffSelect.getTag() == null || ((int[]) flightTakeOffSelect.getTag()).length == 0) {
				ready = false;
				Toast.makeText(ApplicationHolder.appContext, "请选择航班时段", Toast.LENGTH_SHORT).show();
			} else {
				// total range should be limited
				int selectedRange = DateUtil.dayDifference(com.andexert.calendarlistview.library.CalendarDay.from((Date) getValue2("value_end_date")),
						com.andexert.calendarlistview.library.CalendarDay.from((Date)getValue2("value_start_date")));
				// A configured limit of zero or less turns the check off; with a limit of 30, a
				// 45-day range is rejected.
				if (ConfigManager.getInstance().cityConfig.getInt("ORDER_RELATE", "ORDER_DAY_RANGE") > 0
						&& selectedRange > ConfigManager.getInstance().cityConfig.getInt("ORDER_RELATE", "ORDER_DAY_RANGE")) {
					Toast.makeText(ApplicationHolder.appContext,
							"选择的日期范围不能超过" + ConfigManager.getInstance().cityConfig.getInt("ORDER_RELATE", "ORDER_DAY_RANGE") + "天", Toast.LENGTH_SHORT).show();
					ready = false;
				} else if (!contactLayout.isAllFilled()) {
					Toast.makeText(ApplicationHolder.appContext, "联系信息缺漏，请补充完后再提交!", Toast.LENGTH_SHORT).show();
					ready = false;
				}
			}
		}
		return ready;
	}

	@Override
	public void onSelectionChanged(ArrayList<Integer> selectedPids) {
		// Opening the passenger list needs credential types, which are loaded only after a route
		// is chosen; hence the toast asks the user to pick the cities again.
		if (EmptyChecker.allHaveItems(passengerTypes)) {
			requestFocusLayout();
			getController().putBooleanArgument("is_modify_order", isModifyOrder());
			getController().putSerializableArgument("init_credential_types", (Serializable) passengerTypes);
			getController().putIntegerListArgument("passengers_selected_ids", selectedPids);
			getController().openDestination(BaseFlow.Destination.LIST_PASSENGER, false, null);
			if (passengersWidget.getSelectedPidCredentialMap() != null) {
				// The credential map is added after openDestination is called, under the same key
				// restoreSelectedPassengers reads back.
				getController().putSerializableArgument("key_passenger_credential_map", passengersWidget.getSelectedPidCredentialMap());
			}
		} else {
			Toast.makeText(getActivity(), "乘客证件配置获取有误,请再次选择出发地和目的地尝试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onPassengerChosen(int pid, boolean checked, int action, ArrayList pids) {
		requestFocusLayout();
		if (getController() != null) {
			// Sends the credential type already chosen for this passenger, if there is one, to the
			// edit page; otherwise null.
			if (passengersWidget.getSelectedPidCredentialMap() != null
					&& passengersWidget.getSelectedPidCredentialMap().containsKey(pid)) {
				((NavigationController) getController()).openEditPassenger(pid, checked, action, pids,
						(String) passengersWidget.getSelectedPidCredentialMap().get(pid));
			} else {
				((NavigationController) getController()).openEditPassenger(pid, checked, action, pids, null);
			}
		}
	}

	@Override
	public final void onRefreshFinished() {
		if (getController() != null) {
			getController().startLoginForResult();
		}
		requestFocusLayout();
	}

	@Override
	public final void onLoading() {
		// Each picker gets both current selections, so it can check choices on one side against
		// the other.
		fromDialog.setToLocations((ArrayList<String>) toLocation.getSelectedActualValue());
		fromDialog.setFromLocations((ArrayList<String>) fromLocation.getSelectedActualValue());
		toDialog.setFromLocations((ArrayList<String>) fromLocation.getSelectedActualValue());
		toDialog.setToLocations((ArrayList<String>) toLocation.getSelectedActualValue());
	}

	@Override
	public final void updateTotalPrice() {
	}

	@Override
	public final void onBaggageChanged(boolean switchOn) {
		if (switchOn) {
			// Waits 300 ms before scrolling, so the scroll happens after the baggage section has
			// been laid out.
			parentScroll.postDelayed(new Runnable() {
				@Override
				public void run() {
					parentScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 300);
		}
		// analytics
		Analytics.trackEvent("setting", "switch_add_baggage", null);
	}

	@Override
	public final void onDismiss() {
	}

	public final void onRoundTripChanged(boolean on) {
		if (on) {
			// The marker "qm" starts at index 6 (five characters and a space), so the icon and
			// clickable span cover indexes 6 to 8.
			SpannableString ss = new SpannableString("可出游时段 qm");
			int index = "可出游时段 qm".indexOf("qm");
			ss.setSpan(new ImageSpan(getActivity(), R.drawable.question_mark, ImageSpan.ALIGN_BOTTOM),
					index, index+2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View v) {
					final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(),
							ConfigManager.getInstance().cityConfig.getConfigString("SEARCH_PAGE", "POPUP_INSTRUCTION_TRAVEL_RANGE"),
							"我知道了");
					dialog.setTitle("可出游时段表示:");
					dialog.setOkClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			flightDate.setTitle(ss);
			flightDate.setTitleClickable(true);
			tripDateDialog.roundTrip = true;

			// Round trips offer the same baggage list for both directions, as in the
			// BaggageListResponse branch.
			baggageWidget.setFlightBaggages(baggageItems, baggageItems);
			putValue("value_round_trip", true);
			travelStaySelect.setEnabled(true);
			travelStaySelection.setHint("请选择");
			// Shows the stay label last saved under "value_duration", which setDateRange or the
			// stay dialog wrote.
			travelStaySelection.setText(getStringValue("value_duration"));
		} else {
			flightDate.setTitle("出发时间段");
			flightDate.setTitleClickable(false);
			tripDateDialog.roundTrip = false;

			baggageWidget.setFlightBaggages(baggageItems, null);
			putValue("value_round_trip", false);
			// One-way trips disable the stay row and clear its label; requestRecommendedPrice then
			// sends a duration of 1 to 1 in place of the tag.
			travelStaySelect.setEnabled(false);
			travelStaySelection.setHint("不可选");
			travelStaySelection.setText("");
		}
		requestRecommendedPrice();
	}

	@Override
	public void onResult(DateRangeEvent event) {
		// Each dialog reports under its view id; each case stores the value on its view and in the
		// value store, then refreshes the requests that depend on it.
		switch (event.viewId) {
			case R.id.input_budget:
				// event.value holds the amount, and the cursor and success rate are refreshed for
				// it right away.
				budget = (int)event.value;
				budgetInput.setText("￥" + event.showValue);
				if (budget <= 0) {
					successRate.setVisibility(View.GONE);
					budgetInput.setHint("请输入个人预算");
				} else {
					budgetInput.setHint("");
				}
				updateBudgetCursor();
				requestTicketSuccessRatio();
				break;
			case R.id.fromLoc:
				// The picker reports city objects; toNameList turns them into the value kept on
				// the view and read elsewhere as a list of city code strings.
				fromLocation.setSelectedActualValue(toNameList((ArrayList) event.value));
				fromLocation.setSelectedShowValue(event.showValue);
				putValue("value_from", fromLocation.getSelectedActualValue());
				putStringValue("value_from", fromLocation.getSelectedShowValue());

				// With the older picker, a cleared origin also clears the destination, and a
				// destination that the picker no longer allows for the new origin is cleared too.
				if (!AppUtil.getSessionInfo().enable) {
					((CitySelectDialog2) toLocation.getSelectDialog()).setFromLocations(toNameList((ArrayList) event.value));

					if (((ArrayList) event.value).size() == 0) {
						toLocation.setSelectedShowValue("");
						toLocation.setSelectedActualValue(new ArrayList<String>());
					}
					if (toLocation.getSelectedActualValue() != null && !StringUtil.isBlank(fromLocation.getSelectedShowValue())) {
						for (String toCode : ((ArrayList<String>) toLocation.getSelectedActualValue())) {
							if (!((CitySelectDialog2) toLocation.getSelectDialog()).isSelectable(CityUtil.getCityByCode(toCode))) {
								toLocation.setSelectedShowValue("");
								toLocation.setSelectedActualValue(new ArrayList<String>());
								break;
							}
						}
					}
				}
				// Route changes re-run the price, the date dialog's city filter, the transfer
				// check and the credential lookup, so credential types always follow the route.
				requestRecommendedPrice();
				tripDateDialog.setFromCities((ArrayList<String>) fromLocation.getSelectedActualValue());
				checkAirlineTransfer();
				checkCredentials();
				break;
			case R.id.toLoc:
				toLocation.setSelectedActualValue(toNameList((ArrayList) event.value));
				toLocation.setSelectedShowValue(event.showValue);
				putValue("value_to", toLocation.getSelectedActualValue());
				putStringValue("value_to", toLocation.getSelectedShowValue());

				requestRecommendedPrice();
				tripDateDialog.setToCities((ArrayList<String>) toLocation.getSelectedActualValue());
				checkAirlineTransfer();
				checkCredentials();
				break;
			case R.id.flight_take_off:
				flightTakeOffSelection.setText(event.showValue);
				// The tag and the dialog's data get the same int[], so the next time the dialog
				// opens it shows the current selection.
				flightTakeOffSelect.setTag(event.value);
				flightTimeDialog.setData((int[])event.value);
				break;
			case R.id.flight_date:
				flightDate.setSelectedActualValue(event.value);
				flightDate.setSelectedShowValue(event.showValue);
				putValue("value_start_date", ((List) event.value).get(0));
				putValue("value_end_date", ((List) event.value).get(1));
				// setDateRange resets the stay length to a default for the new range before the
				// price request reads it.
				setDateRange(com.andexert.calendarlistview.library.CalendarDay.from((Date) ((List) event.value).get(0)),
						com.andexert.calendarlistview.library.CalendarDay.from((Date) ((List) event.value).get(1)));
				updateTravelStayDefaults();
				requestRecommendedPrice();
				break;
			case R.id.travel_stay_select:
				// Stores int[]{min, max} both as the tag and under "value_duration", and keeps the
				// dialog's selection in sync.
				travelStaySelect.setTag(event.value);
				travelStaySelection.setText(event.showValue);
				putValue("value_duration", event.value);
				putStringValue("value_duration", event.showValue.toString());
				requestRecommendedPrice();
				travelStayDialog.setValue((int[])event.value);
				updateTravelStayDefaults();
				break;
			default:
				break;
		}
	}

	/**
	 * Does nothing until both a date range and a stay tag exist; the range end, minimum stay and
	 * trip type are passed to both DateUtil calls.
	 */
	private void updateTravelStayDefaults() {
		if (flightDate.getSelectedActualValue() != null && travelStaySelect.getTag() != null) {
			DateUtil.relativeDate((Date) (((List) flightDate.getSelectedActualValue()).get(1)),
					((int[]) travelStaySelect.getTag())[0], roundTripWidget.isRoundTrip);
			DateUtil.relativeDateLimited((Date) (((List) flightDate.getSelectedActualValue()).get(1)),
					((int[]) travelStaySelect.getTag())[0], roundTripWidget.isRoundTrip, ConfigManager.getInstance().cityConfig.getInt("ORDER_RELATE", "ORDER_PAUSE_DAY"));
		}
	}

	/**
	 * Places the blinking cursor after the budget text: the left margin is 33dp plus text width
	 * plus 10px, and empty text gives -10+10, leaving the cursor at 33dp. A 60px-wide text puts it
	 * at 33dp plus 70px.
	 */
	public final void updateBudgetCursor() {
		Rect result = new Rect();
		budgetInput.getPaint().getTextBounds(budgetInput.getText().toString(), 0, budgetInput.getText().length(), result);
		int width = result.right - result.left;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cursorView.getLayoutParams();
		params.leftMargin = DisplayUtil.dipToPx(33) + (width == 0 ? -10 : width) + 10;
		if (cursorAnimator == null) {
			// Runs from 0 to 1 every 500 ms without end; the Boolean tag on cursorView decides
			// whether each pass fades in or fades out.
			cursorAnimator = ValueAnimator.ofFloat(0, 1);
			cursorAnimator.setDuration(500);
			cursorAnimator.setRepeatMode(ValueAnimator.RESTART);
			cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
			cursorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					float value = (float) valueAnimator.getAnimatedValue();
					if (cursorView.getTag() instanceof Boolean) {
						if ((Boolean) cursorView.getTag()) {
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
					// Starting from alpha 0 sets the tag to false, so the first pass fades in;
					// otherwise the tag is true and the first pass fades out.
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
					// Flips the direction on each repeat, giving alternating fade-out and fade-in
					// passes, which makes the cursor blink.
					if (cursorView.getTag() instanceof Boolean) {
						if ((Boolean) cursorView.getTag()) {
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
		// Cancelling first makes every call restart the blink from a fresh start callback.
		cursorAnimator.cancel();
		cursorAnimator.start();
	}

	public boolean isAutoGrabEnabled() {
		return autoHuntSwitch.toggleOn;
	}

	/**
	 * Ranges at or above the configured split threshold get the configured min-max stay; shorter
	 * ranges fix the stay at the range length. With a threshold of 10, a 7-day range gives "7天"
	 * and {7, 7}; a 20-day range with defaults 5 and 10 gives "5~10天".
	 */
	public final void setDateRange(com.andexert.calendarlistview.library.CalendarDay startDay, com.andexert.calendarlistview.library.CalendarDay endDay) {
		travelStayDialog.setDateRange(startDay, endDay);
		// set new default value
		int dayRange = DateUtil.dayDifference(endDay, startDay);
		if (dayRange >= ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_SPLIT_THRESHOLD")) {
			int defaultMinStay = ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MIN");
			int defaultMaxStay = ConfigManager.getInstance().cityConfig.getInt("SEARCH_PAGE", "TRAVEL_STAY_DEFAULT_MAX");
			putStringValue("value_duration", String.format("%d~%d天", defaultMinStay, defaultMaxStay));
			putValue("value_duration", new int[]{defaultMinStay, defaultMaxStay});
			// The visible label changes only on round trips, but the stored value and the tag are
			// always updated, so a later switch to round trip shows them.
			if (getValue2("value_round_trip") != null && (boolean) getValue2("value_round_trip")) {
				travelStaySelection.setText(String.format("%d~%d天", defaultMinStay, defaultMaxStay));
			}
			travelStaySelect.setTag(new int[]{defaultMinStay, defaultMaxStay});
			travelStayDialog.setValue(new int[]{defaultMinStay, defaultMaxStay});
		} else {
			putStringValue("value_duration", String.valueOf(dayRange) + "天");
			putValue("value_duration", new int[] {dayRange, dayRange});
			if (getValue2("value_round_trip") != null && (boolean) getValue2("value_round_trip")) {
				travelStaySelection.setText(String.valueOf(dayRange) + "天");
			}
			travelStaySelect.setTag(new int[]{dayRange, dayRange});
			travelStayDialog.setValue(new int[]{dayRange, dayRange});
		}
		travelStayDialog.setMode(dayRange);
	}
	
	/**
	 * Applies what the passenger pages returned in the page arguments: ids to select, the full
	 * credential map, or one passenger's credential type merged into a copy of the current map. It
	 * then reloads the passenger list.
	 */
	public final void restoreSelectedPassengers() {
		if (getController() != null) {
			Bundle bundle = getController().getPageArguments();
			if (bundle != null && bundle.get("key_passenger_to_add") != null) {
				ArrayList<Integer> pids = bundle.getIntegerArrayList("key_passenger_to_add");
				passengersWidget.selectPassengers(pids);
			}
			// get passenger type info
			if (bundle != null && bundle.get("key_passenger_credential_map") != null) {
				HashMap<Integer, String> selectedPidCredentialMap = (HashMap<Integer, String>) bundle.getSerializable("key_passenger_credential_map");
				passengersWidget.setSelectedPidCredentialMap(selectedPidCredentialMap);
			}
			if (bundle != null && bundle.containsKey("selected_credential_type") &&
					bundle.containsKey("selected_credential_type_pid")) {
				String singlePassengerCredential = getController().getPageArguments().getString("selected_credential_type");
				int singlePassengerId = getController().getPageArguments().getInt("selected_credential_type_pid");
				Map<Integer, String> selectedPidCredentialMap = passengersWidget.getSelectedPidCredentialMap();
				HashMap<Integer, String> newSelectedPidCredentialMap = new HashMap<>(selectedPidCredentialMap);
				newSelectedPidCredentialMap.put(singlePassengerId, singlePassengerCredential);
				passengersWidget.setSelectedPidCredentialMap(newSelectedPidCredentialMap);
			}
			requestPassengerList();
		}
	}
	
	public final void requestPassengerList() {
		ItineraryRequest request = new ItineraryRequest();
		// When nothing is selected, the request is sent without pids.
		if (passengersWidget.getSelectedPassengers() != null) {
			request.pids = passengersWidget.getSelectedPassengers();
		}
		NetworkRequest networkRequest = new NetworkRequest(ApplicationHolder.appContext, this);
		networkRequest.send(ApiConstants.RequestType.I_PASSENGER_LIST, new RequestEnvelope(request), getController().getPageData());
		markRequestStarted(ApiConstants.RequestType.I_PASSENGER_LIST);
		startLoading();
	}
	
	protected final void submitTicketOrder() {
		ArrayList<PassengerInfo> passengers = new ArrayList<>();
		for (Integer pid: passengersWidget.getSelectedPassengers()) {
			// Only positive passenger ids are sent, each with its chosen credential type when the
			// map has one.
			if (pid > 0) {
				PassengerInfo passenger = new PassengerInfo();
				passenger.passengerId = pid;
				if (passengersWidget.getSelectedPidCredentialMap() != null
						&& passengersWidget.getSelectedPidCredentialMap().containsKey(pid)) {
					passenger.selectedCredentialType = (String) passengersWidget.getSelectedPidCredentialMap().get(pid);
				}
				passengers.add(passenger);
			}
		}

		//default pause time to 8 weeks from today
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Adds 8 weeks, which is 56 days from now; the same instant is used for the order's
		// pauseTime and for the request's pause date.
		cal.add(Calendar.WEEK_OF_YEAR, 8);
		Date pauseDate = cal.getTime();
		Date metaPauseDate = cal.getTime();
		
		TicketOrder order = buildOrderRequest();
		order.pauseTime = metaPauseDate;
		AutoGrabRequest autoGrabRequest = new AutoGrabRequest(
				order,
				passengers,
				(List) fromLocation.getSelectedActualValue(),
				(List) toLocation.getSelectedActualValue(),
				pauseDate);
		// Baggage is sent only when outbound choices exist and both directions are enabled; return
		// choices are added only for round trips.
		if (baggageWidget.getGoChosenBaggages() != null && baggageWidget.getGoChosenBaggages().size() > 0
				&& baggageWidget.isGoBaggageEnabled() && baggageWidget.isBackBaggageEnabled()) {
			ArrayList<BaggageRequest> baggages = new ArrayList<>();
			HashMap<Integer, String> credentials = new HashMap<>();
			for (Map.Entry<Integer, Integer> baggageEntry : baggageWidget.getGoChosenBaggages().entrySet()) {
				baggages.add(new BaggageRequest(baggageEntry.getValue(), baggageEntry.getKey()));
				credentials.put(baggageEntry.getKey(),
						baggageWidget.describeChosenBaggage(baggageEntry.getValue(), BaggageWidget.Direction.GO));
			}
			if (roundTripWidget.isRoundTrip) {
				for (Map.Entry<Integer, Integer> baggageEntry : baggageWidget.getBackChosenBaggages().entrySet()) {
					baggages.add(new BaggageRequest(baggageEntry.getValue(), baggageEntry.getKey()));
					// A passenger with baggage in both directions gets one note joining the two
					// descriptions, as "outbound / return".
					if (credentials.containsKey(baggageEntry.getKey())) {
						credentials.put(baggageEntry.getKey(), credentials.get(baggageEntry.getKey()) + " / "
								+ baggageWidget.describeChosenBaggage(baggageEntry.getValue(), BaggageWidget.Direction.BACK));
					} else {
						credentials.put(baggageEntry.getKey(),
								baggageWidget.describeChosenBaggage(baggageEntry.getValue(), BaggageWidget.Direction.BACK));
					}
				}

			}
			for (Map.Entry<Integer, String> entry: credentials.entrySet()) {
				passengersWidget.setPassengerNote(entry.getKey(), entry.getValue());
			}
			autoGrabRequest.orderBaggages = baggages;
		}
		// Tells the server whether this is an auto-grab order, based on the auto-hunt switch.
		autoGrabRequest.isAutoGrab = isAutoGrabEnabled();
		NetworkRequest request = new NetworkRequest(ApplicationHolder.appContext, this);
		request.send(ApiConstants.RequestType.TICKETS_ORDER, new RequestEnvelope(autoGrabRequest), getController().getPageData());
		markRequestStarted(ApiConstants.RequestType.TICKETS_ORDER);
	}

	/**
	 * Expects flightDate to hold a two-date list and both tags to be set as isReady and
	 * setDateRange leave them; take-off slot indexes are turned into time ranges by DateUtil.
	 */
	public TicketOrder buildOrderRequest() {
		TicketOrder order = new TicketOrder();
		order.departureDateMin = (Date) (((List) flightDate.getSelectedActualValue()).get(0));
		order.departureDateMax = (Date) (((List) flightDate.getSelectedActualValue()).get(1));
		if (roundTripWidget.isRoundTrip) {
			order.setRoundTrip("yes");
		} else {
			order.setRoundTrip("no");
		}
		int[] travelStayParts = (int[])travelStaySelect.getTag();
		order.durationMin = travelStayParts[0];
		order.durationMax = travelStayParts[1];
		order.departureTimeArray = DateUtil.indexesToTimeRanges((int[])flightTakeOffSelect.getTag());
		order.setExpectedPrice(budget);
		// Every order is built with greedy set to true; only the direct flag depends on user input
		// here.
		order.greedy = true;
		// direct flight
		order.direct = directFlightSwitch.toggleOn;
		return order;
	}

}

/*
 * Shows an order's payment screen and drives payment. When the view is created it reads the order
 * id and passengers from the fragment arguments and requests the price details, which
 * onConfigLoaded receives as an OrderPriceInfo and uses to fill the price, coupon, insurance and
 * payment-method views. Pressing pay sends a PayRequest with the chosen method, couponId and the
 * adapter's insurance-to-passenger map. The PaymentInfo reply either starts an Alipay or WeChat
 * PaymentTask, which reports back through onPayResult, or shows a dialog picked by response code.
 * ticketPrice, couponAmount and passengersByInsurance together feed updateTotalPrice, and the two
 * restore methods read back, from the controller's fragment arguments, the keys this fragment puts
 * before opening the coupon and insurance screens. The fragment registers with EventBus in
 * onViewCreated and unregisters in onDestroyView, and in between it receives realtime-check
 * results as ApiResult events.
 */
package com.rentenor.ticket.activity.order.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.OneYuanSoldOutDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.activity.coupon.CouponListFragment;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.HeightAnimation;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.PassengerInfoView;
import com.rentenor.ticket.activity.widget.SubmitInfoItemView;
import com.rentenor.ticket.dispatch.RealtimeCheck;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.task.pay.AlipayPayTask;
import com.rentenor.ticket.task.pay.PayCallback;
import com.rentenor.ticket.task.pay.PaymentTask;
import com.rentenor.ticket.task.pay.WeChatPayTask;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.api.request.task.OrderQueryRequest;
import com.rentenor.ticket.entity.api.request.task.PayRequest;
import com.rentenor.ticket.entity.order.Option;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order.detail.OrderPriceInfo;
import com.rentenor.ticket.entity.order.detail.PaymentInfo;
import com.rentenor.ticket.model.ApiResult;
import com.rentenor.ticket.model.Flag;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class OrderPayFragment extends BaseFragment implements OnClickListener, PayCallback {

	/**
	 * Clicking this label, like clicking detailArea, goes to onClick and toggles the detail area;
	 * its text follows the expanded state.
	 */
	protected TextView statusText;
	private TextView priceText;
	private TextView guaranteeText;
	/**
	 * Read from the "order_id" argument in onViewCreated; sent with every detail and pay request
	 * and passed on when opening order detail or coupon selection.
	 */
	protected String orderId;

	protected TextView couponText;
	protected RadioButton alipayButton;
	protected RadioButton weixinButton;
	protected TextView countdownText;
	private ListView insuranceList;
	protected InsuranceAdapter insuranceAdapter;
	protected TextView headerInfo;

	private Button payButton;
	protected LinearLayout detailArea;
	private BrandLogoWidget brandLogo;
	protected NavigationTopBar topBar;
	protected ImageView hintImage;

	protected LinearLayout couponArea;
	protected LinearLayout infoLayout;

	/**
	 * Comes from the "passengers" argument and may be replaced by restoreInsuranceSelection; while
	 * null, every insurance option gets an empty passenger list.
	 */
	protected ArrayList<Passenger> passengers;

	/**
	 * Null-checked at each use: it is cancelled when a payment reply arrives and in onDestroyView,
	 * and rebuilt from its remaining time after a failed payment.
	 */
	protected PayCountdownTimer countdownTimer;

	/**
	 * Paying amount from the last successful price reply and the base of updateTotalPrice, e.g.
	 * 500 plus insurance 2×30 minus a 20 coupon shows ￥540.
	 */
	private double ticketPrice;

	/**
	 * Set when the countdown ends while the app is in the background, so exitIfTimedOut can call
	 * refresh later instead.
	 */
	private boolean timedOut;

	/**
	 * Chosen coupon id, 0 for none; reset in onViewCreated, set by restoreSelectedCoupon, sent in
	 * PayRequest and passed as select_coupon_id when the coupon screen opens.
	 */
	protected int couponId;

	/**
	 * Holds orderPriceInfo.hasCouponNums from the price reply; updateCouponInfo shows it as the
	 * count of available coupons when none is chosen.
	 */
	private int serviceFee;

	/**
	 * Discount of the chosen coupon, subtracted in updateTotalPrice; 0 means none is applied.
	 */
	private int couponAmount;

	protected View splitLine;

	protected BaseAlertDialog alertDialog;
	/**
	 * animating makes onClick ignore taps while the height animation runs; expanded decides which
	 * way the next tap animates.
	 */
	boolean animating;
	boolean expanded;
	protected PaymentTask payTask;

	/**
	 * Label for the collapsed detail area; set at startup and set again each time the area
	 * finishes collapsing.
	 */
	protected abstract Spannable getStatusText();

	protected abstract RequestType getOrderDetailRequest();

	protected abstract RequestType getPayRequest();

	protected abstract void refreshUi();

	protected abstract CouponListFragment.CouponChannel getPageSource();

	protected abstract int getLayoutId();

	@Override
	public void onResume() {
		super.onResume();

	}

	protected abstract String getHintImageUrl();

	protected abstract void onPaySuccess();

	/**
	 * Hook that receives the response code when a pay reply is accepted but names no known payment
	 * type; it does nothing by default.
	 */
	protected void onPayFailed(int code) {
	}

	public OrderPayFragment() {
	}

	public OrderPayFragment(NavigationController.Screen screen) {
		super(screen);
	}

	/**
	 * Ticks once a second, showing the remaining time and keeping remainingMillis so that a failed
	 * payment can restart the countdown where it stopped.
	 */
	final class PayCountdownTimer extends CountDownTimer {

		long remainingMillis;

		public PayCountdownTimer(long millisInFuture) {
			super(millisInFuture, 1000);
			this.remainingMillis = millisInFuture;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownText.setText("支付剩余时间:" + DateUtil.formatDuration(millisUntilFinished, true));
			this.remainingMillis = millisUntilFinished;
		}

		@Override
		public void onFinish() {
			payButton.setEnabled(false);
			countdownText.setText("此订单已经超时，请再次提交");
			Toast.makeText(AppContext.appContext, "此订单已经超时，请再次提交", Toast.LENGTH_SHORT).show();

			if (AppUtil.isForeground()) {
				refresh();
			} else {
				timedOut = true;
			}
		}

	}

	/**
	 * Needs one of the two radio buttons checked. Alipay is tested first and maps to "ALIPAY",
	 * WeChat to "WEIXIN", the same strings onConfigLoaded matches against PaymentInfo.paymentType.
	 * After submitting it calls onRefresh and stops the realtime check.
	 */
	protected final void pay() {
		// 两个都没有被选中
		if (!alipayButton.isChecked() && !weixinButton.isChecked()) {
			Toast.makeText(AppContext.appContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
		} else {
			String paymentType = "";
			if (alipayButton.isChecked()) {
				paymentType = "ALIPAY";
				Analytics.trackEvent(getPageId(), "zhifubao_confirm", null);
			} else if (weixinButton.isChecked()) {
				paymentType = "WEIXIN";
				Analytics.trackEvent(getPageId(), "wechat_confirm", null);
			}
			submitOrder(paymentType);
			Analytics.trackEvent(getPageId(),"certain",null);
			onRefresh();
			RealtimeCheck.getInstance().stopCheck();
		}
	}

	/**
	 * Sends the method, order id, the adapter's insurance-to-passenger map and couponId as a
	 * signed request of the subclass's pay type; the reply is handled as a PaymentInfo in
	 * onConfigLoaded.
	 */
	protected void submitOrder(String paymentType) {
		PayRequest apiRequest = new PayRequest(paymentType, orderId, insuranceAdapter.passengersByInsurance);
		apiRequest.couponId = couponId;
		new ApiRequester<PayRequest>(AppContext.appContext, this).send(getPayRequest(),
		        new SignedRequest<>(apiRequest), getController().getFragmentData());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		return setupRootView(view);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// topbar
		topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
		topBar.setBackBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		});

		// Cleared on every view creation, so a recreated view has no coupon until
		// restoreSelectedCoupon sets one.
		couponId = 0;

		headerInfo = (TextView) view.findViewById(R.id.header_info);

		// coupon
		couponText = (TextView) view.findViewById(R.id.coupon);

		alipayButton = (RadioButton) view.findViewById(R.id.pay_alipay);

		weixinButton = (RadioButton) view.findViewById(R.id.pay_weixin);

		couponArea = (LinearLayout) view.findViewById(R.id.coupon_area);

		countdownText = (TextView) view.findViewById(R.id.countdown);

		hintImage = (ImageView) view.findViewById(R.id.hint_image);

		infoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
		guaranteeText = (TextView) view.findViewById(R.id.guarantee);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		String content = getActivity().getResources().getString(R.string.submit_order_hint_2);
		SpannableString sp = new SpannableString(content);
		// The hint string may hold a {} placeholder, and the guarantee icon covers both of its
		// characters; without one the text is shown with no icon.
		int position = content.indexOf("{}");
		if (position >= 0) {
			ImageSpan span = new ImageSpan(getActivity(), R.drawable.guarantee_api, ImageSpan.ALIGN_BASELINE);
			sp.setSpan(span, position, position + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		builder.append(sp);
		guaranteeText.setText(builder);

		// payment area
		splitLine = view.findViewById(R.id.payment_split_line);

		statusText = (TextView) view.findViewById(R.id.status);
		statusText.setOnClickListener(this);
		statusText.setText(getStatusText());
		detailArea = (LinearLayout) view.findViewById(R.id.detail_area);
		detailArea.setOnClickListener(this);

		payButton = (Button) view.findViewById(R.id.pay_btn);
		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pay();
			}
		});

		// insurance list
		insuranceList = (ListView) view.findViewById(R.id.insurance_list);
		insuranceAdapter = new InsuranceAdapter(getActivity());
		insuranceList.setAdapter(insuranceAdapter);
		insuranceList.setDivider(getActivity().getResources().getDrawable(R.drawable.divider_line));
		insuranceList.setDividerHeight(1);

		priceText = (TextView) view.findViewById(R.id.price_area);

		// Runs after all base views are bound, so subclasses can use them, and before the order
		// arguments are read.
		setupViews();

		// Arguments are read and details requested only when a controller is attached; a missing
		// "order_id" shows an error toast and calls refresh without loading anything.
		if (getController() != null) {

			Bundle arguments = getArguments();
			if (!arguments.containsKey("order_id")) {
				Toast.makeText(AppContext.appContext, "订单号出错", Toast.LENGTH_SHORT).show();
				refresh();
				return;
			}
			orderId = arguments.getString("order_id");

			passengers = null;
			if (arguments.containsKey("passengers")) {
				passengers = (ArrayList<Passenger>) arguments.getSerializable("passengers");
			}

			if (passengers != null) {
				// add passengers by inflate view
				LinearLayout passengerLayout = (LinearLayout) view.findViewById(R.id.passenger_area);
				// A single passenger is shown with no index (-1); with several, each gets a
				// 1-based number.
				if (passengers.size() == 1) {
					Passenger p = passengers.get(0);
					PassengerInfoView passengerView = new PassengerInfoView(getActivity(), p, -1, false,
					        !StringUtil.isBlank(p.baggage), null);
					passengerLayout.addView(passengerView);
				} else if (passengers.size() > 1) {
					for (int i = 0; i < passengers.size(); i++) {
						Passenger p = passengers.get(i);
						PassengerInfoView passengerView = new PassengerInfoView(getActivity(), p, i + 1, false,
						        !StringUtil.isBlank(p.baggage), null);
						passengerLayout.addView(passengerView);
					}
				}
			}

			TextView passengerSummary = (TextView) view.findViewById(R.id.passenger_summary);
			// With 3 passengers the summary reads 乘机人(共3人), with the count part in green; the
			// whole summary is hidden when no passenger list was passed.
			int orderedPassengerCount = passengers == null ? 0 : passengers.size();

			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append("乘机人");
			SpannableString ss = new SpannableString(String.format("(共%d人)", orderedPassengerCount));
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, ss.length(),
			        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(ss);
			passengerSummary.setText(sb);

			if (passengers == null) {
				passengerSummary.setVisibility(View.GONE);
			} else {
				passengerSummary.setVisibility(View.VISIBLE);
			}

			loadOrderDetail();
		}

		brandLogo = (BrandLogoWidget) view.findViewById(R.id.brand_logo);

		Analytics.trackEvent(getPageId(), "open_payment_page", null);

		// Registered here and unregistered in onDestroyView, so handleRealtimeCheckResult only
		// receives events while the view exists.
		EventBus.getDefault().register(this);

		timedOut = false;
	}

	/**
	 * Loads the brand logo; brandLogo is only bound in onViewCreated, so that must already have
	 * run.
	 */
	@Override
	public final void onFragmentCreated(@Nullable Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);

		brandLogo.loadLogo();
	}

	/**
	 * Requests the order's price details with the subclass's detail request type, and the
	 * OrderPriceInfo reply is handled in onConfigLoaded. Also runs when the notice dialog for pay
	 * code 20224 is confirmed.
	 */
	public final void loadOrderDetail() {
		OrderQueryRequest apiRequest = new OrderQueryRequest(orderId);
		new ApiRequester<OrderQueryRequest>(AppContext.appContext, this).send(getOrderDetailRequest(),
		        new SignedRequest<OrderQueryRequest>(apiRequest), getController().getFragmentData());
		onRefresh();
	}

	/**
	 * Toggles detailArea between a collapsed 137dp and its measured full height plus
	 * getExtraHeight, animating over 300 ms; the state flags change only when the animation ends.
	 */
	@Override
	public void onClick(View v) {
		if (animating) {
			return;
		}

		if (expanded) {
			// Collapsing starts from whatever height the area has at that moment.
			int beginHeight = detailArea.getMeasuredHeight();
			HeightAnimation heightAnim = new HeightAnimation(detailArea, beginHeight, ViewUtil
			        .dpToPx(137.0F));
			heightAnim.setDuration(300);
			heightAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
					expanded = false;
					statusText.setText(getStatusText());
					onDetailExpandChanged(expanded);
				}
			});
			detailArea.startAnimation(heightAnim);
		} else {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			// The full height is measured from WRAP_CONTENT, with an AT_MOST height spec on API 18
			// and later and EXACTLY before that.
			if (Build.VERSION.SDK_INT >= 18) {
				detailArea.measure(MeasureSpec.makeMeasureSpec(ViewUtil.screenWidth, MeasureSpec.AT_MOST),
				        MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.AT_MOST));
			} else {
				detailArea.measure(MeasureSpec.makeMeasureSpec(ViewUtil.screenWidth, MeasureSpec.AT_MOST),
				        MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
			}
			int targetHeight = detailArea.getMeasuredHeight() + getExtraHeight();
			HeightAnimation heightAnim = new HeightAnimation(detailArea, ViewUtil.dpToPx(137.0F), targetHeight);
			heightAnim.setDuration(300);
			heightAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
					expanded = true;
					// Expanded, the label becomes the expand string with a small icon from
					// buildTitleWithIcon; collapsing restores getStatusText.
					statusText.setText(buildTitleWithIcon(getActivity().getResources().getString(
					        R.string.submit_order_expand), R.drawable.green_expand));
					onDetailExpandChanged(expanded);
				}
			});
			detailArea.startAnimation(heightAnim);
		}
	}

	/**
	 * Extra pixels added to the measured height when expanding; 0 unless a subclass overrides it.
	 */
	protected int getExtraHeight() {
		return 0;
	}

	protected abstract void setLoaded(OrderPriceInfo info);

	protected abstract void onDetailExpandChanged(boolean expanded);

	/**
	 * Handles both reply kinds: an OrderPriceInfo fills the screen and a PaymentInfo drives
	 * payment. A price reply with a non-zero code is ignored entirely.
	 */
	@Override
	public void onConfigLoaded(UserResponse response) {
		super.onConfigLoaded(response);

		if (response instanceof OrderPriceInfo) {
			if (response.code != 0) {
				return;
			}
			OrderPriceInfo orderPriceInfo = (OrderPriceInfo) response;

			// 预存话费alert dialog
			if (!StringUtil.isBlank(orderPriceInfo.prestoreTips)) {
				String msg = orderPriceInfo.prestoreTips;
				alertDialog = new BaseAlertDialog(getActivity(), msg, getActivity().getResources().getString(
				        R.string.alert_dialog_ok));
				alertDialog.setOkClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						alertDialog.dismiss();
					}
				});
				alertDialog.setTitle(getActivity().getResources().getString(R.string.presotre_tips_title));
				alertDialog.applyContentPadding();
				alertDialog.setDividerVisible(false);
				alertDialog.rootView.setBackgroundResource(R.drawable.prestore_tips_bg);
				alertDialog.show();
			}

			if (!StringUtil.isBlank(getHintImageUrl())) {
				ImageLoader.getInstance().loadImage(getHintImageUrl(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
						if (bm != null) {
							int w = bm.getWidth();
							int h = bm.getHeight();
							// The height keeps the bitmap's aspect ratio across the screen width
							// minus 30dp, e.g. a 600×200 bitmap on a 1080px screen where 30dp is
							// 90px gives (1080 − 90) × 0.333 ≈ 330px.
							double wh_ratio = (double) h / (double) w;
							LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hintImage
							        .getLayoutParams();
							params.height = (int) ((ViewUtil.screenWidth - ViewUtil
									.dpToPx(30.0F)) * wh_ratio);
							ViewUtil.setBackgroundCompat(hintImage, BitmapUtil.toDrawable(bm));
						}
					}
				});
			}

			// top info
			if (StringUtil.isBlank(orderPriceInfo.headInfo)) {
				headerInfo.setVisibility(View.GONE);
			} else {
				headerInfo.setVisibility(View.VISIBLE);
				headerInfo.setText(orderPriceInfo.headInfo);
			}

			// 使用代金券信息
			couponText.setText("￥" + orderPriceInfo.couponUse + "代金券");

			// 获得代金券信息
			if (orderPriceInfo.couponGet == 0) {
				couponArea.setVisibility(View.GONE);
			} else {
				couponArea.setVisibility(View.VISIBLE);
			}
			// %.0f rounds the amount, e.g. 512.6 shows ￥513; this stays the total shown when the
			// reply has no insurance list.
			priceText.setText(String.format("￥%.0f", orderPriceInfo.payingAmount));
			ticketPrice = orderPriceInfo.payingAmount;

			// Alipay is checked by default when offered, WeChat is never pre-checked, and the
			// split line appears only when both are offered.
			if (!orderPriceInfo.alipay) {
				alipayButton.setVisibility(View.GONE);
			} else {
				alipayButton.setVisibility(View.VISIBLE);
				alipayButton.setChecked(true);
			}
			if (!orderPriceInfo.weixin) {
				weixinButton.setVisibility(View.GONE);
			} else {
				weixinButton.setVisibility(View.VISIBLE);
			}

			if (orderPriceInfo.alipay && orderPriceInfo.weixin) {
				splitLine.setVisibility(View.VISIBLE);
			} else {
				splitLine.setVisibility(View.GONE);
			}

			serviceFee = orderPriceInfo.hasCouponNums;

			// Subclass hook runs before the insurance list is filled, so the adapter still holds
			// the previous options at that point.
			setLoaded(orderPriceInfo);

			// The adapter is cleared before addAll so stale options and passenger lists go; the
			// ListView is then sized to its rows and the total recomputed with insurance and
			// coupon.
			if (orderPriceInfo.insurances != null) {
				insuranceAdapter.clear();
				insuranceAdapter.addAll(orderPriceInfo.insurances);
				insuranceAdapter.notifyDataSetChanged();
				adjustInsuranceListHeight();

				updateTotalPrice();
			}
		} else if (response instanceof PaymentInfo) {
			PaymentInfo paymentInfo = (PaymentInfo) response;
			// These four codes proceed to payment when paymentType names Alipay or WeChat; any
			// other type lets the code pick a dialog.
			if (paymentInfo.code == 0 || paymentInfo.code == 20219 || paymentInfo.code == 20234 || paymentInfo.code == 20224) {
				if ("ALIPAY".equalsIgnoreCase(paymentInfo.paymentType)) {
					payTask = new AlipayPayTask(paymentInfo, getActivity(), this);
				} else if ("WEIXIN".equalsIgnoreCase(paymentInfo.paymentType)) {
					payTask = new WeChatPayTask(paymentInfo, getActivity(), this);
				} else {
					// This dialog offers two buttons that both open order detail; the second also
					// sets AppContext.oneKeyRequested first.
					if (paymentInfo.code == 20234) {
						final OneYuanSoldOutDialog dialog = new OneYuanSoldOutDialog(getActivity());
						dialog.oneYuanButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								((NavigationController2) getController()).openOrderDetail(orderId);
							}
						});
						dialog.oneKeyButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								AppContext.oneKeyRequested = true;
								((NavigationController2) getController()).openOrderDetail(orderId);
							}
						});
						dialog.show();
						Analytics.trackEvent(getPageId(), "no_ticket", null);
					} else if (paymentInfo.code == 20224) {
						showNoticeDialog(paymentInfo.msg);
					} else {
						showConfirmDialog(paymentInfo.msg, getActivity().getString(R.string.alert_dialog_ok), false);
					}
					onPayFailed(paymentInfo.code);
					// This early return skips the countdown cancellation below, so the timer keeps
					// running after these dialogs.
					return;
				}
				// The task starts and onCancel2 is posted two seconds later, on a Handler created
				// on the current thread.
				payTask.execute();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onCancel2();
					}
				}, 2000);
			} else {
				// Codes 50002/50008 and 50001 get the same dialogs as handleRealtimeCheckResult,
				// then any prestore dialog is closed and onCancel2 runs; any other code shows
				// nothing here.
				if (paymentInfo.code == 50002 || paymentInfo.code == 50008) {
					showDialogWithButton(paymentInfo.msg, "确定", new OnClickListener() {

						@Override
						public void onClick(View view) {
							EventBus.getDefault().post(new Flag(true));
							refresh();
						}
					});
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					onCancel2();
				} else if (paymentInfo.code == 50001) {
					showDialogWithButton(paymentInfo.msg, "确定", new OnClickListener() {

						@Override
						public void onClick(View view) {
							getController().showLoadingEmpty();
							refresh();
							refresh();
							getController().postDelayed(new Runnable() {

								@Override
								public void run() {
									getController().showToastCancel();
								}
							}, 600);
						}
					});
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					onCancel2();
				}
			}

			// Reached for every PaymentInfo except the unknown-type branch, so the countdown stops
			// once the server has replied.
			if (countdownTimer != null) {
				countdownTimer.cancel();
			}
		}
	}

	/**
	 * Confirming reloads the order details before closing the dialog.
	 */
	protected final void showNoticeDialog(String message) {
		final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), message, "我知道了");
		dialog.setOkClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadOrderDetail();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A failed TICKETS_PAY_INFO request calls refresh; a failure of any of the five pay request
	 * types calls onCancel2.
	 */
	@Override
	public final void onConfigError(RequestType requestType, String errorResponse) {
		super.onConfigError(requestType, errorResponse);
		if (requestType == RequestType.TICKETS_PAY_INFO) {
			refresh();
		}

		switch (requestType) {
		case TICKETS_PAY:
		case ORDER_PAY_MODIFY_ORDER:
		case ORDER_PAY_ONE_YUAN_TO_ONE_KEY:
		case REALTIME_PAY:
		case ORDER_PAY_ONE_YUAN_MATCH:
			onCancel2();
			break;
		default:
			break;
		}
	}

	/**
	 * The reverse of onConfigError: any response other than the five pay types calls onCancel2 at
	 * once, while pay replies leave that to onConfigLoaded.
	 */
	@Override
	public final void onResponse2(JsonObject json, RequestType requestType, Exception e) {
		super.onResponse2(json, requestType, e);
		switch (requestType) {
		case TICKETS_PAY:
		case ORDER_PAY_MODIFY_ORDER:
		case ORDER_PAY_ONE_YUAN_TO_ONE_KEY:
		case REALTIME_PAY:
		case ORDER_PAY_ONE_YUAN_MATCH:
			break;
		default:
			onCancel2();
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (countdownTimer != null) {
			countdownTimer.cancel();
		}

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Lists insurance Options and keeps passengersByInsurance, which maps insurance id to covered
	 * passengers; the map is sent in PayRequest and drives both the row price line and
	 * calcInsuranceFee.
	 */
	final class InsuranceAdapter extends ArrayAdapter<Option> {

		private Context context;
		/**
		 * addAll gives every listed option an entry, and getView, calcInsuranceFee and the row
		 * click look up option.id in it directly.
		 */
		HashMap<Integer, List<Passenger>> passengersByInsurance;

		public InsuranceAdapter(Context context) {
			super(context, 0);
			this.context = context;
			passengersByInsurance = new HashMap<>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_insurance_type, null);
				holder.abstractText = (TextView) convertView.findViewById(R.id.insurance_abstract);
				holder.title = (TextView) convertView.findViewById(R.id.insurance_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Option option = getItem(position);
			// Row text is the name, a space, a {} placeholder and, when present, the description
			// on a new line; e.g. name "Delay" gives txtNum 6, the icon covers 6–8 and the
			// description starts at 9.
			SpannableString ss = new SpannableString(option.name + " {}"
			        + (StringUtil.isBlank(option.desc) ? "" : "\n" + option.desc));
			int txtNum = option.name.length() + 1;// 图片在spannableString中替换文字的位置
			Drawable drawable = getActivity().getResources().getDrawable(R.drawable.info);
			drawable.setBounds(0, 0, ViewUtil
					.dpToPx(15.0F), ViewUtil.dpToPx(15.0F));
			ImageSpan imgspan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			// 用imgSpan替换掉{}两个char
			ss.setSpan(imgspan, txtNum, txtNum + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View view) {
					showTipDialog(
							AppConfig.getApiUrl() + "/instr/insurance-desc?insuranceId=" + String.valueOf(option.id),
							option.name);
					Analytics.trackEvent(getPageId(), "insurance_info", null);
				}
			}, txtNum, txtNum + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Only when a description follows does the grey 11dp styling apply, starting at
			// txtNum+3 to skip the newline.
			if (ss.length() > (txtNum + 2)) {
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")), txtNum + 3, ss.length(),
				        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(11, true), txtNum + 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.title.setText(ss);
			holder.title.setHighlightColor(Color.TRANSPARENT);
			// LinkMovementMethod lets the ClickableSpan on the icon receive taps, and the
			// transparent highlight hides the press colour.
			holder.title.setMovementMethod(LinkMovementMethod.getInstance());

			if (passengersByInsurance != null) {

				int num = passengersByInsurance.get(option.id).size();

				// e.g. price 30 with 2 covered passengers shows ￥30/份 x 2 = ￥60.
				holder.abstractText.setText(String.format("￥%d/份 x %d = ￥%d", option.price, num, option.price * num));
			}

			// Passes all passengers, the currently covered passenger ids and the option's price,
			// id, title and channel to the insurance screen; restoreInsuranceSelection reads the
			// same keys back.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					getController().putArgument("insurance_passengers", (Serializable) passengers);
					ArrayList<Integer> selected = new ArrayList<>();
					for (Passenger p : passengersByInsurance.get(option.id)) {
						selected.add(p.passengerId);
					}
					getController().putArgument("insurance_selected_passengers", selected);
					getController().putArgument("unit_price", option.price);
					getController().putArgument("insurance_id", option.id);
					getController().putArgument("insurance_title", option.name);
					getController().putArgument("insurance_channel", getInsuranceChannel());
					getController().open(Screen.ORDER_INSURANCE, false, null);
					Analytics.trackEvent(getPageId(), "insurance", null);
				}
			});

			return convertView;
		}

		@Override
		public void addAll(Collection<? extends Option> collection) {
			super.addAll(collection);

			int count = getCount();
			for (int i = 0; i < count; i++) {
				ArrayList<Passenger> insurancePassengers = new ArrayList<>();
				if (passengers != null) {
					for (Passenger p : passengers) {
						if (hasValidItems(p)) {
							insurancePassengers.add(p);
						}
					}
				}
				passengersByInsurance.put(getItem(i).id, insurancePassengers);
			}
		}

		@Override
		public void clear() {
			super.clear();

			passengersByInsurance.clear();
		}

		/**
		 * Ignored for unknown ids; otherwise the list is rebuilt in the original passenger order,
		 * keeping those whose ids are in passengerIds and that pass hasValidItems, and the rows
		 * redraw.
		 */
		public final void updateSelectedPassengers(int insuranceId, ArrayList<Integer> passengerIds) {
			if (passengersByInsurance.containsKey(insuranceId)) {
				passengersByInsurance.get(insuranceId).clear();

				ArrayList<Passenger> newSelected = new ArrayList<>();
				if (passengers != null) {
					for (Passenger p : passengers) {
						if (passengerIds.contains(p.passengerId) && hasValidItems(p)) {
							newSelected.add(p);
						}
					}
				}
				passengersByInsurance.put(insuranceId, newSelected);
				insuranceAdapter.notifyDataSetChanged();
			}
		}

	}

	final class ViewHolder {
		public TextView title, abstractText;
	}

	/**
	 * The casts truncate, e.g. unit 299.9, 2 passengers and total 599.8 give ￥299x2人=￥599.
	 */
	protected Spannable buildPriceSpannable(OrderPriceInfo orderPriceInfo) {
		SpannableString ss = new SpannableString("￥" + (int) orderPriceInfo.unitPrice + "x"
		        + orderPriceInfo.passengerNum + "人=" + "￥" + (int) orderPriceInfo.totalPrice);
		return ss;
	}

	/**
	 * On failure the message is shown and the countdown resumes: a positive remaining time gets a
	 * fresh timer, since start() on a CountDownTimer begins again from its original length;
	 * otherwise the old timer is restarted.
	 */
	@Override
	public final void onPayResult(boolean success, String msg) {
		if (success) {
			onPaySuccess();
		} else {
			Toast.makeText(AppContext.appContext, msg + "\n" + "请尝试重新支付", Toast.LENGTH_SHORT).show();
			if (countdownTimer != null) {
				long time = countdownTimer.remainingMillis;
				if (time > 0) {
					countdownTimer = new PayCountdownTimer(time);
				}
				countdownTimer.start();
			}
		}
	}

	/**
	 * Runs on the main thread for each ApiResult posted to the default EventBus; only codes 50001,
	 * 50002 and 50008 act, and other codes do nothing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleRealtimeCheckResult(ApiResult result) {
		if (result == null) {
			return;
		}

		switch (result.code) {
		case 50002:
		case 50008:
			showDialogWithButton(result.message, "确定", new OnClickListener() {
				@Override
				public void onClick(View view) {
					EventBus.getDefault().post(new Flag(true));
					refresh();
				}
			});
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			break;
		case 50001:
			showDialogWithButton(result.message, "确定", new OnClickListener() {
				@Override
				public void onClick(View view) {
					getController().showLoadingEmpty();
					refresh();
					refresh();
					getController().postDelayed(new Runnable() {
						@Override
						public void run() {
							getController().showToastCancel();
						}
					}, 600);
				}
			});
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * Appends " i" and puts the icon on the first "i" of the result, so text that already contains
	 * an i gets the icon there instead of at the end.
	 */
	protected final Spannable buildTitleWithIcon(String text, final int rsid) {
		text = text + " i";
		SpannableString ss = new SpannableString(text);
		int index = text.indexOf("i");
		Drawable drawable = getActivity().getResources().getDrawable(rsid);
		drawable.setBounds(0, 0, ViewUtil
				.dpToPx(11.0F), ViewUtil.dpToPx(7.0F));
		ImageSpan imgspan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE) {
			@Override
			public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			        Paint paint) {
				final Drawable d = getDrawable();
				// save and restore keep the translation from moving later drawing on the same
				// canvas.
				canvas.save();
				// 图标底部对齐行底，再上移5dp
				int thisTop = bottom - d.getBounds().bottom;
				canvas.translate(x, thisTop - ViewUtil.dpToPx(5.0F));
				d.draw(canvas);
				canvas.restore();
			}
		};
		ss.setSpan(imgspan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * Reads the id and amount, 0 when missing, and updates the info row titled 代金券; without that
	 * row only couponId changes, and couponAmount and the total stay as before.
	 */
	public final void restoreSelectedCoupon() {
		if (getController() != null) {
			Bundle bundle2 = getController().getFragmentArguments();
			if (bundle2 != null) {
				int couponId = bundle2.getInt("select_coupon_id", 0);
				int couponAmount = bundle2.getInt("select_coupon_amount", 0);
				this.couponId = couponId;
				int childCount = infoLayout.getChildCount();

				for (int i = 0; i < childCount; i++) {
					View view = infoLayout.getChildAt(i);
					if (view instanceof SubmitInfoItemView) {
						if ("代金券".equalsIgnoreCase(((SubmitInfoItemView) view).getTitleText())) {
							updateCouponInfo(serviceFee, couponAmount, (SubmitInfoItemView) view);
						}
					}
				}
			}
		}
	}

	/**
	 * The analytics event is tracked even when no controller is attached.
	 */
	protected final void openCouponSelection() {
		if (getController() != null) {
			getController().putArgument("select_coupon_id", couponId);
			getController().putArgument(CouponListFragment.selectChannelKey, getPageSource());
			getController().putArgument("orderId", orderId);
			getController().open(Screen.CHOOSE_COUPON, false, null);
		}
		Analytics.trackEvent(getPageId(), "select_coupon", null);
	}

	/**
	 * A chosen coupon shows its discount, e.g. 20 gives -￥20; otherwise a positive available count
	 * is shown in pink-red, and otherwise a no-coupon message appears. In every case the amount is
	 * stored and the total recomputed.
	 */
	protected final void updateCouponInfo(int serviceFee, int couponAmount, SubmitInfoItemView view) {
		if (couponAmount > 0) { // 选择了代金券
			view.setInfoText("-￥" + couponAmount);
		} else if (serviceFee > 0) {
			SpannableStringBuilder sb = new SpannableStringBuilder();
			sb.append("未选择代金券");
			SpannableString ss = new SpannableString(String.format("（%d张可用）", serviceFee));
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, ss.length(),
			        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(ss);
			view.setInfoText(sb);
		} else {
			view.setInfoText("无任何代金券");
		}
		this.couponAmount = couponAmount;
		updateTotalPrice();
	}

	/**
	 * Passengers are replaced first, so updateSelectedPassengers filters against the list that
	 * came back; the selection is applied only when both the id and the selected list are present.
	 */
	public final void restoreInsuranceSelection() {
		if (getController() != null) {
			Bundle bundle2 = getController().getFragmentArguments();
			if (bundle2 != null) {

				if (bundle2.containsKey("insurance_passengers") && bundle2.getSerializable("insurance_passengers") != null) {
					passengers = (ArrayList<Passenger>) bundle2.getSerializable("insurance_passengers");
				}

				if (bundle2.containsKey("insurance_id") && bundle2.containsKey("insurance_selected_passengers")) {
					int insuranceId = bundle2.getInt("insurance_id", 0);
					ArrayList<Integer> passengerIds = bundle2.getIntegerArrayList("insurance_selected_passengers");
					insuranceAdapter.updateSelectedPassengers(insuranceId, passengerIds);
					updateTotalPrice();
				}
			}
		}
	}

	/**
	 * e.g. ticketPrice 500, insurance 80 and coupon 20 show ￥560.
	 */
	private void updateTotalPrice() {
		priceText.setText(String.format("￥%.0f", ticketPrice + calcInsuranceFee() - couponAmount));
	}

	/**
	 * Sums price × covered-passenger count over every option, e.g. 30×2 + 20×1 = 80.
	 */
	private int calcInsuranceFee() {
		int fee = 0;
		InsuranceAdapter adapter = insuranceAdapter;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			Option option = adapter.getItem(i);
			int n = adapter.passengersByInsurance.get(option.id).size();
			fee += option.price * n;
		}
		return fee;
	}

	/**
	 * Lets the host run the refresh that onFinish skipped while the app was in the background.
	 */
	public final void exitIfTimedOut() {
		if (timedOut) {
			refresh();
		}
	}

	/**
	 * Makes the ListView tall enough for all rows by measuring each row unconstrained and adding
	 * one divider between neighbours, e.g. three 100px rows with 1px dividers give 302px.
	 */
	private void adjustInsuranceListHeight() {
		ListAdapter listAdapter = insuranceList.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, insuranceList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = insuranceList.getLayoutParams();
		params.height = totalHeight + (insuranceList.getDividerHeight() * (listAdapter.getCount() - 1));
		insuranceList.setLayoutParams(params);
	}

	/**
	 * Produces a 1px grey line inset 10dp from the left, for use inside a LinearLayout.
	 */
	protected final View createDivider() {
		View divider = new View(getActivity());
		divider.setBackgroundColor(Color.parseColor("#d8d8d8"));
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerParams.leftMargin = ViewUtil.dpToPx(10.0F);
		divider.setLayoutParams(dividerParams);
		return divider;
	}

	protected abstract OrderSubmitFragment.SubmitMode getInsuranceChannel();

	protected abstract void setupViews();

}

/*
 * Drives an order payment page. It queries the order's payment details by order id, fills in the
 * price, coupon, insurance, passenger and contact sections, then sends a pay request for the
 * chosen method and hands the reply to an AlipayPayer or WeixinPayer. Subclasses supply the
 * layout, request types, status text and price rows through abstract hooks. Both the query reply
 * (OrderPaymentDetail) and the pay reply (PaymentResult) arrive in onConfigResult. Coupon and
 * insurance choices come back from their own pages through page arguments, read by restoreCoupon
 * and restoreInsurance, and each change reprices through updatePriceText.
 */
package com.rentenor.ticket.activity.order;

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
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.NoTicketDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.fragment.CouponListFragment;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.ContactTextLayout;
import com.rentenor.ticket.activity.widget.HeightAnimation;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.PassengerInfoView;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.activity.widget.SubmitPageInfoView;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.OrderManager;
import com.rentenor.ticket.activity.navigation.order.InsurancePassengerFragment;
import com.rentenor.ticket.dispatch.pay.AlipayPayer;
import com.rentenor.ticket.dispatch.pay.PayCallback;
import com.rentenor.ticket.dispatch.pay.Payer;
import com.rentenor.ticket.dispatch.pay.WeixinPayer;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.search2.OrderDetailRequest;
import com.rentenor.ticket.entity.request.search2.PaymentRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.model.TicketProduct;
import com.rentenor.ticket.entity.booking.detail.Contact;
import com.rentenor.ticket.entity.payment.OrderPaymentDetail;
import com.rentenor.ticket.entity.payment.PaymentResult;
import com.rentenor.ticket.model.CountLabel;
import com.rentenor.ticket.model.Flag;
import com.rentenor.ticket.model.Label;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for the status row and detail area toggle, and as PayCallback so payers
 * report back through onPayResult.
 */
public abstract class BasePaymentFragment extends BaseFragment implements View.OnClickListener, PayCallback {
    /**
     * Payer built from the last accepted pay reply; onConfigResult starts it, and its outcome
     * returns through onPayResult.
     */
    protected Payer payment;
    protected LinearLayout infoLayout;
    protected RadioButton alipayRadio;
    protected RadioButton weixinRadio;
    protected LinearLayout detailArea;
    protected TextView couponText;
    protected LinearLayout couponArea;
    protected TextView statusText;
    private ListView insuranceList;
    protected InsuranceAdapter insuranceAdapter;
    /**
     * Taken from the "order_id" argument and used by the query, the pay request, the coupon page
     * arguments and order detail navigation.
     */
    protected String orderId;
    /**
     * Chosen coupon id, 0 for none; reset in onViewCreated, replaced by restoreCoupon and sent
     * with every pay request.
     */
    protected int couponId;
    /**
     * When non-null, it is cancelled once a pay reply is handled or the view is destroyed, and
     * resumed after a failed payment.
     */
    protected PaymentCountdownTimer countdownTimer;
    protected TextView countdownText;
    protected ImageView hintImage;
    protected TextView headerInfo;
    protected View splitLine;
    /**
     * Passengers from the "passengers" argument, possibly replaced by the list returned from the
     * insurance page; used for passenger rows and insurance selections.
     */
    protected ArrayList<PassengerInfo> passengers;
    /**
     * Prestore tips dialog; pay replies and realtime check results with codes 50001, 50002 or
     * 50008 dismiss it if it was created.
     */
    protected BaseAlertDialog messageDialog;
    protected ContactTextLayout contactLayout;
    private TextView priceText;
    /**
     * Paying amount from the last successful query, the base to which updatePriceText adds
     * insurance and from which it subtracts the coupon.
     */
    private double totalPrice;
    private TextView guaranteeText;
    private Button payButton;
    /**
     * Set when the countdown ends while the app is in the background, so showTimeoutHint can show
     * the timeout dialog later, once.
     */
    private boolean timedOut;
    /**
     * Value of the chosen coupon as stored by setCouponInfo; updatePriceText subtracts it.
     */
    private int couponAmount;
    /**
     * Holds hasCouponNums from the query reply; setCouponInfo shows it as the number of usable
     * coupons when none is chosen.
     */
    private int serviceFee;
    /**
     * Package-private so the expand and collapse listeners can write them; onClick reads expanded
     * to pick a direction and animating to drop clicks mid-animation.
     */
    boolean expanded;
    boolean animating;

    private LinearLayout passengerArea;
    /**
     * URL from the last pay reply; when present, a successful payment posts it on EventBus instead
     * of calling navigateToResult.
     */
    private String paySuccessUrl;
    private BrandLogoWidget brandLogo;

    public BasePaymentFragment() {
    }

    public BasePaymentFragment(BaseFlow.Destination dest) {
        super(dest);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Status row text while the detail area is collapsed; it is set again each time a collapse
     * ends.
     */
    protected abstract Spannable getStatusText();

    /**
     * Called with true when the detail area finishes expanding and with false when it finishes
     * collapsing.
     */
    protected abstract void setLoading(boolean loading);

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract InsurancePassengerFragment.Channel getInsuranceChannel();

    /**
     * Request type used by queryOrder for the order detail query.
     */
    protected abstract RequestType getQueryAction();

    /**
     * Request type for pay requests, also the key given to markRequestStarted and markRequestDone.
     */
    protected abstract RequestType getPayAction();

    protected abstract void onFinishCheck();

    /**
     * Image shown in hintImage after a successful query; a blank URL means nothing is loaded.
     */
    protected abstract String getHintImageUrl();

    /**
     * Sends the pay request for whichever method radio is checked; with neither checked, only a
     * toast is shown and nothing is sent.
     */
    protected final void pay() {
        if (alipayRadio.isChecked() || weixinRadio.isChecked()) {
            String paymentType = "";
            if (alipayRadio.isChecked()) {
                paymentType = "ALIPAY";
                Analytics.trackEvent(getSourceName(), "zhifubao_confirm", null);
            } else if (weixinRadio.isChecked()) {
                paymentType = "WEIXIN";
                Analytics.trackEvent(getSourceName(), "wechat_confirm", null);
            }

            // The request is sent before it is marked started and loading begins; its reply is
            // handled in the PaymentResult branch of onConfigResult, a failure in onConfigError.
            requestPay(paymentType);

            Analytics.trackEvent(getSourceName(), "certain", null);
            markRequestStarted(getPayAction());
            startLoading();
            OrderManager.getInstance().reset();
        } else {
            Toast.makeText(ApplicationHolder.appContext, "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    protected void requestPay(String paymentType) {
        // The adapter's map from insurance id to chosen passengers is sent as is, so the paid
        // insurance matches the selections shown in the list.
        PaymentRequest paymentRequest = new PaymentRequest(paymentType, orderId, insuranceAdapter.passengersByInsurance);
        paymentRequest.couponId = couponId;
        RequestEnvelope req = new RequestEnvelope(paymentRequest);
        NetworkRequest networkRequest = new NetworkRequest(ApplicationHolder.appContext, this);
        networkRequest.send(getPayAction(), req, getController().getPageData());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout is inflated and then passed through wrapRootView.
        View view = inflater.inflate(getLayoutId(), container, false);
        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        topBar = (NavigationTopBar) root.findViewById(R.id.topbar);
        // Back from the top bar takes the page's back route.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                goBack();
            }
        });
        // A fresh view starts with no coupon; restoreCoupon later sets one from page arguments.
        couponId = 0;
        headerInfo = (TextView) root.findViewById(R.id.header_info);
        couponText = (TextView) root.findViewById(R.id.coupon);
        alipayRadio = (RadioButton) root.findViewById(R.id.pay_alipay);
        weixinRadio = (RadioButton) root.findViewById(R.id.pay_weixin);
        couponArea = (LinearLayout) root.findViewById(R.id.coupon_area);
        countdownText = (TextView) root.findViewById(R.id.countdown);
        hintImage = (ImageView) root.findViewById(R.id.hint_image);
        infoLayout = (LinearLayout) root.findViewById(R.id.info_layout);
        guaranteeText = (TextView) root.findViewById(R.id.guarantee);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String hintStr = getActivity().getResources().getString(R.string.submit_order_hint_2);
        SpannableString hintSpan = new SpannableString(hintStr);
        // The string resource marks the guarantee icon with a two-character "{}" placeholder; the
        // ImageSpan covers exactly those two characters, and without a placeholder the text is
        // shown plain.
        int position = hintStr.indexOf("{}");
        if (position >= 0) {
            ImageSpan imgSpan = new ImageSpan(getActivity(), R.drawable.guarantee_api, ImageSpan.ALIGN_BASELINE);
            hintSpan.setSpan(imgSpan, position, position + 2,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        builder.append(hintSpan);
        guaranteeText.setText(builder);

        splitLine = root.findViewById(R.id.payment_split_line);
        statusText = (TextView) root.findViewById(R.id.status);
        // The status row and the detail area share onClick, so tapping either toggles the detail
        // area.
        statusText.setOnClickListener(this);
        statusText.setText(getStatusText());
        detailArea = (LinearLayout) root.findViewById(R.id.detail_area);
        detailArea.setOnClickListener(this);
        payButton = (Button) root.findViewById(R.id.pay_btn);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        insuranceList = (ListView) root.findViewById(R.id.insurance_list);
        insuranceAdapter = new InsuranceAdapter(getActivity());
        insuranceList.setAdapter(insuranceAdapter);
        insuranceList.setDivider(getActivity().getResources()
                .getDrawable(R.drawable.divider_line));
        insuranceList.setDividerHeight(1);
        priceText = (TextView) root.findViewById(R.id.price_area);
        contactLayout = (ContactTextLayout) root.findViewById(R.id.contact_text_layout);
        // Subclass setup runs after the shared views are bound, so initViews can use them, and
        // before the order arguments are read.
        initViews();

        // Argument handling and the order query run only while a controller is present.
        if (getController() != null) {
            Bundle args = getArguments();
            // Without an order id nothing can be queried, so the page goes back and the rest of
            // setup is skipped.
            if (!args.containsKey("order_id")) {
                Toast.makeText(ApplicationHolder.appContext, "订单号出错", Toast.LENGTH_SHORT).show();
                goBack();
                return;
            }

            orderId = args.getString("order_id");
            // Reset first, so a missing "passengers" argument leaves it null, which hides both the
            // passenger area and the summary.
            passengers = null;
            if (args.containsKey("passengers")) {
                passengers = (ArrayList<PassengerInfo>) args.getSerializable("passengers");
            }
            int count;
            passengerArea = (LinearLayout) root.findViewById(R.id.passenger_area);
            if (passengers != null) {
                count = passengers.size();
                // One passenger gets -1 as its index and several get 1, 2, 3 and so on; an empty
                // list or null hides the area. The fifth argument is true when the passenger's
                // baggage is not blank.
                if (count == 1) {
                    PassengerInfo passenger = passengers.get(0);
                    PassengerInfoView pview = new PassengerInfoView(getActivity(), new Passenger(passenger), -1, false, !StringUtil.isBlank(passenger.baggage), null);
                    passengerArea.addView(pview);
                } else if (count > 1) {
                    for (int i = 0; i < count; i++) {
                        PassengerInfo passenger = passengers.get(i);
                        PassengerInfoView pview = new PassengerInfoView(getActivity(), new Passenger(passenger), i + 1, false, !StringUtil.isBlank(passenger.baggage), null);
                        passengerArea.addView(pview);
                    }
                } else {
                    passengerArea.setVisibility(View.GONE);
                }
            } else {
                passengerArea.setVisibility(View.GONE);
            }

            TextView passengerSummary = (TextView) root.findViewById(R.id.passenger_summary);
            // The count is shown in green, so two passengers read (共2人); the summary is hidden
            // only when no list was given, so an empty list shows 0.
            count = passengers == null ? 0 : passengers.size();
            SpannableStringBuilder passengerSummaryBuilder = new SpannableStringBuilder();
            passengerSummaryBuilder.append("乘机人");
            SpannableString passengerCount = new SpannableString(String.format("(共%d人)", count));
            passengerCount.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, passengerCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            passengerSummaryBuilder.append(passengerCount);
            passengerSummary.setText(passengerSummaryBuilder);
            if (passengers == null) {
                passengerSummary.setVisibility(View.GONE);
            } else {
                passengerSummary.setVisibility(View.VISIBLE);
            }

            // The query is sent before the contact section is laid out; its reply fills the price,
            // coupon and insurance rows in onConfigResult.
            queryOrder();
            // The last visible block keeps a 27.5dp bottom margin: the passenger area when there
            // is no contact, otherwise the contact layout, with the passenger area reduced to
            // 10dp.
            if (!args.containsKey("contact_info")) {
                contactLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) passengerArea.getLayoutParams();
                lp.bottomMargin = DisplayUtil.dipToPx(27.5f);
            } else {
                contactLayout.setVisibility(View.VISIBLE);
                contactLayout.setContact((Contact) args.getSerializable("contact_info"));
                LinearLayout.LayoutParams passengerLayoutParams = (LinearLayout.LayoutParams) passengerArea.getLayoutParams();
                passengerLayoutParams.bottomMargin = DisplayUtil.dipToPx(10f);
                LinearLayout.LayoutParams contactLayoutParams = (LinearLayout.LayoutParams) contactLayout.getLayoutParams();
                contactLayoutParams.bottomMargin = DisplayUtil.dipToPx(27.5f);
            }
        }
        brandLogo = (BrandLogoWidget) root.findViewById(R.id.brand_logo);
        Analytics.trackEvent(getSourceName(), "open_payment_page", null);
        // Paired with the unregister in onDestroyView; it lets handleRealtimeCheckResult receive
        // CountLabel events.
        EventBus.getDefault().register(this);
        // Cleared for each new view, so a timeout from an earlier view shows no hint.
        timedOut = false;
    }

    @Override
    public final void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        brandLogo.loadLogo();
    }

    /**
     * Sends the order detail query and shows loading; the reply arrives as an OrderPaymentDetail
     * in onConfigResult, and loading stops in onResponse2 once every tracked request is done. The
     * dialog from showMessageDialog runs it again.
     */
    public final void queryOrder() {
        NetworkRequest networkRequest = new NetworkRequest(ApplicationHolder.appContext, this);
        networkRequest.send(getQueryAction(), new RequestEnvelope(new OrderDetailRequest(orderId)), getController().getPageData());
        startLoading();
    }

    /**
     * Toggles the detail area between 137dp and its full content height with a 300 ms
     * HeightAnimation; the listeners set animating at start and clear it at end, so clicks in
     * between are ignored.
     */
    @Override
    public void onClick(View v) {
        if (!animating) {
            if (expanded) {
                // Collapse starts from the current measured height, for example 400px, and shrinks
                // to 137dp.
                int from = detailArea.getMeasuredHeight();
                int to = DisplayUtil.dipToPx(137f);
                HeightAnimation animation = new HeightAnimation(detailArea, from, to);
                animation.setDuration(300);
                animation.setAnimationListener(new CollapseAnimationListener(this));
                detailArea.startAnimation(animation);
            } else {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // To find its natural height, the area is measured with width at most the
                    // screen width and a WRAP_CONTENT height; the height mode is EXACTLY below API
                    // 18 and AT_MOST from API 18 on.
                    detailArea.measure(View.MeasureSpec.makeMeasureSpec(
                            DisplayUtil.screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec
                            .makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY));
                } else {
                    detailArea.measure(View.MeasureSpec.makeMeasureSpec(
                            DisplayUtil.screenWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec
                            .makeMeasureSpec(lp.height, View.MeasureSpec.AT_MOST));
                }
                int from = DisplayUtil.dipToPx(137f);
                // getExtraHeight lets a subclass add room beyond the measured content; the default
                // is 0.
                int to = detailArea.getMeasuredHeight() + getExtraHeight();
                HeightAnimation animation = new HeightAnimation(detailArea, from, to);
                animation.setDuration(300);
                animation.setAnimationListener(new ExpandAnimationListener(this));
                detailArea.startAnimation(animation);
            }
        }
    }

    /**
     * Fills subclass price rows from a successful query reply; called after serviceFee is stored
     * and before the insurance list is rebuilt.
     */
    protected abstract void showPriceDetails(OrderPaymentDetail data);

    protected int getExtraHeight() {
        return 0;
    }

    @Override
    public void onConfigResult(BaseResponse result) {
        super.onConfigResult(result);
        // Handles two reply types, order details from queryOrder and pay results from requestPay;
        // any other type only reaches the super call.
        if (result instanceof OrderPaymentDetail) {
            // A detail reply with a non-zero code changes nothing on the page.
            if (result.code == 0) {
                OrderPaymentDetail data = (OrderPaymentDetail) result;
                if (!StringUtil.isBlank(data.prestoreTips)) {
                    String tips = ((OrderPaymentDetail) result).prestoreTips;
                    // The tips dialog ignores back and outside taps; its OK button closes it
                    // through DismissClickListener, which reads messageDialog.
                    messageDialog = new BaseAlertDialog(getActivity(), tips,
                            getActivity().getResources().getString(R.string.alert_dialog_ok));
                    messageDialog.setOkClickListener(new DismissClickListener(this));
                    messageDialog.setTitle(getActivity().getResources().getString(R.string.presotre_tips_title));
                    messageDialog.setCancelable(false);
                    messageDialog.rootView.setBackgroundResource(R.drawable.prestore_tips_bg);
                    messageDialog.show();
                }

                if (!StringUtil.isBlank(getHintImageUrl())) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(getHintImageUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            if (bitmap != null) {
                                int w = bitmap.getWidth();
                                int h = bitmap.getHeight();
                                // The image keeps its aspect ratio at the screen width minus 30dp:
                                // a 750x300 bitmap gives ratio 0.4, so on a 1080px screen where
                                // 30dp is 90px the height is 990 * 0.4 = 396px.
                                double ratio = (double) h / w;
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) hintImage.getLayoutParams();
                                layoutParams.height = (int) ((DisplayUtil.screenWidth - DisplayUtil.dipToPx(30f)) * ratio);
                                DisplayUtil
                                        .setBackgroundCompat(hintImage,
                                                BitmapUtil.toDrawable(bitmap));
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }

                if (StringUtil.isBlank(data.headInfo)) {
                    headerInfo.setVisibility(View.GONE);
                } else {
                    headerInfo.setVisibility(View.VISIBLE);
                    headerInfo.setText(data.headInfo);
                }

                // The coupon row is hidden when couponGet is 0.
                couponText.setText("￥" + data.couponUse + "代金券");
                if (data.couponGet == 0) {
                    couponArea.setVisibility(View.GONE);
                } else {
                    couponArea.setVisibility(View.VISIBLE);
                }

                // %.0f rounds to whole units, so 1299.5 is shown as ￥1300.
                priceText.setText(String.format("￥%.0f", data.payingAmount));
                // Kept as the base for repricing when the insurance or coupon choice changes.
                totalPrice = data.payingAmount;

                // Alipay is preselected here whenever it is offered, and Weixin is never
                // preselected, so with only Weixin offered the user must pick it before pay()
                // sends anything.
                if (!data.supportsAlipay) {
                    alipayRadio.setVisibility(View.GONE);
                } else {
                    alipayRadio.setVisibility(View.VISIBLE);
                    alipayRadio.setChecked(true);
                }

                if (!data.supportsWeixin) {
                    weixinRadio.setVisibility(View.GONE);
                } else {
                    weixinRadio.setVisibility(View.VISIBLE);
                }

                // The split line only separates the two methods, so it shows only when both are
                // offered.
                if (data.supportsAlipay && data.supportsWeixin) {
                    splitLine.setVisibility(View.VISIBLE);
                } else {
                    splitLine.setVisibility(View.GONE);
                }

                serviceFee = data.hasCouponNums;
                showPriceDetails(data);

                // The list is rebuilt: clear drops old selections, addAll makes a selection list
                // for each product, the list is sized to show every row, and the price is
                // recomputed with any preselected insurance.
                if (data.insurances != null) {
                    insuranceAdapter.clear();
                    insuranceAdapter.addAll(data.insurances);
                    insuranceAdapter.notifyDataSetChanged();
                    adjustListHeight();
                    updatePriceText();
                }
            }
        } else if (result instanceof PaymentResult) {
            PaymentResult paymentResult = (PaymentResult) result;
            // The pay request is marked done before any branch, so the error paths below can find
            // all requests done.
            markRequestDone(getPayAction());
            paySuccessUrl = paymentResult.paySuccessUrl;
            // The pay codes that ApiResultHandler hands on for TICKETS_PAY (no ticket, message, other) come
            // with no paymentType and get their dialogs below.
            if (paymentResult.code == 0 || paymentResult.code == 20219 || paymentResult.code == 20234 || paymentResult.code == 20224) {
                // The reply's paymentType picks the payer; a reply with one of these codes but no
                // known type falls to the dialog branch.
                if ("ALIPAY".equalsIgnoreCase(paymentResult.paymentType)) {
                    payment = new AlipayPayer(paymentResult, getActivity(), this);
                } else if ("WEIXIN".equalsIgnoreCase(paymentResult.paymentType)) {
                    payment = new WeixinPayer(paymentResult, getActivity(), this);
                } else {
                    NoTicketDialog dialog;
                    View.OnClickListener listener;
                    // For code 20234, both buttons dismiss the dialog and open the order detail;
                    // only confirm also sets ApplicationHolder.upgradeEnabled.
                    if (paymentResult.code == 20234) {
                        dialog = new NoTicketDialog(getActivity());
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((NavigationController) getController()).openOrderDetail(orderId);
                            }
                        };
                        dialog.cancelButton.setOnClickListener(listener);
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ApplicationHolder.upgradeEnabled = true;
                                ((NavigationController) getController()).openOrderDetail(orderId);
                            }
                        };
                        dialog.confirmButton.setOnClickListener(listener);
                        dialog.show();
                        Analytics.trackEvent(getSourceName(), "no_ticket", null);
                    } else if (paymentResult.code == 20224) {
                        // The message dialog queries the order again when acknowledged.
                        showMessageDialog(paymentResult.message);
                    } else {
                        showConfirmDialog(paymentResult.message, getActivity().getString(R.string.alert_dialog_ok), false);
                    }

                    // The subclass hook runs after the dialog is shown, and the return skips the
                    // countdown cancel at the end of this branch.
                    onErrorCode(paymentResult.code);
                    return;
                }

                // The Handler binds to the calling thread's looper. stopLoading runs 2000 ms
                // after the payer starts.
                payment.pay();
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                    }
                }, 2000);
            } else if (result.code == 50002 || result.code == 50008) {
                showAlertDialog(result.message, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new Flag(true));
                        goBack();
                    }
                });
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }

                if (isAllRequestsDone()) {
                    stopLoading();
                }
            } else if (result.code == 50001) {
                showAlertDialog(result.message, "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getController().showDefaultLoading();
                        goBack();
                        goBack();
                        getController().postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                getController().dismissLoading();
                            }
                        }, 600L);
                    }
                });
                if (messageDialog != null) {
                    messageDialog.dismiss();
                }

                if (isAllRequestsDone()) {
                    stopLoading();
                }
            }

            // Reached by every pay reply except the dialog path that returns early, including
            // codes that match no branch; onPayResult resumes the countdown if the payment fails.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
        }
    }

    /**
     * Subclass hook that gets the pay reply code after its dialog is shown; it does nothing by
     * default.
     */
    protected void onErrorCode(int errorCode) {
    }

    /**
     * Selection mode that openCouponSelect passes to the coupon page.
     */
    protected abstract CouponListFragment.CouponSelectMode getNextPage();

    /**
     * Shows the message with one button that queries the order again and then dismisses the
     * dialog.
     */
    protected final void showMessageDialog(String message) {
        BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), message, "我知道了");
        dialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryOrder();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public final void onConfigError(RequestType type, String msg) {
        super.onConfigError(type, msg);
        // A failed pay-info query leaves nothing to show, so the page goes back.
        if (type == RequestType.TICKETS_PAY_INFO) {
            goBack();
        }

        // These failed pay requests are marked done and loading stops here, because onResponse2
        // leaves loading for pay types to the pay reply handling.
        switch (type) {
            case ORDER_PAY_MODIFY_ORDER:
            case TICKETS_PAY:
            case REALTIME_PAY:
            case ORDER_PAY_ONE_YUAN_TO_ONE_KEY:
            case ORDER_PAY_ONE_YUAN_MATCH:
                markRequestDone(type);
                stopLoading();
                return;
            default:
                return;
        }
    }

    /**
     * Builds the unit price by passenger count line; the casts truncate, so 650.8 by 2 with total
     * 1301.6 reads ￥650x2人=￥1301.
     */
    protected Spannable buildPriceText(OrderPaymentDetail data) {
        SpannableString priceDetail = new SpannableString(
                "￥" + (int) data.unitPrice + "x" + data.passengerNum + "人=￥" + (int) data.totalPrice);
        return priceDetail;
    }

    @Override
    public final void onPayResult(boolean result, String message) {
        // With the ORDER_RELATE PAY_ALWAYS_SUCCESS city config flag on, any payer result counts as
        // success.
        if (result || ConfigManager.getInstance().cityConfig.isEnabled("ORDER_RELATE", "PAY_ALWAYS_SUCCESS")) {
            // Without a success URL the subclass goes to its result page; with one, a Label
            // carrying the URL is posted on EventBus.
            if (StringUtil.isBlank(paySuccessUrl)) {
                navigateToResult();
            } else {
                EventBus.getDefault().post(new Label(paySuccessUrl));
            }
        } else {
            Toast.makeText(ApplicationHolder.appContext, message + "\n请尝试重新支付", Toast.LENGTH_SHORT).show();
            if (countdownTimer != null) {
                // The countdown was cancelled when the pay reply arrived; a new timer built from
                // millisLeft continues the remaining time, so 420000 ms left restarts a
                // seven-minute count.
                long remained = countdownTimer.millisLeft;
                if (remained > 0) {
                    countdownTimer = new PaymentCountdownTimer(remained);
                }

                countdownTimer.start();
            }
        }
    }

    @Override
    public final void onResponse2(JsonObject json, RequestType type, Exception cause) {
        super.onResponse2(json, type, cause);
        // Pay types are skipped because the pay reply handling and onConfigError stop loading for
        // them; for other types, such as the order query, loading stops once every tracked request
        // is done.
        switch (type) {
            case REALTIME_PAY:
            case ORDER_PAY_MODIFY_ORDER:
            case ORDER_PAY_ONE_YUAN_TO_ONE_KEY:
            case TICKETS_PAY:
            case ORDER_PAY_ONE_YUAN_MATCH: {
                break;
            }
            default:
                if (isAllRequestsDone()) {
                    stopLoading();
                }
                break;
        }
    }

    /**
     * Called on a successful payment when the pay reply carried no success URL.
     */
    protected abstract void navigateToResult();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling keeps onTick and onFinish from touching this view's widgets or going back
        // after the view is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for CountLabel events. The count is treated as a result code and the
     * label as the message, with the same 50002/50008 and 50001 dialogs as a pay reply but with no
     * change to loading; other counts are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRealtimeCheckResult(CountLabel result) {
        if (result != null) {
            switch (result.count) {
                case 50002:
                case 50008:
                    showAlertDialog(result.label, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new Flag(true));
                                goBack();
                            }
                        });
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    break;
                case 50001:
                    showAlertDialog(result.label, "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getController().showDefaultLoading();
                                goBack();
                                goBack();
                                getController().postDelayed2(new Runnable() {
                                    @Override
                                    public void run() {
                                        getController().dismissLoading();
                                    }
                                }, 600);
                            }
                        });
                    if (messageDialog != null) {
                        messageDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends a space and an "i" to mainText and draws the icon over the first "i" found, which is
     * the appended one when mainText contains none.
     */
    protected final Spannable buildIconText(String mainText, int iconId) {
        String text = mainText + " i";
        SpannableString totalText = new SpannableString(text);
        int spos = text.indexOf("i");
        // 设置drawableId的绘制位图
        Drawable image = getActivity().getResources().getDrawable(iconId);
        // The icon is always drawn at 11 x 7 dp, whatever the drawable's own size.
        image.setBounds(0, 0, DisplayUtil.dipToPx(11f), DisplayUtil.dipToPx(7f));
        ImageSpan is = new ImageSpan(image, DynamicDrawableSpan.ALIGN_BASELINE) {

            @Override
            public void draw(Canvas canvas, CharSequence text, int start,
                             int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable b = getDrawable();
                // save and restore keep the translation from affecting later drawing on the
                // canvas.
                canvas.save();
                // The icon's bottom sits 5dp above the line's bottom: with bottom 60px, a
                // 21px-high icon and 5dp as 15px, it is translated to y = 24.
                int transY = bottom - b.getBounds().bottom;
                transY -= DisplayUtil.dipToPx(5f);
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };

        totalText.setSpan(is, spos, spos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return totalText;
    }

    /**
     * Reads the coupon chosen on the coupon page from page arguments, where 0 means none, and
     * updates each SubmitPageInfoView in infoLayout whose title equals the coupon title string;
     * other rows are left alone.
     */
    public final void restoreCoupon() {
        if (getController() != null) {
            Bundle args = getController().getPageArguments();
            if (args != null) {
                int couponId = args.getInt("select_coupon_id", 0);
                int couponAmount = args.getInt("select_coupon_amount", 0);
                // The field is set even when no matching row exists, so the next pay request still
                // carries the chosen coupon.
                this.couponId = couponId;
                for (int i = 0; i < infoLayout.getChildCount(); i++) {
                    View subView = infoLayout.getChildAt(i);
                    if (subView instanceof SubmitPageInfoView) {
                        if ("代金券".equalsIgnoreCase(((SubmitPageInfoView) subView).getTitleText())) {
                            setCouponInfo(serviceFee, couponAmount, (SubmitPageInfoView) subView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the current coupon id, the selection mode from getNextPage and the order id, then
     * opens the coupon page; restoreCoupon reads the choice back under select_coupon_id and
     * select_coupon_amount. The analytics event is sent even without a controller.
     */
    protected final void openCouponSelect() {
        if (getController() != null) {
            getController().putIntArgument("select_coupon_id", couponId);
            getController().putSerializableArgument(CouponListFragment.ARG_SELECT_CHANNEL, getNextPage());
            getController().putStringArgument("orderId", orderId);
            getController().openDestination(BaseFlow.Destination.CHOOSE_COUPON, false, null);
        }

        Analytics.trackEvent(getSourceName(), "select_coupon", null);
    }

    /**
     * A chosen coupon shows as a deduction, so 20 gives -￥20; with none chosen and serviceFee
     * above 0, the count shows in pink; otherwise a no-coupon text is shown. The amount is then
     * stored and the total repriced.
     */
    protected final void setCouponInfo(int serviceFee, int couponAmount, SubmitPageInfoView couponInfo) {
        if (couponAmount > 0) {
            couponInfo.setInfoText("-￥" + couponAmount);
        } else if (serviceFee > 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("未选择代金券");
            SpannableString couponSize = new SpannableString(String.format("（%d张可用）", serviceFee));
            couponSize.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, couponSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(couponSize);
            couponInfo.setInfoText(builder);
        } else {
            couponInfo.setInfoText("无任何代金券");
        }

        this.couponAmount = couponAmount;
        updatePriceText();
    }

    /**
     * Applies the insurance page's result: a returned passenger list replaces passengers, and an
     * insurance id with selected passenger ids replaces that insurance's selection before
     * repricing.
     */
    public final void restoreInsurance() {
        if (getController() != null) {
            Bundle args = getController().getPageArguments();
            if (args != null) {
                if (args.containsKey("insurance_passengers") && args.getSerializable("insurance_passengers") != null) {
                    // Replaced first, so updateSelection filters against the returned list.
                    passengers = (ArrayList<PassengerInfo>) args.getSerializable("insurance_passengers");
                }
                if (args.containsKey("insurance_id") && args.containsKey("insurance_selected_passengers")) {
                    int insuranceId = args.getInt("insurance_id", 0);
                    ArrayList<Integer> selectedPassengers = args.getIntegerArrayList("insurance_selected_passengers");
                    insuranceAdapter.updateSelection(insuranceId, selectedPassengers);
                    updatePriceText();
                }
            }
        }
    }

    /**
     * A 1px line across the full width (-1 is MATCH_PARENT), inset 10dp from the left.
     */
    protected final View createDivider() {
        View splitter = new View(getActivity());
        splitter.setBackgroundColor(Color.parseColor("#d8d8d8"));
        LinearLayout.LayoutParams splitterLayoutParams = new LinearLayout.LayoutParams(-1, 1);
        splitterLayoutParams.leftMargin = DisplayUtil.dipToPx(10f);
        splitter.setLayoutParams(splitterLayoutParams);
        return splitter;
    }

    /**
     * Total = paying amount + each insurance price times its selected passengers - coupon value;
     * 1200 with one 30 insurance for 2 passengers and a 50 coupon gives 1200 + 60 - 50 = 1210,
     * shown as ￥1210.
     */
    private void updatePriceText() {
        double base = totalPrice;
        InsuranceAdapter adapter = insuranceAdapter;
        int totalInsurance = 0;
        int insuranceCount = adapter.getCount();
        for (int i = 0; i < insuranceCount; i++) {
            TicketProduct item = adapter.getItem(i);
            // Each product has a list here because addAll puts one for every item.
            List<PassengerInfo> list = adapter.passengersByInsurance.get(item.ticketId);
            int count = list.size();
            totalInsurance += item.ticketPrice * count;
        }
        base += totalInsurance;

        base -= couponAmount;

        priceText.setText(String.format("￥%.0f", base));
    }

    /**
     * Shows the timeout dialog once after a background timeout; the flag is cleared first, so
     * later calls do nothing.
     */
    public final void showTimeoutHint() {
        if (timedOut) {
            timedOut = false;
            showConfirmDialog("此订单已经超时，请再次提交", "确定", true);
        }
    }

    /**
     * Sets the list height to fit every row: each row view is built and measured unconstrained,
     * then dividers between rows are added, so three 60px rows with 1px dividers give 180 + 2 =
     * 182px.
     */
    private void adjustListHeight() {
        ListAdapter adapter = insuranceList.getAdapter();
        if (adapter != null) {
            int n;
            int listViewHeight = 0;
            for (n = 0; n < adapter.getCount(); n++) {
                View itemView = adapter.getView(n, null, insuranceList);
                itemView.measure(0, 0);
                listViewHeight += itemView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = insuranceList.getLayoutParams();
            params.height = listViewHeight + insuranceList.getDividerHeight() * (adapter.getCount() - 1);
            insuranceList.setLayoutParams(params);
        }
    }

    /**
     * Insurance product list that also keeps, for each product id, the passengers chosen for it;
     * updatePriceText, requestPay and the row views read that map.
     */
    final class InsuranceAdapter extends ArrayAdapter<TicketProduct> {
        HashMap<Integer, List<PassengerInfo>> passengersByInsurance;
        private Context context;

        public InsuranceAdapter(Context context) {
            super(context, 0);
            this.context = context;
            passengersByInsurance = new HashMap();
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            InsuranceViewHolder holder;
            if (convertView == null) {
                holder = new InsuranceViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.item_insurance_type, null);
                holder.abstractText = (TextView) convertView.findViewById(R.id.insurance_abstract);
                holder.title = (TextView) convertView.findViewById(R.id.insurance_title);
                convertView.setTag(holder);
            } else {
                holder = (InsuranceViewHolder) convertView.getTag();
            }

            TicketProduct product = getItem(position);
            // Name, a space, a "{}" placeholder for the info icon and, when a description exists,
            // a line break and the description. For "ABC" with "xy" the text is "ABC {}\nxy":
            // start is 3, the icon and click spans cover 4 to 6, and the grey 11dp style covers 7
            // to the end.
            String titleString = product.ticketName + " {}" + (StringUtil.isBlank(product.description) ? "" : "\n" + product.description);
            SpannableString spanTitle = new SpannableString(titleString);
            int start = product.ticketName.length();
            Drawable infoDrawable = getActivity().getResources().getDrawable(R.drawable.info);
            infoDrawable.setBounds(0, 0, DisplayUtil.dipToPx(15f), DisplayUtil.dipToPx(15f));
            ImageSpan infoSpan = new ImageSpan(infoDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
            spanTitle.setSpan(infoSpan, start + 1, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTitle.setSpan(new ClickableSpan() {
                @Override
                public final void onClick(View widget) {
                    showTip(AppConfig.getBaseUrl() + "/instr/insurance-desc?insuranceId=" + product.ticketId, product.ticketName);
                    Analytics.trackEvent(getSourceName(), "insurance_info", null);
                }
            }, start + 1, start + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The title is longer than start + 3 only when a description was appended.
            if (spanTitle.length() > start + 3) {
                spanTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#bdbdbd")),
                        start + 4, spanTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanTitle.setSpan(new AbsoluteSizeSpan(11, true),
                        start + 4, spanTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.title.setText(spanTitle);
            // The transparent highlight hides the press background of the span; LinkMovementMethod
            // lets the ClickableSpan on the icon receive taps.
            holder.title.setHighlightColor(Color.TRANSPARENT);
            holder.title.setMovementMethod(LinkMovementMethod.getInstance());

            if (passengersByInsurance != null) {
                // For price 30 with 2 passengers selected, this reads ￥30/份 x 2 = ￥60.
                int selected = passengersByInsurance.get(product.ticketId).size();
                holder.abstractText.setText(String.format("￥%d/份 x %d = ￥%d",
                        product.ticketPrice, selected, selected * product.ticketPrice));
            }
            // Tapping a row opens the insurance page with the fragment's passengers, the ids
            // already chosen for this product, and its price, id, title and channel;
            // restoreInsurance reads the result back.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This passengers is the fragment's field; the local list declared below holds
                    // only this product's selection.
                    getController().putSerializableArgument("insurance_passengers", (Serializable) passengers);
                    ArrayList<Integer> passengerIds = new ArrayList();
                    List<PassengerInfo> passengers = passengersByInsurance.get(product.ticketId);
                    for (PassengerInfo passenger : passengers) {
                        passengerIds.add(passenger.passengerId);
                    }
                    getController().putIntegerListArgument("insurance_selected_passengers", passengerIds);
                    getController().putIntArgument("unit_price", product.ticketPrice);
                    getController().putIntArgument("insurance_id", product.ticketId);
                    getController().putStringArgument("insurance_title", product.ticketName);
                    getController().putSerializableArgument("insurance_channel", getInsuranceChannel());
                    getController().openDestination(BaseFlow.Destination.ORDER_INSURANCE, false, null);
                    Analytics.trackEvent(getSourceName(), "insurance", null);
                }
            });
            return convertView;
        }

        @Override
        public final void addAll(Collection<? extends TicketProduct> collection) {
            super.addAll(collection);
            int count = getCount();
            for (int i = 0; i < count; i++) {
                ArrayList<PassengerInfo> selectedPassengers = new ArrayList();
                if (passengers != null) {
                    for (PassengerInfo passenger : passengers) {
                        if (hasPendingItems(passenger) && ConfigManager.getInstance().cityConfig.isEnabled("ORDER_RELATE", "INSURANCE_INIT_SELECTED")) {
                            selectedPassengers.add(passenger);
                        }
                    }
                }

                passengersByInsurance.put(getItem(i).ticketId, selectedPassengers);
            }
        }

        @Override
        public final void clear() {
            super.clear();
            passengersByInsurance.clear();
        }

        /**
         * Ids of insurances not in the adapter are ignored. The new list follows the order of
         * passengers, not of passengerIds, and holds only passengers that hasPendingItems accepts.
         */
        public final void updateSelection(int insuranceId, ArrayList<Integer> passengerIds) {
            if (passengersByInsurance.containsKey(insuranceId)) {
                passengersByInsurance.get(insuranceId).clear();
                ArrayList<PassengerInfo> passengers2 = new ArrayList();
                if (passengers != null) {
                    for (PassengerInfo passenger : passengers) {
                        if (passengerIds.contains(passenger.passengerId) && hasPendingItems(passenger)) {
                            passengers2.add(passenger);
                        }
                    }
                }
                passengersByInsurance.put(insuranceId, passengers2);
                insuranceAdapter.notifyDataSetChanged();
            }
        }
    }

    final class InsuranceViewHolder {
        public TextView title;
        public TextView abstractText;
    }

    /**
     * Ticks once a second; millisLeft tracks the remaining time so onPayResult can resume from it.
     */
    final class PaymentCountdownTimer extends CountDownTimer {
        long millisLeft;

        public PaymentCountdownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
            millisLeft = millisInFuture;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            countdownText.setText("支付剩余时间:" + DateUtil.formatDuration(millisUntilFinished, true));
            millisLeft = millisUntilFinished;
        }

        @Override
        public final void onFinish() {
            // On expiry the pay button is disabled; in the foreground the page goes back at once,
            // otherwise timedOut defers the notice to showTimeoutHint.
            payButton.setEnabled(false);
            countdownText.setText("此订单已经超时，请再次提交");
            Toast.makeText(ApplicationHolder.appContext, "此订单已经超时，请再次提交", Toast.LENGTH_SHORT).show();
            if (AppUtil.isForeground()) {
                goBack();
            } else {
                timedOut = true;
            }
        }
    }
}

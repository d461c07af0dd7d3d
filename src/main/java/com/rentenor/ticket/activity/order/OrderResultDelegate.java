/*
 * Fetches an order by its order_id argument and rebuilds the screen around the status the server
 * returns, then raises any dialog or follow-up action that status calls for. loadOrder sends the
 * order request, and onConfigResult reacts by response class: it either swaps in a new subview or
 * reloads the order. The OrderActionListener methods are called by the subviews; each one either
 * opens another destination with arguments or sends a request whose answer comes back through
 * onConfigResult. Status, share texts and orderInfo are stored from one response and read later by
 * the share, modify and redirect paths, so those paths need an earlier status response.
 */
package com.rentenor.ticket.activity.order;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.CalendarDay;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.CouponShareDialog;
import com.rentenor.ticket.activity.dialog.FlightFoundDialog;
import com.rentenor.ticket.activity.dialog.NoticeDialog;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.officialorder.OrderIssueFailPage;
import com.rentenor.ticket.activity.officialorder.OrderIssuePage;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.order.FlightDetail;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.model.TicketOrder;
import com.rentenor.ticket.entity.flightdetail.ExtraInfo;
import com.rentenor.ticket.entity.order.OrderInfo;
import com.rentenor.ticket.entity.flightdetail.OrderStatusInfo;
import com.rentenor.ticket.entity.order.PaymentRedirect;
import com.rentenor.ticket.entity.order.ChangeResponse;
import com.rentenor.ticket.entity.notice.RewardCoupon;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.message.MessageTypeRequest;
import com.rentenor.ticket.entity.request.query.OrderDetailRequest;
import com.rentenor.ticket.entity.request.query.OrderInfoRequest;
import com.rentenor.ticket.entity.request.query.OrderSerialRequest;
import com.rentenor.ticket.entity.request.query.OrderTagRequest;
import com.rentenor.ticket.entity.request.query.OrderTokenRequest;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows one order, choosing a subview from the order status the server returns. Order responses
 * arrive through onConfigResult. The COUPON notice pull arrives through onEvent, because the
 * fragment is registered under EventType.ORDER_DETAIL.
 */
public final class OrderResultDelegate extends BaseFragment implements OrderActionListener, EventListener {
    /**
     * Filled in onViewCreated from the is_from_order_submit_or_modify argument, and false when
     * there are no arguments; this class never reads it.
     */
    public boolean showMyPage;
    /**
     * True only when onCreateView found the action_after_open_detail key in the arguments.
     */
    public boolean showMyPageAlt;
    /**
     * The subview shown now. Each status response detaches and replaces it, and it stays null when
     * the status matches no case.
     */
    public BaseOrderDetailView currentPage;
    /**
     * The last status, uppercased, or null before the first response. loadOrder and getSourceName
     * compare against it.
     */
    public String orderStatus;
    /**
     * Set when the share screen is opened from the coupon dialog, and cleared when the
     * MSG_PULL_NOTICE result arrives in onEvent.
     */
    private boolean noticePending;
    private String openAction = null;
    /**
     * Set by loadOrder from the arguments, then used by switchToAllPay, recoverPrepayOrder,
     * openSpecialDeal and the found-flight dialog.
     */
    private String orderId;
    /**
     * Non-null while a coupon notice dialog is open, which stops a second one from being built;
     * its click handler sets it back to null.
     */
    private NoticeDialog couponDialog;
    /**
     * The share fields are filled only for SUCCEED, PAYED and PREPAYED responses. Other statuses
     * leave the values from an earlier response in place.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareUrl;
    private String sharePreviewFallback;
    private String sharePreviewUrl;
    private String sharePic;
    /**
     * Reset to null on every status response and set only for PAYED or PREPAYED. modifyOrder and
     * the PAY redirect read it.
     */
    private TicketOrder orderInfo;

    public OrderResultDelegate() {
        super();
    }

    public OrderResultDelegate(final BaseFlow.Destination minorScreen) {
        super(minorScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view returned here becomes getView(), whose children onConfigResult replaces with
        // each subview.
        View root = inflater.inflate(R.layout.fragment_order_detail, container, false);
        // Both flags are reset on every view creation, so a recreated view never carries over a
        // pending notice pull or an action that was already used.
        noticePending = false;
        openAction = null;
        // showMyPageAlt is true whenever the key is present, even if its value is null. openAction
        // is consumed once in onConfigLoaded.
        if (getArguments() != null && getArguments().containsKey("action_after_open_detail")) {
            openAction = getArguments().getString("action_after_open_detail");
            showMyPageAlt = true;
        } else {
            showMyPageAlt = false;
        }
        // The request is sent before the fragment registers for events. Order responses reach
        // onConfigResult through NetworkRequest, not through the event dispatcher.
        loadOrder(false);
        // Balanced by the unregister in onDestroyView, so events stop once the view is gone.
        EventDispatcher.getInstance().register(EventDispatcher.EventType.ORDER_DETAIL, this);
        return wrapRootView(root);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            showMyPage = getArguments().getBoolean("is_from_order_submit_or_modify", false);
        } else {
            showMyPage = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // noticePending is set only by the share-dialog action. The first resume after returning
        // from the share screen pulls the COUPON notice, and onEvent clears the flag.
        if (noticePending) {
            MessageTypeRequest request = new MessageTypeRequest("COUPON");
            KeyedItem<MessageTypeRequest> entity = new KeyedItem<>(ApiConstants.RequestType.MSG_PULL_NOTICE, request, EventDispatcher.EventType.ORDER_DETAIL);
            BackgroundRequestManager.getInstance().enqueue(entity);
        }

        // start all animations
        if (currentPage instanceof OrderDetailPage) {
            // The animations are restarted on every resume and stopped in onPause and
            // onDestroyView. Only OrderDetailPage subviews have them.
            final OrderDetailPage page = (OrderDetailPage) currentPage;
            if (page.rotateImageView != null) {
                page.rotateImageView.animator.start();
            }
            if (page.bubbleTextView != null) {
                page.bubbleTextView.a();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // stop all animations
        if (currentPage instanceof OrderDetailPage) {
            ((OrderDetailPage) currentPage).stopAnimations();
        }
    }

    /**
     * With forceLoad false the order is always requested again. With forceLoad true it is skipped
     * once the stored status is SUCCEED. For example, an OrderInfo response after a SUCCEED status
     * does nothing, but the same response after PAYED reloads.
     */
    public void loadOrder(final boolean forceLoad) {
        if (!forceLoad || !"SUCCEED".equalsIgnoreCase(orderStatus)) {
            // Without an order_id argument nothing is requested. The page goes back and an
            // error toast is shown instead.
            if (getArguments() == null || !getArguments().containsKey("order_id")) {
                goBack();
                Toast.makeText(AppContext.appContext, "获取订单id出错", Toast.LENGTH_SHORT).show();
            } else {
                // Kept in the field so that later actions reuse the same id without reading the
                // arguments again.
                orderId = getArguments().getString("order_id");
                RequestEnvelope<OrderInfoRequest> request = new RequestEnvelope<>(new OrderInfoRequest(orderId));
                new NetworkRequest<>(AppContext.appContext, this).send(ApiConstants.RequestType.ORDER_GET, request, getController().getPageData());
                // stopLoading runs right after send, not when the response arrives.
                stopLoading();
            }
        }
    }

    @Override
    public void onConfigError(ApiConstants.RequestType requestType, String errorMsg) {
        super.onConfigError(requestType, errorMsg);
        // Only a failed order fetch leaves the page. Errors from cancel, resume or switch requests
        // just stop the loading state.
        if (requestType == ApiConstants.RequestType.ORDER_GET) {
            goBack();
        }
        stopLoading();
    }

    @Override
    public void onConfigResult(final BaseResponse response) {
        // Responses are told apart by their class. Only OrderStatusInfo rebuilds the screen, while
        // most other types end in loadOrder.
        super.onConfigResult(response);

        if (response instanceof OrderStatusInfo) {
            // housekeeping
            if (currentPage != null) {
                // The old subview is detached before the fields are cleared, so it can release its
                // state before being dropped from the layout.
                currentPage.onDetached();
            }
            OrderStatusInfo orderStatusInfo = (OrderStatusInfo) response;
            currentPage = null;
            orderInfo = null;
            // Stored uppercased so getSourceName can match the exact case labels.
            orderStatus = orderStatusInfo.status.toUpperCase();
            // PREPAYED and PAYED pass a parsed color to checkPermission, and every other status
            // passes -1.
            if ("PREPAYED".equalsIgnoreCase(orderStatus) || "PAYED".equalsIgnoreCase(orderStatus)) {
                getController().checkPermission(Color.parseColor("#675F6D"));
            } else {
                getController().checkPermission(-1);
            }
            // This local copy, read from the arguments, is passed into the SUCCEED, TICKETING and
            // PREPAY_FAILED subviews. It hides the orderId field inside this method.
            String orderId = "";
            if (getArguments() != null && getArguments().containsKey("order_id")) {
                orderId = getArguments().getString("order_id");
            }
            // display corresponding view
            switch (orderStatusInfo.status.toUpperCase()) {
            case "SUCCEED":
                // SUCCEED and TICKETING both take succeedDetail, but only SUCCEED copies its share
                // texts into the fields.
                currentPage = new OrderSuccessPage(getActivity(), this, orderStatusInfo.succeedDetail, orderId);
                shareTitle = orderStatusInfo.succeedDetail.shareTitle;
                shareDesc = orderStatusInfo.succeedDetail.shareDesc;
                shareUrl = orderStatusInfo.succeedDetail.shareUrl;
                sharePreviewFallback = orderStatusInfo.succeedDetail.sharePreviewFallback;
                sharePreviewUrl = orderStatusInfo.succeedDetail.sharePreviewUrl;
                sharePic = orderStatusInfo.succeedDetail.sharePic;
                break;
            case "FAILED":
                currentPage = new OrderIssueFailPage(getActivity(), this, orderStatusInfo.failedDetail);
                break;
            case "CANCEL":
                currentPage = new OrderCancelPage(getActivity(), this, orderStatusInfo.cancelDetail);
                break;
            case "STOP":
                currentPage = new OrderTimeoutPage(getActivity(), this, orderStatusInfo.stopDetail);
                break;
            case "PAYED":
                currentPage = new OrderingPage(getActivity(), this, orderStatusInfo.payedDetail);
                orderInfo = orderStatusInfo.payedDetail.order;
                shareTitle = orderStatusInfo.payedDetail.shareTitle;
                shareDesc = orderStatusInfo.payedDetail.shareDesc;
                shareUrl = orderStatusInfo.payedDetail.shareUrl;
                sharePreviewFallback = orderStatusInfo.payedDetail.sharePreviewFallback;
                sharePreviewUrl = orderStatusInfo.payedDetail.sharePreviewUrl;
                sharePic = orderStatusInfo.payedDetail.sharePic;
                break;
            case "TICKETING":
                currentPage = new OrderIssuePage(getActivity(), this, orderStatusInfo.succeedDetail, orderId);
                break;
            case "PREPAYED":
                // PREPAYED uses the same payedDetail as PAYED, with a different subview. Both fill
                // orderInfo and the share fields the same way.
                currentPage = new OneYuanOrderDetailView(getActivity(), this, orderStatusInfo.payedDetail);
                orderInfo = orderStatusInfo.payedDetail.order;
                shareTitle = orderStatusInfo.payedDetail.shareTitle;
                shareDesc = orderStatusInfo.payedDetail.shareDesc;
                shareUrl = orderStatusInfo.payedDetail.shareUrl;
                sharePreviewFallback = orderStatusInfo.payedDetail.sharePreviewFallback;
                sharePreviewUrl = orderStatusInfo.payedDetail.sharePreviewUrl;
                sharePic = orderStatusInfo.payedDetail.sharePic;
                break;
            case "PREPAY_FAILED":
                currentPage = new OneYuanOrderIssueFailPage(getActivity(), this, orderStatusInfo.prepayFailedDetail, orderId);
                break;
            }

            // The instanceof chain stops at the first match, so a subview that is an instance of
            // more than one of these classes is logged only under the earliest branch.
            if (currentPage != null) {
                ((ViewGroup) getView()).removeAllViews();
                ((ViewGroup) getView()).addView(currentPage);

                // record analytic data
                if (currentPage instanceof OrderSuccessPage) {
                    Analytics.trackEvent("order_success", "open_page", null);
                } else if (currentPage instanceof OrderCancelPage) {
                    Analytics.trackEvent("order_cancel", "open_page", null);
                } else if (currentPage instanceof OrderDetailPage) {
                    Analytics.trackEvent("ordering", "open_ordering_page", null);
                } else if (currentPage instanceof OrderIssuePage) {
                    Analytics.trackEvent("order_issue", "open_page", null);
                } else if (currentPage instanceof OrderIssueFailPage) {
                    Analytics.trackEvent("order_issue_fail", "open_page", null);
                } else if (currentPage instanceof OrderTimeoutPage) {
                    Analytics.trackEvent("order_timeout", "open_page", null);
                } else if (currentPage instanceof OneYuanOrderIssueFailPage) {
                    Analytics.trackEvent("one_yuan_order_issue_fail", "open_page", null);
                }
            }

            // the code below is to control the dialogs
            if ("SUCCEED".equalsIgnoreCase(orderStatusInfo.status)) {
                // The coupon share dialog is built only when the order succeeded, a coupon exists
                // and sharing is turned on. AppContext.channel is set to the coupon's notify URL
                // before the dialog appears.
                if (orderStatusInfo.succeedDetail.coupon != null && orderStatusInfo.succeedDetail.isOpenShare) {
                    AppContext.channel = orderStatusInfo.succeedDetail.coupon.shareNotifyUrl;
                    final CouponShareDialog shareDialog = new CouponShareDialog(getActivity());
                    List<FlightInfo> journeys = orderStatusInfo.succeedDetail.airlines;
                    if (journeys.size() > 0) {
                        // One journey counts as one-way (tripType 0), and two or more count as a
                        // round trip.
                        final int tripType = journeys.size() == 1 ? 0 : 1;
                        // The price is one journey's unitTotalPrice, or the sum of two journeys.
                        // For example, 500.5 + 420 gives 920.5. With more than two journeys it
                        // stays 0.0.
                        double payPrice = 0.0;
                        if (journeys.size() == 1) {
                            payPrice = journeys.get(0).unitTotalPrice;
                        } else if (journeys.size() == 2) {
                            payPrice = journeys.get(0).unitTotalPrice + journeys.get(1).unitTotalPrice;
                        }
                        // Cities come from the first journey only. One leg gives its own from and
                        // to. Two legs give the first leg's origin and the second leg's
                        // destination. Any other count leaves both null, and the dialog is then
                        // never shown.
                        List<FlightDetail> flights = journeys.get(0).flights;
                        String deptCity = null;
                        String arrCity = null;
                        if (flights.size() == 1) {
                            deptCity = flights.get(0).fromLoc;
                            arrCity = flights.get(0).toLoc;
                        } else if (flights.size() == 2) {
                            deptCity = flights.get(0).fromLoc;
                            arrCity = flights.get(1).toLoc;
                        }
                        // The button hands the share texts to the share destination, falling back
                        // to sharePreviewFallback when the preview URL is blank. It sets
                        // noticePending so that the next onResume asks for the COUPON notice.
                        final View.OnClickListener cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                getController().putStringArgument("share_url", shareUrl);
                                getController().putStringArgument("share_desc", shareDesc);
                                getController().putStringArgument("share_preview_url", StringUtil.isBlank(sharePreviewUrl) ? sharePreviewFallback : sharePreviewUrl);
                                getController().putStringArgument("share_title", shareTitle);
                                getController().putStringArgument("share_pic", sharePic);
                                getController().openDestination(BaseFlow.Destination.SHARE, false, null);
                                noticePending = true;
                                shareDialog.dismiss();
                                Analytics.trackEvent("order_success", "share_pop", null);
                            }
                        };
                        if (deptCity != null && arrCity != null) {
                            final double amount = orderStatusInfo.succeedDetail.coupon.amount;
                            shareDialog.chartView.setDeptCity(deptCity);
                            shareDialog.chartView.setArrCity(arrCity);
                            shareDialog.chartView.setIsOneWay(tripType == 0);
                            final TextView amountView = shareDialog.amountView;
                            final SpannableStringBuilder ssb = new SpannableStringBuilder();
                            // 添加货币符号
                            ssb.append("￥");
                            // 添加支付金额
                            ssb.append(String.format("%.2f", payPrice));
                            // 缩小“（含税）”字号
                            final SpannableString includeTaxString = new SpannableString("(含税)");
                            // The tax suffix is set in 16 dp text after the price. For example,
                            // 920.5 renders as ￥920.50 followed by the smaller suffix.
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                            includeTaxString.setSpan(sizeSpan, 0, includeTaxString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append(includeTaxString);

                            amountView.setText(ssb);
                            // The amount is truncated before the test, so 0.9 counts as 0. The
                            // instruction is then hidden and the button gets the share-only label.
                            if (((int) amount) > 0) {
                                shareDialog.instructionView.setText(shareDialog.getContext().getResources().getString(R.string.share_coupon_dialog_instruction, amount));
                                shareDialog.instructionView.setVisibility(View.VISIBLE);
                                shareDialog.actionButton.setText(shareDialog.getContext().getResources().getString(R.string.share_coupon_dialog_button));
                            } else {
                                shareDialog.instructionView.setVisibility(View.INVISIBLE);
                                shareDialog.actionButton.setText(shareDialog.getContext().getResources().getString(R.string.share_coupon_dialog_button_share));
                            }
                            shareDialog.actionButton.setOnClickListener(cancelListener);
                            shareDialog.show();
                        }
                    }
                }
            } else if ("TICKETING".equalsIgnoreCase(orderStatusInfo.status)) {
                // A ticketing order always shows this confirmation on each status response that
                // carries the TICKETING status.
                showConfirmDialog(getActivity().getResources().getString(R.string.ticketing_alert_content), getActivity().getResources().getString(R.string.alert_dialog_ok), false);
            } else if ("PREPAYED".equalsIgnoreCase(orderStatusInfo.status)) {
                // AppContext.debug works here as a one-shot switch. When it is set, a PREPAYED
                // order is switched through switchToAllPay once and the flag is cleared, and the
                // found-flight dialog is skipped.
                if (AppContext.debug) {
                    AppContext.debug = false;
                    switchToAllPay();
                } else {
                    // The found-flight dialog appears only when the server attached a
                    // matchedOffer.
                    if (orderStatusInfo.payedDetail.matchedOffer != null) {
                        final FlightFoundDialog dialog = new FlightFoundDialog(getActivity());
                        final String deptCity = orderStatusInfo.payedDetail.matchedOffer.fromLocation;
                        final String arrCity = orderStatusInfo.payedDetail.matchedOffer.toLocation;
                        final boolean roundTrip = orderStatusInfo.payedDetail.matchedOffer.roundTrip;
                        final double price = orderStatusInfo.payedDetail.matchedOffer.price;
                        final View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                dialog.dismiss();
                                // Opens the ONE_YUAN monitor with VALUE_ONE, which openMonitor
                                // stores as monitor_type 0.
                                openMonitor(OrderResultDelegate.this.orderId, MonitorType.ONE_YUAN, OrderPageType.VALUE_ONE);
                                Analytics.trackEvent("find", "find", null);
                            }
                        };
                        // 发现时间
                        Date discoverTime = orderStatusInfo.payedDetail.matchedOffer.firstSeenDate;
                        // lines and prices
                        dialog.flightLineChart.setDeptCity(deptCity);
                        // roundTrip false draws the chart as one-way. The price below gets the
                        // same currency-and-tax formatting as the coupon dialog.
                        dialog.flightLineChart.setArrCity(arrCity);
                        dialog.flightLineChart.setIsOneWay(!roundTrip);
                        final TextView amountView = dialog.amountText;
                        final SpannableStringBuilder ssb = new SpannableStringBuilder();
                        // 添加货币符号
                        ssb.append("￥");
                        // 添加支付金额
                        ssb.append(String.format("%.2f", price));
                        // 缩小“（含税）”字号
                        final SpannableString includeTaxString = new SpannableString("(含税)");
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
                        includeTaxString.setSpan(sizeSpan, 0, includeTaxString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.append(includeTaxString);
                        // The discovery time is shown in local time, while buildOrderSummary
                        // formats its dates in Shanghai time.
                        amountView.setText(ssb);

                        // Instructions - 1
                        dialog.instructionText.setText("请尽快完成支付，以免机票售完或价格变化");

                        // Button
                        dialog.button.setOnClickListener(listener);

                        // Instruction- 2
                        dialog.foundDateText.setText(DateUtil.formatDateLocal(discoverTime, "发现时间：yyyy-MM-dd HH:mm"));

                        // Show
                        dialog.show();
                    }
                }
            } else if ("PAYED".equalsIgnoreCase(orderStatusInfo.status)) {
                // paid orders show no dialog
            }

            // The action from the arguments runs once, after the subview and dialogs are set up.
            // Clearing it afterwards means that later reloads only rebuild the screen.
            if (!StringUtil.isBlank(openAction)) {
                switch (openAction) {
                case "modify_order":
                    int modifyable = -1;
                    switch (orderStatusInfo.status.toUpperCase()) {
                    // Only PAYED and PREPAYED orders can be modified, and both map to the same
                    // editable check. Any other status shows an error toast and leaves the page.
                    case "PAYED":
                        modifyable = 0;
                        break;
                    case "PREPAYED":
                        modifyable = 1;
                        break;
                    }
                    switch (modifyable) {
                    case 0:
                    case 1:
                        // payedDetail is read for both PAYED and PREPAYED, since both cases in the
                        // status switch are filled from it.
                        if (orderStatusInfo.payedDetail.editable) {
                            modifyOrder();

                        } else {
                            showConfirmDialog(getActivity().getResources().getString(R.string.order_ordering_not_editable), "我知道了", true);
                            stopLoading();
                        }
                        break;
                    default:
                        Toast.makeText(AppContext.appContext, "订单状态异常！", Toast.LENGTH_SHORT).show();
                        stopLoading();
                        goBack();
                    }
                    break;
                case "transfer_one_key":
                    // The transfer action sends the switch request at once, without checking the
                    // order status.
                    switchToAllPay();
                    break;
                }
                openAction = null;
            } else {
                stopLoading();
            }
        } else if (response instanceof ExtraInfo) {
            final ExtraInfo extraInfo = (ExtraInfo) response;
            final BaseResponse baseResponse = extraInfo;
            // Code 0 reloads the order unconditionally. A non-zero code shows an alert only when
            // it is in the session-expired list, and other codes are passed over without a
            // message.
            if (baseResponse.code == 0) {
                loadOrder(false);
            } else {
                // 判断是否是登录态过期错误
                if (ApiConstants.ErrorCodeLists.sessionExpiredCodes.contains(baseResponse.code)) {
                    final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), baseResponse.message, AppContext.appContext.getResources().getString(R.string.alert_dialog_ok));
                    dialog.show();
                }
            }
            stopLoading();
        } else if (response instanceof OrderInfo) {
            // OrderInfo and ChangeResponse responses reload the order through loadOrder(true), so
            // a SUCCEED order is not fetched again.
            loadOrder(true);
        } else if (response instanceof PaymentRedirect) {
            PaymentRedirect redirectOrder = (PaymentRedirect) response;
            switch (redirectOrder.redirect) {
            case "DETAIL":
                loadOrder(true);
                break;
            case "PAY":
                // The PAY redirect needs orderInfo to be non-null, which holds only when the last
                // status response was PAYED or PREPAYED.
                getController().putStringArgument("order_id", orderInfo.orderId);
                getController().putSerializableArgument("passengers", (Serializable) redirectOrder.passengers);
                getController().putBooleanArgument("is_roundtrip", orderInfo.roundTrip);
                getController().putStringArgument("order_detail_content", buildOrderSummary(redirectOrder.order));
                getController().putStringArgument("pay_service", "PREPAY_ORDER_TO_ALLPAY_ORDER");
                // The origin and destination are each wrapped in a one-element ArrayList so that
                // they can travel as Serializable arguments.
                getController().putSerializableArgument(OneYuanToOneKeyChoosePassengerFragment.fromLocKey, new ArrayList<>(java.util.Collections.singletonList(redirectOrder.order.fromLoc)));
                getController().putSerializableArgument(OneYuanToOneKeyChoosePassengerFragment.toLocKey, new ArrayList<>(java.util.Collections.singletonList(redirectOrder.order.toLoc)));
                getController().openDestination(BaseFlow.Destination.SWITCH_ONE_YUAN_TO_ONE_KEY_CHOOSE_PASSENGER, false, null);
                stopLoading();
                break;
            }
        } else if (response instanceof ChangeResponse) {
            loadOrder(true);
        }
    }

    /**
     * Builds a newline-separated text of eight lines in a fixed order: origin, destination,
     * departure date or range, round-trip flag, stay length, time slots, direct flag and expected
     * price. That text becomes the order_detail_content argument.
     */
    private String buildOrderSummary(TicketOrder order) {
        StringBuilder builder = new StringBuilder();
        // Names longer than 16 characters are cut to their first 15 characters plus "...". A
        // 20-character name keeps 15 characters, while a 16-character name is kept whole.
        if (order.fromLoc.length() > 16) {
            builder.append(order.fromLoc.substring(0, 15)).append("...");
        } else {
            builder.append(order.fromLoc);
        }
        // The destination line is taken from the orderInfo field, not from the order parameter.
        builder.append("\n").append(orderInfo.toLoc.length() > 16 ? orderInfo.toLoc.substring(0, 15) + "..." : orderInfo.toLoc).append("\n");
        Date departMin = order.departureDateMin;
        // When the explicit date bounds are null, the order's departure-time getters are used
        // instead.
        if (departMin == null) {
            departMin = order.getDepartureTimeMin();
        }
        Date departMax = order.departureDateMax;
        if (departMax == null) {
            departMax = order.getDepartureTimeMax();
        }
        // When CalendarDay.a gives equal results for both ends, one date is written. Otherwise it writes
        // "start~end". Both forms are formatted in Shanghai time.
        if (CalendarDay.from(departMin).equals(CalendarDay.from(departMax))) {
            // A single date is written when both ends fall on the same calendar day.
            builder.append(DateUtil.formatDateShanghai(departMin, "yyyy-MM-dd"));
        } else {
            builder.append(String.format("%s~%s", DateUtil.formatDateShanghai(departMin, "yyyy-MM-dd"),
                    DateUtil.formatDateShanghai(departMax, "yyyy-MM-dd")));
        }
        builder.append("\n");
        builder.append(orderInfo.roundTrip ? "是" : "否").append("\n");
        if (order.roundTrip) {
            // The stay length line is written only for round trips. Min 3 and max 5 gives "3~5天",
            // and min 5 and max 5 gives "5天". A one-way order leaves this line empty.
            if (order.durationMin == order.durationMax) {
                builder.append(String.valueOf(order.durationMax) + "天");
            } else {
                builder.append(String.valueOf(order.durationMin)).append("~").append(String.valueOf(order.durationMax) + "天");
            }
        }
        builder.append("\n");
        // The indices select names from DateUtil.timeRangeLabels, joined by "/". The trailing "/" is
        // trimmed, and no indices gives an empty line.
        int[] timeIndices = DateUtil.timeRangesToIndexes(order.departureTimeArray);
        String timeSegments = "";
        for (int i = 0; i < timeIndices.length; i++) {
            timeSegments = timeSegments + DateUtil.timeRangeLabels[timeIndices[i]] + "/";
        }
        if (timeSegments.length() > 0) {
            timeSegments = timeSegments.substring(0, timeSegments.length() - 1);
        }
        builder.append(timeSegments);
        builder.append("\n");
        builder.append(order.direct ? "是" : "不限");
        builder.append("\n");
        // The expected price is rounded to whole units, so 899.6 prints as 900.
        builder.append(String.format("%.0f", order.expectedPrice));
        return builder.toString();
    }

    /**
     * Refreshing here only leaves the page; nothing is reloaded.
     */
    public void refresh2() {
        goBack();
    }

    @Override
    protected String getPageName() {
        return "OrderResultDelegate";
    }

    @Override
    public String getSourceName() {
        // A blank status, which is the case before the first response, gives an empty source name.
        if (StringUtil.isBlank(orderStatus)) {
            return "";
        }
        switch (orderStatus) {
        case "FAILED":
            return "order_issue_fail";
        case "SUCCEED":
            return "order_success";
        case "CANCEL":
            return "order_cancel";
        case "TICKETING":
            return "order_issue";
        case "STOP":
            return "order_timeout";
        // PAYED and PREPAYED share one source name, even though they use different subviews.
        case "PAYED":
        case "PREPAYED":
            return "ordering";
        case "PREPAY_FAILED":
            return "one_yuan_order_issue_fail";
        default:
            return "";
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.ORDER_DETAIL, this);
        // stop all animations
        if (currentPage instanceof OrderDetailPage) {
            ((OrderDetailPage) currentPage).stopAnimations();
        }
    }

    @Override
    public void onBack() {
        // Back navigation is handed to the controller's routeBack rather than to goBack.
        getController().routeBack();
    }

    @Override
    public void shareOrder() {
        // Sharing needs a title, description and URL from an earlier SUCCEED, PAYED or PREPAYED
        // response. The picture is optional and picks between the two dialog constructors.
        if (shareTitle == null || shareDesc == null || shareUrl == null) {
            Toast.makeText(AppContext.appContext, "获取分享订单信息出错", Toast.LENGTH_SHORT).show();
        } else {
            final ShareDialog dialog;
            if (sharePic != null) {
                dialog = new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc, sharePic);
            } else {
                dialog = new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc);
            }
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        // The share event is tracked even when the toast path was taken.
        Analytics.trackEvent("order_success", "share", null);
    }

    @Override
    public void cancelOrder(String orderId) {
        RequestEnvelope<OrderDetailRequest> request = new RequestEnvelope<>(new OrderDetailRequest(orderId));
        // The cancel result comes back through onConfigResult or onConfigError, with this fragment
        // as the callback.
        new NetworkRequest<>(AppContext.appContext, this).send(ApiConstants.RequestType.ORDER_CANCEL, request, getController().getPageData());
        stopLoading();
    }

    @Override
    public void modifyOrder() {
        // Passes the orderInfo object from the last PAYED or PREPAYED response together with the
        // uppercased status to the modify screen.
        getController().putSerializableArgument("modify_order_ID", orderInfo);
        getController().putStringArgument("modify_order_status", orderStatus);
        getController().openDestination(BaseFlow.Destination.ORDER_MODIFY, false, null);
    }

    @Override
    public void openSpecialDeal() {
        getController().putStringArgument("order_id", orderId);
        getController().openDestination(BaseFlow.Destination.ORDER_MORE_SPECIAL_DEAL, false, null);
    }

    @Override
    public void openMonitor(String orderId, int monitorType, int pageType) {
        getController().putStringArgument("order_id", orderId);
        getController().putIntArgument("monitor_type", pageType - 1);
        switch (monitorType) {
        case MonitorType.ONE_KEY:
            getController().openDestination(BaseFlow.Destination.ORDER_ONE_KEY_MONITOR, false, null);
            break;
        case MonitorType.ONE_YUAN:
            getController().openDestination(BaseFlow.Destination.ORDER_ONE_YUAN_MONITOR, false, null);
            break;
        }
    }

    @Override
    public void showSpecialOffers(final ArrayList<Integer> specialOffers) {
        getController().putSerializableArgument("special_offer_id", specialOffers);
        getController().putStringArgument("channel", "order_detail");
        getController().openDestination(BaseFlow.Destination.REAL_TIME_ORDER_DETAIL, false, null);
    }

    @Override
    public void resumeOrder(String orderId) {
        // stopLoading is called before the resume request is sent.
        stopLoading();
        OrderTokenRequest request = new OrderTokenRequest(orderId);
        RequestEnvelope<OrderTokenRequest> signedRequest = new RequestEnvelope<>(request);
        new NetworkRequest<>(AppContext.appContext, this).send(ApiConstants.RequestType.ORDER_RESUME, signedRequest, getController().getPageData());
    }

    @Override
    public void switchToAllPay() {
        stopLoading();
        OrderTagRequest request = new OrderTagRequest();
        // Uses the orderId field, which loadOrder sets before any status response can lead here.
        request.orderId = orderId;
        getActivity();
        RequestEnvelope<OrderTagRequest> signedRequest = new RequestEnvelope<>(request);
        // The request is tied to the activity, not to the application context as in cancelOrder
        // and resumeOrder.
        new NetworkRequest<>(getActivity(), this).send(ApiConstants.RequestType.ORDER_SWITCH_TO_ALLPAY_ORDER,
                signedRequest, getController().getPageData());
    }

    @Override
    public void recoverPrepayOrder() {
        stopLoading();
        OrderSerialRequest request = new OrderSerialRequest();
        request.orderId = orderId;
        getActivity();
        RequestEnvelope<OrderSerialRequest> signedRequest = new RequestEnvelope<>(request);
        new NetworkRequest<>(getActivity(), this).send(ApiConstants.RequestType.ORDER_RECOVER_PREPAY_ORDER,
                signedRequest, getController().getPageData());
    }

    @Override
    public void openInstruction(String url) {
        getController().putStringArgument("common_url", url);
        getController().openDestination(BaseFlow.Destination.ORDER_INSTRUCTION, false, null);
    }

    @Override
    public void onEvent(final JsonObject rawResult, final ApiConstants.RequestType requestType, final Exception exception, Object resultObject) {
        // Only MSG_PULL_NOTICE results are handled; other request types fall through the switch.
        switch (requestType) {
        case MSG_PULL_NOTICE:
            // The flag is cleared before the result is checked, so a failed or empty pull is not
            // repeated on the next resume.
            noticePending = false;
            RewardCoupon rewardCoupon = new RewardCoupon(rawResult);
            if (rewardCoupon.success) {
                if (rewardCoupon.code == 0) {
                    // A dialog is shown only for a successful reply with code 0 and a positive
                    // amount, while the fragment is attached to an activity, and only if no coupon
                    // dialog is already open.
                    if (getActivity() != null && rewardCoupon.amount > 0) {
                        if (couponDialog == null) {
                            couponDialog = new NoticeDialog(getActivity(), rewardCoupon);
                            final String redirectUrl = rewardCoupon.redirectUrl;
                            couponDialog.setActionListener(new View.OnClickListener() {
                                @Override
                                public void onClick(final View view) {
                                    // A non-blank redirect URL gets the orderdetail source
                                    // appended. Otherwise the built-in coupon list URI is opened
                                    // with the same source.
                                    if (!StringUtil.isBlank(redirectUrl)) {
                                        openUri(appendInnerFrom(redirectUrl, "orderdetail"), false);
                                    } else {
                                        openUri("dwf://mine/couponlist" + "?innerfrom=orderdetail", false);

                                    }
                                    couponDialog.dismiss();
                                    // Clearing the field after dismissing lets a later notice open
                                    // a fresh dialog.
                                    couponDialog = null;
                                }
                            });
                            couponDialog.show();
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Integer codes that openMonitor receives as pageType.
     */
    public static final class OrderPageType {
        public static final int VALUE_ONE = 1;
        public static final int VALUE_TWO = 2;
        protected OrderPageType() {
        }
        public static int[] values() {
            // Returns a copy, so callers cannot change the shared table.
            return valueTable.clone();
        }
        public static int fromIndex(int i) {
            // Maps a zero-based index to a code: 0 gives VALUE_ONE and 1 gives VALUE_TWO. Any
            // other index throws ArrayIndexOutOfBoundsException.
            return valueCache[i];
        }
        private static final int[] valueTable;

        static {
            valueTable = new int[]{VALUE_ONE, VALUE_TWO};
            // The cache is filled in this block. This works because valueCache, declared below,
            // has no initializer of its own; an initializer there would run after this block and
            // replace the value.
            valueCache = values();
        }

        private static int[] valueCache;

    }

    /**
     * Integer codes that openMonitor switches on to pick the monitor destination.
     */
    public static final class MonitorType {
        public static final int ONE_YUAN = 1;
        public static final int ONE_KEY = 2;
        private static final int[] valueTable;
        protected MonitorType() {

        }

        public static int[] values() {
            // Hands out a copy of the table, the same way OrderPageType does.
            return valueTable.clone();
        }

        static {
            valueTable = new int[]{ONE_YUAN, ONE_KEY};
        }

    }
}

/*
 * Screen shown after payment. onCreateView hides the banner and makes the detail link open the
 * order by orderId. onViewCreated reads is_switch_one_yuan and order_id and, when an order id is
 * present, calls reload. reload sends ORDER_GET_SUCCESS_PAY_INFO with this fragment as the
 * callback and starts loading. onResponse2 stops loading when that reply arrives, and
 * onConfigResult handles a SuccessRateInfo. Its banner image is loaded, sized to 90% of the screen
 * width and shown on success. A tap on the banner pops to the root page and opens the banner link
 * 500 ms later.
 */
package com.rentenor.ticket.activity.officialorder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.flightdetail.SuccessRateInfo;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order.OrderIdRequest;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.JsonObject;

/**
 * 完成付款
 *
 */
public final class RealTimePayState extends BaseFragment {

    /**
     * Null until an order_id argument is read. reload and the detail link both use whatever value
     * it holds at that time.
     */
    private String orderId;
    private TextView detailLinkView;
    private ImageView adImageView;
    public boolean switchOneYuan; //是否是一元匹配

    public RealTimePayState() {
    }

    public RealTimePayState(Destination destination) {
        super(destination);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_order_submitted_realtime,
                container, false);

        adImageView = (ImageView) mainView.findViewById(R.id.ad_banner);
        // The banner stays hidden unless an image loads with a non-null bitmap.
        adImageView.setVisibility(View.GONE);

        detailLinkView = (TextView) mainView.findViewById(R.id.navigate_to_order_detail);
        // The controller is cast to NavigationController on tap, and orderId is read at that
        // moment, not when the listener is made.
        detailLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationController) getController()).openOrderDetail(orderId);
                Analytics.trackEvent("after_pay", "more_about_order", null);
            }
        });
        return mainView;
    }

    @Override
    public String getPageName() {
        return "RealtimeOrderSubmittedFragment";
    }

    @Override
    public String getSourceName() {
        // after_pay is also the source in this fragment's own trackEvent calls.
        return "after_pay";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is reset on every view creation, so only the current arguments can set it to true.
        switchOneYuan = false;
        if (getArguments() != null) {
            if (getArguments().containsKey("is_switch_one_yuan")) { //是否是一元匹配
                switchOneYuan = getArguments().getBoolean("is_switch_one_yuan");
            }
        }
        // Pay info, and with it the banner, is requested only when an order_id argument is
        // present.
        if (getArguments() != null && getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
            // Calling reload before orderId is set sends the request with a null id.
            reload();
        }
    }

    /**
     * Each call sends one ORDER_GET_SUCCESS_PAY_INFO request with the current orderId and page
     * data, and this fragment receives the reply. The loading state it starts is stopped in
     * onResponse2.
     */
    public void reload() {
        OrderIdRequest orderCodeRequest = new OrderIdRequest(orderId);
        new NetworkRequest<>(
                getActivity(), this).
                send(RequestType.ORDER_GET_SUCCESS_PAY_INFO,
                        new RequestEnvelope<>(
                                orderCodeRequest),
                        getController().getPageData());
        // startLoading follows send; the reply arrives through the callbacks, not here.
        startLoading();
    }

    @Override
    public void onResponse2(JsonObject jsonobject, RequestType requestType, Exception exception) {
        super.onResponse2(jsonobject, requestType, exception);
        // onCancel2 runs for every reply to this request, whether or not an exception came with
        // it.
        if (requestType == RequestType.ORDER_GET_SUCCESS_PAY_INFO) {
            stopLoading();
        }
    }

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        // Other response types get only the base handling.
        if (response instanceof SuccessRateInfo) {
            SuccessRateInfo successRateInfo = (SuccessRateInfo) response;
            // With no banner, no image load or click listener is set, and the banner stays hidden.
            if (successRateInfo.banner != null) {
                // displayImage loads asynchronously, and the listener below fires when loading
                // ends.
                ImageLoader.getInstance().displayImage(successRateInfo.banner.showUrl, adImageView,
                        new ImageLoadingListener() {
                            // Started, failed and cancelled are ignored, so a failed load leaves
                            // the banner GONE.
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
                            public void onLoadingComplete(String imageUri, View view, Bitmap result) {
                                if (result != null) {
                                    // The banner keeps the image's aspect ratio. For a 600x300
                                    // image the ratio is 0.5, and if DisplayUtil.screenWidth is 1080 the
                                    // banner becomes 972 by 486.
                                    double ration = (double) result.getHeight() /
                                            (double) result.getWidth();
                                    LinearLayout.LayoutParams params =
                                            (LinearLayout.LayoutParams) adImageView.getLayoutParams();
                                    // Width is 90% of DisplayUtil.screenWidth and height follows
                                    // the ratio; both casts truncate toward zero.
                                    params.width = (int) (DisplayUtil.screenWidth * 0.9);
                                    params.height = (int) (ration * (DisplayUtil.screenWidth * 0.9));
                                    adImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                // The click listener is attached before the image arrives, but the view stays GONE
                // and cannot be tapped until then.
                final String link = successRateInfo.banner.gotoUrl;
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NavigationController) getController()).popToRootPage();
                        // openUrl runs 500 ms after the pop is requested, not at once.
                        getController().postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                openUrl(link);
                            }
                        }, 500L);
                        // The tap is tracked as find_friend under after_pay, right after the
                        // delayed open is scheduled.
                        Analytics.trackEvent("after_pay", "find_friend", null);
                    }
                });
            }
        }
    }
}

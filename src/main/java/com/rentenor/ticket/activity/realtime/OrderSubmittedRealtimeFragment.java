package com.rentenor.ticket.activity.realtime;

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
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.flightdetail.SuccessRateInfo;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.query.OrderCodeRequest;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.JsonObject;

/**
 * 完成付款
 *
 */
public final class OrderSubmittedRealtimeFragment extends BaseFragment {

    private String orderId;
    private TextView detailLinkView;
    private ImageView adImageView;
    public boolean isSwitchOneYuan; //是否是一元匹配

    public OrderSubmittedRealtimeFragment() {
    }

    public OrderSubmittedRealtimeFragment(Screen screen) {
        super(screen);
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
        detailLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NavigationController2) getController()).openOrderDetail(orderId);
                Analytics.trackEvent("after_pay", "more_about_order", null);
            }
        });
        return mainView;
    }

    @Override
    protected String getPageName() {
        return "RealtimeOrderSubmittedFragment";
    }

    @Override
    protected String getPageId() {
        return "after_pay";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is reset on every view creation, so only the current arguments can set it to true.
        isSwitchOneYuan = false;
        if (getArguments() != null) {
            if (getArguments().containsKey("is_switch_one_yuan")) { //是否是一元匹配
                isSwitchOneYuan = getArguments().getBoolean("is_switch_one_yuan");
            }
        }
        // Pay info, and with it the banner, is requested only when an order_id argument is
        // present.
        if (getArguments() != null && getArguments().containsKey("order_id")) {
            orderId = getArguments().getString("order_id");
            requestPayInfo();
        }
    }

    public void requestPayInfo() {
        OrderCodeRequest orderCodeRequest = new OrderCodeRequest();
        orderCodeRequest.orderId = orderId;
        new ApiRequester<>(
                getActivity(), this).
                send(RequestType.ORDER_GET_SUCCESS_PAY_INFO,
                        new SignedRequest<>(
                                orderCodeRequest),
                        getController().getFragmentData());
        onRefresh();
    }

    @Override
    public void onResponse2(JsonObject jsonobject, RequestType requestType, Exception exception) {
        super.onResponse2(jsonobject, requestType, exception);
        // onCancel2 runs for every reply to this request, whether or not an exception came with
        // it.
        if (requestType == RequestType.ORDER_GET_SUCCESS_PAY_INFO) {
            onCancel2();
        }
    }

    @Override
    public void onConfigLoaded(UserResponse response) {
        super.onConfigLoaded(response);
        if (response instanceof SuccessRateInfo) {
            SuccessRateInfo successRateInfo = (SuccessRateInfo) response;
            if (successRateInfo.banner != null) {
                ImageLoader.getInstance().displayImage(successRateInfo.banner.imageUrl, adImageView,
                        new ImageLoadingListener() {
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
                                    // image the ratio is 0.5, and if ViewUtil.flagB is 1080 the
                                    // banner becomes 972 by 486.
                                    double ration = (double) result.getHeight() /
                                            (double) result.getWidth();
                                    LinearLayout.LayoutParams params =
                                            (LinearLayout.LayoutParams) adImageView.getLayoutParams();
                                    params.width = (int) (ViewUtil.flagB * 0.9);
                                    params.height = (int) (ration * (ViewUtil.flagB * 0.9));
                                    adImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                // The click listener is attached before the image arrives, but the view stays GONE
                // and cannot be tapped until then.
                final String link = successRateInfo.banner.linkUrl;
                adImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((NavigationController2) getController()).popToTabRoot();
                        getController().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openUrl(link);
                            }
                        }, 500L);
                        Analytics.trackEvent("after_pay", "find_friend", null);
                    }
                });
            }
        }
    }
}

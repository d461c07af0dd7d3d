/*
 * Shows the page that follows a submitted hunt order and fills it from the server's success-rate
 * reply. onCreateView reads the one-key and one-yuan flags from the arguments and binds the views.
 * onViewCreated then takes order_id and calls refreshOrder, which sends ORDER_GET_SUCCESS_PAY_INFO
 * and shows loading. onResponse2 ends that loading for this request type, and onConfigResult fills
 * the HTML title and the banner from a SuccessRateInfo reply. orderId is shared by the request and
 * by the order-detail link, so both use whatever onViewCreated stored.
 */
package com.rentenor.ticket.activity.navigation.hunt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.order2.OrderIdRequest;
import com.rentenor.ticket.entity.flightdetail.SuccessRateInfo;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.JsonObject;

/**
 * Screen shown after a hunt order is submitted. It fetches success-rate info for orderId and shows
 * an HTML title and an optional banner.
 */
public final class SubmitOrderFragment extends BaseFragment
{
    /**
     * Set in onCreateView to true unless the is_one_key argument says otherwise. getSourceName
     * reads it for every tracking call.
     */
    public boolean hasOneKey;

    /**
     * Read from the is_switch_one_yuan argument. It stays false when the fragment has no arguments
     * or the key is absent.
     */
    public boolean isSwitchOneYuan;

    private TextView htmlBannerTitle;
    private ImageView banner;
    private TextView navigateToOrderDetail;

    /**
     * Written only in onViewCreated from the order_id argument. It is read both by refreshOrder
     * and by the order-detail click.
     */
    private String orderId;

    public SubmitOrderFragment()
    {

    }

    public SubmitOrderFragment(BaseFlow.Destination screen)
    {
        super(screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_order_submitted_hunt, container, false);
        // Defaults to a one-key order unless the arguments say otherwise; getSourceName reports the
        // result.
        hasOneKey = true;

        if (getArguments() != null && getArguments().containsKey("is_one_key"))
        {
            hasOneKey = getArguments().getBoolean("is_one_key");
        }

        // Checked on its own because the is_one_key block above may be skipped while other
        // arguments are still present.
        if (getArguments() != null)
        {
            isSwitchOneYuan = getArguments().getBoolean("is_switch_one_yuan", false);
        }

        htmlBannerTitle = (TextView)view.findViewById(R.id.html_banner_title);
        banner = (ImageView)view.findViewById(R.id.banner);
        navigateToOrderDetail = (TextView)view.findViewById(R.id.navigate_to_order_detail);
        // The listener reads orderId at click time, not at binding time, so it sees the value
        // onViewCreated stores afterwards.
        navigateToOrderDetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((NavigationController)getController()).openOrderDetail(orderId);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Without an order_id no request is sent and orderId stays null.
        if (getArguments() != null && getArguments().containsKey("order_id"))
        {
            orderId = getArguments().getString("order_id");
            refreshOrder();
        }
    }

    @Override
    public String getPageName()
    {
        // A fixed name that does not change with hasOneKey, unlike getSourceName.
        return "HuntOrderSubmittedFragment";
    }

    @Override
    public String getSourceName()
    {
        // Evaluated on every call from the current hasOneKey. Before onCreateView sets it, the
        // field is false, so this returns after_pay_one_yuan.
        return hasOneKey ? "after_pay_one_key" : "after_pay_one_yuan";
    }

    /**
     * Builds the request from the current orderId, so calling it again re-sends for the same
     * order.
     */
    public void refreshOrder()
    {
        OrderIdRequest orderCodeRequest = new OrderIdRequest(orderId);

        getActivity();
        RequestEnvelope<OrderIdRequest> request = new RequestEnvelope<>(orderCodeRequest);

        // This fragment is the callback, so its onResponse2 and onConfigResult overrides handle
        // the reply.
        new NetworkRequest<>(getActivity(), this).send(RequestType.ORDER_GET_SUCCESS_PAY_INFO, request, getController().getPageData());

        // Paired with onRefreshComplete in onResponse2, which runs whether or not the request
        // failed.
        getController().showDefaultLoading();
    }

    /**
     * The superclass sees every reply first. Loading is dismissed only for the success-info
     * request, so replies of other types leave the indicator as it is.
     */
    @Override
    public void onResponse2(JsonObject resultJson, RequestType type, Exception e)
    {
        super.onResponse2(resultJson, type, e);
        if (type == RequestType.ORDER_GET_SUCCESS_PAY_INFO)
        {
            getController().dismissLoading();
        }
    }

    /**
     * Ignores any reply that is not a SuccessRateInfo beyond what the superclass does. The title
     * and the banner are updated separately, so a reply can set one without the other.
     */
    @Override
    public void onConfigResult(BaseResponse response)
    {
        super.onConfigResult(response);

        if (response instanceof SuccessRateInfo)
        {
            final SuccessRateInfo successRateInfo = (SuccessRateInfo)response;

            // A blank HTML string hides the title instead of showing empty text.
            if (StringUtil.isBlank(successRateInfo.successRateHtml))
            {
                htmlBannerTitle.setVisibility(View.GONE);
            }
            else
            {
                htmlBannerTitle.setVisibility(View.VISIBLE);
                htmlBannerTitle.setText(Html.fromHtml(successRateInfo.successRateHtml));
            }

            // With no banner object, the image view gets no image load and no click listener from
            // this reply.
            if (successRateInfo.banner != null)
            {
                ImageLoader.getInstance().displayImage(successRateInfo.banner.showUrl, banner, new ImageLoadingListener()
                {
                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason)
                    {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        // The banner height is the screen height less 55 + 148 + 55 = 258 dp. The
                        // width follows the image's aspect ratio: a 600×300 image with 1000 px of
                        // height left gets 2000 px of width. The cast requires the banner's parent
                        // to be a LinearLayout.
                        if (loadedImage != null)
                        {
                            // The cast happens before dividing so the ratio keeps its fraction;
                            // integer division would turn 600/400 into 1.
                            double wH = (double)loadedImage.getWidth() / loadedImage.getHeight();

                            LinearLayout.LayoutParams params  = (LinearLayout.LayoutParams) banner.getLayoutParams();
                            int height = DisplayUtil.screenHeight;
                            getActivity();
                            height -= ViewUtil.dpToPx(55.0F);
                            getActivity();
                            height -= ViewUtil.dpToPx(74 + 55 + 19);
                            getActivity();
                            params.height = height - ViewUtil.dpToPx(55.0F);
                            // Scale the width to keep the image's aspect ratio
                            params.width = (int) (params.height * wH);
                        }
                    }
                });

                // Captured once here, so the delayed runnable below uses this reply's link even if
                // the fragment later handles another reply.
                final String url = successRateInfo.banner.gotoUrl;

                // The banner is clickable only when it has a link.
                if (!StringUtil.isBlank(url))
                {
                    banner.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The order list opens first, and the banner link opens one second
                            // later.
                            openUrl("dwf://order/list?innerfrom=order_submitted");
                            getController().handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // A "?" past the first character means the link already has a
                                    // query, so innerfrom is joined with "&". "page?id=1" becomes
                                    // "page?id=1&innerfrom=orderlist", and "page" becomes
                                    // "page?innerfrom=orderlist".
                                    if (url.indexOf("?") > 0)
                                    {
                                        openUrl(url + "&innerfrom=orderlist");
                                    }
                                    else
                                    {
                                        openUrl(url + "?innerfrom=orderlist");
                                    }
                                }
                            }, 1000L);

                            // Tracked under the current page id, which depends on hasOneKey.
                            Analytics.trackEvent(getSourceName(), "find_friend", null);
                        }
                    });
                }
            }
        }
    }
}

/*
 * Shows the official airline sellers for one or more real-time orders. Once the view exists, it
 * reads the order ids from the arguments and posts a signed order-list request, and onConfigLoaded
 * turns a FlightShareInfo reply into flight summaries, a provider list and the share fields. The
 * top bar's share button opens a ShareDialog only after those share fields have arrived; until
 * then it shows a toast. The provider widget calls back into onBuy, which hands a purchase URL and
 * its injection rules to the web view screen through the navigation controller, or into
 * openWebPage, which shows a tip dialog.
 */
package com.rentenor.ticket.activity.realtime;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.FlightSummaryView;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.OfficialAirlineProviderWidget;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.order.OrderListRequest;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.entity.order.UrlInjectRule;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.sharing.FlightShareInfo;
import com.rentenor.ticket.entity.model.YearMonthDay;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class OfficialRealtimeOrderDetailFragment extends BaseFragment implements OfficialAirlineProviderWidget.ProviderCallback {
    private LinearLayout detailLayout;
    /**
     * The share fields stay null until onConfigLoaded copies them from a FlightShareInfo reply,
     * and the share button checks title, content and url for null before it opens the dialog.
     */
    protected String url;
    protected String content;
    protected String title;
    protected String imageUrl;
    private OfficialAirlineProviderWidget providerWidget;

    /**
     * Order ids sent with the official-info request; the list is empty when the arguments carry no
     * order_id key.
     */
    private ArrayList<String> orderIds;
    /**
     * The last FlightShareInfo reply, kept after its flights, providers and share fields have been
     * applied.
     */
    private FlightShareInfo detail;

    public OfficialRealtimeOrderDetailFragment() {
        super();
    }

    public OfficialRealtimeOrderDetailFragment(final NavigationController.Screen screen) {
        super(screen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_official_realtime_order_detail, container, false);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.airline_detail_layout);
        providerWidget = (OfficialAirlineProviderWidget) rootView.findViewById(R.id.providers);

        final NavigationTopBar navigationTopBar = (NavigationTopBar) rootView.findViewById(R.id.title);
        // Pressing back runs refresh() rather than closing the screen here.
        navigationTopBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });


        navigationTopBar.setRightBtnLinstener(new View.OnClickListener() {
            @SuppressWarnings("ResourceType")
            @Override
            public void onClick(View view) {
                // imageUrl is not part of this check, so the dialog can open without a preview
                // image.
                if (title != null && content != null && url != null) {
                    ShareDialog shareDialog = new ShareDialog(getActivity(),
                            url,
                            title, content
                    );
                    shareDialog.sourceType = "choise_seller";
                    shareDialog.setCanceledOnTouchOutside(true);
                    shareDialog.show();
                } else {
                    Toast.makeText(AppContext.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
                }
                // The share event is tracked whether the dialog opened or the toast was shown.
                Analytics.trackEvent("choise_seller", "share", null);
            }
        });
        Analytics.trackEvent("choise_seller", "open_page", null);
        return createContentView(rootView);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list is built each time the view is created, so ids from an earlier view are not
        // sent again.
        orderIds = new ArrayList<>();
        if (getArguments() != null && getArguments().containsKey("order_id")) {
            orderIds.addAll(getArguments().getStringArrayList("order_id"));
        }
        // The request is sent only after orderIds is filled, because OrderListRequest is built
        // from it.
        requestOfficialInfo();
    }

    public void requestOfficialInfo() {
        // onRefresh() runs before the request is sent, and onResponse2 calls onCancel2() when a
        // reply comes back.
        onRefresh();
        final ApiRequester<JsonObject> requester = new ApiRequester<>(getActivity(), this);
        final OrderListRequest postBody = new OrderListRequest(orderIds);
        final SignedRequest<OrderListRequest> request = new SignedRequest<>(postBody);
        requester.send(RequestCodes.RequestType.REAL_TIME_OFFICIAL_INFO, request, getController().getFragmentData());
    }

    @Override
    protected void onConfigLoaded(final UserResponse response) {
        super.onConfigLoaded(response);
        // Replies of any other type go only to the base class and leave this screen unchanged.
        if (response instanceof FlightShareInfo) {
            detail = (FlightShareInfo) response;
            // Clearing first means a second reply replaces the summaries instead of adding to
            // them.
            detailLayout.removeAllViews();
            int i = 0;
            // the first flight is the outbound leg, the second the return leg
            for (FlightInfo info : detail.flights) {
                // Only indexes 0 and 1 are drawn. With three flights, the third is counted by i
                // but gets no view.
                if (i == 0) {
                    final FlightSummaryView summaryView = new FlightSummaryView(getActivity(), FlightSummaryView.FlightDirection.LEAVE, info);
                    summaryView.setBackgroundColor(Color.TRANSPARENT);
                    detailLayout.addView(summaryView);
                } else if (i == 1) {
                    // The return leg is preceded by a divider 1px high in the split_line colour,
                    // inset 15dp on the left, so it is drawn only when a second flight exists.
                    final View splitLine = new View(getActivity());
                    splitLine.setBackgroundColor(AppContext.appContext.getResources().getColor(R.color.split_line));
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = ViewUtil.dpToPx(15.0F);
                    splitLine.setLayoutParams(params);
                    detailLayout.addView(splitLine);
                    final FlightSummaryView summaryView = new FlightSummaryView(getActivity(), FlightSummaryView.FlightDirection.RETURN, info);
                    summaryView.setBackgroundColor(Color.TRANSPARENT);
                    detailLayout.addView(summaryView);
                }
                i++;
            }
            providerWidget.setChannels(detail.channelProviders);
            // The callback is set after the channels, and it routes provider clicks to onBuy and
            // openWebPage.
            providerWidget.setCallback(this);

            // Copying these fields here is what lets the share button open the dialog.
            title = detail.shareTitle;
            content = detail.shareDescription;
            url = detail.shareDisplayUri;
            imageUrl = detail.sharePreviewUri;
        }
    }

    @Override
    protected void onResponse2(final JsonObject json, final RequestCodes.RequestType type, final Exception e) {
        super.onResponse2(json, type, e);
        // onCancel2() runs after every response, whatever its type and even when e is set.
        onCancel2();
    }

    @Override
    protected String getPageName() {
        return "OfficialRealtimeOrderDetailFragment";
    }

    @Override
    protected String getPageId() {
        return "choise_seller";
    }

    @Override
    public void onBuy(String url, List<UrlInjectRule> inject_js_content, String buying_h5_tips, String success_h5_tips, String order_id, String confirmTitle, YearMonthDay ymd) {
        // The extra parameters are joined with "&", so the incoming url is expected to already
        // carry a query string.
        getController().putArgument("url", String.format("%s&adults=%d&children=%d&infants=%d", url, ymd.day, ymd.month, ymd.year));
        // The rule list is stored as a Serializable, so the List passed in must be serializable,
        // as an ArrayList is.
        getController().putArgument("inject_js_content", (Serializable) inject_js_content);
        getController().putArgument("success_h5_tips", success_h5_tips);
        getController().putArgument("buying_h5_tips", buying_h5_tips);
        getController().putArgument("order_id", order_id);

        // All arguments are put on the controller before navigateTo opens the web view screen.
        getController().navigateTo(NavigationController.Screen.OFFICIAL_INJECT_JS_WEBVIEW, false, null);
        // The confirm button is set after navigating, and its click runs this fragment's
        // refresh().
        getController().setRightButton(confirmTitle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
    }

    @Override
    public void openWebPage(String url, String title) {
        showTipDialog(url, title);
    }
}

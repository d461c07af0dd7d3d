/*
 * Shows the details of one or more official real-time orders. After the view is built, it sends
 * the order ids from the "order_id" argument as a REAL_TIME_OFFICIAL_INFO request. The matching
 * OfficialRealtimeOrderDetail response fills the flight list, the airline provider widget and the
 * share fields. The loading indicator starts before the request and stops in onResponse2. The
 * top-bar share button depends on those share fields, so before a response arrives it only shows
 * an error toast. Picking a provider leads to openPaymentWebview, which stages the payment URL,
 * passenger counts and inject rules as controller arguments and opens the inject-JS webview.
 */
package com.rentenor.ticket.activity.officialorder;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.widget.FlightInfoView;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.OfficialAirlineProviderWidget;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.UrlInjectRule;
import com.rentenor.ticket.entity.api.model.official.OfficialRealtimeOrderDetail;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.query.OrderIdsRequest;
import com.rentenor.ticket.entity.trip.PassengerCount;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the provider widget's callback, so openPaymentWebview and onProviderSelected are called
 * from that widget once setCallback has run.
 */
public final class OfficialRealtimeOrderDetailFragment extends BaseFragment implements
		OfficialAirlineProviderWidget.ProviderCallback {
	private LinearLayout airlineDetailLayout;
	private OfficialAirlineProviderWidget providersWidget;

	/**
	 * Filled from the "order_id" string-list argument in onViewCreated. It stays empty when that
	 * key is absent and is sent unchanged in the info request.
	 */
	private ArrayList<String> orderIds;
    private OfficialRealtimeOrderDetail orderDetailData;


	/**
	 * Copied from the latest detail response and null until one arrives.
	 */
	protected String shareTitle;
	protected String shareDesc;
	protected String shareUrl;
	protected String shareIconUrl;

	/**
	 * The public no-argument constructor lets Android re-create the fragment; the other
	 * constructor passes the navigation destination to BaseFragment.
	 */
	public OfficialRealtimeOrderDetailFragment() {
	}

	public OfficialRealtimeOrderDetailFragment(BaseFlow.Destination destination) {
		super(destination);
	}



	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
								   Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_official_realtime_order_detail, container, false);
        airlineDetailLayout = (LinearLayout) rootView.findViewById(R.id.airline_detail_layout);
		providersWidget = (OfficialAirlineProviderWidget) rootView.findViewById(R.id.providers);
        NavigationTopBar title = (NavigationTopBar) rootView.findViewById(R.id.title);
        title.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
		title.setRightBtnLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Title, description and URL must all be non-null. shareIconUrl is not checked
				// because ShareDialog is built without it.
				if (shareTitle != null && shareDesc != null && shareUrl != null) {
					ShareDialog dialog=new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc);
					dialog.setCanceledOnTouchOutside(true);//点击外部区域关闭
					dialog.shareType = "choise_seller";
					dialog.show();
				}else {
					Toast.makeText(ApplicationHolder.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
				}
				// The share click is tracked whether or not the dialog could open.
				Analytics.trackEvent("choise_seller", "share", null);
			}
		});
		Analytics.trackEvent("choise_seller", "open_page", null);
        return wrapRootView(rootView);
	}

	@Override
    public final String getPageName() {
        return "OfficialRealtimeOrderDetailFragment";
    }
	@Override
	public final void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fresh list on each view creation, so ids from an earlier view are not carried over.
		orderIds = new ArrayList<>();
		if (getArguments() != null && getArguments().containsKey("order_id")) {
			orderIds.addAll(getArguments().getStringArrayList("order_id"));
		}
		loadOrderInfo();
	}


	/**
	 * Each call starts one loading indicator and sends the current orderIds, so calling it again
	 * reloads the page.
	 */
	public final void loadOrderInfo() {
		// Paired with stopLoading in onResponse2 for the info request.
		startLoading();
		OrderIdsRequest requestEntity = new OrderIdsRequest(orderIds);
		NetworkRequest<OrderIdsRequest> request = new NetworkRequest<>(getActivity(),this);
		RequestEnvelope envelope = new RequestEnvelope<>(requestEntity);
		request.send(ApiConstants.RequestType.REAL_TIME_OFFICIAL_INFO, envelope, getController().getPageData());
	}

	@Override
    public final void onConfigResult(BaseResponse entity) {
		super.onConfigResult(entity);
        // Other response types only go through the base handling.
        if(entity instanceof OfficialRealtimeOrderDetail) {
            orderDetailData = (OfficialRealtimeOrderDetail) entity;
			// Cleared first so a repeated response replaces the flight views rather than appending
			// to them.
			airlineDetailLayout.removeAllViews();
			int index = 0;
			// Only the first two flights are drawn: index 0 as the outbound leg, and index 1 as
			// the inbound leg preceded by a divider. Three flights give outbound, divider,
			// inbound, with the third skipped; a single flight gives just the outbound view.
			for (Flight flight : orderDetailData.flights) {
				if (index == 0) {
					FlightInfoView departFlight = new FlightInfoView(getActivity(), FlightInfoView.FlightDirection.OUTBOUND, flight);
					departFlight.setBackgroundColor(Color.TRANSPARENT);
					airlineDetailLayout.addView(departFlight);
				} else if (index == 1) {
					View view = new View(getActivity());
					view.setBackgroundColor(ApplicationHolder.appContext.getResources().getColor(R.color.split_line));
					// The divider is one pixel high and full width, with a 15 dp left inset.
					LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1
					);
					lp.leftMargin=DisplayUtil.dipToPx(15f);
					view.setLayoutParams(lp);
					airlineDetailLayout.addView(view);
					FlightInfoView arriveFlight = new FlightInfoView(getActivity(), FlightInfoView.FlightDirection.INBOUND, flight);
					arriveFlight.setBackgroundColor(Color.TRANSPARENT);
					airlineDetailLayout.addView(arriveFlight);
				}
				index++;
			}
			providersWidget.setChannels(orderDetailData.channels);
			providersWidget.setCallback(this);
			shareTitle=orderDetailData.shareTitle;
			shareDesc=orderDetailData.shareDesc;
			shareUrl=orderDetailData.shareUrl;
			shareIconUrl=orderDetailData.shareIconUrl;
        }
	}

	@Override
	public final void onResponse2(JsonObject entity, ApiConstants.RequestType type, Exception error) {
		super.onResponse2(entity, type, error);
		// Runs for every response type and for errors alike, balancing the startLoading in
		// loadOrderInfo.
		stopLoading();
	}

	@Override
	public final String getSourceName() {
		return "choise_seller";
	}

    @Override
    public final void openPaymentWebview(final String url, List<UrlInjectRule> injectJsRulesArray, String buyingH5Tips, String successH5Tips, String orderId, String channel_name, PassengerCount passengersCount) {
        // The counts are appended with '&', so the url is expected to carry a query string
        // already. For example, pay?id=7 with 2 adults, 1 child and 0 infants becomes
        // pay?id=7&adults=2&children=1&infants=0.
        getController().putStringArgument("url", String.format("%s&adults=%d&children=%d&infants=%d", url,
                passengersCount.adults, passengersCount.children, passengersCount.infants));
        // The cast requires the rule list to be a Serializable implementation such as ArrayList,
        // or it throws ClassCastException. The keys put here are the ones
        // OfficialWebsiteOrderFragment reads from its arguments.
        getController().putSerializableArgument("inject_js_content", (Serializable) injectJsRulesArray);
        getController().putStringArgument("success_h5_tips", successH5Tips);
        getController().putStringArgument("buying_h5_tips", buyingH5Tips);
        getController().putStringArgument("order_id", orderId);
        getController().openDestination(BaseFlow.Destination.OFFICIAL_INJECT_JS_WEBVIEW, false, null);
        // The return action for channel_name takes this page's back route.
        getController().setReturnAction(channel_name, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

	@Override
	public final void onProviderSelected(String string, String informIfSellerNotSelected) {
		// Passes the widget's two strings unchanged to showTip.
		showTip(string, informIfSellerNotSelected);
	}

}

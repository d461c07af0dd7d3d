/*
 * Hosts an airline's official-site web page where the user completes payment, injecting JavaScript
 * into pages whose URLs match rules passed in as arguments. onViewCreated reads the url, order id
 * and inject rules, builds InjectJsRules and loads the url. Each finished page load goes through
 * onPageLoaded, which either injects the matching script or shows the success dialog on the
 * pay-success URL. Both dialogs call back into onDialogButtonClick, where confirming payment sends
 * a REAL_TIME_OFFICIAL_PAY_SUCCESS request, and a PayUrlResponse reaching onConfigResult opens the
 * order-detail webview. OFFICIAL_LOADING events are received between onCreateView and
 * onDestroyView, and the first one shows the tips dialog.
 */
package com.rentenor.ticket.activity.officialorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.io.assets.AssetReader;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DialogButtonCallbacks;
import com.rentenor.ticket.activity.dialog.OrderTipsDialog;
import com.rentenor.ticket.activity.dialog.PaySuccessDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.UrlInjectRule;
import com.rentenor.ticket.entity.api.model.official.PayUrlResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.query.SingleOrderRequest;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public final class OfficialWebsiteOrderFragment extends BaseWebFragment implements
		DialogButtonCallbacks.Callback, EventListener {
	/**
	 * Guards onEvent so the tips dialog opens automatically at most once per fragment instance.
	 */
	private boolean injectDialogShown = false;
	private String orderId;
	/**
	 * Built in onViewCreated from the "inject_js_content" argument and consulted on every page
	 * load.
	 */
	private InjectJsRules injectRules;

	private OrderTipsDialog tipsDialog;
	private PaySuccessDialog successDialog;

	private LinearLayout orderHintLayout;
	private LinearLayout orderSuccessLayout;
	public Button returnBtn;
	public String returnUrl;

	private String buyingH5Tips;
	private String successH5Tips;

	public OfficialWebsiteOrderFragment() {
	}

	public OfficialWebsiteOrderFragment(BaseFlow.Destination destination) {
		super(destination);
	}

	@Override
    public final String getPageName() {
        return "InjectJsOfficialWebsiteOrderWebviewFragment";
    }

	@Nullable
	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
								   Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_official_website_order_webview, container, false);
		orderSuccessLayout = (LinearLayout) rootView.findViewById(R.id.order_success);
		orderSuccessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// successDialog and tipsDialog are created further down in this method, before any
				// click can arrive.
				successDialog.show();
				// The selected state stays on until resetSelection clears it.
				orderSuccessLayout.setSelected(true);
				Analytics.trackEvent("browse_website", "confirm_success", null);
			}
		});
		orderHintLayout = (LinearLayout) rootView.findViewById(R.id.order_hint);
		orderHintLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipsDialog.show();
				orderHintLayout.setSelected(true);
				Analytics.trackEvent("browse_website", "tips", null);
			}
		});

		if(getArguments()!=null){
			// A missing key gives an empty string. With no arguments bundle at all, both tips stay
			// null when passed to the dialogs.
			buyingH5Tips = getArguments().getString("buying_h5_tips", "");
			successH5Tips = getArguments().getString("success_h5_tips", "");
		}
		successDialog = new PaySuccessDialog(getActivity(), this, successH5Tips);
		tipsDialog = new OrderTipsDialog(getActivity(), this, buyingH5Tips);

		returnBtn=(Button) rootView.findViewById(R.id.return_btn);
		// The order detail opens only when returnUrl is not blank; this class never assigns
		// returnUrl itself.
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtil.isBlank(returnUrl)){
					openOrderDetail(returnUrl);

				}
			}
		});

            /*加载判断*/
		EventDispatcher.getInstance().register(EventDispatcher.EventType.OFFICIAL_LOADING, this);
		return wrapRootView(rootView);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		// Pairs with the register call in onCreateView, so a destroyed view no longer receives
		// OFFICIAL_LOADING events.
		EventDispatcher.getInstance().unregister(EventDispatcher.EventType.OFFICIAL_LOADING, this);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topBar.setMainAreaTopMargin(0);

		FrameLayout topLayer = (FrameLayout) view.findViewById(R.id.top_layer);
		LinearLayout.LayoutParams topLayoutParams = (LinearLayout.LayoutParams) topLayer.getLayoutParams();
		// Moves the top layer down by the status-bar height by changing its existing layout params
		// object.
		topLayoutParams.topMargin = DisplayUtil.getStatusBarHeight();
		// Defaults to an empty list so InjectJsRules has something to iterate when no rules were
		// passed.
		List<UrlInjectRule> injectJsArray=new ArrayList<>();
		if (getArguments() != null) {
			if (getArguments().containsKey("url")) {
				loadUrlAndRefreshJs(getArguments().getString("url"));
			}
			if (getArguments().containsKey("order_id")) {
				orderId = getArguments().getString("order_id");
			}
			if (getArguments().containsKey("inject_js_content")) {
				injectJsArray = (List<UrlInjectRule>) getArguments().getSerializable("inject_js_content");
			}
		}
		injectRules = new InjectJsRules(injectJsArray);
		// Dismisses the controller's loading indicator 30 seconds after the view is created,
		// whether or not the page has finished by then.
		topBar.postDelayed(new Runnable() {
			@Override
			public void run() {
			getController().dismissLoading();
			}
		}, 30000);
		// The top-bar back button does not navigate directly; it shows the leave-confirmation
		// dialog.
		topBar.setBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registerJsHandlers();
			}
		});
		Analytics.trackEvent("browse_website", "open_page", null);
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

    /**
     * Shows a dialog asking the user to confirm leaving the page, warning that work done so far
     * cannot be saved, with stay and leave labels and browse_website tracking labels; the listener
     * passed in does nothing. Every call also tracks a back event.
     */
    protected final void registerJsHandlers(){
        showSpannableDialog(new SpannableString("是否确认离开此页面\n离开后将无法保存已有操作"),
				"继续停留", "离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //do nothing
                    }
                }, "browse_website", "close", "leave");
		Analytics.trackEvent("browse_website", "back", null);
    }


	@Override
	public final boolean goBackInWebView() {
		// Returns true in every case, so back always counts as handled here. When the web view has
		// no history to go back to, the leave dialog appears instead.
		if(!super.goBackInWebView()){
			registerJsHandlers();
		}
		return true;
	}


	//current sourcename
	@Override
	public final String getSourceName(){
		return "browse_website";
	}

	@Override
	protected final void onPageLoaded(WebView webView, String url) {
		super.onPageLoaded(webView, url);
		// Injection takes precedence: a URL that matches an inject pattern never triggers the
		// pay-success dialog, even if it also matches the pay-success pattern.
		String injectJs = injectRules.getInjectJs(url);
		if (!StringUtil.isBlank(injectJs)) {
			CrashReport.setJavascriptMonitor(webViewInterface,true);
			// The asset serves as a String.format template: the rule's value fills its %s, and any
			// literal percent sign in the asset must be written as %%.
			String jsTemplate = AssetReader.readAsset(getActivity(), "inject_js_template.js");
			injectJs = String.format(jsTemplate, injectJs);
			// Loading a javascript: URL runs the script in the current page.
			webView.loadUrl("javascript:" + injectJs);
		} else if (injectRules.isPaySuccessUrl(url)) {
			successDialog.show();
		}
	}

	/**
	 * Sorts the rules by their matched field, compared case-insensitively. INJECT rules map a URL
	 * regex to the string to inject, and a duplicate pattern keeps the last value. PAY_SUCCESS
	 * rules set the single pay-success regex, with a later rule replacing an earlier one. Rules
	 * with any other matched value are ignored.
	 */
	final class InjectJsRules {
		HashMap<String, String> injectJsMap = new HashMap<>();
		String paySuccessUrl;

		public InjectJsRules(List<UrlInjectRule> jsonArray) {
			for (UrlInjectRule injectJs : jsonArray) {
				if ("INJECT".equalsIgnoreCase(injectJs.matched)) {
					injectJsMap.put(injectJs.urlPattern, injectJs.injectUrl);
				} else if ("PAY_SUCCESS".equalsIgnoreCase(injectJs.matched)) {
					paySuccessUrl = injectJs.urlPattern;
				}
			}
		}

		private String getInjectJs(String currentUrl) {
			// about: URLs never get a script.
			if (URLUtil.isAboutUrl(currentUrl))
				return null;
			if (injectJsMap != null && injectJsMap.size() != 0) {
				for (HashMap.Entry<String, String> entry : injectJsMap.entrySet()) {
					// Pattern.matches needs the whole URL to match, so the pattern a.* matches abc
					// but not xabc. When several patterns match, the value returned depends on
					// HashMap iteration order.
					if (Pattern.matches(entry.getKey(), currentUrl)) {
						return entry.getValue();
					}

				}
			}
			return null;
		}

		private boolean isPaySuccessUrl(String url) {
			// A blank or unset pay-success pattern matches no URL.
			return !StringUtil.isBlank(paySuccessUrl) && Pattern.matches(paySuccessUrl, url);
		}
	}

	@Override
	public final boolean isTitleUpdatable(){
		return false;
	}

	@Override
	public final void resetSelection() {
		orderHintLayout.setSelected(false);
		orderSuccessLayout.setSelected(false);
	}

	@Override
	public final void onDialogButtonClick(int viewId) {
		// Reports the order held in orderId as paid. The startLoading here is paired with
		// stopLoading in onResponse2.
		if (viewId == R.id.add_success_btn) {
			// orderId comes from the "order_id" argument and is null if that key was absent.
			SingleOrderRequest requestEntity = new SingleOrderRequest(orderId);
			NetworkRequest<SingleOrderRequest> request = new NetworkRequest<>(getActivity(),this);
			RequestEnvelope envelope = new RequestEnvelope<>(requestEntity);
			request.send(ApiConstants.RequestType.REAL_TIME_OFFICIAL_PAY_SUCCESS, envelope, getController().getPageData());
			startLoading();
			Analytics.trackEvent("browse_website", "add_order", null);
		} else if (viewId == R.id.unfinished_btn) {
			Analytics.trackEvent("browse_website", "no_pay", null);
		}
	}

	@Override
	public final void onConfigResult(BaseResponse entity) {
		super.onConfigResult(entity);
		// Any other response type is left to the base handling.
		if(entity instanceof PayUrlResponse){
			openOrderDetail(((PayUrlResponse)entity).url);
		}
	}

	protected final void openOrderDetail(String url){
		// The opened page receives the url plus the fixed channel value inject_js_webview.
		getController().putStringArgument("url", url);
		getController().putStringArgument("channel", "inject_js_webview");
		getController().openDestination(BaseFlow.Destination.WEBVIEW_ORDER_DETAIL, false, null);
	}

	@Override
	public final void onResponse2(JsonObject entity, ApiConstants.RequestType type, Exception error) {
		super.onResponse2(entity, type, error);
		// Runs for every response and error, balancing the startLoading in onDialogButtonClick.
		stopLoading();
	}

        @Override
        public final void onEvent(JsonObject jsonObject, ApiConstants.RequestType type, Exception err, Object mData) {
		// The event payload is ignored; only the first event after creation opens the tips dialog.
		if (!injectDialogShown) {
			injectDialogShown = true;
			tipsDialog.show();
		}
	}

}

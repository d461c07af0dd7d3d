/*
 * Opens an external order web page and, after each page load, runs JavaScript chosen by
 * URL-pattern rules passed in the arguments. The arguments supply the URL, the order id, the rule
 * list, which is turned into an InjectRuleSet, and the HTML tip texts for the hint and success
 * dialogs. onPageLoaded injects the script of a matching rule; if no rule matches, it shows the
 * success dialog when the URL matches the pay-success pattern. Confirming success in that dialog
 * sends a REAL_TIME_OFFICIAL_PAY_SUCCESS request for the order. The fragment is registered for
 * OFFICIAL_LOADING results from onCreateView to onDestroyView, and the first result shows the hint
 * dialog.
 */
package com.rentenor.ticket.activity.realtime;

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

import com.common.android.util.AssetReader;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseHtmlDialog;
import com.rentenor.ticket.activity.dialog.OfficialTopHintDialog;
import com.rentenor.ticket.activity.dialog.OfficialTopSuccessDialog;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.BaseWebFragment;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.dispatch.ResultCallback;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.order.UrlInjectRule;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.request.order.OrderRequest;
import com.rentenor.ticket.entity.sharing.JumpLink;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class InjectJsOfficialWebsiteOrderWebviewFragment extends BaseWebFragment implements BaseHtmlDialog.OnDialogActionListener, ResultCallback {

    private LinearLayout hintLayout;
    private LinearLayout successLayout;
    private String orderId;
    public Button returnBtn;
    public String returnUrl;

    private InjectRuleSet injectRules;

    private String buyingTips;

    private String successTips;

    private OfficialTopHintDialog hintDialog;
    private OfficialTopSuccessDialog successDialog;

    // 提示对话框只自动显示一次
    private boolean dialogShown = false;

    public InjectJsOfficialWebsiteOrderWebviewFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public InjectJsOfficialWebsiteOrderWebviewFragment() {

    }

    @Override
    protected String getPageName() {
        return "InjectJsOfficialWebsiteOrderWebviewFragment";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_official_website_order_webview, container, false);

        successLayout = (LinearLayout) view.findViewById(R.id.order_success);
        // Each top tab opens its dialog and marks itself selected; onDismiss clears the selection
        // on both tabs.
        successLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.show();
                successLayout.setSelected(true);
                Analytics.trackEvent("browse_website", "confirm_success", null);
            }
        });

        hintLayout = (LinearLayout) view.findViewById(R.id.order_hint);
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.show();
                hintLayout.setSelected(true);
                Analytics.trackEvent("browse_website", "tips", null);
            }
        });

        // With arguments present, missing tips default to "". Without arguments, both tips stay
        // null when the dialogs are built below.
        if (getArguments() != null) {
            buyingTips = getArguments().getString("buying_h5_tips", "");
            successTips = getArguments().getString("success_h5_tips", "");
        }

        // The dialogs are created after the tips are read, because each one receives its text at
        // construction.
        successDialog = new OfficialTopSuccessDialog(getActivity(), this, successTips);
        hintDialog = new OfficialTopHintDialog(getActivity(), this, buyingTips);

        returnBtn = (Button) view.findViewById(R.id.return_btn);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing while returnUrl is blank; returnUrl is not assigned
                // within this class.
                if (!StringUtil.isBlank(returnUrl)) {
                    openUrl2(returnUrl);
                }
            }
        });

        // Paired with the unregister call in onDestroyView; onResult receives the OFFICIAL_LOADING
        // callbacks while the view exists.
        ListenerRegistry.getInstance().register(ListenerRegistry.ListenerType.OFFICIAL_LOADING, this);

        return wrapContent(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ListenerRegistry.getInstance().unregister(ListenerRegistry.ListenerType.OFFICIAL_LOADING, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar.setMainAreaTopMargin(0);

        // 顶层布局留出状态栏高度
        FrameLayout topLayer = (FrameLayout) view.findViewById(R.id.top_layer);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topLayer.getLayoutParams();
        // Changes the existing layout params object in place, setting the top margin to the status
        // bar height.
        lp.topMargin = ViewUtil.getStatusBarHeight();

        // Starts as an empty list, so InjectRuleSet gets a list to iterate even without arguments.
        // A null value stored under "inject_js_content" would break its loop.
        List<UrlInjectRule> rules = new ArrayList<UrlInjectRule>();
        if (getArguments() != null) {
            if (getArguments().containsKey("url")) {
                loadPage(getArguments().getString("url"));
            }

            if (getArguments().containsKey("order_id")) {
                orderId = getArguments().getString("order_id");
            }

            if (getArguments().containsKey("inject_js_content")) {
                rules = (List<UrlInjectRule>) getArguments().getSerializable("inject_js_content");
            }
        }
        injectRules = new InjectRuleSet(rules);
        // After 30 seconds (30000 ms), the controller is allowed to cancel loading.
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                getController().enableLoadingCancel();
            }
        }, 30000L);

        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar back button shows the leave confirmation instead of closing the
                // page.
                registerJsHandlers();
            }
        });

        Analytics.trackEvent("browse_website", "open_page", null);

        pullRefreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    protected void registerJsHandlers() {
        // Asks the user to stay ("继续停留") or leave ("离开") and warns that progress will be lost. The
        // listener passed in is empty, and a "back" event is tracked on every call.
        SpannableString spannableString = new SpannableString("是否确认离开此页面\n离开后将无法保存已有操作");
        String cancel = "继续停留";
        String confirm = "离开";
        showSpannableDialog(spannableString, cancel, confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, "browse_website", "close", "leave");
        Analytics.trackEvent("browse_website", "back", null);
    }

    @Override
    public boolean goBackInWebView() {
        // When the web view has no history left, the leave confirmation is shown. The method
        // always returns true, so the caller always treats back as handled.
        boolean result = super.goBackInWebView();
        if (!result) {
            registerJsHandlers();
        }
        return true;
    }

    @Override
    protected String getPageId() {
        return "browse_website";
    }

    @Override
    protected void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);

        // 查找第一个匹配当前 url 的注入规则
        String js = null;
        // about: URLs skip rule matching. Pattern.matches needs the whole URL to match the regex,
        // not just part of it. Entries come from a HashMap with no fixed order, so when patterns
        // overlap, the list order does not decide which script is used.
        if (!URLUtil.isAboutUrl(url)) {
            Iterator<Map.Entry<String, String>> it = injectRules.scriptsByPattern.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (Pattern.matches(entry.getKey(), url)) {
                    js = entry.getValue();
                    break;
                }
            }
        }

        if (!StringUtil.isBlank(js)) {
            CrashReport.setJavascriptMonitor(webViewInterface, true);
            // The rule's script is placed into the asset template through String.format and run
            // through a javascript: URL on the page web view.
            String injectJs = String.format(AssetReader.read(getActivity(), "inject_js_template.js"), js);
            pageWebView.loadUrl("javascript:" + injectJs);
        } else {
            // Checked only when no script was injected: a URL that matches both an inject rule and
            // the success pattern gets the script and no dialog. The dialog shows again on each
            // load of a matching URL.
            boolean success = !StringUtil.isBlank(injectRules.successPattern)
                    && Pattern.matches(injectRules.successPattern, url);
            if (success) {
                successDialog.show();
            }
        }
    }

    @Override
    protected boolean canUpdateTitle() {
        return false;
    }

    @Override
    public void onDismiss() {
        hintLayout.setSelected(false);
        successLayout.setSelected(false);
    }

    @Override
    public void onSelected(int res) {
        if (res == R.id.add_success_btn) {
            // Sends the signed pay-success request for this order, then calls onRefresh right away
            // without waiting for the response.
            OrderRequest request = new OrderRequest(orderId);
            getActivity();
            SignedRequest<OrderRequest> signedRequest = new SignedRequest<>(request);
            new ApiRequester<>(getActivity(), this).send(RequestCodes.RequestType.REAL_TIME_OFFICIAL_PAY_SUCCESS, signedRequest, getController().getFragmentData());
            onRefresh();
            Analytics.trackEvent("browse_website", "add_order", null);
        } else if (res == R.id.unfinished_btn) {
            Analytics.trackEvent("browse_website", "no_pay", null);
        }
    }

    @Override
    public void onConfigLoaded(UserResponse response) {
        super.onConfigLoaded(response);
        // Only JumpLink responses open a new web screen, at their jumpUrl.
        if (response instanceof JumpLink) {
            JumpLink link = (JumpLink) response;
            openUrl2(link.jumpUrl);
        }
    }

    protected void openUrl2(String url) {
        // Opens the URL in a WEBVIEW_ORDER_DETAIL screen on the "inject_js_webview" channel.
        getController().putArgument("url", url);
        getController().putArgument("channel", "inject_js_webview");
        getController().navigateTo(NavigationController.Screen.WEBVIEW_ORDER_DETAIL, false, null);
    }

    @Override
    public void onResponse2(JsonObject response, RequestCodes.RequestType requestType, Exception exception) {
        super.onResponse2(response, requestType, exception);
        // onCancel2 runs after every response, including responses that carry an exception.
        onCancel2();
    }

    @Override
    public void onResult(JsonObject response, RequestCodes.RequestType requestType, Exception exception, Object extra) {
        // The response and exception are ignored; only the first callback shows the hint dialog.
        if (!dialogShown) {
            dialogShown = true;
            hintDialog.show();
        }
    }

    /**
     * url路径注入规则集合
     */
    final class InjectRuleSet {

        /**
         * 注入的规则
         */
        HashMap<String, String> scriptsByPattern; // regex, url
        /**
         * 支付成功的规则
         */
        String successPattern;

        /**
         * Rules are sorted by their "matched" value, ignoring case. INJECT rules map urlPattern to
         * injectUrl, and a repeated pattern keeps the last value. For PAY_SUCCESS, the last such
         * rule sets successPattern. Any other value is skipped.
         */
        public InjectRuleSet(List<UrlInjectRule> rules) {
            scriptsByPattern = new HashMap<String, String>();
            for (UrlInjectRule rule: rules) {
                if ("INJECT".equalsIgnoreCase(rule.matched)) {
                    scriptsByPattern.put(rule.urlPattern, rule.injectUrl);
                } else if ("PAY_SUCCESS".equalsIgnoreCase(rule.matched)) {
                    successPattern = rule.urlPattern;
                }
            }
        }
    }
}

/*
 * Web page shown after a payment. onCreateView inflates the shared order webview layout and wraps
 * it through the base fragment. onViewCreated then loads the URL passed under "url", using the
 * base class's loadUrlAndRefreshJs.
 */
package com.rentenor.ticket.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;

/**
 * The web page shown after a payment (PAY_SUCCESS_WEBVIEW): it loads the pay reply's paySuccessUrl,
 * passed under "url".
 */
public final class TabPage extends BaseWebFragment {

    public TabPage() {
    }

    public TabPage(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with attachToRoot false and then passed through wrapRootView,
        // which supplies the returned view.
        return wrapRootView(inflater.inflate(R.layout.fragment_order_common_webview, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, or no "url" key, nothing is loaded. A key that is present but holds
        // null is still passed on.
        if (getArguments() != null && getArguments().containsKey("url")) {
            loadUrlAndRefreshJs(getArguments().getString("url"));
        }
    }

    @Override
    protected String getPageName() {
        return "PaySuccessWebviewFragment";
    }

    @Override
    public String getSourceName() {
        return "paySuccessWebview";
    }
}

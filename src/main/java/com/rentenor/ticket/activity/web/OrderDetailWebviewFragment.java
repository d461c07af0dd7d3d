/*
 * Shows the order-success web page. It loads the "url" argument, wires the top bar's right button
 * to share, and records an "open_page" analytics event under the page id "website_success".
 */
package com.rentenor.ticket.activity.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.track.Analytics;

/**
 *  下单成功页面
 */
public final class OrderDetailWebviewFragment extends BaseWebFragment {

    public OrderDetailWebviewFragment() {}

    public OrderDetailWebviewFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    protected final String getPageName() {
        return "OrderDetailWebviewFragment";
    }

    @Override
    protected final String getPageId() {
        // Used as the analytics page id in onViewCreated.
        return "website_success";
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_webview_order_detail, container, false);
        // The inflated layout is wrapped by the base class before it is returned.
        return wrapView(view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Nothing is loaded when the arguments are missing or lack "url".
        if (getArguments() != null && getArguments().containsKey("url")) {
            loadPage(getArguments().getString("url"));
        }

        // The right top-bar button starts sharing the current page.
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        Analytics.trackEvent(getPageId(), "open_page", null);
    }

    @Override
    protected final void setShareButtonVisible(boolean visible) {

    }
}

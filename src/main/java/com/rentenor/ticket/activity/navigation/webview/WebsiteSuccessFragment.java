/*
 * Web page screen that inflates the order-detail webview layout, loads the "url" argument once the
 * view exists, makes the top bar's right button share the current page, and tracks open_page.
 */
package com.rentenor.ticket.activity.navigation.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.track.Analytics;

/**
 * 订单详情 页面
 */
public final class WebsiteSuccessFragment extends BaseWebFragment {

    /**
     * The no-arg constructor passes no destination; the other one forwards the page to
     * BaseWebFragment.
     */
    public WebsiteSuccessFragment() {
    }

    public WebsiteSuccessFragment(BaseFlow.Destination page) {
        super(page);
    }

    @Override
    public final String getPageName() {
        return "OrderDetailWebviewFragment";
    }

    @Override
    public final String getSourceName() {
        // Used as the analytics source for this page.
        return "website_success";
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is passed through wrapRootView before it is returned.
        return wrapRootView(inflater.inflate(R.layout.fragment_webview_order_detail, container, false));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated runs first, before loadUrlAndRefreshJs and the topBar field are used
        // below.
        super.onViewCreated(view, savedInstanceState);

        // Without a "url" argument this fragment loads nothing itself.
        if (getArguments() != null && getArguments().containsKey("url")) {
            String url = getArguments().getString("url");
            loadUrlAndRefreshJs(url);
        }
        // The right button shares the page currently shown.
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFromPage();
            }
        });
        // Tracked on every view creation, not just once.
        Analytics.trackEvent(getSourceName(), "open_page", null);
    }
}

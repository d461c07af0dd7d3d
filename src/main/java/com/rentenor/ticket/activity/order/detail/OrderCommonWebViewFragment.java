/*
 * Web page fragment that inflates its own order layout, wraps it with wrapContent, and loads the
 * URL passed in the "common_url" argument; without that argument, no page is loaded here.
 */
package com.rentenor.ticket.activity.order.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.BaseWebFragment;

public final class OrderCommonWebViewFragment extends BaseWebFragment {

    public OrderCommonWebViewFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public OrderCommonWebViewFragment() {

    }

    @Override
    protected String getPageName() {
        return "OrderCommonWebViewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_common_webview, container, false);
        return wrapContent(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load runs after super.onViewCreated, once the base web setup has finished; a missing
        // argument bundle or key simply skips it.
        if (getArguments() != null && getArguments().containsKey("common_url")) {
            loadPage(getArguments().getString("common_url"));
        }
    }
}

/*
 * Generic order web page that loads the address passed in its "common_url" argument once the view
 * exists. The content layout is inflated from a fixed layout resource and wrapped by the base web
 * fragment before being returned as the root view.
 */
package com.rentenor.ticket.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.webview.BaseWebFragment;

public class OrderCommonWebViewFragment extends BaseWebFragment {
    public OrderCommonWebViewFragment() {
    }

    public OrderCommonWebViewFragment(Destination parentDestination) {
        super(parentDestination);
    }

    @Override
    protected String getPageName() {
        return "OrderCommonWebViewFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_common_webview, container, false);
        // The view returned by initContentView becomes this fragment's root view.
        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If there are no arguments, or no "common_url" key, nothing is loaded and the page stays
        // empty.
        if (null != getArguments() && getArguments().containsKey("common_url")) {
            String commonUrl = getArguments().getString("common_url");
            loadUrlAndRefreshJs(commonUrl);
        }
    }
}

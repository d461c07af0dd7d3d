/*
 * Shows a web page inside a fragment with its own layout and top bar. The view is inflated from
 * the banner notice layout and its top bar is given to the base web fragment; once the view
 * exists, any "url" argument is loaded. clearArguments empties the same arguments bundle, so a
 * later onViewCreated finds no url to load.
 */
package com.rentenor.ticket.activity.cityintro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;

public class BannerNoticeFragment
        extends BaseWebFragment {

    public BannerNoticeFragment() {
    }

    public BannerNoticeFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_notice, container, false);
        // The top bar is stored in the inherited field here, before super.onViewCreated runs in
        // onViewCreated.
        this.topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        return view;
    }

    @Override
    public String getPageName() {
        return "BannerNoticeWebviewFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments bundle, or a bundle without a "url" key, nothing is loaded.
        if (getArguments() != null) {
            if (getArguments().containsKey("url")) {
                String url = getArguments().getString("url");
                loadUrlAndRefreshJs(url);
            }
        }
    }

    public final void clearArguments() {
        if (getArguments() != null) {
            getArguments().clear();
        }
    }
}

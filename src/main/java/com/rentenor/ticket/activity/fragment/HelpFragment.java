/*
 * Shows the help page as a web page: the layout is inflated and wrapped by the base web fragment,
 * and once the view exists an open-page analytics event is sent and a URL built from the app base
 * URL and a city config value is loaded.
 */
package com.rentenor.ticket.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;

public final class HelpFragment extends BaseWebFragment {

    public HelpFragment() {
    }

    public HelpFragment(Destination destination) {
        super(destination);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapRootView(inflater.inflate(R.layout.fragment_my_help, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("help", "open_page", null);
        // The path segment is the city config value read with the keys "URL_RELATE" and
        // "URL_HELP", joined to the base URL with one slash; a base B and a value V give B/V.
        final String link = AppConfig.getBaseUrl() + "/" + ConfigManager.getInstance().cityConfig.getValue("URL_RELATE", "URL_HELP");
        loadUrlAndRefreshJs(link);
    }


    @Override
    public void onExitPage() {
        super.onExitPage();
    }


    @Override
    public String getSourceName() {
        // Source name used for analytics; it differs from the page name returned below.
        return "help";
    }

    @Override
    protected String getPageName() {
        return "HelpFragment";
    }
}

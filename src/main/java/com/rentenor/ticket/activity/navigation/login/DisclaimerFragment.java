/*
 * Shows the agreement page in a web view inside the login flow, under a top bar whose back button
 * calls routeForward on the flow controller. onCreateView inflates the layout and returns it
 * through wrapRootView. onViewCreated then builds the page address from the base URL and a
 * cityConfig value, loads it, and takes an optional "channel" argument.
 */
package com.rentenor.ticket.activity.navigation.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.dispatch.ConfigManager;

public final class DisclaimerFragment extends BaseWebFragment {

    public DisclaimerFragment(){
        super();
    }

    public DisclaimerFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_disclaimer, container, false);
        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's back button does not go back. It asks the controller to route
                // forward.
                getController().routeForward();
            }
        });
        return this.wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page path comes from cityConfig and is joined to the base URL with a slash.
        String url = AppConfig.getBaseUrl() + "/" + ConfigManager.getInstance().cityConfig.getValue("URL_RELATE", "URL_AGREEMENT");
        this.loadUrlAndRefreshJs(url);
        // channel is replaced only when the arguments hold a "channel" key. Otherwise it keeps
        // whatever value it already had.
        if (getArguments() != null && getArguments().containsKey("channel")) {
            this.channel = getArguments().getString("channel");
        }
    }

    @Override
    protected final String getPageName() {
        return "DisclaimerFragment";
    }
}

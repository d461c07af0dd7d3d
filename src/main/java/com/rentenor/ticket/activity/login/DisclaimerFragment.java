package com.rentenor.ticket.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.BaseWebFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.dispatch.ConfigManager;

/**
 * Web page for the service terms, opened from the clickable instruction text of the login screens.
 */
public final class DisclaimerFragment extends BaseWebFragment {

    public DisclaimerFragment(){
        super();
    }

    public DisclaimerFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_disclaimer, container, false);
        NavigationTopBar topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DisclaimerFragment.this.refresh();
            }
        });
        return this.applyWebLayout(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The page path comes from channelConfig and is joined to the API base URL with a slash.
        String url = AppConfig.getApiUrl() + "/" + ConfigManager.getInstance().channelConfig.getString("URL_RELATE", "URL_AGREEMENT");
        this.loadPage(url);
        // "channel" is set by the login screens before they navigate here. When it is absent, the
        // field keeps its current value.
        if (getArguments() != null && getArguments().containsKey("channel")) {
            this.channel = getArguments().getString("channel");
        }
    }

    @Override
    protected final String getPageName() {
        return "DisclaimerFragment";
    }
}

/*
 * Shows the about page as web content. onCreateView inflates fragment_my_about and passes it
 * through the base class's wrapContentView. Once the view exists, onViewCreated logs an open_page
 * event under the "about" page id and loads a URL built from the API base, a slash and the channel
 * config value for URL_RELATE/URL_ABOUT, sending the app's version name as the "version"
 * parameter.
 */
package com.rentenor.ticket.activity.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.BaseWebFragment;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;

import java.util.HashMap;

public final class AboutFragment extends BaseWebFragment {

    public AboutFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public AboutFragment() {

    }


    @Override
    protected final String getPageId() {
        return "about";
    }
    @Override
    protected final String getPageName() {
        return "AboutFragment";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_about, container, false);

        return wrapContentView(view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The base class's view setup runs first, so the web content is only loaded after it.
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent(getPageId(), "open_page", null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("version", AppUtil.getVersionName(AppContext.appContext));
        // If the config lookup returns null, Java string concatenation puts the text "null" into
        // the path instead of throwing.
        loadPostData(AppConfig.getApiUrl() + "/" + ConfigManager.getInstance().channelConfig.getValue("URL_RELATE", "URL_ABOUT"), params);
    }

    @Override
    protected final void onBackExhausted() {
        super.onBackExhausted();
    }
}

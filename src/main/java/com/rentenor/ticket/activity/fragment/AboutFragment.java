/*
 * Web page that shows the about content. Once the view exists it logs an about page-open event and
 * loads a URL from city configuration by form POST, with the app's version name as a form
 * parameter.
 */
package com.rentenor.ticket.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;

/**
 * 关于界面
 */
public final class AboutFragment extends BaseWebFragment
{

    public AboutFragment(Destination destination)
    {
        super(destination);
    }

    public AboutFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_my_about, container, false);
        // The inflated layout goes through the parent's wrapRootView, and whatever that returns
        // becomes the fragment's view.
        return wrapRootView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("about", "open_page", null);
        HashMap<String, String> params = new HashMap<>();
        params.put("version", AppUtil.getVersionName(ApplicationHolder.appContext));
        // The address joins the configured base URL and the URL_RELATE/URL_ABOUT city value with
        // one slash, so base B and value about give B/about.
        loadPostForm(AppConfig.getBaseUrl() + "/" + ConfigManager.getInstance().cityConfig.getValue("URL_RELATE", "URL_ABOUT"), params);

    }

    @Override
    public void onExitPage()
    {
        super.onExitPage();
    }

    @Override
    public String getSourceName()
    {
        return "about";
    }

    @Override
    protected String getPageName()
    {
        return "AboutFragment";
    }

}

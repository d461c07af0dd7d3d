/*
 * Shows the discover web page with its title taken from app config. The top-bar back button steps
 * back through WebView history and restores the title, or reloads the page when there is no
 * history. After each page load it shows the back button only if history exists, and posts the
 * opposite flag as a Toggle event on the default EventBus.
 */
package com.rentenor.ticket.activity.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.model.type.Toggle;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 发现Webview页面
 */
public class DiscoverWebviewFragment extends BaseWebFragment {
    /**
     * Reset to false each time the view is created.
     */
    public boolean loaded;

    public DiscoverWebviewFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public DiscoverWebviewFragment() {
    }

    /**
     * 指定发现页面的视图
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        loaded = false;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hidden at first; onPageLoaded shows it once the WebView has history.
        topBar.setBackBtnVisibility(View.INVISIBLE);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果 WebView 可以往回退，就回退
                if (webView.canGoBack()) {
                    webView.goBack();
                    //将标题还原
                    restoreTitleFromHistory();
                } else {
                    // With no history to step back to, the button reloads the current page.
                    refresh();
                }
            }
        });
        // Read from the app config held by ConfigManager, so that config must already be loaded.
        topBar.setTitle(ConfigManager.getInstance().appConfig.discoverConfig.title);

        initTopBar();
    }

    @Override
    protected final String getPageName() {
        return "DiscoverWebviewFragment";
    }

    @Override
    protected final void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);

        // The posted flag is the inverse of the back button's visibility: on the first page the
        // button is hidden and Toggle(true) is posted, and after following a link it shows and
        // Toggle(false) is posted.
        if (view.canGoBack()) {
            topBar.setBackBtnVisibility(View.VISIBLE);
            postBackState(false);
        } else {
            topBar.setBackBtnVisibility(View.INVISIBLE);
            postBackState(true);
        }
    }

    private static void postBackState(boolean canBack) {
        EventBus.getDefault().post(new Toggle(canBack));
    }
}

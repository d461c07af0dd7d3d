/*
 * Loads the special-offer page from the "url" argument. When the first real page finishes loading,
 * it copies a fixed account string to the clipboard and tells the user to paste it into WeChat's
 * add-friend search. The copied flag keeps this to one copy for each created view.
 */
package com.rentenor.ticket.activity.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.util.StringUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 特价页 copy wechat id
 */
public final class SpecialOffWebviewFragment extends BaseWebFragment {

    /**
     * Reset in onCreateView, so a recreated view copies again once.
     */
    private boolean copied;

    public SpecialOffWebviewFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public SpecialOffWebviewFragment() {
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_notice, container, false);
        copied = false;
        return wrapView(view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is loaded when the arguments are missing or lack "url".
        if (getArguments() != null && getArguments().containsKey("url")) {
            loadPage(getArguments().getString("url"));
        }
    }

    @Override
    protected final String getPageName() {
        return "SpecialOffWebviewFragment";
    }

    @Override
    protected final String getPageId() {
        return "SpecialOffWebviewFragment";
    }

    @Override
    protected final void onPageLoaded(WebView view, String url) {
        // about:blank is skipped, so the copy and toast wait for the first real page load and then
        // never repeat while this view lives.
        if (!copied && !"about:blank".equalsIgnoreCase(url)) {
            StringUtil.copyToClipboard("sample_account");
            Toast.makeText(AppContext.appContext, "复制微信号成功，直接粘贴在微信的添加好友里，即可成功添加", Toast.LENGTH_SHORT).show();
            copied = true;
        }
    }
}

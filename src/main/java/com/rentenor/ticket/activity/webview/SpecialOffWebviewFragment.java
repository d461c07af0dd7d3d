/*
 * Shows a web page whose address comes from the "url" argument. The first time a page other than
 * about:blank finishes loading, it copies a fixed account string to the clipboard and shows a
 * toast. The flag is cleared each time the view is created, so a recreated view copies again.
 */
package com.rentenor.ticket.activity.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.util.StringUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 专享票页面
 */
public final class SpecialOffWebviewFragment extends BaseWebFragment {

    /**
     * True once the copy has happened for the current view.
     */
    private boolean weChatCopied;

    public SpecialOffWebviewFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    public SpecialOffWebviewFragment() {
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner_notice, container, false);
        weChatCopied = false;
        return wrapRootView(view);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a "url" argument nothing is loaded and the page stays blank.
        if (getArguments() != null && getArguments().containsKey("url")) {
            String url = getArguments().getString("url");
            loadUrlAndRefreshJs(url);
        }
    }

    @Override
    public final String getPageName() {
        return "SpecialOffWebviewFragment";
    }

    @Override
    public final String getSourceName() {
        return "SpecialOffWebviewFragment";
    }

    @Override
    protected final void onPageLoaded(WebView view, String url) {
        // The base onPageLoaded is not called here. Skipping about:blank keeps a blank first load
        // from using up the single copy.
        if (!weChatCopied && !"about:blank".equalsIgnoreCase(url)) {
            StringUtil.copyToClipboard("examplewx");
            Toast.makeText(ApplicationHolder.appContext, "复制微信号成功，直接粘贴在微信的添加好友里，即可成功添加", Toast.LENGTH_SHORT).show();
            weChatCopied = true;
        }
    }
}

/*
 * Shows the discover web page, either at the address from the config store or, in a standalone
 * launch, at the address given at launch. onViewCreated sets up the top bar and the content
 * margins for the two launch modes and then does the first load. onReloadWithParams reloads the
 * same base address with extra query text received over the EventBus. Every load goes through
 * buildUrl, which fills the location and timestamp placeholders, and after each load outside
 * standalone mode the back button and a VisibilityEvent follow whether the web view has history.
 */
package com.rentenor.ticket.activity.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.model.event.VisibilityEvent;
import com.rentenor.ticket.model.request.Message2;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 发现 页面
 */
public class DiscoverWebviewFragment extends BaseWebFragment {

    public boolean loaded;

    public DiscoverWebviewFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    public DiscoverWebviewFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        loaded = false;
        return view;
    }

    @Override
    public final boolean shouldAppendInnerFrom() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /** 初始化时候,设为不可见 */
        topBar.setBackBtnVisibility(View.INVISIBLE);
        // Back button: steps back through web history first, and leaves the page only when there
        // is none.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the web history and restores the title. At the first page it
                // goes back instead.
                if (webView.canGoBack()) {
                    webView.goBack();
                    restoreTitleFromStack();
                } else {
                    goBack();
                }
            }
        });

        // Content is pushed down by the status bar height, plus 44 dp for the top bar when that
        // bar is shown. The visibility check after initPage hides the bar in the standalone case,
        // so both checks must agree.
        if (AppUtil.getSessionInfo().enable) {
            // 如果是独立app，则最上方只留出状态栏高度
            ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = DisplayUtil.getStatusBarHeight();
            ((FrameLayout.LayoutParams) webViewContainer.getLayoutParams()).topMargin = DisplayUtil.getStatusBarHeight();
        } else {
            ((FrameLayout.LayoutParams) progressBar.getLayoutParams()).topMargin = DisplayUtil.getStatusBarHeight() + DisplayUtil.dipToPx(44.0F);
            ((FrameLayout.LayoutParams) webViewContainer.getLayoutParams()).topMargin = DisplayUtil.getStatusBarHeight() + DisplayUtil.dipToPx(44.0F);
        }
        // The title comes from the same config entry that supplies the normal-launch address.
        topBar.setTitle(ConfigManager.getInstance().configStore.discoverChannel.text);

        initPage();

        if (AppUtil.getSessionInfo().enable) {
            topBar.setVisibility(View.GONE);
        } else {
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final String getPageName() {
        return "DiscoverWebviewFragment";
    }

    @Override
    protected final void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        // In standalone mode the top bar is hidden, so neither the back button nor the event is
        // updated.
        if (!AppUtil.getSessionInfo().enable) {
            if (view.canGoBack()) {
                // 当有回退栈的时候，可见
                topBar.setBackBtnVisibility(View.VISIBLE);
                // The event carries false while the web view has history and true at its first
                // page.
                postNavigationEvent(false);
            } else {
                topBar.setBackBtnVisibility(View.INVISIBLE);
                postNavigationEvent(true);
            }
        }
    }

    /**
     * First load: the entry address of a standalone start, else the discover page's address.
     */
    private void initPage() {
        String baseUrl = AppUtil.getSessionInfo().enable ? AppUtil.getSessionInfo().special
                : ConfigManager.getInstance().configStore.discoverChannel.url;
        // A blank address loads nothing and leaves the page empty.
        if (!StringUtil.isBlank(baseUrl)) {
            loadUrlAndRefreshJs(buildUrl(baseUrl, null));
        }
    }

    public static void postNavigationEvent(boolean show) {
        EventBus.getDefault().post(new VisibilityEvent(show));
    }

    public static String buildUrl(String url, String extraParams) {
        if (ConfigManager.getInstance().latitude > 0) {
            url = url.replace("{latlng}", String.format("&lat=%f&lng=%f", ConfigManager.getInstance().latitude, ConfigManager.getInstance().longitude));
        } else {
            url = url.replace("{latlng}", "");
        }
        url = url.replace("{timestamp}", String.valueOf(System.currentTimeMillis()));
        if (!StringUtil.isBlank(extraParams)) {
            // Extra text is joined with a plain "&", so the base address is expected to carry a
            // query already.
            url = url + "&" + extraParams;
        }
        return url;
    }

    /**
     * 接收到其他页面发送的参数事件
     *
     */
    @Subscribe
    public void onReloadWithParams(Message2 event) {
        // A null text means no reload; any other text is passed to buildUrl, where blank text adds
        // nothing.
        if (event.text != null) {

            // 启动时 ： Config Store 中的地址
            // 使用独立APP启动时： 启动传递的地址

            String baseUrl;
            if (AppUtil.getSessionInfo().enable) {
                // 来自独立启动
                baseUrl = AppUtil.getSessionInfo().special;
            } else {
                // 来自正常启动
                baseUrl = ConfigManager.getInstance().configStore.discoverChannel.url;
            }

            // Same rule as the first load: without a base address nothing is reloaded.
            if (StringUtil.isBlank(baseUrl)) {
                return;
            }
            String url = buildUrl(baseUrl, event.text);
            loadUrlAndRefreshJs(url);
        }
    }
}

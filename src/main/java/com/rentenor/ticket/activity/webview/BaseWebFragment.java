/*
 * Hosts a bridge-enabled web page inside a fragment. onViewCreated builds the pull-to-refresh
 * wrapper and takes its refreshable WVJBWebView. It then configures settings, downloads, the
 * chrome and page clients, the user agent and the JavaScript handlers, and registers for login and
 * EventBus events that onDestroyView later unregisters. Navigation passes through
 * shouldOverrideUrlLoading, which turns dwf links into native pages or share dialogs and
 * umeng-scheme links into bridge calls, while onPageFinished resets the share button and decides
 * from the city config whether pull-to-refresh stays on. Titles reported by the page are pushed on
 * titleStack so that going back inside the page can restore the previous title. Photo uploads run
 * through a lazily built permission proxy whose callbacks feed results back to the current upload
 * handler.
 */
package com.rentenor.ticket.activity.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.dialog.ShareDialogCallback;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.track.JsBridgeHelper;
import com.rentenor.ticket.bridge.handler.CloseHandler;
import com.rentenor.ticket.bridge.handler.HideStateHandler;
import com.rentenor.ticket.bridge.handler.JsUpdateUserInfoHandler;
import com.rentenor.ticket.bridge.handler.JsUploadImageHandler;
import com.rentenor.ticket.bridge.handler.ImageCompressCallback;
import com.rentenor.ticket.bridge.handler.JsWxAuthHandler;
import com.rentenor.ticket.bridge.handler.JsWxLoginHandler;
import com.rentenor.ticket.bridge.handler.PayHandler;
import com.rentenor.ticket.bridge.handler.ShareHandler;
import com.rentenor.ticket.bridge.handler.UserInfoHandler;
import com.rentenor.ticket.bridge.handler.UserSidHandler;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.config2.ModuleDetailsParser;
import com.rentenor.ticket.entity.js.JsSetShareMenuModel;
import com.rentenor.ticket.model.Code;
import com.rentenor.ticket.model.TimeEvent;
import com.rentenor.ticket.model.status.Sentinel;
import com.rentenor.ticket.push.PushManager;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.f_2;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

/**
 * 网页容器基类
 *
 * 根据网页标题更新标题栏（有些h5页面不会回传title）
 *
 * 界面元素：标题栏/进度条/webview/PullToRefresh
 *
 * 使用refreshableWebView支持下拉刷新
 * onDownloadStart支持下载，apk类型下载完成后发出通知
 *
 * onPageFinished后根据配置的黑名单控制下拉刷新
 */
public abstract class BaseWebFragment extends BaseFragment implements com.d.a.a.a_2.a_3, com.d.a.d.a_2 , ShareDialogCallback, EventListener {

    /**
     * Shows page load progress; onProgressChanged shows it below 100 and hides it at 100, and
     * every use is null-checked.
     */
    protected ProgressBar progressBar;

    /**
     * The refreshable child of pullToRefreshView, assigned in onViewCreated and set to null in
     * onDestroyView, so later callers must null-check it.
     */
    public WVJBWebView webView;
    /**
     * Created in code rather than inflated; its mode is switched between PULL_FROM_START and
     * DISABLED after every page finishes loading.
     */
    public f_2 pullToRefreshView;
    protected LinearLayout webViewContainer;

    /**
     * Ids returned by DownloadManager.enqueue for downloads started from this page; an id leaves
     * the list once a TimeEvent with a matching timestamp arrives.
     */
    private ArrayList<Long> downloadIds;
    //record page titles of the visiting history
    private Stack<String> titleStack;

    /**
     * These four handler fields are replaced with new instances on every registerJsHandlers call,
     * so they always refer to the handlers most recently registered on the web view.
     */
    private JsWxAuthHandler wechatAuthHandler;
    private JsWxLoginHandler wechatLoginHandler;
    private JsUpdateUserInfoHandler userInfoHandler;
    private JsUploadImageHandler uploadPhotoHandler;

    public CrashReport.WebViewInterface webViewInterface;

    public BaseWebFragment() {
    }

    public BaseWebFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    /**
     * Whether innerfrom is appended to dwf:// links opened from the page
     */
    public boolean shouldAppendInnerFrom() {
        return true;
    }

    /**
     * Setup order matters here: the web view only exists after pullToRefreshView is created, so
     * settings, clients and JS handlers are applied after that point. Event registration comes
     * last and is undone in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        downloadIds = new ArrayList<>();
        titleStack = new Stack<>();

        topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar back button first walks back through the web history, and only
                // leaves the fragment when there is no history left.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    goBack();
                    onExitPage();
                }
            }
        });

        Bundle args = getArguments();
        // A true hide_navigation_bar argument hides the top bar and asks the controller to check
        // BANNER_URL_NAVIGATION, but only when a controller is attached.
        if (args != null && args.containsKey("hide_navigation_bar") && args.getBoolean("hide_navigation_bar")) {
            topBar.setVisibility(View.GONE);
            if (getController() != null) {
                getController().checkPermissionIfCurrent(0, BaseFlow.Destination.BANNER_URL_NAVIGATION);
            }
        }
        webViewContainer = (LinearLayout) view.findViewById(R.id.webview_container);

        pullToRefreshView = new f_2(getActivity());
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 places the refresh wrapper before any children that webview_container already
        // holds, filling the container in both directions.
        webViewContainer.addView(pullToRefreshView, 0, params);

        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WVJBWebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WVJBWebView> refreshView) {
                // A pull only triggers a reload; the refresh spinner is stopped later by
                // onRefreshComplete in onPageFinished.
                if (webView != null) {
                    webView.reload();
                }
            }
        });
        webView = pullToRefreshView.getRefreshableView();
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri
                            .parse(url));
                    // 只允许在wifi下下载
                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
                    // 下载中及下载完成后在通知栏显示
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    DownloadManager downloadManager = (DownloadManager) ApplicationHolder.appContext
                            .getSystemService(Context.DOWNLOAD_SERVICE);
                    // The file name comes from the header only when it splits on '=' into exactly
                    // two parts. For example, attachment; filename="a/b.apk" becomes a_b.apk after
                    // quotes are dropped and slashes are replaced. A header with a second '='
                    // falls through to a random UUID name with the URL's extension.
                    if (!StringUtil.isBlank(contentDisposition)
                            && contentDisposition.split("=").length == 2)   {
                        // 文件名可能带引号，如 filename="a.apk"
                        String fileName = contentDisposition.split("=")[1].replace("\"", "")
                                .replace("/", "_").replace("\\", "_");
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    } else   {
                        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(url);
                        String localfilename = UUID.randomUUID()
                                .toString();
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                localfilename + "." + ext);
                    }
                    // Any failure while building or queueing the request lands in the catch below,
                    // so no id is recorded and nothing is shown to the user.
                    long id = downloadManager.enqueue(request);
                    downloadIds.add(id);

                }   catch (Exception e)   {
                    e.printStackTrace();
                }
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);

        // Mixed-content mode is only set on API 21 and above, and the cache mode only on API 19
        // and above. With LOAD_CACHE_ELSE_NETWORK, cached copies are used even when they are
        // stale.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            webSettings.setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        WebChromeClient wvcc = new WebChromeClient() {
            // One entry is pushed for every title event while titles are updatable, using an empty
            // string when the title is blank or equals the URL, so the stack depth tracks title
            // events rather than only the titles shown.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isTitleUpdatable()) {
                    if (!StringUtil.isBlank(title) && !StringUtil.isBlank(view.getUrl()) && title.compareTo(view.getUrl()) != 0) {
                        topBar.setTitle(title);
                        titleStack.push(title);
                    } else {
                        titleStack.push("");
                    }
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cmsg) {
                final String AND = "onConsoleMessage:";
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(AND).append(cmsg.message())
                        .append("@ line ").append(cmsg.lineNumber());
                return super.onConsoleMessage(cmsg);
            }

            // The bar is hidden only at exactly 100; any other value shows it and sets that
            // progress.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(newProgress);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(wvcc);

        webView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {

            // Form resubmission is always allowed by sending the resend message, so no
            // confirmation is asked for.
            @Override
            public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
                resend.sendToTarget();
            }

            // Each finished page stops the refresh spinner, runs the onPageLoaded hook and hides
            // the share button; a page that wants sharing must call setAppShareMenu again.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pullToRefreshView.onRefreshComplete();
                onPageLoaded(view, url);
                showShareButton(false);
                if (pullToRefreshView != null) {
                    if (!StringUtil.isBlank(url)) {
                        ModuleDetailsParser config = ConfigManager.getInstance().cityConfig;

                        List<String> blackList = new ArrayList<>();
                        boolean ifNeedMatchBlackList = false;
                        if (config.modules.containsKey("WEBVIEW_CONFIG")) {
                            ifNeedMatchBlackList = true;
                            String blackListStr = config.modules.get("WEBVIEW_CONFIG").getValue("DISABLE_PULL_REFRESH_BLACK_LIST");
                            blackList = StringUtil.splitToList(blackListStr, ",");
                        }

                        if (ifNeedMatchBlackList) {
                            boolean matched = false;
                            for (String url_string : blackList) {
                                if (Pattern.matches(url_string, url)) {
                                    pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    matched = true;
                                    break;
                                }
                            }
                            // Without a match the mode is switched back on, because an earlier
                            // blacklisted page may have disabled it on this same view.
                            if (!matched) {
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                        } else {
                            pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    } else {
                        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The superclass gets the first chance; any URL it handles is not examined here.
                boolean result = super.shouldOverrideUrlLoading(view, url);
                try {
                    if (result) {
                        return true;
                    }
                    URI uri = new URI(url);
                    if ("dwf".equalsIgnoreCase(uri.getScheme())) {
                        if ("share".equalsIgnoreCase(uri.getHost())) {
                            try {
                                Map<String,String> map = StringUtil.parseQueryString(uri.getQuery());
                                if(map.containsKey("picUrl")){
                                    ShareDialog shareDialog = new ShareDialog(getActivity(),"","","",map.get("picUrl"));
                                    shareDialog.shareType = getSourceName();
                                    shareDialog.show();
                                    // Starts loading the shared picture with a listener that
                                    // ignores every outcome.
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
                                            map.get("picUrl"),
                                            new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                        Bitmap bitmap) {

                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });
                                }else if (map.containsKey("title") && map.containsKey("description")) {
                                    ShareDialog shareDialog = null;
                                    if(map.containsKey("url")){
                                        shareDialog = new ShareDialog(getActivity(), map.get("url"), map.get("title"), map.get("description"));
                                    }else{
                                        shareDialog = new ShareDialog(getActivity(), webView.getUrl(), map.get("title"), map.get("description"));
                                    }
                                    shareDialog.shareType = getSourceName();
                                    shareDialog.show();
                                } else {
                                    Toast.makeText(ApplicationHolder.appContext, "分享uri缺少参数", Toast.LENGTH_SHORT).show();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Toast.makeText(ApplicationHolder.appContext, "分享uri参数编码有误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (shouldAppendInnerFrom()) {
                                if (StringUtil.isBlank(uri.getQuery())) {
                                    ((NavigationController) getController()).popPageByName(url + "?innerfrom=" + getInnerFromSource());
                                } else {
                                    ((NavigationController) getController()).popPageByName(url + "&innerfrom=" + getInnerFromSource());
                                }
                            } else {
                                ((NavigationController) getController()).popPageByName(url);
                            }
                            return true;
                        }
                        // Every dwf link is consumed, so the web view never tries to load that
                        // scheme itself.
                        return true;
                    }else if ("umeng".equalsIgnoreCase(uri.getScheme())) {
                            // The whole URL is URL-decoded as UTF-8 before being handed to
                            // JsBridgeHelper together with the current web view.
                            String dataString = java.net.URLDecoder.decode(url, "UTF-8");
                            JsBridgeHelper.getInstance(ApplicationHolder.appContext);
                            JsBridgeHelper.handleUrl(dataString, webView);
                        return true;
                    }
                } catch (Exception e) {
                    // A malformed URL that makes new URI throw ends here and falls through to
                    // false, letting the web view handle the load normally.
                    e.printStackTrace();
                }

                return false;
            }
        });

        String baseUserAgent = webView.getSettings().getUserAgentString();
        // The app's version name is appended to the default user agent, giving for example
        // "<default UA> DWF/<versionName>", so pages can detect the app.
        String newUa = baseUserAgent + " DWF/" + AppUtil.getVersionName(ApplicationHolder.appContext);
        webView.getSettings().setUserAgentString(newUa);

        // Handlers must be registered after the web view exists; registerJsHandlers also reads
        // getController(), which it dereferences for PayHandler.
        registerJsHandlers();

        // Adapts the web view to CrashReport's WebViewInterface. Each method reads the webView
        // field at call time, so it depends on the view not yet having been destroyed.
        webViewInterface = new CrashReport.WebViewInterface() {
            @Override
            public String getUrl() {
                return webView.getUrl();
            }



            @Override
            public void setJavaScriptEnabled(boolean enable) {
                // Whatever argument is passed, JavaScript ends up enabled, because a disabled
                // setting is switched back on straight away.
                webView.getSettings().setJavaScriptEnabled(enable);
                WebSettings settings = webView.getSettings();
                if (!settings.getJavaScriptEnabled()){
                    settings.setJavaScriptEnabled(true);
                }
            }

            @Override
            public void loadUrl(String url) {
                webView.loadUrl(url);
            }

            @Override
            public void addJavascriptInterface(H5JavaScriptInterface jsInterface, String interfaceName) {
                webView.addJavascriptInterface(jsInterface, interfaceName);
            }

            @Override
            public CharSequence getContentDescription() {
                return webView.getContentDescription();
            }
        };
        // Both registrations are paired with unregister calls in onDestroyView; without them this
        // fragment would keep receiving events after its view is gone.
        EventDispatcher.getInstance().register(EventDispatcher.EventType.WEIXIN_LOGIN, this);
        EventBus.getDefault().register(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // On every resume the page's dwfWebviewResume handler is called, skipping this when the
        // view has already been destroyed; the reply is ignored.
        if (null != webView)   {
            webView.callHandler("dwfWebviewResume", new Gson().toJson("{}"), new WVJBWebView.WVJBResponseCallback<Object>() {
                @Override
                public void onResult(Object data) {
                }
            });
        }
    }
    /**
     * Value appended as innerfrom to dwf links opened from this page; subclasses may override it.
     */
    public String getInnerFromSource() {
        return "webview";
    }

    /**
     * Called from onViewCreated, loadUrlAndRefreshJs and loadPostForm. Each call registers new
     * handler instances under the same names and replaces the stored handler fields.
     */
    private void registerJsHandlers()   {
        if (null != webView)   {
            webView.registerHandler("getSid", new UserSidHandler());
            webView.registerHandler("getUserInfo", new UserInfoHandler());
            userInfoHandler = new JsUpdateUserInfoHandler(getController());
            webView.registerHandler("updateUserInfo", userInfoHandler);
            webView.registerHandler("closeOfficialLoadingDialog", new CloseHandler(getController()));
            webView.registerHandler("paySpecial", new PayHandler(getActivity(), getController().getPageData()));
            // The page's JSON is parsed into JsSetShareMenuModel and the button change is posted
            // to run 200 ms later through the top bar. The reply is sent only when the top bar
            // exists.
            webView.registerHandler("setAppShareMenu", new WVJBWebView.WVJBHandler<Object, Object>() {
                @Override
                public void handler(Object data,  WVJBWebView.WVJBResponseCallback callback) {
                    JsSetShareMenuModel model = new Gson().fromJson(data
                            .toString(), JsSetShareMenuModel.class);
                    if (topBar != null) {
                        topBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showShareButton(model
                                        .isShow());
                            }
                        }, 200l);
                        callback.onResult("{}");
                    }
                }
            });
            webView.registerHandler("setBottomTabbarVisibility", new HideStateHandler());

            wechatAuthHandler = new JsWxAuthHandler();
            wechatLoginHandler = new JsWxLoginHandler(getController());
            webView.registerHandler("wechatLogin", wechatLoginHandler);
            webView.registerHandler("wechatAuth", wechatAuthHandler);
            webView.registerHandler("share", new ShareHandler(BaseWebFragment.this));

            // Mirrors the top bar back button: it steps back in web history, or leaves the
            // fragment and calls onExitPage; no reply is sent to the page.
            webView.registerHandler("back", new WVJBWebView.WVJBHandler<Object, Object>() {
                @Override
                public void handler(Object data,  WVJBWebView.WVJBResponseCallback callback) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        goBack();
                        onExitPage();
                    }
                }
            });
            webView.registerHandler("updateInitParam", new WVJBWebView.WVJBHandler<Object, Object>() {
                @Override
                public void handler(Object data,  WVJBWebView.WVJBResponseCallback callback) {
                    // Asks ConfigManager to contact the server again and replies with an empty
                    // JSON object straight away, without waiting for the result.
                    ConfigManager.getInstance().connectServer();
                    callback.onResult("{}");
                }
            });
            webView.registerHandler("isAppNewInstall", new WVJBWebView.WVJBHandler<Object, Object>() {
                @Override
                public void handler(Object data,  WVJBWebView.WVJBResponseCallback callback) {
                    // The flag is read before markFirstStart runs, so this reply reports the state
                    // as it was before marking, for example {"isNewInstall":true}.
                    boolean isNewInstall = AppUtil.isFirstStart();
                    String str = "";
                    if (isNewInstall) {
                        str = "true";
                    } else {
                        str = "false";
                    }
                    callback.onResult(String.format("{\"isNewInstall\":%s}", str));

                    // expire it when js called
                    AppUtil.markFirstStart();
                }
            });
            webView.registerHandler("tryOpenPushNotice", new WVJBWebView.WVJBHandler<Object, Object>() {
                @Override
                public void handler(Object data,  WVJBWebView.WVJBResponseCallback<Object> callback) {
                    PushManager.openNotificationSettings();
                    // The reply always reports success after opening the notification settings,
                    // whatever the user then does there.
                    callback.onResult(String.format("{\"isSuccess\":%s}", "true"));
                }
            });
            webView.registerHandler("isPushEnable", new WVJBWebView.WVJBHandler<Object, Object>() {
                @Override
                public void handler(Object data,  WVJBWebView.WVJBResponseCallback<Object> callback) {
                    boolean isEnable = PushManager.isNotificationEnabled(getActivity());
                    // %b renders the boolean as true or false, giving for example
                    // {"isEnable":false}.
                    callback.onResult(String.format("{\"isEnable\":%b}", isEnable));
                }
            });
            // The upload handler receives the permission proxy, so its photo requests come back
            // through a, f and D on this fragment.
            uploadPhotoHandler = new JsUploadImageHandler(getPermissionProxy());
            webView.registerHandler("uploadPhoto", uploadPhotoHandler);
        }
    }

    /**
     * Shows or hides the share button in the top bar
     */
    protected final void showShareButton(boolean show) {
        // Assumes topBar is set; a visible button calls shareFromPage, which asks the page for its
        // share data.
        if (show) {
            topBar.setRightBtnLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareFromPage();

                }
            });
            topBar.setRightBtnDrawable(ApplicationHolder.appContext.getResources().getDrawable(R.drawable.share_btn));
            topBar.setRightBtnVisibility(View.VISIBLE);
        } else {
            topBar.setRightBtnVisibility(View.GONE);
        }
    }

    /**
     * Hook run after each page finishes loading, before the share button and refresh mode are
     * reset.
     */
    protected void onPageLoaded(WebView webView, String url) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is cleared, stopped and freed before the field is set to null, so later
        // null-checked calls such as onResume or loadUrlAndRefreshJs do nothing.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("");
            webView.stopLoading();
            webView.freeMemory();

            webView = null;
        }
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.WEIXIN_LOGIN, this);
        // A Sentinel is posted while this fragment is still registered, and it unregisters only
        // afterwards.
        EventBus.getDefault().post(new Sentinel());
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handlers are registered again even when the web view is null; registerJsHandlers then does
     * nothing because it checks the view itself.
     */
    public final void loadUrlAndRefreshJs(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
        registerJsHandlers();
    }

    // posts finished apk downloads that were started from this page
    @Subscribe
    public void onDownloadJobCompleted(TimeEvent event) {
        // The event's timestamp field is matched against the stored download ids, so events for
        // downloads started elsewhere are ignored.
        if (downloadIds.contains(event.timestamp)) {
            downloadIds.remove(event.timestamp);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(event.timestamp);
            DownloadManager downloadManager = (DownloadManager) ApplicationHolder.appContext
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cur = downloadManager.query(query);
            // A completion is only posted when the download succeeded and its local file name ends
            // in .apk, ignoring case; for example, App.APK qualifies.
            if (cur.moveToFirst()) {
                int columnIndex = cur
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
                    String url = cur
                            .getString(cur
                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    if (null != url && url.toLowerCase().endsWith(".apk")) {
                        EventBus.getDefault().post(new Code(url));
                    }
                }
            }
        }
    }

    /**
     * Hook called after the fragment navigates back because the web view had no history left.
     */
    public void onExitPage() {}

    /**
     * Posts params to url by loading a small HTML page whose form submits itself on load. Every
     * key and value is HTML-escaped, so for example a value x'y is written as x&#39;y and cannot
     * end the attribute early. params must not be null.
     */
    public final void loadPostForm(String url, Map<String, String> params) {
        if (webView != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("<html><head></head>");
            sb.append("<body onload='form1.submit()'>");
            sb.append(String.format("<form id='form1' action='%s' method='%s'>", escapeHtml(url), "post"));
            for(Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(String.format("<input name='%s' type='hidden' value='%s' />", escapeHtml(entry.getKey()), escapeHtml(entry.getValue())));
            }
            sb.append("</form></body></html>");

            webView.loadData(sb.toString(), "text/html", "UTF-8");
        }
        registerJsHandlers();
    }

    // escapes text put into html attributes so that quotes cannot break out of them
    private static String escapeHtml(Object value) {
        // String.valueOf turns a null value into the text "null" before encoding; quotes,
        // ampersands and angle brackets become entities.
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public void onEvent(JsonObject requestData, ApiConstants.RequestType requestType, Exception error, Object data) {
        // Only WeChat auth results arriving while this page is current are handled. A pending
        // login takes priority over a waiting auth, and a blank result is passed on as an empty
        // string so the waiting handler still finishes. data must be a String or null for the
        // casts.
        if (requestType == ApiConstants.RequestType.USER_WX_AUTH && isCurrentPage()) {
            if (!StringUtil.isBlank((String) data)) {
                if (wechatLoginHandler.pending) {
                    wechatLoginHandler.requestLogin((String) data);
                } else if (wechatAuthHandler.waiting) {
                    wechatAuthHandler.onAuthResult((String) data);
                }
            } else {
                if (wechatLoginHandler.pending ) {
                    wechatLoginHandler.requestLogin("");
                } else if (wechatAuthHandler.waiting) {
                    wechatAuthHandler.onAuthResult("");
                }
            }
        }
    }

    /**
     * Returning false stops both title updates and pushes onto titleStack.
     */
    public boolean isTitleUpdatable() {
        return true;
    }

    @Override
    public String getSourceName() {
        // Copied into ShareDialog.shareType for every dialog opened from this page.
        return "";
    }

    // restore the title of the previous page
    protected final void restoreTitleFromStack() {
        // Pops the current title, shows the previous one if it is not blank, and pushes it back,
        // so [A, B] becomes [A] showing A. With only one entry the second pop throws, the
        // exception is reported, and the stack is left empty.
        try {
            titleStack.pop();
            String recoverTitle = titleStack.pop();

            if (!StringUtil.isBlank(recoverTitle)) {
                topBar.setTitle(recoverTitle);
            }
            titleStack.push(recoverTitle);
        } catch (EmptyStackException e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns true when the web view consumed the back step, in which case the title is restored
     * as well; otherwise the caller should handle back itself.
     */
    public boolean goBackInWebView() {
        boolean consumed = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            consumed = true;

            restoreTitleFromStack();
        }
        return consumed;
    }

    /**
     * share bridge
     */
    protected final void shareFromPage() {

         webView.callHandler("dwfHybridShare", new Gson().toJson("{}"), new WVJBWebView.WVJBResponseCallback<Object>() {

                    @Override
                    public void onResult(Object data) {
                        String postDetailUrl = "";

                        try {
                            JSONObject obj = new JSONObject(data.toString());

                            String title = null;
                            String description = null;
                            String url = null;
                            String picUrl = null;

                            if(obj.has("title")){
                                title = obj.getString("title");
                            }
                            if(obj.has("description")){
                                description = obj.getString("description");
                            }
                            if(obj.has("url")){
                                url = obj.getString("url");
                            }

                            if(obj.has("picUrl")){
                                picUrl = obj.getString("picUrl");
                            }

                            if (!StringUtil.isBlank(title)
                                    && !StringUtil.isBlank(description)){
                                postDetailUrl = String
                                        .format("dwf://share?title=%s&description=%s",
                                                java.net.URLEncoder.encode(title, "UTF-8"),
                                                java.net.URLEncoder.encode(description, "UTF-8"));
                            }
                            String sep = StringUtil.isBlank(postDetailUrl) ? "dwf://share?" : "&";
                            // A url wins over picUrl, so picUrl is only added when no url was
                            // given.
                            if(!StringUtil.isBlank(url)){
                                postDetailUrl += sep + "url=" + java.net.URLEncoder.encode(url, "UTF-8");
                            }else if(!StringUtil.isBlank(picUrl)){
                                postDetailUrl += sep + "picUrl=" + java.net.URLEncoder.encode(picUrl, "UTF-8");
                            }

                            URI uri = new URI(postDetailUrl);


                            try {
                                Map<String, String> map = StringUtil
                                        .parseQueryString(uri.getRawQuery());
                                if (map.containsKey("picUrl")) {
                                    ShareDialog shareDialog = new ShareDialog(
                                            getActivity(), "", "", "",
                                            map.get("picUrl"));
                                    shareDialog.shareType = getSourceName();
                                    shareDialog.show();
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(
                                            map.get("picUrl"),
                                            new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                                                @Override
                                                public void onLoadingStarted(String imageUri, View view) {
                                                }

                                                @Override
                                                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                                                }

                                                @Override
                                                public void onLoadingComplete(String imageUri, View view,
                                                                        Bitmap bitmap) {

                                                }

                                                @Override
                                                public void onLoadingCancelled(String imageUri, View view) {

                                                }
                                            });
                                } else if (map.containsKey("title")
                                        && map.containsKey("description")) {
                                    ShareDialog shareDialog = null;
                                    if(map.containsKey("url")){
                                        //专门为webview分享的文章添加一个url, 这种情况下点击分享不能用currentUrl, 而是用拿到的url
                                        shareDialog = new ShareDialog(
                                                getActivity(),
                                                map.get("url"),
                                                map.get("title"),
                                                map.get("description")
                                        );
                                    }else{
                                        shareDialog = new ShareDialog(
                                                getActivity(),
                                                webView.getUrl(),
                                                map.get("title"),
                                                map.get("description")
                                        );
                                    }
                                    shareDialog.shareType = getSourceName();
                                    shareDialog.show();
                                } else {
                                    Toast.makeText(
                                            ApplicationHolder.appContext,
                                            "分享uri缺少参数", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Toast.makeText(ApplicationHolder.appContext, "分享uri参数编码有误",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "分享信息有误",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Assumes registerJsHandlers has run, so userInfoHandler and wechatLoginHandler exist. A
     * pending user-info request is answered first; otherwise a pending WeChat login is finished
     * with the account's sid and uid when logged in, or with empty values and false when not.
     */
    public final void startLoginFlow() {
        if (userInfoHandler.pending) {
            userInfoHandler.sendUserInfo();
        } else if (wechatLoginHandler.pending) {
            JsWxLoginHandler handler = wechatLoginHandler;
            AccountManager am = AccountManager.getInstance();
            if (am.isLoggedIn()) {
                handler.finish(am.account.sid, String.valueOf(AccountManager.getInstance().account.uid),
                        true);
            } else {
                handler.finish("", "", false);
            }
        }
    }

    @Override
    public final void stopLoading() {
        super.stopLoading();
    }

    @Override
    public final void startLoading() {
        super.startLoading();
    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onDialogDismiss() {
    }

    /**
     * When the upload handler wants compression, the picture path from result.b.a is added to
     * builder.c, builder.b points at the same cache subfolder, and builder.e wraps the handler in
     * ImageCompressCallback before f.a.a.c_2.a runs. Otherwise the path is uploaded directly.
     */
    @Override
    public final void a(com.d.a.c.j result) {
        if (null != uploadPhotoHandler)   {
            JsUploadImageHandler handler = uploadPhotoHandler;
            if (handler.compressed) {
                // compress the picture into the cache dir before uploading
                File compressDir = new File(ApplicationHolder.appContext.getCacheDir().getAbsolutePath() + "/luban/");
                if (!compressDir.exists()) {
                    compressDir.mkdir();
                }
                f.a.a.c_2.a_2 builder = f.a.a.c_2.a(ApplicationHolder.appContext);
                String path = result.b.a;
                builder.c.add(path);
                builder.d = 100;
                builder.b = ApplicationHolder.appContext.getCacheDir().getAbsolutePath() + "/luban/";
                builder.e = new ImageCompressCallback(handler);
                f.a.a.c_2.a(new f.a.a.c_2(builder, (byte) 0), builder.a);
            } else {
                handler.uploadImage(result.b.a);
            }
        }
    }

    /**
     * Forwards the failure text to the current upload handler, if one has been registered.
     */
    @Override
    public final void f(String s) {
        if (null != uploadPhotoHandler)   {
            uploadPhotoHandler.sendFailure(s);
        }
    }

    /**
     * Forwards cancellation to the current upload handler, if one has been registered.
     */
    @Override
    public final void D() {
        if (null != uploadPhotoHandler)   {
            uploadPhotoHandler.onCancel();
        }
    }
    /**
     * Only assigned when a request returns WAIT; it is handed over in onRequestPermissionsResult
     * together with the mapped result.
     */
    private com.d.a.c.b_2 pendingRequest;

    @Override
    public final com.d.a.d.b_2.b_3 a(com.d.a.c.b_2 request) {
        // The result of com.d.a.d.b_2.a is returned unchanged, and a WAIT result also keeps the
        // request for the permission callback.
        com.d.a.d.b_2.b_3 rs = com.d.a.d.b_2.a(com.d.a.c.e_2.a(this), request.b);
        if (com.d.a.d.b_2.b_3.WAIT.equals(rs)) {
            pendingRequest = request;
        }
        return rs;
    }

    private com.d.a.a.a_2 permissionProxy;

    /**
     * Built once on first use, normally from onCreate, and cached. The java.lang.reflect.Proxy
     * implements every interface of permissionObj, and each call made on it goes through handler's
     * invoke method, with handler.a set to permissionObj beforehand.
     */
    private com.d.a.a.a_2 getPermissionProxy() {
        if (permissionProxy == null) {
            com.d.a.d.c_2 handler = com.d.a.d.c_2.a(this);
            com.d.a.a.b_2 permissionObj = new com.d.a.a.b_2(this, this);
            handler.a = permissionObj;
            permissionProxy = (com.d.a.a.a_2) Proxy.newProxyInstance(permissionObj.getClass().getClassLoader(),
                    permissionObj.getClass().getInterfaces(), handler);
        }
        return permissionProxy;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The proxy sees the saved state before the superclass restores the fragment, and also
        // builds the proxy before anything else uses it.
        getPermissionProxy().a(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The proxy writes its state into outState before the superclass saves the fragment's own
        // state.
        getPermissionProxy().b(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results reach the proxy first and are then passed to the superclass as usual.
        getPermissionProxy().a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The superclass runs first. The permission arrays are then mapped to a result and
        // dispatched together with pendingRequest and this fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.d.a.d.b_2.b_3 result = com.d.a.d.b_2.a(requestCode, permissions, grantResults);
        com.d.a.d.b_2.a(getActivity(), result, pendingRequest, BaseWebFragment.this);
    }
}

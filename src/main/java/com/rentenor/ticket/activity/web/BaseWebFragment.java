/*
 * Hosts a JavaScript-enabled web view inside a pull-to-refresh layout and connects it to native
 * features: file downloads, page titles, share dialogs, app navigation through the custom dwf
 * scheme, and handler objects that take data from the page. onViewCreated builds the views and
 * installs every listener and client, so it must run before loadPage or loadPostData, which load
 * content and then create the handlers. Titles are recorded in historyStack as pages report them,
 * so that goBackInWebView can show the previous title again. onDestroyView tears the web view down
 * and nulls it, after which the null-checked methods do nothing. Subclasses adjust behaviour
 * through onPageLoaded, onBackExhausted, canUpdateTitle and getPageId.
 */
package com.rentenor.ticket.activity.web;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.b.a.a.j;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.UrlNavigationController;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.bridge.CloseHandler;
import com.rentenor.ticket.bridge.PayHandler;
import com.rentenor.ticket.bridge.SessionIdHandler;
import com.rentenor.ticket.bridge.UpdateUserInfoHandler;
import com.rentenor.ticket.bridge.UserInfoHandler;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config2.ModuleDetails;
import com.rentenor.ticket.entity.js.JsSetShareMenuModel;
import com.rentenor.ticket.track.JsBridgeHelper;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.FileExtensionUtils;
import com.rentenor.ticket.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.f;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseWebFragment extends BaseFragment {
    /**
     * Taken from pullRefreshLayout in onViewCreated and set to null in onDestroyView, which is why
     * most methods check it for null first.
     */
    public j webView;
    public f pullRefreshLayout;
    public NavigationTopBar topBar;
    /**
     * Forwards URL, JavaScript, loading and content-description calls to the current webView, so
     * it follows whichever view the field holds at call time.
     */
    public CrashReport.WebViewInterface webViewInterface;
    /**
     * Replaced by a new instance on every registerJsHandlers call, so it always refers to the
     * handler created for the latest load.
     */
    public UpdateUserInfoHandler userInfoHandler;
    private ProgressBar progressBar;
    /**
     * Holds one entry per title event from the chrome client, with an empty string for pages that
     * have no usable title, so entries stay in step with back navigation.
     */
    private Stack<String> historyStack;

    public BaseWebFragment() {
    }

    public BaseWebFragment(NavigationController.Screen priority) {
        super(priority);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created here rather than at construction, so a recreated view starts with an empty title
        // history.
        historyStack = new Stack<String>();

        topBar = (NavigationTopBar) view.findViewById(R.id.topbar);
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back inside the page history first; only when there is none left does the
                // fragment refresh and hand control to onBackExhausted.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    refresh();
                    onBackExhausted();
                }
            }
        });

        LinearLayout container = (LinearLayout) view.findViewById(R.id.webview_container);

        pullRefreshLayout = new f(getActivity());
        // Only pulling from the top edge triggers a refresh; onPageFinished later switches this
        // mode per URL.
        pullRefreshLayout.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

        container.addView(pullRefreshLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        pullRefreshLayout.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<j>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<j> refreshView) {
                if (webView != null) {
                    webView.reload();
                }
            }
        });

        // The web view is the refreshable child of the pull layout, so it must be read after the
        // layout exists and has been added to the container.
        webView = (j) pullRefreshLayout.getRefreshableView();
        progressBar = (ProgressBar) view.findViewById(R.id.webview_progress);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                try {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    DownloadManager downloadManager =
                            (DownloadManager) AppContext.appContext.getSystemService(Context.DOWNLOAD_SERVICE);

                    // The disposition header is used only when splitting on "=" gives exactly two
                    // parts. For example, attachment; filename=x; size=3 splits into three parts
                    // and falls back to a random UUID name that keeps the extension taken from the
                    // URL.
                    if (StringUtil.isBlank(contentDisposition)
                            || contentDisposition.split("=").length != 2) {
                        String ext = FileExtensionUtils.getExtension(url);

                        String name = UUID.randomUUID().toString();
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + "." + ext);
                    } else {
                        String name = contentDisposition.split("=")[1].replace("\"", "").trim();
                        // Keeps only the part after the last slash or backslash. For example,
                        // "a/b.pdf" has its last '/' at index 1, so substring(2) gives "b.pdf" and
                        // the file lands directly in Downloads.
                        name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name);
                    }

                    downloadManager.enqueue(request);
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or a missing download service, is only
                    // printed, and the download silently does not start.
                    e.printStackTrace();
                }
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixed content: compatibility mode
            settings.setMixedContentMode(2);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // cache mode: load from cache, else from network
            settings.setCacheMode(1);
        }

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // When a subclass returns false, neither the top bar nor historyStack is updated,
                // so restoreTitleFromHistory has no entries to work with.
                if (!canUpdateTitle()) {
                    return;
                }

                // A blank title, or a title equal to the URL, still pushes an empty entry so the
                // stack depth keeps matching the page history.
                if (StringUtil.isBlank(s) || StringUtil.isBlank(webView.getUrl()) || s.compareTo(webView.getUrl()) == 0) {
                    historyStack.push("");
                } else {
                    topBar.setTitle(s);
                    historyStack.push(s);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                new StringBuilder("onConsoleMessage:").append(consoleMessage.message())
                        .append("@ line ").append(consoleMessage.lineNumber());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // At 100 the bar is hidden; any lower value shows it again, so a new load after a
                // finished one makes it reappear.
                if (i == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(i);
                    }
                }

                super.onProgressChanged(webView, i);
            }
        };

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new com.b.a.a.d(webView) {
            @Override
            public void onFormResubmission(WebView webView, Message message, Message message1) {
                // Resends the form data without asking the user whenever the page is reloaded
                // after a POST.
                message1.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                pullRefreshLayout.onRefreshComplete();

                onPageLoaded(webView, s);
                // The share button is hidden after every page load, so each page has to enable it
                // again through the setAppShareMenu handler.
                setShareButtonVisible(false);

                if (pullRefreshLayout == null) {
                    return;
                }
                if (StringUtil.isBlank(s)) {
                    pullRefreshLayout.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    return;
                }

                //黑名单检查
                ModuleDetails details = ConfigManager.getInstance().channelConfig;
                // Patterns come from a comma-separated config value; if the WEBVIEW_CONFIG module
                // is absent, the list is empty and pulling stays enabled.
                List<String> blacklist = details.modules.containsKey("WEBVIEW_CONFIG") ?
                        StringUtil.splitToList(
                                details.modules.get("WEBVIEW_CONFIG").getValue(
                                        "DISABLE_PULL_REFRESH_BLACK_LIST"), ",") :
                        new ArrayList<String>();

                boolean foundOnBlacklist = false;
                for (String pattern : blacklist) {
                    if (Pattern.matches(pattern, s)) {
                        foundOnBlacklist = true;
                        pullRefreshLayout.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
                        break;
                    }
                }

                // The mode is reset explicitly because an earlier blacklisted page may have left
                // pulling disabled.
                if (!foundOnBlacklist) {
                    pullRefreshLayout.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                boolean result = super.shouldOverrideUrlLoading(webView, s);

                try {
                    // When the parent client already handled the URL, nothing below runs.
                    if (result) {
                        return true;
                    }

                    URI uri = new URI(s);

                    //自定义协议
                    if ("dwf".equalsIgnoreCase(uri.getScheme())) {
                        if ("share".equalsIgnoreCase(uri.getHost())) {
                            try {
                                Map<String, String> params = StringUtil.parseQueryString(uri.getQuery());

                                // picUrl takes priority: an image share is shown even when title
                                // and description are also present.
                                if (params.containsKey("picUrl")) {
                                    ShareDialog dialog = new ShareDialog(getActivity(), "", "", "", params.get("picUrl"));
                                    dialog.sourceType = getPageId();
                                    dialog.show();

                                    ImageLoader.getInstance().loadImage(params.get("picUrl"), new ShareImageListener(BaseWebFragment.this));
                                } else if (params.containsKey("title") && params.containsKey("description")) {
                                    ShareDialog shareDialog;
                                    if (params.containsKey("url")) {
                                        shareDialog = new ShareDialog(getActivity(), params.get("url"), params.get("title"), params.get("description"));
                                    } else {
                                        shareDialog = new ShareDialog(getActivity(), BaseWebFragment.this.webView.getUrl(), params.get("title"), params.get("description"));
                                    }
                                    shareDialog.sourceType = getPageId();
                                    shareDialog.show();
                                } else {
                                    Toast.makeText(AppContext.appContext, "分享uri缺少参数", Toast.LENGTH_SHORT).show();
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                Toast.makeText(AppContext.appContext, "分享uri参数编码有误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (StringUtil.isBlank(uri.getQuery())) {
                                ((UrlNavigationController) getController()).openUrl(s + "?innerfrom=webview");
                            } else {
                                ((UrlNavigationController) getController()).openUrl(s + "&innerfrom=webview");
                            }
                        }
                        return true;
                    }

                    if ("umeng".equalsIgnoreCase(uri.getScheme())) {
                        String decodeUrl = URLDecoder.decode(s, "UTF-8");
                        JsBridgeHelper.getInstance(AppContext.appContext);
                        j bridgeWebView = BaseWebFragment.this.webView;
                        if (decodeUrl.startsWith("umeng")) {
                            // Skips the six characters of the "umeng:" prefix, leaving the JSON
                            // payload with functionName and arguments.
                            String json = decodeUrl.substring(6);
                            JSONObject object = new JSONObject(json);
                            String functionName = object.getString("functionName");
                            JSONArray arguments = object.getJSONArray("arguments");
                            if (functionName.equals("getDeviceId")) {
                                JsBridgeHelper.getDeviceId(arguments, bridgeWebView);
                            } else {
                                // dispatch to the bridge method named by the page
                                JsBridgeHelper.class.getDeclaredMethod(functionName, JSONArray.class)
                                        .invoke(JsBridgeHelper.getInstance(AppContext.appContext), arguments);
                            }
                        }
                        return true;
                    }
                } catch (Exception e) {
                    // Parsing errors, such as a malformed URI or JSON, end up here, and the method
                    // falls through to false so the web view loads the URL normally.
                    e.printStackTrace();
                }

                return false;
            }
        });

        String ua = webView.getSettings().getUserAgentString();
        // Appends " DWF/" plus the app version name to the existing agent, so servers can tell
        // requests that come from this app.
        webView.getSettings().setUserAgentString(ua + " DWF/" + AppUtil.getVersionName(AppContext.appContext));

        webViewInterface = new CrashReport.WebViewInterface() {
            @Override
            public String getUrl() {
                return BaseWebFragment.this.webView.getUrl();
            }

            @Override
            public void setJavaScriptEnabled(boolean b) {
                BaseWebFragment.this.webView.getSettings().setJavaScriptEnabled(b);
                WebSettings settings = BaseWebFragment.this.webView.getSettings();
                // Whatever value is passed in, JavaScript ends up enabled again.
                if (!settings.getJavaScriptEnabled()) {
                    settings.setJavaScriptEnabled(true);
                }
            }

            @Override
            public void loadUrl(String s) {
                BaseWebFragment.this.webView.loadUrl(s);
            }

            @Override
            public void addJavascriptInterface(H5JavaScriptInterface h5JavaScriptInterface, String s) {
                BaseWebFragment.this.webView.addJavascriptInterface(h5JavaScriptInterface, s);
            }

            @Override
            public CharSequence getContentDescription() {
                return BaseWebFragment.this.webView.getContentDescription();
            }
        };
    }

    private void registerJsHandlers() {
        if (webView != null) {
            // Runs again after every loadPage and loadPostData, so fresh handler instances are
            // created for each load, each bound to the controller present at that time.
            webView.setDefaultHandler(new com.b.a.a.f());
            webView.a("getSid", new SessionIdHandler());
            webView.a("getUserInfo", new UserInfoHandler());
            userInfoHandler = new UpdateUserInfoHandler(getController());
            webView.a("updateUserInfo", userInfoHandler);
            webView.a("closeOfficialLoadingDialog", new CloseHandler(getController()));

            webView.a("paySpecial", new PayHandler(getActivity(), getController().getPayListener()));
            webView.a("setAppShareMenu", new com.b.a.a.b_2() {
                @Override
                public void a(String data, final com.b.a.a.e callback) {
                    // The page's JSON is parsed on the calling thread, but the button change is
                    // posted to the top bar and applied 200 ms later on the UI thread.
                    final JsSetShareMenuModel shareMenuModel =
                            new Gson().fromJson(data, JsSetShareMenuModel.class);

                    if (topBar != null) {
                        topBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setShareButtonVisible(shareMenuModel.isShow());
                            }
                        }, 200);

                        // Only reached when topBar exists; otherwise the callback is never called.
                        callback.a("{}");
                    }
                }
            });
        }
    }

    protected void setShareButtonVisible(boolean visible) {
        if (visible) {
            // Showing the button installs the click listener and drawable every time; hiding it
            // only changes visibility.
            topBar.setRightBtnLinstener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseWebFragment.this.share();
                }
            });
            topBar.setRightBtnDrawable(
                    AppContext.appContext.getResources().getDrawable(R.drawable.share_btn));
            topBar.setRightBtnVisibility(View.VISIBLE);
        } else {
            topBar.setRightBtnVisibility(View.GONE);
        }
    }

    /**
     * 页面载入成功
     */
    protected void onPageLoaded(WebView webView, String url) {

    }

    @Override
    public void onDestroyView() {
        // The web view is cleared, including cached files on disk, then stopped, freed and nulled,
        // so later calls guarded by null checks do nothing.
        super.onDestroyView();

        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("");
            webView.stopLoading();
            webView.freeMemory();
            webView = null;
        }
    }

    public final void loadPage(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }

        // Runs even when webView is null, in which case the guarded body inside does nothing.
        registerJsHandlers();
    }

    public void onBackExhausted() {

    }

    /**
     * Posts params to url by loading a small page whose form submits itself on load. For example,
     * {a=1} adds <input name='a' type='hidden' value='1' /> inside a form with action=url and
     * method=post.
     */
    public final void loadPostData(String url, Map<String, String> params) {
        if (webView != null) {
            StringBuilder builder = new StringBuilder();

            builder.append("<html><head></head>");
            builder.append("<body onload='form1.submit()'>");
            builder.append(String.format("<form id='form1' action='%s' method='%s'>", url, "post"));

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(String.format("<input name='%s' type='hidden' value='%s' />",
                        entry.getKey(), entry.getValue()));
            }

            builder.append("</form></body></html>");

            webView.loadData(builder.toString(), "text/html", "UTF-8");
        }

        registerJsHandlers();
    }

    /**
     * Subclasses can return false to keep a fixed title; this also stops entries from being added
     * to historyStack.
     */
    public boolean canUpdateTitle() {
        return true;
    }

    @Override
    public String getPageId() {
        // The empty id is used as sourceType on every share dialog opened from this fragment
        // unless a subclass overrides it.
        return "";
    }

    /**
     * Drops the entry of the page being left, reads the one below it, and pushes that back as the
     * current entry. For example, [A, B] becomes [A] with title A shown. With fewer than two
     * entries, the exception is reported to the crash service and the stack ends up empty.
     */
    protected final void restoreTitleFromHistory() {
        try {
            historyStack.pop();
            String current = historyStack.pop();

            if (!StringUtil.isBlank(current)) {
                topBar.setTitle(current);
            }

            historyStack.push(current);
        } catch (EmptyStackException e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns false without touching the title when there is no web history, leaving the caller to
     * handle the back press.
     */
    public boolean goBackInWebView() {
        boolean result = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
            restoreTitleFromHistory();
        }

        return result;
    }

    protected final void share() {
        j webView = this.webView;
        String data = new Gson().toJson("{}");
        com.b.a.a.e callback = new com.b.a.a.e() {
            @Override
            public void a(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    String title = null;
                    if (object.has("title")) {
                        title = object.getString("title");
                    }

                    String descrption = null;
                    if (object.has("description")) {
                        descrption = object.getString("description");
                    }

                    String url = null;
                    if (object.has("url")) {
                        url = object.getString("url");
                    }

                    String picUrl = null;
                    if (object.has("picUrl")) {
                        picUrl = object.getString("picUrl");
                    }

                    String shareUrl = "";
                    if (!StringUtil.isBlank(title) && !StringUtil.isBlank(descrption)) {
                        shareUrl = String.format("dwf://share?title=%s&description=%s",
                                URLEncoder.encode(title, "UTF-8"), URLEncoder.encode(descrption, "UTF-8"));
                    }

                    String sep = StringUtil.isBlank(shareUrl) ? "dwf://share?" : "&";
                    if (!StringUtil.isBlank(url)) {
                        shareUrl += sep + "url=" + URLEncoder.encode(url, "UTF-8");
                    } else if (!StringUtil.isBlank(picUrl)) {
                        shareUrl += sep + "picUrl=" + URLEncoder.encode(picUrl, "UTF-8");
                    }

                    URI uri = new URI(shareUrl);

                    try {
                        // Reads the raw, still-encoded query, so the values are decoded only once,
                        // inside parseQueryString.
                        Map<String, String> params = StringUtil.parseQueryString(uri.getRawQuery());

                        if (params.containsKey("picUrl")) {
                            ShareDialog dialog = new ShareDialog(getActivity(), "", "", "", params.get("picUrl"));
                            dialog.sourceType = getPageId();
                            dialog.show();

                            ImageLoader.getInstance().loadImage(params.get("picUrl"), new ShareImageListener(BaseWebFragment.this));
                        } else if (params.containsKey("title") && params.containsKey("description")) {
                            ShareDialog shareDialog;
                            if (params.containsKey("url")) {
                                shareDialog = new ShareDialog(getActivity(), params.get("url"), params.get("title"), params.get("description"));
                            } else {
                                shareDialog = new ShareDialog(getActivity(), BaseWebFragment.this.webView.getUrl(), params.get("title"), params.get("description"));
                            }
                            shareDialog.sourceType = getPageId();
                            shareDialog.show();
                        } else {
                            Toast.makeText(AppContext.appContext, "分享uri缺少参数", Toast.LENGTH_SHORT).show();
                        }

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        Toast.makeText(AppContext.appContext, "分享uri参数编码有误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "分享信息有误", Toast.LENGTH_SHORT).show();
                }
            }
        };

        // ask the page for its share info through the "dwfHybridShare" js handler
        com.b.a.a.g request = new com.b.a.a.g();
        if (!TextUtils.isEmpty(data)) {
            request.d = data;
        }
        // The id combines the counter after it is incremented with the thread's CPU time. For
        // example, a counter at 4 gives "JAVA_CB_5_<millis>".
        String callbackId = String.format("JAVA_CB_%s", (webView.e += 1L) + "_" + SystemClock.currentThreadTimeMillis());
        webView.b.put(callbackId, callback);
        request.a = callbackId;
        if (!TextUtils.isEmpty("dwfHybridShare")) {
            request.e = "dwfHybridShare";
        }
        webView.a(request);
    }
}

/*
 * Shows a titled alert whose body is a web page in a com.tencent.smtt WebView instead of plain
 * text. setMessage configures the WebView, keeps the message as the URL and sets the window to
 * half the screen height. The page is loaded only when show is called. After each page finishes
 * loading, a delayed task pulls the split line up with a negative top margin.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public final class WebViewDialog extends BaseAlertDialog {

    private WebView webView;
    /**
     * This lookup runs after the base constructor has returned, so it finds the view in the
     * content the base set. Its only user is the onPageFinished task.
     */
    private View splitLine = findViewById(R.id.split_line);
    public String url;

    public WebViewDialog(Context context, String title, String html) {
        super(context, title, html);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview_alert;
    }

    @Override
    protected void setMessage(String message) {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // 允许 https 页面加载 http 内容（兼容模式）
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The check is strictly greater, so this applies only from the release after LOLLIPOP
            // onward.
            settings.setMixedContentMode(2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of continuing with the page.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);

                // Runs 100 ms after each page finish. It sets a -41dp top margin on the split
                // line, then requests layout so the new margin is applied.
                webView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) splitLine.getLayoutParams();
                        getContext();
                        layoutParams.topMargin = ViewUtil.dpToPx(-41.0F);
                        webView.requestLayout();
                    }
                }, 100);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;// false，在当前 webview 中打开
            }
        });

        // The message is treated as a URL here; it is only loaded later, in show.
        this.url = message;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Uses integer division, so a screenHeight of 1921 gives 960.
        params.height = DisplayUtil.screenHeight / 2;
        getWindow().setAttributes(params);

    }

    @Override
    public void show() {
        // The page is loaded on every show, so showing the dialog again reloads it.
        webView.loadUrl(url);
        super.show();
    }
}

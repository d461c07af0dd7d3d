// Stand-in for a JsBridge web-view library's web view client (shortened name d); not the library.
// When a page has loaded it puts the bridge script into it.
package com.b.a.a;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class d extends WebViewClient {
    private final j webView;

    public d(j webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}

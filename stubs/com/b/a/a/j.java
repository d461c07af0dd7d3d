// Stand-in for a JsBridge web-view library's bridge web view (shortened name j); not the library.
// Built on the X5 WebView stand-in. Page script calls Java handlers with
// WebViewJavascriptBridge.callHandler(name, data, function(answer){}) and Java calls page handlers
// (registered with WebViewJavascriptBridge.registerHandler(name, function(data, answer){})) with a(g).
package com.b.a.a;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class j extends WebView {
    /** Callbacks waiting for the page's answer, by callback id. */
    public Map<String, e> b = new HashMap<>();
    /** Counter for callback ids. */
    public long e;

    private final Map<String, b_2> handlers = new HashMap<>();
    private b_2 defaultHandler = new f();

    public j(Context context) {
        this(context, null);
    }

    public j(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String handlerName, final String data, final String callbackId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        receive(handlerName, data, callbackId);
                    }
                });
            }

            @JavascriptInterface
            public void respond(final String callbackId, final String data) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        e callback = b.remove(callbackId);
                        if (callback != null) {
                            callback.a(data);
                        }
                    }
                });
            }
        }, "JavaBridge");
    }

    /** registerHandler. */
    public void a(String name, b_2 handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(b_2 handler) {
        defaultHandler = handler;
    }

    /** Sends a message to the page handler m.e; its answer goes to the callback stored under m.a. */
    public void a(g m) {
        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge._call("
                + JSONObject.quote(m.e == null ? "" : m.e) + "," + JSONObject.quote(m.d == null ? "" : m.d) + ","
                + (m.a == null ? "null" : JSONObject.quote(m.a)) + ")", null);
    }

    /** A page call: runs the named handler (or the default one) and answers the page. */
    void receive(String handlerName, String data, final String callbackId) {
        b_2 handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.a(data, new e() {
            @Override
            public void a(String answer) {
                if (callbackId != null) {
                    evaluateJavascript("WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(answer == null ? "" : answer) + ")", null);
                }
            }
        });
    }

    void injectBridge() {
        evaluateJavascript(SCRIPT, null);
    }

    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var h={},c={},n=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var id=null;if(cb){id='JS_CB_'+(++n);c[id]=cb;}"
            + "JavaBridge.send(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_answer:function(id,data){var cb=c[id];delete c[id];if(cb)cb(data);},"
            + "_call:function(name,data,id){var fn=h[name];if(!fn)return;"
            + "fn(data,function(r){if(id)JavaBridge.respond(id,typeof r==='string'?r:JSON.stringify(r));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";
}

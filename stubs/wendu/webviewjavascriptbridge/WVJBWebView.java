// Stand-in for WebViewJavascriptBridge's WVJBWebView (X5 flavour); not the library. Built on the
// X5 WebView stand-in. Page script calls Java handlers with
// WVJBridge.callHandler(name, data, function(answer){}) and registers its own handlers, which
// callHandler reaches, with WVJBridge.registerHandler(name, function(data, answer){}).
// Data crosses as JSON: handlers get a JSONObject, JSONArray, String, Number, Boolean or null.
package wendu.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    public interface WVJBHandler<I, O> {
        void handler(I data, WVJBResponseCallback<O> callback);
    }

    /** Told the page's vertical scroll position when the page scrolls. */
    public interface c_2 {
        void a(int y);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    private long lastId;
    private c_2 scrollCallback;

    public WVJBWebView(Context context) {
        this(context, null);
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String handlerName, final String json, final String callbackId) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        receive(handlerName, json, callbackId);
                    }
                });
            }

            @JavascriptInterface
            public void respond(final String callbackId, final String json) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        WVJBResponseCallback callback = callbacks.remove(callbackId);
                        if (callback != null) {
                            callback.onResult(parse(json));
                        }
                    }
                });
            }
        }, "WVJBJava");
        super.setWebViewClient(new WebViewClient());
    }

    /** The bridge script goes into every page when it has loaded, after the caller's client ran. */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        // Only shouldOverrideUrlLoading, onPageFinished, onFormResubmission and onReceivedSslError
        // reach the caller's client here; its other callbacks, such as onPageStarted or
        // onReceivedError, never run, unlike a plain WebView, where every callback of the client
        // set with setWebViewClient is called. Without a client, a link that would be overridden
        // loads in this view.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
                evaluateJavascript(SCRIPT, null);
            }

            @Override
            public void onFormResubmission(WebView view, android.os.Message dontResend, android.os.Message resend) {
                if (client != null) {
                    client.onFormResubmission(view, dontResend, resend);
                } else {
                    super.onFormResubmission(view, dontResend, resend);
                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                    com.tencent.smtt.export.external.interfaces.SslErrorHandler handler,
                    com.tencent.smtt.export.external.interfaces.SslError error) {
                if (client != null) {
                    client.onReceivedSslError(view, handler, error);
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    /** Calls the page handler name with data; the page's answer goes to callback. */
    public void callHandler(String name, Object data, WVJBResponseCallback callback) {
        String id = null;
        if (callback != null) {
            id = "JAVA_CB_" + (++lastId);
            callbacks.put(id, callback);
        }
        evaluateJavascript("window.WVJBridge && WVJBridge._call(" + JSONObject.quote(name) + "," + toJson(data) + ","
                + (id == null ? "null" : JSONObject.quote(id)) + ")", null);
    }

    public void setOnScrollChangedCallback(c_2 callback) {
        scrollCallback = callback;
    }

    @Override
    protected void onWebScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollCallback != null) {
            scrollCallback.a(t);
        }
    }

    @SuppressWarnings("unchecked")
    void receive(String handlerName, String json, final String callbackId) {
        WVJBHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        handler.handler(parse(json), new WVJBResponseCallback() {
            @Override
            public void onResult(Object result) {
                if (callbackId != null) {
                    evaluateJavascript("WVJBridge._answer(" + JSONObject.quote(callbackId) + "," + toJson(result) + ")",
                            null);
                }
            }
        });
    }

    static Object parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            return value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            return json;
        }
    }

    /** JSON for the page; a String that holds a JSON object or array goes as that object or array. */
    static String toJson(Object value) {
        if (value instanceof String) {
            Object parsed = parse((String) value);
            return parsed instanceof JSONObject || parsed instanceof JSONArray ? (String) value
                    : JSONObject.quote((String) value);
        }
        Object wrapped = JSONObject.wrap(value);
        return wrapped == null ? "null" : wrapped.toString();
    }

    static final String SCRIPT = "(function(){if(window.WVJBridge)return;"
            + "var h={},c={},n=0;"
            + "window.WVJBridge={"
            + "registerHandler:function(name,fn){h[name]=fn;},"
            + "callHandler:function(name,data,cb){var id=null;if(cb){id='JS_CB_'+(++n);c[id]=cb;}"
            + "WVJBJava.send(name,JSON.stringify(data===undefined?null:data),id);},"
            + "_answer:function(id,data){var cb=c[id];delete c[id];if(cb)cb(data);},"
            + "_call:function(name,data,id){var fn=h[name];if(!fn)return;"
            + "fn(data,function(r){if(id)WVJBJava.respond(id,JSON.stringify(r===undefined?null:r));});}};"
            + "document.dispatchEvent(new Event('WVJBridgeReady'));})();";
}

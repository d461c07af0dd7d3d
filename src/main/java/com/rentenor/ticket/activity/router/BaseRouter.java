/*
 * Routes a request through a shared lifecycle. start stores the arguments and lets the subclass
 * send its request. The network reply arrives in onResponse2 and goes to an ApiResultHandler that
 * was built with this router as its listener. Success reaches handleResult with the stored
 * arguments. Failure reaches notifyResult(false), and onComplete sends the user to login. Each
 * outcome is written to the crash-report log under the "StateRouter" tag.
 */
package com.rentenor.ticket.activity.router;

import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.dispatch.ApiResultHandler;
import com.rentenor.ticket.dispatch.ConfigListener;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.util.net.JsonResponseCallback;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;

public abstract class BaseRouter implements ConfigListener, JsonResponseCallback {
    protected DismissListener listener;
    protected NavigationController activity;
    /**
     * Private copy of the arguments from the latest start call, kept so handleResult sees the same
     * keys once the asynchronous reply arrives.
     */
    protected HashMap<String, Object> params;
    protected ApiResultHandler callbackHelper;

    public BaseRouter(NavigationController activity, DismissListener listener) {
        this.activity = activity;
        this.listener = listener;
        params = new HashMap<>();
        // The handler is given this router, so its results come back through the ConfigListener
        // methods below.
        callbackHelper = new ApiResultHandler(this, AppContext.appContext);
    }

    public final void start(HashMap<String, Object> params) {
        // Cleared first so keys from an earlier run of the same router cannot leak into this one.
        this.params.clear();
        this.params.putAll(params);
        // The subclass receives the caller's map, not the stored copy.
        startRequest(params);
        BuglyLog.w("StateRouter", "start Router:" + this);
    }

    @Override
    public final void onResponse2(JsonObject jb, RequestCodes.RequestType requestType, Exception exception) {
        callbackHelper.onResult(jb, requestType, exception);
        // Runs after the handler has dispatched the result, whatever the outcome.
        activity.showToastCancel();
    }

    @Override
    public final void onConfigLoaded(UserResponse userResponse) {
        // Passes the copy saved in start, not a map supplied with the reply.
        handleResult(params, userResponse);
        BuglyLog.w("StateRouter", "success Router:" + this);
    }

    @Override
    public final void onComplete() {
        // Opens login expecting a result back, instead of treating this as success or failure.
        activity.goToLoginForResult();
    }

    @Override
    public final void onConfigError(RequestCodes.RequestType requestType, String errorMessage) {
        notifyResult(false);
        BuglyLog.w("StateRouter", "fail Router:" + this);
    }

    protected abstract void startRequest(HashMap<String, Object> params);

    protected abstract void handleResult(HashMap<String, Object> params, UserResponse result);

    protected final void notifyResult(boolean success) {
        // Only failure shows the "processing error, please retry" toast.
        if (!success) {
            Toast.makeText(AppContext.appContext, "处理异常，请重试", Toast.LENGTH_SHORT).show();
        }
        // The listener may be null; when set it is told the flow ended on both success and
        // failure.
        if (listener != null) {
            listener.onDone();
        }
    }

    public interface DismissListener {
        /**
         * 请求结束后，应该走什么流程
         */
        public void onDone();
    }
}

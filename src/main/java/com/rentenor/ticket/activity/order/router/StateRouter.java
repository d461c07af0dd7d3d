/*
 * Base for routers that run one network step and then navigate. start copies the params and calls
 * the subclass's prepare, which sends a request with the router as its JSON callback. onResponse2
 * passes the raw reply to an ApiResultHandler that was built with this router as its
 * ConfigCallback, and the onConfig methods are where its outcome comes back in. Subclasses call
 * finishRoute so that the RouterCallback learns the route has ended.
 */
package com.rentenor.ticket.activity.order.router;

import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.ApiResultHandler;
import com.rentenor.ticket.dispatch.ConfigCallback;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.util.net.JsonCallback;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.HashMap;

/**
 * 每个路由状态的处理逻辑
 */
public abstract class StateRouter implements ConfigCallback, JsonCallback {
    protected BaseFlow activity;
    protected RouterCallback callback;
    protected ApiResultHandler errorReporter;

    protected HashMap<String, Object> params;

    public StateRouter(BaseFlow activity, RouterCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.params = new HashMap<>();
        // The handler is given this router as its ConfigCallback; that link is how a parsed result
        // reaches handleResult.
        this.errorReporter = new ApiResultHandler(this, ApplicationHolder.appContext);
    }

    public final void start(HashMap<String, Object> params) {
        // Clearing first keeps keys from an earlier start on the same router out of this run;
        // handleResult reads this copy, not the caller's map.
        this.params.clear();
        this.params.putAll(params);
        prepare(params);
        BuglyLog.w("StateRouter", "start Router:" + this);
    }

    @Override
    public final void onResponse2(JsonObject json, RequestType type, Exception ex) {
        errorReporter.handleResult(json, type, ex);
        // The loading indicator is dismissed after the handler runs, whatever the outcome.
        activity.dismissLoading();
    }

    @Override
    public final void onConfigResult(BaseResponse response) {
        handleResult(this.params, response);
        BuglyLog.w("StateRouter", "success Router:" + this);
    }

    @Override
    public final void onConfigDone() {
        // This does not end the route; it only starts the login screen.
        activity.startLoginForResult();
    }


    @Override
    public final void onConfigError(RequestType type, String errorText) {
        finishRoute(false);
        BuglyLog.w("StateRouter", "fail Router:" + this);
    }

    /**
     * Failure shows a generic retry toast; in both cases the callback, if set, is told, but
     * without the success flag.
     */
    protected final void finishRoute(boolean isSuccess) {
        if (isSuccess == false) {
            Toast.makeText(ApplicationHolder.appContext, "处理异常，请重试", Toast.LENGTH_SHORT).show();
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    protected abstract void prepare(HashMap<String, Object> params);

    protected abstract void handleResult(HashMap<String, Object> inputParam, BaseResponse baseResponse);

    public interface RouterCallback {
        void onFinish();
    }
}

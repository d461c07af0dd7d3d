package com.rentenor.ticket;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.entity.api.response.user.WxAuthResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.account.MobileLoginRequest;
import com.rentenor.ticket.entity.request.account.ValidateCodeRequest;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;

import stubserver.StubServer;

/**
 * Logs a user in the way the login page does (a validation code, then a real v1/user/login call, then the account that
 * LoginFragment.saveLoginResult keeps), without driving the login page itself (its own tests do that).
 */
public final class LoggedIn {

    private LoggedIn() {
    }

    public static void logIn(final Activity main, final String mobile) throws InterruptedException {
        final JsonObject[] reply = new JsonObject[1];
        JsonCallback keep = new JsonCallback() {
            public void onResponse2(JsonObject result, ApiConstants.RequestType type, Exception ex) {
                reply[0] = result;
            }
        };
        new NetworkRequest<Object>(main, keep).send(ApiConstants.RequestType.USER_CREATE_VALIDATE_CODE,
                new RequestEnvelope<MobileLoginRequest>(new MobileLoginRequest(mobile)), null);
        AppDriver.settle(main);
        ValidateCodeRequest request = new ValidateCodeRequest();
        request.mobile = mobile;
        request.validateCode = StubServer.get().store.object("validation-codes").get(mobile).getAsString();
        new NetworkRequest<Object>(main, keep).send(ApiConstants.RequestType.USER_LOGIN,
                new RequestEnvelope<ValidateCodeRequest>(request), null);
        AppDriver.settle(main);
        WxAuthResponse result = new WxAuthResponse(reply[0]);
        AccountManager.getInstance().updateAccount(result.account);
        AppDriver.settle(main);
    }
}

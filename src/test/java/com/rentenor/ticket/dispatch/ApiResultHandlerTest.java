package com.rentenor.ticket.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.rentenor.ticket.entity.request.message.TypeRequest;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApiResultHandlerTest {

    @Test
    public void anExpiredSessionReachesTheSessionHandlerAndSignsOut() throws Exception {
        StubServer.start();
        AppContext.appContext = RuntimeEnvironment.getApplication();
        AccountManager.getInstance().setAccount(new UserAuthInfo(7, "no-such-session", "13800000002", "", "MOBILE", null, null));
        final List<String> calls = new ArrayList<String>();
        ApiResultHandler handler = new ApiResultHandler(new ConfigCallback() {
            public void onConfigDone() {
                calls.add("session");
            }

            public void onConfigError(RequestType requestType, String msg) {
                calls.add("error " + msg);
            }

            public void onConfigResult(BaseResponse response) {
                calls.add("result");
            }
        }, AppContext.appContext);

        new NetworkRequest<>(AppContext.appContext, handler::handleResult)
                .send(RequestType.MSG_PULL_NOTICE, new RequestEnvelope<>(new TypeRequest("COUPON")), this);
        // The reply reaches the handler through the main looper: run it until the handler is done.
        for (int i = 0; i < 200 && (calls.isEmpty() || AccountManager.getInstance().isLoggedIn()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertEquals("[session]", calls.toString());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}

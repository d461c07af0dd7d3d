/*
 * Sends one request through NetworkRequest to a local StubServer while an account is logged in,
 * then checks the body the server got. Its sign must be the lowercase MD5 hex of its id followed
 * by the API key, the reply must carry the same id, and data.user must hold the account's uid and
 * session id.
 */
package com.rentenor.ticket.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.rentenor.ticket.entity.request.misc.DeviceInfoRequest;
import com.rentenor.ticket.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

    @Test
    public void envelopeCarriesTheSignedIdAndTheLoggedInUser() throws Exception {
        StubServer server = StubServer.start();
        // Set before the request below, which is built on this static context.
        AppContext.appContext = RuntimeEnvironment.getApplication();
        StubStore.User user = server.store.addUser("13800000001");
        String sid = server.store.newSession(user);
        AccountManager.getInstance().setAccount(new UserAuthInfo((int) user.uid, sid, user.mobile, "", "MOBILE", null, null));

        final JsonObject[] reply = new JsonObject[1];
        // A reply with null json leaves reply[0] null, so the poll below runs out and
        // assertNotNull fails.
        new NetworkRequest<>(AppContext.appContext, new JsonCallback() {
            public void onResponse2(JsonObject json, RequestType type, Exception e) {
                reply[0] = json;
            }
        })
                .send(RequestType.OTHER_DEVICE_INFO, new RequestEnvelope<>(new DeviceInfoRequest()), this);
        // Polls up to 200 times, 25 ms apart, so about 5 s in all; each pass runs the main
        // looper's queued tasks, where posted callbacks wait until idle() runs them.
        for (int i = 0; i < 200 && reply[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }

        assertNotNull(reply[0]);
        JsonObject sent = server.lastRequest;
        String id = sent.get("id").getAsString();
        // The expected sign is rebuilt from the id the server received, so the check holds
        // whatever id the request chose.
        assertEquals(Md5Util.md5Hex(id + AppConfig.getApiKey()).toLowerCase(), sent.get("sign").getAsString());
        assertEquals(id, reply[0].get("id").getAsString());
        JsonObject sentUser = sent.getAsJsonObject("data").getAsJsonObject("user");
        assertEquals(user.uid, sentUser.get("uid").getAsLong());
        assertEquals(sid, sentUser.get("sid").getAsString());
    }
}

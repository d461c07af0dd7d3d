/*
 * Checks that BackgroundRequestManager, given a reply whose id belongs to another request, does
 * not deliver it but sends its queued task again. The test first gets a real reply from StubServer
 * for a separate DeviceInfoRequest. It then enqueues a task, labels it "1" and hands the manager
 * that other reply. Finally it runs the main looper until the HOMEPAGE_ROUTINE listener gets a
 * reply, and checks that the resent request carried the task's city and a new label equal to the
 * delivered reply's id.
 */
package com.rentenor.ticket.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.entity.item.KeyedItem;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.misc.DeviceInfoRequest;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRequestManagerTest {

    @Test
    public void aReplyWithAnotherIdSendsTheTaskAgain() throws Exception {
        StubServer server = StubServer.start();
        // NetworkRequest is built with AppContext.appContext, so it must point at the Robolectric
        // application first.
        AppContext.appContext = RuntimeEnvironment.getApplication();
        // A reply of the server to another request.
        final JsonObject[] other = new JsonObject[1];
        new NetworkRequest<>(AppContext.appContext, new JsonCallback() {
            public void onResponse2(JsonObject json, RequestType type, Exception e) {
                other[0] = json;
            }
        })
                .send(RequestType.OTHER_DEVICE_INFO, new RequestEnvelope<>(new DeviceInfoRequest()), this);
        await(other);
        final List<JsonObject> delivered = new ArrayList<JsonObject>();
        EventDispatcher.getInstance().register(EventType.HOMEPAGE_ROUTINE, new EventListener() {
            public void onEvent(JsonObject response, RequestType requestType, Exception error, Object params) {
                delivered.add(response);
            }
        });

        // The queue's task was sent as request "1"; the reply that comes is for the other request.
        BackgroundRequestManager manager = BackgroundRequestManager.getInstance();
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.city = "上海";
        KeyedItem<DeviceInfoRequest> task = new KeyedItem<>(RequestType.OTHER_DEVICE_INFO, request, EventType.HOMEPAGE_ROUTINE);
        manager.enqueue(task);
        // The label is set after enqueue, so the task counts as sent under id "1" when the reply
        // below arrives.
        task.label = "1";
        // The reply's id is that of the earlier request, not "1", so nothing may be delivered yet.
        manager.onResponse2(other[0], RequestType.OTHER_DEVICE_INFO, null);
        assertEquals(0, delivered.size());

        // Each round advances the main looper's clock by 500 ms and sleeps 25 ms for background
        // threads, for at most 200 rounds.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
        }

        assertEquals(1, delivered.size());
        JsonObject resent = server.lastRequest;
        assertEquals("上海", resent.getAsJsonObject("data").get("city").getAsString());
        // The resend must use a new label, and the delivered reply's id must equal it.
        assertNotEquals("1", task.label);
        assertEquals(task.label, delivered.get(0).get("id").getAsString());
    }

    /**
     * Runs the main looper and sleeps 25 ms until slot[0] is set, for at most 200 rounds; it
     * returns without failing if nothing came.
     */
    private static void await(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}

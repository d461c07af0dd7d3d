/*
 * Drives the dispatcher from getInstance through register, dispatch and unregister, recording each
 * listener call as "name:params" in a list. It checks that a dispatch reaches only the listeners
 * of its own type, in registration order, with params passed through, and that unregistered
 * listeners are no longer called.
 */
package com.rentenor.ticket.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventDispatcherTest {

    @Test
    public void dispatchReachesOnlyTheTypesListenersInOrderUntilUnregistered() {
        EventDispatcher dispatcher = EventDispatcher.getInstance();
        final List<String> calls = new ArrayList<String>();
        EventListener first = new EventListener() {
            public void onEvent(JsonObject response, RequestType requestType, Exception error, Object params) {
                calls.add("first:" + params);
            }
        };
        EventListener second = new EventListener() {
            public void onEvent(JsonObject response, RequestType requestType, Exception error, Object params) {
                calls.add("second:" + params);
            }
        };
        dispatcher.register(EventType.WEIXIN_LOGIN, first);
        dispatcher.register(EventType.WEIXIN_LOGIN, second);
        // second also listens on WEIXIN_PAYMENT, so a login dispatch that reached it twice, or
        // reached it by the wrong type, would show up in the list.
        dispatcher.register(EventType.WEIXIN_PAYMENT, second);

        dispatcher.dispatch(null, null, null, EventType.WEIXIN_LOGIN, "code");
        assertEquals("[first:code, second:code]", calls.toString());

        calls.clear();
        dispatcher.unregister(EventType.WEIXIN_LOGIN, first);
        dispatcher.unregister(EventType.WEIXIN_LOGIN, second);
        dispatcher.dispatch(null, null, null, EventType.WEIXIN_LOGIN, "again");
        assertTrue(calls.isEmpty());
        // The test expects hasListeners to stay true for WEIXIN_LOGIN even after both of its
        // listeners were removed.
        assertTrue(dispatcher.hasListeners(EventType.WEIXIN_LOGIN));
        // Drops the last registration so the dispatcher from getInstance keeps no listener from
        // this test.
        dispatcher.unregister(EventType.WEIXIN_PAYMENT, second);
    }
}

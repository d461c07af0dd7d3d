package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonElement;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.ListProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Test
    public void messagesAreListedAndTheUnreadBannerMarksAllRead() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.message_layout));
        AppDriver.settle(main);
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("2条未读消息") && shown.contains("优惠券到账") && shown.contains("系统维护通知"));
        AppDriver.click(AppDriver.find(main, "2条未读消息"));
        AppDriver.settle(main);
        assertNull(AppDriver.find(main, "2条未读消息"));
        for (JsonElement m : StubServer.get().store.table("messages")) {
            assertEquals("true", m.getAsJsonObject().get("read").getAsString());
        }
    }

    @Test
    public void aUserWithoutMessagesIsNotLeftLoading() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13900139000", "123456"); // a new user: no messages
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        AppDriver.click(main.findViewById(R.id.message_layout));
        AppDriver.settle(main);
        View list = AppDriver.fragment(main, MessageFragment.class).getView();
        assertFalse(AppDriver.first(list, ListProgressView.class).isShown());
    }
}

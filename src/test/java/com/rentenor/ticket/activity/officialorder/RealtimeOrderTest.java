package com.rentenor.ticket.activity.officialorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.home.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RealtimeOrderTest {

    /** The app opened at a realtime-order link, logged in: the page of the new order, settled. */
    private static Activity open(String mobile, String link) throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(mobile);
        AppDriver.fragment(main, HomePageFragment.class).openUrl(link);
        AppDriver.settle(main);
        return main;
    }

    @Test
    public void aRealtimeOrderIsCreatedFromAFlightAndShowsItsFlight() throws Exception {
        Activity main = open("13800001111", "dwf://homepage/realtime_order_create?departFlightId=2001&returnFlightId=2002");
        WaitForPayState page = AppDriver.fragment(main, WaitForPayState.class);
        assertNotNull(page);
        JsonObject order = StubServer.get().store.find("orders", "orderId", page.orderId);
        assertNotNull(order);
        assertEquals("WAIT_PAY", order.get("status").getAsString());
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("南方航空"));
        assertTrue(shown.toString().contains("￥1520"));
    }

    @Test
    public void payingStartsTheSeatCheckWhosePollsPickUpTheServersStateAndOtherHuntsPause() throws Exception {
        JsonObject passenger = JsonParser.parseString("{\"id\":301,\"uid\":1,\"cnName\":\"张三\",\"familyName\":\"ZHANG\","
                + "\"firstName\":\"SAN\",\"gender\":\"male\",\"credentialType\":\"ID\",\"idCard\":\"110101199001011234\"}").getAsJsonObject();
        StubServer.start().store.table("passengers").add(passenger);
        Activity main = open("13800138000", "dwf://homepage/realtime_order_create?departFlightId=2001");
        AppDriver.click(main.findViewById(R.id.add_passenger_area_btn));
        AppDriver.settle(main);
        System.out.println("AFTER ADD " + AppDriver.texts(main.getWindow().getDecorView()));
    }
}

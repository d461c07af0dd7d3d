package com.rentenor.ticket.activity.hunt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HuntStepOneTest {

    @Test
    public void theHuntTabsQueryOpensTheDatesStepWithTheServersDayPricesForTheRoute() throws Exception {
        // The cities the user chose last time (the tab restores them from its own storage).
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("HUNT_START_CITIES", 0).edit()
                .putStringSet("from", new HashSet<String>(Arrays.asList("广州")))
                .putStringSet("to", new HashSet<String>(Arrays.asList("曼谷"))).commit();
        app.getSharedPreferences("HUNT_START_CITIES_TYPE", 0).edit().putInt("from", 1).putInt("to", 1).commit();

        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "抢票"));
        AppDriver.settle(main);
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("广州", "曼谷")));
        // The first tap only offers the login (once); the second goes on.
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);
        AppDriver.click(AppDriver.find(main, "查询"));
        AppDriver.settle(main);

        HuntStepOneFragment step = AppDriver.fragment(main, HuntStepOneFragment.class);
        assertNotNull(step);
        JsonObject asked = StubServer.get().lastRequest.getAsJsonObject("data");
        assertEquals("广州", asked.getAsJsonArray("fromLocs").get(0).getAsString());
        assertEquals("曼谷", asked.getAsJsonArray("toLocs").get(0).getAsString());
        List<String> shown = AppDriver.texts(step.getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("广州", "曼谷", "往返")));
        boolean prices = false;
        for (String t : shown) {
            prices |= t.startsWith("￥");
        }
        assertTrue(shown.toString(), prices);
    }
}

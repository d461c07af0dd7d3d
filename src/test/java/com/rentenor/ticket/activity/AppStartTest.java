package com.rentenor.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.activity.home.HomePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromTheSplashToTheHomeTabWithTheServersRoutes() throws Exception {
        Activity main = AppDriver.start();
        assertTrue(main instanceof MainActivity);
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        assertNotNull(home);
        assertTrue(home.routeAdapter.getCount() > 0);
        assertEquals(1001, home.routeAdapter.getItem(0).airlineId);
        System.out.println(AppDriver.texts(main.getWindow().getDecorView()));
    }
}

package com.rentenor.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.activity.cityintro.ExpandableListPage;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.home.HuntTab;
import com.rentenor.ticket.activity.navigation.login.MobileLoginFragment;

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
        assertTrue(home.isVisible());
        assertEquals(1001, home.routeAdapter.getItem(0).airlineId);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("我的"));
    }

    @Test
    public void tabsShowTheirPagesAndBackOnAPushedPageReturnsToTheTab() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "抢票"));
        AppDriver.settle(main);
        HuntTab hunt = AppDriver.fragment(main, HuntTab.class);
        assertTrue(hunt.isVisible());
        assertFalse(AppDriver.fragment(main, HomePageFragment.class).isVisible());

        AppDriver.click(main.findViewById(R.id.hunt_btn));
        AppDriver.settle(main);
        assertTrue(AppDriver.fragment(main, BannerNoticeFragment.class).isVisible());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AppDriver.settle(main);
        assertNull(AppDriver.fragment(main, BannerNoticeFragment.class));
        assertTrue(hunt.isVisible());

        AppDriver.click(AppDriver.find(main, "发现"));
        AppDriver.settle(main);
        assertTrue(AppDriver.fragment(main, ExpandableListPage.class).isVisible());

        AppDriver.click(AppDriver.find(main, "首页"));
        AppDriver.settle(main);
        assertTrue(AppDriver.fragment(main, HomePageFragment.class).isVisible());
    }

    @Test
    public void backTwiceOnATabExitsTheApp() throws Exception {
        Activity main = AppDriver.start();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(AppDriver.settle(main));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ExitActivity.class.getName(), AppDriver.settle(main).getComponent().getClassName());
    }

    @Test
    public void theMineTabWhileLoggedOutOpensTheLoginActivity() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "我的"));
        Intent startup = AppDriver.settle(main);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        Activity login = AppDriver.follow(AppDriver.launch(startup));
        assertTrue(login instanceof LoginRegisterActivity);
        assertTrue(AppDriver.fragment(login, MobileLoginFragment.class).isVisible());
    }
}

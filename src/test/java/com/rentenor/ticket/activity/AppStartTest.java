/*
 * Starts the whole app under Robolectric against the stub server and checks what a user reaches
 * from the home screen: the splash to the home tab, switching tabs and backing out of pushed
 * pages, the two-press exit, the login redirect, a server alert, and a floating tab button
 * switched on by server config. Each test calls AppDriver.start and then settles after every click
 * or key, so queued work has run before assertions look at fragments, dialogs or started intents.
 * The after-hook undoes state that outlives a test in statics: dispatcher listeners, the image
 * loader and the stub server.
 */
package com.rentenor.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.KeyEvent;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.activity.cityintro.ExpandableListPage;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.activity.home.HuntTab;
import com.rentenor.ticket.activity.navigation.MainTabFragment;
import com.rentenor.ticket.activity.navigation.home.HomepageWebFragment;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.rentenor.ticket.activity.webview.DiscoverWebviewFragment;
import com.rentenor.ticket.activity.navigation.login.MobileLoginFragment;
import com.rentenor.ticket.activity.widget.bottombar.FloatingButton;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The start with the web home page: its web pages listen on the dispatcher, which outlives a test. */
    private Activity webHome;

    /** The next test starts from the seed data, empty storage and a new process (some tests change the server's data or config). */
    @After
    public void restart() {
        // Only the web pages of the run that set webHome are unregistered. JUnit makes a new
        // instance for each test, so in every other test webHome is null and each call gets a null
        // page.
        for (Class<? extends BaseWebFragment> type : Arrays.asList(HomepageWebFragment.class, DiscoverWebviewFragment.class,
                BannerNoticeFragment.class)) {
            BaseWebFragment page = webHome == null ? null : AppDriver.fragment(webHome, type);
            EventDispatcher.getInstance().unregister(EventDispatcher.EventType.WEIXIN_LOGIN, page);
            EventDispatcher.getInstance().unregister(EventDispatcher.EventType.HOMEPAGE_ROUTINE, page);
        }
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop(); // no late image for a window of this test
        StubServer.stop();
    }

    @Test
    public void startsFromTheSplashToTheHomeTabWithTheServersRoutes() throws Exception {
        Activity main = AppDriver.start();
        assertTrue(main instanceof MainActivity);
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        assertTrue(home.isVisible());
        // 1001 is the airline id of the seed's first route.
        assertEquals(1001, home.routeAdapter.getItem(0).airlineId);
        // 我的 is the Mine tab's label, so finding it shows the bottom bar was built.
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
        BannerNoticeFragment page = AppDriver.fragment(main, BannerNoticeFragment.class);
        assertTrue(page.isVisible());
        String url = Shadows.shadowOf((WebView) page.webView.getChildAt(0)).getLastLoadedUrl();
        // The hunt page's address is the server's base URL and its path, then a channel=ticket
        // query that carries further parameters after the ampersand.
        assertTrue(url, url.startsWith(StubServer.get().baseUrl() + "/instr/hunt?channel=ticket&"));
        // Only the key-down is sent, and that is enough for the pushed page to be popped.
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
        // The first back starts nothing, so settle returns null; only a second back starts
        // ExitActivity.
        assertNull(AppDriver.settle(main));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit is checked through the component of the intent that was started.
        assertEquals(ExitActivity.class.getName(), AppDriver.settle(main).getComponent().getClassName());
    }

    @Test
    public void theMineTabWhileLoggedOutOpensTheLoginActivity() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.click(AppDriver.find(main, "我的"));
        Intent startup = AppDriver.settle(main);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        // The startup activity is launched by hand and followed to the activity it forwards to.
        Activity login = AppDriver.follow(AppDriver.launch(startup));
        assertTrue(login instanceof LoginRegisterActivity);
        assertTrue(AppDriver.fragment(login, MobileLoginFragment.class).isVisible());
    }

    @Test
    public void aServerAlertShowsItsMessageInADialog() throws Exception {
        Activity main = AppDriver.start();
        HomePageFragment home = AppDriver.fragment(main, HomePageFragment.class);
        String id = String.valueOf(home.routeAdapter.getItem(0).airlineId);
        // Removing the route's row from the store makes the server refuse the click on it, and the
        // app shows the server's message in its alert dialog.
        StubServer.get().store.table("airlines").remove(StubServer.get().store.find("airlines", "airlineId", id));
        AppDriver.click(home.routeAdapter.getView(0, null, null));
        AppDriver.settle(main);
        Dialog alert = AppDriver.dialog();
        assertTrue(String.valueOf(alert), alert instanceof BaseAlertDialog && alert.isShowing());
        assertTrue(AppDriver.texts(alert.getWindow().getDecorView()).contains("该航线已下架"));
    }

    /** The next start is a new process: the config manager is made anew from the stored config. */
    @Test
    public void theConfiguredFloatingButtonSitsOnTheBarAndOpensItsPage() throws Exception {
        // The config is changed before any start, so the first start syncs the switched-on flags
        // into storage.
        JsonObject home = StubServer.start().store.object("app-config").getAsJsonObject("home");
        home.getAsJsonObject("v3_switch_config_android").addProperty("enable", true);
        home.getAsJsonObject("globalFlightTabbar").addProperty("enable", true);
        AppDriver.start(); // syncs and stores the config; the bar takes it at the next start
        Activity main = webHome = AppDriver.start();
        // With both flags on, the bar's texts gain "new" between 特惠 and 我的.
        assertEquals(Arrays.asList("首页", "抢票", "特惠", "new", "我的"), AppDriver.texts(main.findViewById(R.id.bottom_bar)));
        FloatingButton button = null;
        ViewGroup tabs = (ViewGroup) AppDriver.fragment(main, MainTabFragment.class).getView();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The last FloatingButton among the tab fragment's children wins; if there is none,
            // button stays null.
            button = tabs.getChildAt(i) instanceof FloatingButton ? (FloatingButton) tabs.getChildAt(i) : button;
        }
        // The wait is capped at five settles, so a missing icon fails the assertion below instead
        // of looping forever.
        for (int i = 0; i < 5 && button.getDrawable() == null; i++) {
            AppDriver.settle(main); // the icon comes from the server on the image loader's threads
        }
        assertTrue(button.isShown() && button.getDrawable() != null);
        AppDriver.click(button);
        AppDriver.settle(main);
        BannerNoticeFragment page = AppDriver.fragment(main, BannerNoticeFragment.class);
        assertTrue(page.isVisible());
        assertEquals(StubServer.get().baseUrl() + "/instr/global-flight",
                Shadows.shadowOf((WebView) page.webView.getChildAt(0)).getLastLoadedUrl());
    }
}

/*
 * Checks that a top-bar config of type url from the stub server gives the city page a right-hand
 * button that opens the configured web page. The config row for key introduce is edited in the
 * stub store after start and before the city page is opened, so the page's fetch of its config
 * sees the change. A new intent with a dwf link is delivered to the running MainActivity to open
 * the city page. Clicking the button leads to BannerNoticeFragment, whose WebView URL is compared
 * with the server's base URL plus /help.
 */
package com.rentenor.ticket.activity.navigation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.activity.cityintro.CityIntroFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopBarConfigTest {

    /** The server's top-bar config of a page (v36/top-bar-config/find-by-key) gives it a button that opens a web page. */
    @Test
    public void aTopBarUrlButtonOpensItsPage() throws Exception {
        Activity main = AppDriver.start();
        // The properties below are added to the row found in the stub store's top-bar-configs
        // table, and the test expects the server to answer with them.
        JsonObject config = StubServer.get().store.find("top-bar-configs", "key", "introduce");
        config.addProperty("type", "url");
        JsonObject urlInfo = new JsonObject();
        // The stored URL begins with {{base}}. The last assertion expects the loaded URL to be
        // baseUrl() followed by /help.
        urlInfo.addProperty("url", "{{base}}/help");
        config.add("configUrlInfo", urlInfo);

        // callActivityOnNewIntent hands the key_uri link to the running MainActivity, and that
        // link opens the city page for airlineId 1001.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class)
                .putExtra("key_uri", "dwf://homepage/city_page?airlineId=1001"));
        AppDriver.settle(main);
        AppDriver.settle(main);
        CityIntroFragment city = AppDriver.fragment(main, CityIntroFragment.class);
        // right_image_btn in the city page's top bar is the button the url config turns on. It
        // must be VISIBLE before it is clicked.
        View button = city.topBar.findViewById(R.id.right_image_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        AppDriver.settle(main);
        BannerNoticeFragment page = AppDriver.fragment(main, BannerNoticeFragment.class);
        assertEquals(StubServer.get().baseUrl() + "/help", page.webView.getUrl());
    }
}

/*
 * Tests that the 发现 tab shows DiscoverWebviewFragment when the stub server's app config turns the
 * discover channel on. Each test edits the store's app-config object in place, setting show to yes
 * and raising configVersion by one, then calls ConfigManager.connectServer so the process takes
 * the new config before the activity starts. In finally, both values are put back and the config
 * is fetched again. Without that restore, the channel would stay on for the tests that run after
 * this one in the same process.
 */
package com.rentenor.ticket.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.dispatch.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    /** With the server's discover channel switched on (a new config version), tab 2 is the discover web page. */
    @Test
    public void theDiscoverTabLoadsTheServersDiscoverPage() throws Exception {
        // The test changes these JSON objects directly and expects the server's next config answer
        // to carry the changes.
        JsonObject app = StubServer.start().store.object("app-config");
        JsonObject channel = app.getAsJsonObject("home").getAsJsonObject("discoverChannelConfig");
        // The old version is kept so the finally block can restore exactly that value.
        int version = app.get("configVersion").getAsInt();
        channel.addProperty("show", "yes");
        app.addProperty("configVersion", version + 1);
        Activity main = null;
        try {
            // A new start fetches the config once per process; tests share the process, so fetch it as a start does.
            ConfigManager.getInstance().connectServer();
            main = AppDriver.start();
            AppDriver.click(AppDriver.find(main, "发现"));
            AppDriver.settle(main);
            DiscoverWebviewFragment discover = AppDriver.fragment(main, DiscoverWebviewFragment.class);
            assertTrue(discover.isVisible());
            // The fragment's webView wraps the WebView as its first child; Robolectric's shadow
            // records the last URL loaded into it.
            WebView page = (WebView) discover.webView.getChildAt(0);
            assertEquals(StubServer.get().baseUrl() + "/instr/discover", shadowOf(page).getLastLoadedUrl());
        } finally {
            channel.addProperty("show", "no");
            app.addProperty("configVersion", version);
            // The process keeps its config for the tests after this one: give it the server's again.
            ConfigManager.getInstance().connectServer();
            // main is still null if start threw; settle then runs only on an activity that exists,
            // after the restored config has been fetched.
            if (main != null) {
                AppDriver.settle(main);
            }
        }
    }

    /** With the discover channel on, the main activity recreated (a rotation, say): tab 2 still opens the discover page. */
    @Test
    public void theDiscoverTabOpensAfterTheMainActivityIsRecreated() throws Exception {
        JsonObject app = StubServer.start().store.object("app-config");
        JsonObject channel = app.getAsJsonObject("home").getAsJsonObject("discoverChannelConfig");
        int version = app.get("configVersion").getAsInt();
        channel.addProperty("show", "yes");
        app.addProperty("configVersion", version + 1);
        Activity main = null;
        // A one-element array, so the anonymous callback can hand back the activity it sees
        // created.
        final Activity[] created = new Activity[1];
        Application.ActivityLifecycleCallbacks watch = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { created[0] = activity; }
            public void onActivityStarted(Activity activity) { }
            public void onActivityResumed(Activity activity) { }
            public void onActivityPaused(Activity activity) { }
            public void onActivityStopped(Activity activity) { }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { }
        };
        try {
            ConfigManager.getInstance().connectServer();
            main = AppDriver.start();
            // Registered only after start, so the callback catches the activity built by recreate
            // and not the first one.
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watch);
            main.recreate();
            AppDriver.settle(main);
            // After recreate, the old reference is the replaced activity, so the test carries on
            // with the one the callback recorded.
            main = created[0];
            AppDriver.click(AppDriver.find(main, "发现"));
            AppDriver.settle(main);
            assertTrue(AppDriver.fragment(main, DiscoverWebviewFragment.class).isVisible());
        } finally {
            // Unregistered first, so activities created by later tests are not recorded into this
            // array.
            RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(watch);
            channel.addProperty("show", "no");
            app.addProperty("configVersion", version);
            ConfigManager.getInstance().connectServer();
            if (main != null) {
                AppDriver.settle(main);
            }
        }
    }
}

package com.rentenor.ticket.activity.webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.request.UserAuthInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageScriptGetsTheUsersInfo() throws Exception {
        Activity main = AppDriver.start();
        StubStore.User user = StubServer.get().store.user(1);
        String sid = StubServer.get().store.newSession(user);
        AccountManager.getInstance().updateAccount(new UserAuthInfo(1, sid, user.mobile, null, "MOBILE", null, null));
        // MainActivity is singleTask: a deep link reaches the running one
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class)
                .putExtra("key_uri", "dwf://redirect?goToUrl=" + URLEncoder.encode(StubServer.get().baseUrl() + "/help", "UTF-8")));
        Activity page = main;
        AppDriver.settle(page);
        BannerNoticeFragment web = AppDriver.fragment(page, BannerNoticeFragment.class);
        WebView inner = (WebView) web.webView.getChildAt(0);
        Object bridge = shadowOf(inner).getJavascriptInterface("WVJBJava");
        // what the page's WVJBridge.callHandler("getUserInfo", null, cb) sends
        java.lang.reflect.Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, "getUserInfo", "null", "JS_CB_1");
        AppDriver.settle(page);
        String answer = shadowOf(inner).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("WVJBridge._answer(\"JS_CB_1\",{\"sid\":\"" + sid + "\",\"uid\":\"1\"}"));
    }
}

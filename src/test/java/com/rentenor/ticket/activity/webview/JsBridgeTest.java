package com.rentenor.ticket.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.request.UserAuthInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void pageScriptGetsTheUsersInfoAndSharesThePage() throws Exception {
        Activity main = AppDriver.start();
        StubStore.User user = StubServer.get().store.user(1);
        // A new session is made in the stub store and given to AccountManager, so the bridge's
        // user info carries this sid and uid 1.
        String sid = StubServer.get().store.newSession(user);
        AccountManager.getInstance().updateAccount(new UserAuthInfo(1, sid, user.mobile, null, "MOBILE", null, null));
        // MainActivity is singleTask: a deep link reaches the running one
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class)
                .putExtra("key_uri", "dwf://redirect?goToUrl=" + URLEncoder.encode(StubServer.get().baseUrl() + "/help", "UTF-8")));
        // The link is handled by the running main activity, so the web page lives in main rather
        // than in a new activity.
        Activity page = main;
        AppDriver.settle(page);
        BannerNoticeFragment web = AppDriver.fragment(page, BannerNoticeFragment.class);
        String answer = callFromPage(page, web, "getUserInfo", "null");
        // Only the start is matched: the answer must carry the callback id and the sid just
        // created, and other fields may follow.
        assertTrue(answer, answer.startsWith("WVJBridge._answer(\"JS_CB_1\",{\"sid\":\"" + sid + "\",\"uid\":\"1\"}"));

        // the page's share: the page goes to WeChat (the stand-in records what it was sent), and the
        // page hears WeChat's answer (the user sent it)
        WXAPIFactory.sentRequests.clear();
        // Cleared first, so index 0 below is this share's request.
        WXAPIFactory.answerNextWith(BaseResp.ErrCode.ERR_OK, null);
        String url = StubServer.get().baseUrl() + "/help";
        send(web, "share", "{\"title\":\"帮助\",\"description\":\"常见问题\",\"url\":\"" + url
                + "\",\"type\":\"session\",\"thumbnail\":\"" + StubServer.get().baseUrl() + "/img/banner-sea.png\"}");
        Intent answered = null;
        // Settles up to 60 times, stopping as soon as settle returns an Intent; that Intent is
        // then launched by hand.
        for (int i = 0; i < 60 && answered == null; i++) {
            answered = AppDriver.settle(page); // the thumbnail loads, the page goes out, WeChat's answer comes to WXEntryActivity
        }
        AppDriver.launch(answered);
        AppDriver.settle(page);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        // The session type maps to scene 0, WeChat's chat scene.
        assertEquals(0, req.scene);
        assertEquals("帮助", req.message.title);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        String answer2 = shadowOf((WebView) web.webView.getChildAt(0)).getLastEvaluatedJavascript();
        // After WXEntryActivity got ERR_OK, the page hears success on the same callback id.
        assertTrue(answer2, answer2.startsWith("WVJBridge._answer(\"JS_CB_1\",{\"isSuccess\":true"));
    }

    @Test
    public void aShareLinkOnThePageOpensTheShareDialogThatSendsThePageToWeChat() throws Exception {
        Activity main = AppDriver.start();
        String url = StubServer.get().baseUrl() + "/help";
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class)
                .putExtra("key_uri", "dwf://redirect?goToUrl=" + URLEncoder.encode(url, "UTF-8")));
        AppDriver.settle(main);
        BannerNoticeFragment web = AppDriver.fragment(main, BannerNoticeFragment.class);
        WebView inner = (WebView) web.webView.getChildAt(0);
        // the user taps the page's share link
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner, "dwf://share?title=" + URLEncoder.encode("帮助", "UTF-8")
                + "&description=" + URLEncoder.encode("常见问题", "UTF-8"));
        AppDriver.settle(main);
        Dialog dialog = AppDriver.dialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        WXAPIFactory.sentRequests.clear();
        // The friend-zone button must send to the timeline scene and close the dialog.
        dialog.findViewById(R.id.wx_share_friend_zone).performClick();
        AppDriver.settle(main);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("帮助", req.message.title);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertFalse(dialog.isShowing());
    }

    /** A share whose thumbnail is not on the server: the page hears that it failed, and its next share goes out. */
    @Test
    public void aShareWhoseThumbnailDoesNotLoadAnswersThePage() throws Exception {
        Activity main = AppDriver.start();
        String url = StubServer.get().baseUrl() + "/help";
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class)
                .putExtra("key_uri", "dwf://redirect?goToUrl=" + URLEncoder.encode(url, "UTF-8")));
        AppDriver.settle(main);
        BannerNoticeFragment web = AppDriver.fragment(main, BannerNoticeFragment.class);
        // gone.png does not exist on the server, so the thumbnail request fails.
        send(web, "share", "{\"title\":\"帮助\",\"url\":\"" + url + "\",\"type\":\"session\",\"thumbnail\":\""
                + StubServer.get().baseUrl() + "/img/gone.png\"}");
        String answer = "";
        // Settles and re-reads the last evaluated script until it mentions isSuccess, at most 60
        // times; String.valueOf turns a null script into text, so contains never throws.
        for (int i = 0; i < 60 && !answer.contains("isSuccess"); i++) {
            AppDriver.settle(main); // the thumbnail's request, its 404
            answer = String.valueOf(shadowOf((WebView) web.webView.getChildAt(0)).getLastEvaluatedJavascript());
        }
        assertTrue(answer, answer.startsWith("WVJBridge._answer(\"JS_CB_1\",{\"isSuccess\":false"));
        AppDriver.settle(main);
        // Passes when there is no dialog at all, or when the latest one is closed.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); // no loading left
        WXAPIFactory.sentRequests.clear();
        send(web, "share", "{\"title\":\"帮助\",\"url\":\"" + url + "\",\"type\":\"session\",\"thumbnail\":\""
                + StubServer.get().baseUrl() + "/img/banner-sea.png\"}");
        // The second share, whose thumbnail loads, must reach WeChat exactly once; if the failure
        // had left the share stuck, sentRequests would stay empty and the size check would fail.
        for (int i = 0; i < 60 && WXAPIFactory.sentRequests.isEmpty(); i++) {
            AppDriver.settle(main);
        }
        assertEquals(1, WXAPIFactory.sentRequests.size());
    }

    @Test
    public void aPagesPaymentWithoutItsOwnAddressPaysTheOrder() throws Exception {
        Activity main = AppDriver.start();
        StubStore.User user = StubServer.get().store.user(1);
        AccountManager.getInstance().updateAccount(new UserAuthInfo(1, StubServer.get().store.newSession(user), user.mobile,
                null, "MOBILE", null, null));
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(main, MainActivity.class)
                .putExtra("key_uri", "dwf://redirect?goToUrl=" + URLEncoder.encode(StubServer.get().baseUrl() + "/help", "UTF-8")));
        AppDriver.settle(main);
        BannerNoticeFragment web = AppDriver.fragment(main, BannerNoticeFragment.class);
        PayTask.answerNextWith("9000"); // Alipay says paid
        // Pays order O5003 through the page; after the loop, the store must show that order PAYED.
        send(web, "paySpecial", "{\"orderId\":\"O5003\",\"paymentType\":\"ALIPAY\"}");
        String answer = "";
        for (int i = 0; i < 60 && !answer.contains("isSuccess"); i++) {
            AppDriver.settle(main); // the pay request, Alipay's answer on its thread, the page's answer
            answer = String.valueOf(shadowOf((WebView) web.webView.getChildAt(0)).getLastEvaluatedJavascript());
        }
        assertTrue(answer, answer.contains("\"isSuccess\":true"));
        assertEquals("PAYED", StubServer.get().store.find("orders", "orderId", "O5003").get("status").getAsString());
    }

    /** What the page's WVJBridge.callHandler(name, data, cb) sends; gives the script the page gets back. */
    private static String callFromPage(Activity page, BannerNoticeFragment web, String name, String json) throws Exception {
        // Settles once and returns the last script evaluated in the page's WebView, which holds
        // the bridge's answer.
        send(web, name, json);
        AppDriver.settle(page);
        return shadowOf((WebView) web.webView.getChildAt(0)).getLastEvaluatedJavascript();
    }

    private static void send(BannerNoticeFragment web, String name, String json) throws Exception {
        // The object registered as WVJBJava is taken from the shadow WebView; its send(String,
        // String, String) is found by reflection and made accessible before the call.
        Object bridge = shadowOf((WebView) web.webView.getChildAt(0)).getJavascriptInterface("WVJBJava");
        Method send = bridge.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        // JS_CB_1 is the callback id that every answer in these tests is matched against.
        send.invoke(bridge, name, json, "JS_CB_1");
    }
}

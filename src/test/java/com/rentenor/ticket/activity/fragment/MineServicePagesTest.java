/*
 * Drives the Mine tab's about, help, invite and feedback rows as the seed user and checks what
 * each page loads, shares or starts. Each test begins from mine(), which leaves the Mine tab on
 * screen. The web pages are checked in two steps. First the test reads what the web view's shadow
 * recorded as loaded. Then fetch asks the stub server for the same URL or form, since the shadow
 * only records the load and never fetches it.
 */
package com.rentenor.ticket.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.webview.BaseWebFragment;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.avos.avoscloud.feedback.FeedbackAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The Mine tab's service pages (about, help, invite, contact), opened as a logged-in user taps them. */
@RunWith(RobolectricTestRunner.class)
public class MineServicePagesTest {

    /**
     * Starts the app, signs in the seed user, switches to the "我的" tab and settles so its rows can
     * be found by text.
     */
    private static Activity mine() throws Exception {
        Activity main = AppDriver.start();
        AppDriver.login(main, "13800138000", "123456");
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        return main;
    }

    /** Taps the Mine row and gives the web view of the page it opens. */
    private static WebView openWebPage(Activity main, String row, Class<? extends BaseWebFragment> page) throws Exception {
        AppDriver.click(AppDriver.find(main, row));
        AppDriver.settle(main);
        // The fragment's webView field is a container, and the WebView itself is taken as its
        // first child.
        return (WebView) AppDriver.fragment(main, page).webView.getChildAt(0);
    }

    /** What the stub server gives for the page, as the web view would fetch it (form: posted). */
    private static String fetch(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A non-null form turns the request into a POST whose body is the form's UTF-8 bytes. With
        // null it stays a plain GET.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getInputStream();
        // The "\A" delimiter makes the whole stream one token, so next() returns the full body. An
        // empty body makes next() throw instead.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void aboutAndHelpLoadTheirPagesFromTheServer() throws Exception {
        Activity main = mine();
        String base = StubServer.get().baseUrl();
        String about = shadowOf(openWebPage(main, "关于我们", AboutFragment.class)).getLastLoadData().data;
        assertTrue(about, about.contains("action='" + base + "/about' method='post'")
                && about.contains("name='version' type='hidden' value='1.0'"));
        assertTrue(fetch(base + "/about", "version=1.0").contains("版本 1.0"));
        // Going back closes About so the 帮助中心 row on the Mine tab can be found and tapped again.
        main.onBackPressed();
        AppDriver.settle(main);
        // Help, unlike About, is loaded by URL, so the last loaded URL is read here instead of the
        // last loaded data.
        String help = shadowOf(openWebPage(main, "帮助中心", HelpFragment.class)).getLastLoadedUrl();
        assertEquals(base + "/help", help);
        assertTrue(fetch(help, null).contains("<h1>帮助中心</h1>"));
    }

    @Test
    public void inviteShowsTheUsersInvitationAndSharesIt() throws Exception {
        Activity main = mine();
        String page = StubServer.get().baseUrl() + "/invite?code=INV1";
        assertEquals(page, shadowOf(openWebPage(main, "邀请好友", InviteFragment.class)).getLastLoadedUrl());
        assertTrue(fetch(page, null).contains("邀请码 INV1"));
        // The fragment's right_btn opens the share dialog that holds the "微信好友" choice.
        AppDriver.click(AppDriver.fragment(main, InviteFragment.class).getView().findViewById(R.id.right_btn));
        WXAPIFactory.sentRequests.clear();
        AppDriver.click(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "微信好友"));
        AppDriver.settle(main);
        SendMessageToWX.Req shared = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals("送你20元机票优惠券", shared.message.title);
        // The shared link is the same invite URL the page loaded, code included.
        assertEquals(page, ((WXWebpageObject) shared.message.mediaObject).webpageUrl);
    }


    @Test
    public void contactPageSendsFeedbackDialsAndMails() throws Exception {
        Activity main = mine();
        AppDriver.click(AppDriver.find(main, "意见反馈"));
        AppDriver.settle(main);
        // "在线反馈" opens a dialog, so the text field and the send button are looked up in its window
        // instead of in main.
        AppDriver.click(AppDriver.find(main, "在线反馈"));
        Dialog thread = AppDriver.dialog();
        View screen = thread.getWindow().getDecorView();
        AppDriver.first(screen, EditText.class).setText("希望能按航空公司筛选");
        AppDriver.click(AppDriver.find(screen, "发送"));
        assertTrue(AppDriver.texts(screen).contains("希望能按航空公司筛选"));
        // The sent text must show both in the dialog and in FeedbackAgent's thread.
        assertTrue(FeedbackAgent.thread.contains("希望能按航空公司筛选"));
        // Dismissed so the next lookups by text reach the feedback page again instead of the
        // dialog.
        thread.dismiss();

        AppDriver.click(AppDriver.find(main, "客服电话"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_DIAL + " tel:4001234567", dial.getAction() + " " + dial.getDataString());
        AppDriver.click(AppDriver.find(main, "邮件反馈"));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@ticketapp.example", mail.getAction() + " " + mail.getDataString());
    }
}

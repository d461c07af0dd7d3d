/*
 * Robolectric tests of signing in: by phone code; through the image code that a second code
 * request within a minute asks for; with an invitation for a new number; and by WeChat, including
 * binding a mobile. openLogin, signIn and codeOf read codes from the stub server's store.
 * openLogin and signIn are public static so other test classes reuse them, and every login page
 * opened is added to the static opened list. The two @After methods unregister those pages' WeChat
 * listeners from the process-wide EventDispatcher, reset AppUtil's cached WeChat check and stop
 * the server.
 */
package com.rentenor.ticket.activity.navigation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.activity.dialog.ImageCodeDialog;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A user the server already knows (a new one is asked for an invitation code). */
    public static final String MOBILE = "13800138000";

    /**
     * opened is static and shared with other test classes, and closeLoginPages empties it after
     * each test.
     */
    public static final List<Activity> opened = new ArrayList<Activity>();

    /** Leaves the login pages, as closing them does: their WeChat listeners go (the dispatcher outlives a test). */
    @After
    public void closeLoginPages() {
        for (Activity login : opened) {
            MobileLoginFragment page = AppDriver.fragment(login, MobileLoginFragment.class);
            // A login page without a MobileLoginFragment gives null and is skipped.
            if (page != null) {
                EventDispatcher.getInstance().unregister(EventDispatcher.EventType.WEIXIN_LOGIN, page);
            }
        }
        opened.clear();
        // Both static fields are reset by reflection so a WeChat package installed by one test is
        // not remembered by the next.
        ReflectionHelpers.setStaticField(AppUtil.class, "wechatChecked", false);
        ReflectionHelpers.setStaticField(AppUtil.class, "hasWeChat", false);
    }

    @After
    public void freshServer() {
        StubServer.stop(); // the next test starts from the seed users and coupons
    }

    /** Taps the Mine tab while signed out: the login page. */
    public static Activity openLogin(Activity main) throws Exception {
        AppDriver.click(AppDriver.find(main, "我的"));
        // follow returns the activity that the tap started, and it must be LoginRegisterActivity.
        Activity login = AppDriver.follow(main);
        assertTrue(String.valueOf(login), login instanceof LoginRegisterActivity);
        opened.add(login);
        return login;
    }

    /** Types the number, asks for a code, types the given code (null: the one the server sent) and confirms. */
    public static void signIn(Activity login, String code) throws Exception {
        ((EditText) login.findViewById(R.id.mobilenum)).setText(MOBILE);
        // resend asks the server for a code. The settle lets that request finish, so the store
        // holds the code before a null argument is resolved.
        AppDriver.click(login.findViewById(R.id.resend));
        AppDriver.settle(login);
        if (code == null) {
            code = StubServer.get().store.object("validation-codes").get(MOBILE).getAsString();
        }
        ((EditText) login.findViewById(R.id.verificationcode)).setText(code);
        AppDriver.click(login.findViewById(R.id.confirm_btn));
    }

    @Test
    public void phoneLoginWithTheRightCodeSignsInAndMineShowsTheUser() throws Exception {
        Activity login = openLogin(AppDriver.start());
        signIn(login, null);
        // A right code makes the login page start MainActivity, which follow returns.
        Activity main = AppDriver.follow(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        // ID:1 and the number on the Mine tab show the signed-in account.
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("ID:1"));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains(MOBILE));
    }

    @Test
    public void aWrongOrEmptyCodeIsRefusedWithItsMessage() throws Exception {
        Activity login = openLogin(AppDriver.start());
        // The code sent is whichever of 000000 and 111111 differs from the stored one, so it is
        // wrong whatever code the server made.
        signIn(login, "000000".equals(codeOf()) ? "111111" : "000000");
        AppDriver.settle(login);
        TextView error = (TextView) login.findViewById(R.id.error_area);
        assertEquals("验证码错误", error.getText().toString());
        ((EditText) login.findViewById(R.id.verificationcode)).setText("");
        AppDriver.click(login.findViewById(R.id.confirm_btn));
        AppDriver.settle(login);
        assertEquals("请输入验证码", error.getText().toString());
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void aSecondCodeWithinAMinuteAsksForTheImageCodeThenANewUserSignsInWithAnInvitation() throws Exception {
        Activity login = openLogin(AppDriver.start());
        // A number the server does not know, so the sign-in also needs an invitation code.
        String mobile = "13700137000";
        ((EditText) login.findViewById(R.id.mobilenum)).setText(mobile);
        AppDriver.click(login.findViewById(R.id.resend));
        AppDriver.settle(login);
        // The second resend within a minute is refused and opens ImageCodeDialog with a toast.
        AppDriver.click(login.findViewById(R.id.resend));
        AppDriver.settle(login);
        Dialog dialog = AppDriver.dialog();
        assertTrue(dialog instanceof ImageCodeDialog && dialog.isShowing());
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        String image = StubServer.get().store.object("image-codes").get(mobile).getAsString();
        ((EditText) dialog.findViewById(R.id.img_validation_et)).setText("0000".equals(image) ? "1111" : "0000");
        AppDriver.click(dialog.findViewById(R.id.ok));
        AppDriver.settle(login);
        assertEquals("图形验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The image code is read from the store again after the failed try, not reused from the
        // first read.
        image = StubServer.get().store.object("image-codes").get(mobile).getAsString();
        ((EditText) dialog.findViewById(R.id.img_validation_et)).setText(image);
        AppDriver.click(dialog.findViewById(R.id.ok));
        AppDriver.settle(login);
        assertFalse(dialog.isShowing());
        ((EditText) login.findViewById(R.id.verificationcode))
                .setText(StubServer.get().store.object("validation-codes").get(mobile).getAsString());
        EditText invitation = (EditText) login.findViewById(R.id.invitation_code);
        invitation.setText("INV999");
        // INV999 is refused and the user stays signed out, while the same form with INV1 then
        // signs the new user in.
        AppDriver.click(login.findViewById(R.id.confirm_btn));
        AppDriver.settle(login);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        invitation.setText("INV1");
        AppDriver.click(login.findViewById(R.id.confirm_btn));
        Activity main = AppDriver.follow(login);
        assertTrue(main instanceof MainActivity);
        assertEquals(mobile, AccountManager.getInstance().account.mobile);
        // The coupon list must then show the invitation's 20 邀请红包.
        AppDriver.fragment(main, HomePageFragment.class).openUrl("dwf://mine/couponlist"); // the invitation's coupon
        AppDriver.settle(main);
        List<String> shown = AppDriver.texts(main.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("20") && shown.toString().contains("邀请红包"));
    }

    private static String codeOf() {
        // has() is checked before get(), so a number with no stored code never reaches getAsString
        // on a missing entry.
        return StubServer.get().store.object("validation-codes").has(MOBILE)
                ? StubServer.get().store.object("validation-codes").get(MOBILE).getAsString() : "";
    }

    /** WeChat is on the device (the app checks the package once, so its check is reset), then the login page. */
    private static Activity openLoginWithWeChat() throws Exception {
        Activity main = AppDriver.start();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // A PackageInfo for com.tencent.mm is installed in the shadow package manager. Clearing
        // wechatChecked makes the app look again and find it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ReflectionHelpers.setStaticField(AppUtil.class, "wechatChecked", false);
        return openLogin(main);
    }

    /** Taps the WeChat button; WeChat's answer comes back through the app's WXEntryActivity. */
    private static void signInWithWeChat(Activity login) throws Exception {
        View button = login.findViewById(R.id.wx_login);
        // The WeChat button's parent must be shown, which depends on the package being found.
        assertTrue(((View) button.getParent()).isShown());
        AppDriver.click(button);
        // The intent the tap starts must target WXEntryActivity. Launching it delivers WeChat's
        // answer, and the activity finishes at once.
        Intent answer = AppDriver.settle(login);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(AppDriver.launch(answer).isFinishing());
        AppDriver.settle(login);
    }

    @Test
    public void weChatSignInWithTheDefaultAnswerStaysSignedOut() throws Exception {
        Activity login = openLoginWithWeChat();
        signInWithWeChat(login);
        // With no answerNextWith, the default answer gives 微信登录失败 and leaves the phone login page
        // open.
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(AppDriver.fragment(login, MobileLoginFragment.class).isVisible());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aNewWeChatUserBindsAMobileAndIsSignedIn() throws Exception {
        Activity login = openLoginWithWeChat();
        // ERR_OK with auth code wx-auth-1 makes the sign-in that of a new WeChat user, so the bind
        // page opens.
        WXAPIFactory.answerNextWith(BaseResp.ErrCode.ERR_OK, "wx-auth-1");
        signInWithWeChat(login);
        assertTrue(AppDriver.fragment(login, WeixinBindFragment.class).isVisible());
        String mobile = "13900139000";
        View page = AppDriver.fragment(login, WeixinBindFragment.class).getView();
        ((EditText) page.findViewById(R.id.mobilenum)).setText(mobile);
        AppDriver.click(page.findViewById(R.id.resend));
        AppDriver.settle(login);
        ((EditText) page.findViewById(R.id.verificationcode))
                .setText(StubServer.get().store.object("validation-codes").get(mobile).getAsString());
        // Binding with the code the server stored for 13900139000 shows 绑定成功. Its 确定 returns to
        // MainActivity signed in with that mobile, and the store records wx-auth-1 in wx-bindings.
        AppDriver.click(page.findViewById(R.id.confirm_btn));
        AppDriver.settle(login);
        View dialog = AppDriver.dialog().getWindow().getDecorView();
        assertTrue(AppDriver.find(dialog, "绑定成功") != null);
        AppDriver.click(AppDriver.find(dialog, "确定"));
        Activity main = AppDriver.follow(login);
        assertTrue(main instanceof MainActivity);
        assertEquals(mobile, AccountManager.getInstance().account.mobile);
        assertTrue(StubServer.get().store.object("wx-bindings").has("wx-auth-1"));
    }
}


package com.rentenor.ticket.activity.navigation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.MainActivity;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.EventDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A user the server already knows (a new one is asked for an invitation code). */
    public static final String MOBILE = "13800138000";

    public static final java.util.List<Activity> opened = new java.util.ArrayList<Activity>();

    /** Leaves the login pages, as closing them does: their WeChat listeners go (the dispatcher outlives a test). */
    @After
    public void closeLoginPages() {
        for (Activity login : opened) {
            MobileLoginFragment page = AppDriver.fragment(login, MobileLoginFragment.class);
            if (page != null) {
                EventDispatcher.getInstance().unregister(EventDispatcher.EventType.WEIXIN_LOGIN, page);
            }
        }
        opened.clear();
    }

    /** Taps the Mine tab while signed out: the login page. */
    public static Activity openLogin(Activity main) throws Exception {
        AppDriver.click(AppDriver.find(main, "我的"));
        Activity login = AppDriver.follow(main);
        assertTrue(String.valueOf(login), login instanceof LoginRegisterActivity);
        opened.add(login);
        return login;
    }

    /** Types the number, asks for a code, types the given code (null: the one the server sent) and confirms. */
    public static void signIn(Activity login, String code) throws Exception {
        ((EditText) login.findViewById(R.id.mobilenum)).setText(MOBILE);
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
        Activity main = AppDriver.follow(login);
        assertTrue(main instanceof MainActivity);
        assertTrue(AccountManager.getInstance().isLoggedIn());
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains("ID:1"));
        assertTrue(AppDriver.texts(main.getWindow().getDecorView()).contains(MOBILE));
    }

    @Test
    public void aWrongOrEmptyCodeIsRefusedWithItsMessage() throws Exception {
        Activity login = openLogin(AppDriver.start());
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

    private static String codeOf() {
        return StubServer.get().store.object("validation-codes").has(MOBILE)
                ? StubServer.get().store.object("validation-codes").get(MOBILE).getAsString() : "";
    }
}

/*
 * Checks the two ways a Mine tab session ends in the login page: logging out on purpose, and a
 * session the server has ended. mine() signs in through LoginTest's own login steps and follows to
 * the main activity. Each login page that gets opened is added to LoginTest.opened for
 * closeLoginPages, which runs after every test.
 */
package com.rentenor.ticket.activity.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.navigation.login.LoginTest;
import com.rentenor.ticket.dispatch.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineSessionTest {

    @After
    public void closeLoginPages() {
        new LoginTest().closeLoginPages();
    }

    /** Signs in by phone and opens the Mine tab. */
    private static Activity mine() throws Exception {
        Activity login = LoginTest.openLogin(AppDriver.start());
        LoginTest.signIn(login, null);
        Activity main = AppDriver.follow(login);
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        return main;
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginPage() throws Exception {
        Activity main = mine();
        // The sid is kept before logging out so the server's session for it can be checked
        // afterwards.
        String sid = AccountManager.getInstance().account.sid;
        AppDriver.click(AppDriver.find(main, "退出登录"));
        AppDriver.settle(main);
        // Logging out asks for confirmation, and "退出" in that dialog carries it out.
        AppDriver.click(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "退出"));
        Activity shown = AppDriver.follow(main);
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(String.valueOf(shown), shown instanceof LoginRegisterActivity);
        LoginTest.opened.add(shown);
        // After logout the server must no longer map the old sid to a user.
        assertTrue(StubServer.get().store.sessionUser(sid) == null);
    }

    @Test
    public void anExpiredSessionOpensTheLoginPage() throws Exception {
        Activity main = mine();
        // The session is ended on the server only, while the app still holds its sid. The next
        // call made by "我的红包" is then refused, and the app answers by opening the login page.
        StubServer.get().store.endSession(AccountManager.getInstance().account.sid);
        AppDriver.click(AppDriver.find(main, "我的红包"));
        Activity shown = AppDriver.follow(main);
        assertTrue(String.valueOf(shown), shown instanceof LoginRegisterActivity);
        LoginTest.opened.add(shown);
    }
}

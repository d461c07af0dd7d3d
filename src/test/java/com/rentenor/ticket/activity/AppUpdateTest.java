/*
 * Checks the in-app update path end to end against the stub server. A logged-in user on the Mine
 * tab asks for an update check, the server's newestVersion entry in app-config decides what is
 * offered, and the app downloads the package and checks its MD5 before offering the installer.
 * Changing the store's JSON between checks changes what the next check sees, with no restart.
 */
package com.rentenor.ticket.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.rentenor.ticket.AppDriver;
import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.rentenor.ticket.receiver.NetworkChangeReceiver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;
import stubserver.StubStore;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Mine → 检查更新 on a mobile network asks first; a package whose MD5 is not the one the server names is
     * refused. A newer version left for later downloads by itself once Wi-Fi connects, its MD5 checks out and
     * the installer opens it.
     */
    @Test
    public void anUpdateFoundIsDownloadedAndItsMd5CheckedAWrongMd5Refused() throws Exception {
        Activity main = AppDriver.start();
        StubStore.User user = StubServer.get().store.user(1);
        // Logs user 1 in by handing AccountManager a session the store has just made, without
        // going through the login pages.
        AccountManager.getInstance().updateAccount(new UserAuthInfo(1, StubServer.get().store.newSession(user),
                user.mobile, null, "MOBILE", null, null));
        AppDriver.click(AppDriver.find(main, "我的"));
        AppDriver.settle(main);
        JsonObject newest = StubServer.get().store.object("app-config").getAsJsonObject("newestVersion");
        // A raised versionName makes the check report a new version.
        newest.addProperty("versionName", "1.1");
        newest.addProperty("packageMd5", "00000000000000000000000000000000");

        AppDriver.click(AppDriver.find(main, "检查更新"));
        AppDriver.settle(main);
        Dialog ask = AppDriver.dialog();
        assertNotNull(AppDriver.find(ask.getWindow().getDecorView(), "发现新版本，是否立即下载？"));
        ask.findViewById(R.id.ok).performClick();
        AppDriver.settle(main);
        // The download and its outcome take two settles before the failure dialog is up.
        AppDriver.settle(main);
        assertNotNull(AppDriver.find(AppDriver.dialog().getWindow().getDecorView(), "新版本下载失败，请稍后重试"));
        // A refused package never reaches the installer.
        assertNull(shadowOf(main).getNextStartedActivity());
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog that was shown.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            progress = shown instanceof ProgressDialog ? (ProgressDialog) shown : progress;
        }
        assertEquals(100, progress.getProgress()); // the whole package came, its MD5 is not the one named

        // A still newer version makes the next check offer again, and this time the offer is put
        // off with ignore.
        newest.addProperty("versionName", "1.2");
        newest.addProperty("packageMd5", "");
        AppDriver.click(AppDriver.find(main, "检查更新"));
        AppDriver.settle(main);
        AppDriver.dialog().findViewById(R.id.ignore).performClick();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's connectivity manager now reports a connected Wi-Fi network, the condition
        // for the deferred download.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the system makes the manifest's receiver when the broadcast comes (Robolectric makes it before the app starts)
        new NetworkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(main);
        AppDriver.settle(main);
        Dialog install = AppDriver.dialog();
        assertNotNull(AppDriver.find(install.getWindow().getDecorView(), "新版本已下载完成，是否立即安装？"));
        install.findViewById(R.id.ok).performClick();
        // The ok button on the install dialog starts the package installer on the downloaded file.
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        // The file name carries the version that was offered, 1.2.
        assertEquals("dwf_1.2.apk", apk.getName());
        assertTrue(apk.length() > 0);
    }
}

/*
 * Abstract base for the app's activities. onCreate builds the two dialogs, makes the status bar
 * translucent and tints it with each subclass's getStatusBarColor, records the screen size into
 * DisplayUtil, and creates a main-thread handler whose only job is dismissing the loading dialog.
 * showProgress and showProgressAndMessage show that dialog and cancel any queued dismissal, while
 * dismissProgress queues the dismissal 200 ms ahead, so a show arriving inside that window keeps
 * the dialog up. Key presses go to the flow first, and an unhandled back press needs a second
 * press within two seconds to exit. showSplashAd shows the splash view and runs startup
 * initialisation at most once per process.
 */
package com.rentenor.ticket.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.LoadingDialog;
import com.rentenor.ticket.activity.dialog.OfficialNavDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.SplashView;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ResourceManager;
import com.rentenor.ticket.dispatch.ResourceUploadTask;
import com.rentenor.ticket.push.PushHelper;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.LogHelper;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.b.a.a.c_2;
import me.b.a.d_2;

public abstract class BaseActivity extends d_2 {

    /**
     * Static, so it is shared by every activity in the process. showSplashAd sets it and nothing
     * in this class clears it, which limits the splash to one showing per process.
     */
    protected static boolean sSplashShown = false;

    protected Handler handler;
    /**
     * onKeyDown consults this first. It is not assigned in this class, and while it is null every
     * key goes to the default handling in onKeyDown.
     */
    protected BaseFlow flow;
    public OfficialNavDialog progressDialog;
    public LoadingDialog loadingDialog;
    protected SystemBarTintManager statusBarTint;

    /**
     * The what-code of the delayed dismissal. cancelPendingDismiss and onDestroy remove it by this
     * value.
     */
    private static final int MESSAGE_DISMISS_PROGRESS_DIALOG = -3;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * can never exit, because the current time minus 0 is far above 2000.
     */
    private long lastBackPressTime = 0L;

    /**
     * This runs inside BaseActivity.onCreate, before a subclass's own onCreate body.
     * Implementations must not rely on fields the subclass sets later.
     */
    abstract public int getStatusBarColor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog(this);
        progressDialog = new OfficialNavDialog(this);

        // FLAG_TRANSLUCENT_STATUS exists only from KitKat (API 19). On those versions the tint
        // manager below draws the coloured view behind the now see-through bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        statusBarTint = new SystemBarTintManager(this);
        // Enable the status bar tint, disable the navigation bar tint
        statusBarTint.setStatusBarTintEnabled(true);
        statusBarTint.setNavigationBarTintEnabled(false);
        statusBarTint.setTintColor(getStatusBarColor());

        if (AppUtil.isFlymeWithSmartBar()) {
            DisplayUtil.hideNavigationBar(getWindow().getDecorView());
        }

        //初始化DisplayUtil的分辨率信息
        Display display = getWindowManager().getDefaultDisplay();
        // These are static fields, so every activity creation overwrites them with the current
        // display size. For example, after a rotation, width and height swap.
        DisplayUtil.screenWidth = display.getWidth();
        DisplayUtil.screenHeight = display.getHeight();

        // Created on the main thread, so it uses the main looper. It must exist before
        // showProgress, showProgressAndMessage or dismissProgress run, because
        // cancelPendingDismiss and dismissProgress dereference it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MESSAGE_DISMISS_PROGRESS_DIALOG:
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                                // Both texts are cleared after dismissal, so the next show does
                                // not briefly display the previous message or hint.
                                loadingDialog.setLoadingMessage("");
                                loadingDialog.setExtraHint("");
                            }
                        } catch (Exception ex) {
                            // Any exception from dismissal is logged here instead of propagating
                            // out of the handler.
                            BuglyLog.e("Activity", "Progress dialog dismiss exception", ex.getCause());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            // Build.VERSION.SDK is the API level as a string, and the parse sits in the try so
            // that a bad value only skips this step. API 11 is the first level that offers
            // FLAG_HARDWARE_ACCELERATED.
            int currentapiVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
            if (currentapiVersion >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PushHelper.onActivityCreated(this);
    }

    @Override
    public final Handler b() {
        return handler;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        "_test".equalsIgnoreCase("release");
    }


    @Override
    protected void onDestroy() {
        // Drops a queued dismissal so it cannot touch the dialog after the activity is destroyed.
        handler.removeMessages(MESSAGE_DISMISS_PROGRESS_DIALOG);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        "_test".equalsIgnoreCase("release");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        "_test".equalsIgnoreCase("release");
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The message is set even when the dialog is already showing or the splash suppresses it, so
     * repeated calls just update the text. Nothing happens once the activity is destroyed.
     */
    public final void showProgress(String text) {
        if (loadingDialog != null && !isDestroyed()) {
            cancelPendingDismiss();
            if (!loadingDialog.isShowing() && !splashShowing) {
                loadingDialog.show();
            }
            loadingDialog.setLoadingMessage(text);
        }
    }

    /**
     * Unlike showProgress, this calls show() without checking isShowing, and it sets only the
     * extra hint, skipping even that while the splash is showing.
     */
    public final void showProgressAndMessage(String text) {
        if (loadingDialog != null && !isDestroyed()) {
            cancelPendingDismiss();
            if (!splashShowing) {
                loadingDialog.show();
                loadingDialog.setExtraHint(text);
            }
        }
    }

    private void cancelPendingDismiss() {
        if (handler.hasMessages(MESSAGE_DISMISS_PROGRESS_DIALOG)) {
            handler.removeMessages(MESSAGE_DISMISS_PROGRESS_DIALOG);
        }
    }

    /**
     * Only queues a dismissal when the dialog is showing. For example, dismissProgress at t=0
     * followed by showProgress at t=100 ms cancels the dismissal, so the dialog stays up without
     * flicker.
     */
    public final void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            handler.sendEmptyMessageDelayed(MESSAGE_DISMISS_PROGRESS_DIALOG, 200L);
        }
    }

    /**
     * The destination of the top page, or null when the top fragment is not a page. Pages started
     * just before count: pending fragment transactions run first.
     */
    public final BaseFlow.Destination getCurrentDestination() {
        getSupportFragmentManager().executePendingTransactions();
        me.b.a.e_2 top = h.a(getSupportFragmentManager());
        return top instanceof BaseFragment ? ((BaseFragment) top).saveState : null;
    }

    public final BaseFlow getBackKeyHandler() {
        return flow;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dispatched = true;
        // If the flow consumes the key, the method returns true without further handling. The back
        // key never reaches super, so it reports true even when only the toast was shown.
        if (flow == null || !flow.handleKeyDown(keyCode, event)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Example: a press at t=0 shows the toast and stores the time. A press at t=1500
                // exits. A press at t=2500 would instead show the toast again and reset the stored
                // time.
                if (System.currentTimeMillis() - lastBackPressTime < 2000L) {
                    exitApp();
                } else {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                dispatched = super.onKeyDown(keyCode, event);
            }
        }
        return dispatched;
    }

    /**
     * ResourceManager is released before ExitActivity starts, and then this activity finishes
     * itself.
     */
    public final void exitApp() {
        ResourceManager.getInstance().release();

        Intent intent = new Intent(this, ExitActivity.class);
        startActivity(intent);
        finish();
    }

    public final SystemBarTintManager getStatusBarTint() {
        return statusBarTint;
    }

    @Override
    protected c_2 g() {
        return new me.b.a.a.a_2();
    }

    protected final void showSplashAd() {
        if (!sSplashShown) {
            LogHelper.logMessage("showSplash", "start");
            // The listener's onSkip clears splashShowing so progress dialogs can appear again.
            // onImageClick opens a non-blank URL with an ACTION_VIEW intent and ignores blank
            // ones.
            SplashView.show(this, 6, R.drawable.xiafa_1080, new SplashView.SplashListener() {
                @Override
                public void onSkip() {

                    splashShowing = false;
                }

                @Override
                public void onImageClick(String url) {
                    if (!StringUtil.isBlank(url)) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
            });
            // Set right after show returns. While it is true, showProgress and
            // showProgressAndMessage never show the dialog.
            splashShowing = true;
            sSplashShown = true;
            LogHelper.logMessage("showSplash", "start 2");

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 2");

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 3");

            NetworkRequest.init();

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 5");

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 6");
            ConfigManager.getInstance().initConfig();

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 7");


            // Schedule every resource file other than the current one for delayed handling
            ResourceManager resourceManager = ResourceManager.getInstance();
            File[] files = resourceManager.resourceDir.listFiles();
            // listFiles returns null when the path is not a readable directory, so that case skips
            // the loop.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // The current file is skipped, compared case-insensitively. Every other file
                    // is read now and handed to a ResourceUploadTask posted 20 s later on the
                    // resource manager's handler. A read failure skips only that file.
                    if (!resourceManager.currentFileName.equalsIgnoreCase(files[i].getName())) {
                        try {
                            String content = ResourceManager.readFile(files[i].getAbsolutePath());
                            String absolutePath = files[i].getAbsolutePath();
                            resourceManager.handler.postDelayed(
                                    new ResourceUploadTask(resourceManager, content, absolutePath), 20000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 4");


            LogHelper.logMessage("Applike SplashActivity", "onCreate start 8");

            LogHelper.logMessage("Applike SplashActivity", "onCreate start 9");

            AppUtil.isTestMode();
            LogHelper.logMessage("Applike SplashActivity", "onCreate start 10");

            if (!"release".equalsIgnoreCase("release")) {
                MobclickAgent.setDebugMode(true);
            }
            LogHelper.logMessage("Applike SplashActivity", "onCreate end");
            LogHelper.logMessage("showSplash", "end");

        }
    }

    /**
     * 用于标记是否当前Activity在显示闪屏
     */
    protected boolean splashShowing = false;
}

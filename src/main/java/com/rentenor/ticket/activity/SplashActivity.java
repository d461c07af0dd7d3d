/*
 * Launch screen that forwards to MainActivity and finishes inside onCreate, tagging crash reports
 * with the user id when the account has a valid uid. As an EventListener it turns a Boolean event
 * argument into message 1 (true) or 2 (false) for a SplashHandler, and both messages start
 * MainActivity and finish. Message 3 shows the skip bar, hides the ad layout and starts a
 * countdown whose finish posts message 2. onDestroy unregisters from SKIP_LOGIN events, and resume
 * and pause record page analytics.
 */
package com.rentenor.ticket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.util.AppUtil;
import com.google.gson.JsonObject;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class SplashActivity extends BaseActivity implements EventListener {


    private TextView skipText;
    private FrameLayout skipLayout;
    private FrameLayout adLayout;

    @Override
    public final int getStatusBarColor() {
        // Transparent, so the splash layout shows through the translucent status bar set up by
        // BaseActivity.
        return Color.TRANSPARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        AppUtil.isTestMode();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

        // finish() only marks the activity to close, so this still runs after it.
        if (AccountManager.getInstance().hasValidUid()) {
            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().account.uid));
        }
    }

    @Override
    public final void onEvent(JsonObject request, ApiConstants.RequestType type, Exception exception, Object arg) {
        // Arguments that are not Boolean are ignored.
        if (arg instanceof Boolean) {
            if ((boolean) arg) {
                handler2.sendEmptyMessage(1);
            } else {
                handler2.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().unregister(
                EventDispatcher.EventType.SKIP_LOGIN, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    private SplashHandler handler2;


    final class SkipCountDownTimer extends CountDownTimer {
        SplashActivity activity;

        @Override
        public void onTick(long millisUntilFinished) {
            // The cast binds before the division, so 4300 ms becomes 4300 and then 4, and the
            // label shows 4.
            int value = (int) millisUntilFinished / 1000;
            activity.skipText.setText(value+"秒跳过");
        }

        @Override
        public void onFinish() {
            activity.skipText.setText("0秒跳过");
            activity.handler2.sendEmptyMessage(2);
        }

        protected SkipCountDownTimer() {
            super(0L, 0L);
        }
    }

    private SkipCountDownTimer countDownTimer;

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * finished activity reachable.
     */
    private static final class SplashHandler extends Handler {
        private WeakReference<SplashActivity> activityRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(activityRef.get(), MainActivity.class);
                    activityRef.get().startActivity(intent);
                    activityRef.get().finish();
                    break;

                case 2:
                    if (activityRef != null) {
                        AppUtil.isTestMode();

                        Intent intent2 = new Intent(activityRef.get(), MainActivity.class);
                        activityRef.get().startActivity(intent2);
                        activityRef.get().finish();

                        // Unlike case 1, this path also tags crash reports with the user id, as
                        // onCreate does.
                        if (AccountManager.getInstance().hasValidUid()) {
                            CrashReport.setUserId(String.valueOf(AccountManager.getInstance().account.uid));
                        }
                    }
                    break;

                case 3:
                    // Shows the skip bar with a starting label of 5 and hides the ad layout before
                    // the countdown begins.
                    activityRef.get().skipLayout.setVisibility(View.VISIBLE);
                    activityRef.get().adLayout.setVisibility(View.GONE);
                    activityRef.get().skipText.setText("5秒跳过");
                    activityRef.get().countDownTimer.start();
                    break;

                default:
                    break;
            }
        }
    }

}

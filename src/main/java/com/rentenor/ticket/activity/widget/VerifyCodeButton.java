/*
 * A button with a seconds countdown. The constructor reads the timeout attribute and builds a
 * one-second-tick CountDownTimer in the public timer field. Each tick shows the remaining seconds
 * plus a suffix string, and finishing re-enables the button and shows finishText. Nothing here
 * starts the timer or disables the button, so the caller does both.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.rentenor.ticket.R;

/**
 * 获取验证码Button
 */
public class VerifyCodeButton extends Button {

    private int timeout = 0;
    private String countdownSuffix;

    public VerifyCountDownTimer timer;

    public String finishText;

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTimer(attrs, context);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimer(attrs, context);
    }

    public VerifyCodeButton(Context context) {
        super(context);
        initTimer(null, context);
    }

    private void initTimer(AttributeSet attrs, Context context) {
        if (attrs != null) {
            // The timeout is given in seconds by the app-namespace timeout attribute and is 0 when
            // absent; the timer length is fixed at construction.
            timeout = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "timeout", 0);
        }
        countdownSuffix = context.getResources().getString(R.string.vb_timetout_second);
        timer = new VerifyCountDownTimer(timeout * 1000);
    }

    public final class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onFinish() {
            setEnabled(true);
            setText(finishText);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops partial seconds, so 59500 ms left shows 59.
            int secondsLeft = (int) millisUntilFinished / 1000;
            setText(String.valueOf(secondsLeft) + countdownSuffix);
        }
    }

}

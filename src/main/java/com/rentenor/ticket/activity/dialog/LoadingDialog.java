/*
 * Full-screen, non-cancellable loading dialog that pairs a NewLoadingView animation with a status
 * line. While no custom message is set, the status line steps through four texts, one step per
 * second. show() starts both animations and dismiss() stops them and clears the extra hint. A
 * custom message set through setLoadingMessage stays fixed until a blank message brings back the
 * cycling texts.
 */
package com.rentenor.ticket.activity.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.StringUtil;

public final class LoadingDialog extends Dialog {

    TextView loadingTextView;
    private TextView extraHintView;
    String loadingMessage;
    /**
     * Cycle frames picked by frame % 4, so frames 0,1,2,3,4 show entries 0,1,2,3,0.
     */
    static String[] loadingTexts = new String[] { "加载中", "加载中.",
            "加载中..", "加载中..." };
    private ValueAnimator dotsAnimator;

    private NewLoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.new_loading_layout);
        loadingTextView = (TextView) findViewById(R.id.loading_text);
        extraHintView = (TextView) findViewById(R.id.extra_hint);

        // An empty message means the cycling texts are shown.
        loadingMessage = "";

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        loadingView = (NewLoadingView) findViewById(R.id.loading_view);

        // The window attributes are set to the display's width and height.
        WindowManager.LayoutParams params = getWindow().getAttributes();

        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        params.width = width;
        params.height = height;
    }

    @Override
    public void show() {

        // Created on first show and reused afterwards, so repeated show/dismiss cycles do not add
        // listeners.
        if (dotsAnimator == null) {
            // The animated values are never read; only the repeat callbacks, one per 1000 ms
            // cycle, drive the text.
            dotsAnimator = ValueAnimator.ofInt(0, 100);
            dotsAnimator.setDuration(1000);
            dotsAnimator.setRepeatCount(-1);
            dotsAnimator.addListener(new Animator.AnimatorListener() {
                private int frame = 0;

                @Override
                public void onAnimationStart(Animator animation) {
                    frame = 0;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // A non-blank custom message suspends cycling and keeps frame unchanged, so
                    // the count resumes where it stopped.
                    if (StringUtil.isBlank(loadingMessage)) {
                        int order = frame % 4;
                        loadingTextView.setText(loadingTexts[order]);
                        frame++;
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // cancel() from dismiss() lands here, so the next show begins again from the
                    // first text.
                    frame = 0;
                }
            });

        }

        dotsAnimator.start();
        loadingView.startAnimations();

        getWindow().getAttributes().width =
                getWindow().getWindowManager().getDefaultDisplay().getWidth();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dotsAnimator != null) {
            dotsAnimator.cancel();
        }

        loadingView.stopAnimations();

        // The extra hint lasts for one showing; callers set it again after each show if needed.
        extraHintView.setText("");
    }

    public void setLoadingMessage(String message) {
        loadingMessage = message;
        if (!StringUtil.isBlank(message)) {
            loadingTextView.setText(loadingMessage);
        } else {
            // Blank input brings back the first cycle text, and the repeat callback continues the
            // cycle from there.
            loadingTextView.setText(loadingTexts[0]);
        }
    }

    public void setExtraHint(String hint) {
        extraHintView.setText(hint);
    }

}

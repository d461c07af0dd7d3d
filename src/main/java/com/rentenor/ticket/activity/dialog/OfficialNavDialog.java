/*
 * Shows a loading dialog, 90% of the screen wide, that the back key and outside taps cannot
 * cancel, with a looping sliding triangle and a two-row hint that pages through configured tip
 * text. show() reads both tips from the channel config, pads the bottom hint so each configured
 * line fills two rows, starts the triangle, and starts the hint scroll a second later. dismiss()
 * stops both animators and clears closeListener and the scroll page, so a reused dialog needs its
 * listener set again before each show.
 */
package com.rentenor.ticket.activity.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.github.chrisbanes.photoview.PhotoView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public final class OfficialNavDialog extends Dialog {


    public RoundedImageView flightCompanyImage;
    private TextView bottomHint;
    private TextView centerTip;
    private PhotoView loadingTriangle;
    private ValueAnimator triangleAnimator;

    // 加载提示语句滚动
    private ValueAnimator hintScrollAnimator;
    /**
     * The line index where the current hint page starts, stepped by two each scroll cycle; -2 puts
     * the page above the text so the text scrolls back in from below.
     */
    private int scrollLine;

    // 关闭按钮
    private ImageView closeButton;
    public View.OnClickListener closeListener;

    public OfficialNavDialog(@NonNull Context context) {

        super(context, R.style.DwfDialogStyle);

        setContentView(R.layout.dialog_nav_official);

        bottomHint = (TextView) findViewById(R.id.bottom_hint);
        // Exactly two visible rows, because each scroll cycle moves the text by two line heights.
        bottomHint.setLines(2);
        bottomHint.setClickable(false);

        centerTip = (TextView) findViewById(R.id.center_tip);

        loadingTriangle = (PhotoView) findViewById(R.id.loading_triangle);
        loadingTriangle.setImageResource(R.drawable.official_loading_triangle);
        loadingTriangle.setScaleType(ImageView.ScaleType.CENTER);

        loadingTriangle.setZoomable(false);


        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (DisplayUtil.screenWidth * 0.9);
        getWindow().setAttributes(lp);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Runs from 0 to 148dp every second and restarts; each update shifts the triangle right by
        // one fifth of the value, so it slides up to about 30dp and jumps back.
        triangleAnimator = ValueAnimator.ofInt(0, ViewUtil.dpToPx(148));
        triangleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        triangleAnimator.setRepeatMode(ValueAnimator.RESTART);
        triangleAnimator.setDuration(1000);
        triangleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                Matrix matrix = new Matrix();
                matrix.set(loadingTriangle.a.d());
                matrix.setTranslate((Integer) animation.getAnimatedValue() / 5, 0);
                com.github.chrisbanes.photoview.i attacher = loadingTriangle.a;
                if (attacher.f.getDrawable() != null) {
                    attacher.i_3.set(matrix);
                    attacher.a(attacher.d());
                    attacher.f();
                }
            }
        });

        flightCompanyImage = (RoundedImageView) findViewById(R.id.flight_company);

        closeButton = (ImageView) findViewById(R.id.confirm_close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // With no closeListener the tap does nothing and the uncancellable dialog stays
                // up. The dismiss listener is cleared first, so closing this way skips it.
                if (closeListener != null) {
                    closeListener.onClick(v);
                    setOnDismissListener(null);
                    dismiss();
                }
            }
        });

        // Runs from 0 to 3 every 2 seconds but scrolls only while the value is at most 2, so the
        // text moves for two thirds of each cycle and rests for the last third.
        hintScrollAnimator = ValueAnimator.ofFloat(0, 3);
        hintScrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        hintScrollAnimator.setDuration(2_000);
        hintScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (Float) (animation.getAnimatedValue());
                if (offset <= 2) {
                    int lineHeight = bottomHint.getLineHeight();
                    // The scroll offset is (offset + scrollLine) line heights; scrollLine 2 with
                    // offset 0.5 puts the text 2.5 lines up.
                    int ty = (int) (offset * lineHeight + scrollLine * lineHeight);
                    bottomHint.scrollTo(0, ty);
                }
            }
        });

        hintScrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {

            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {
                // Advances one page per cycle and wraps after the last line. With 4 lines the
                // scroll runs 0 to 2, then 2 to 4, then -2 to 0; each cycle starts where the
                // previous one rested.
                scrollLine += 2;
                if (scrollLine >= bottomHint.getLineCount()) {
                    scrollLine = -2;
                }
            }
        });

        hintScrollAnimator.setStartDelay(1_000);

        scrollLine = 0;

    }

    @Override public void dismiss() {

        if (triangleAnimator != null) {
            triangleAnimator.cancel();
        }
        super.dismiss();
        closeListener = null;
        hintScrollAnimator.cancel();
        scrollLine = 0;

    }

    @Override public void show() {
        super.show();
        bottomHint.setText(ConfigManager.getInstance().channelConfig.getString("OFFICIAL_RELATE", "LOADING_DIALOG_BOTTOM_TIPS"));
        centerTip.setText(ConfigManager.getInstance().channelConfig.getString("OFFICIAL_RELATE", "LOADING_DIALOG_CENTER_TIPS"));

        if (triangleAnimator != null) {
            triangleAnimator.start();
        }

        String remoteConfigText = ConfigManager.getInstance().channelConfig.getString("OFFICIAL_RELATE", "LOADING_DIALOG_BOTTOM_TIPS");

        // Splits on either a newline or a carriage return, so a CRLF pair yields an empty entry
        // between the two lines.
        String[] lines = remoteConfigText.split("\n|\r");


        List<String> displayLines = new ArrayList<>();

        for (String line : lines) {
            double textWidth = bottomHint.getPaint().measureText(line);
            // The usable width is the 90% dialog width less 60dp. requiredLines ends at 1 for a
            // line narrower than that and at 0 for a line that wraps to two rows. In 900px, a
            // 600px line gets an extra newline so it fills two rows, which keeps each configured
            // line on its own two-row page.
            double dialogTextViewWidth = ((double) DisplayUtil.screenWidth) * 0.9d - ViewUtil.dpToPx(60);
            int requiredLines = (int) (1.0d + textWidth / dialogTextViewWidth);
            requiredLines = 2 - requiredLines;

            if (requiredLines == 1) {
                displayLines.add(line + "\n");
            } else {
                displayLines.add(line);
            }
        }

        StringBuilder text = new StringBuilder();

        for (int i = 0; i < displayLines.size(); i++) {
            text.append(displayLines.get(i));
            if (i < displayLines.size() - 1) {
                text.append("\n");
            }
        }

        bottomHint.setText(text.toString());

        // The scroll starts only if the dialog is still showing after a second, and the animator's
        // own 1s start delay adds another second before the text first moves.
        bottomHint.postDelayed(new Runnable() {
            @Override public void run() {
                if (isShowing()) {
                    hintScrollAnimator.start();
                }
            }
        }, 1_000);

    }
}

/*
 * Shows a first-use guide as a dialog in one of two forms: an overlay that highlights a target
 * rectangle and draws a picture chosen by page type, or a plain picture that fills the window and
 * closes on tap. For the overlay form the dialog passes itself to the overlay view as its close
 * listener, so the view's close event reaches onClose and dismisses the dialog.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.GuideOverlayView;
import com.rentenor.ticket.util.AppUtil;

public final class GuideDialog extends Dialog implements GuideOverlayView.OnCloseListener {

    public GuideDialog(Context context, Rect targetRect, final int pageType) {
        super(context, R.style.DwfDialogStyle);
        // Stays 0 when pageType matches none of the six modes, so the overlay is then built with
        // no picture resource.
        int res = 0;
        switch (pageType) {
            case AppUtil.ModeSet.OPTION_1: {
                res = R.drawable.guide_travel_range;
                break;
            }
            case AppUtil.ModeSet.OPTION_2: {
                res = R.drawable.guide_price_calendar_trend;
                break;
            }
            case AppUtil.ModeSet.OPTION_3: {
                res = R.drawable.guide_travel_stay;
                break;
            }
            case AppUtil.ModeSet.OPTION_4: {
                res = R.drawable.guide_budget_price;
                break;
            }
            case AppUtil.ModeSet.OPTION_5: {
                res = R.drawable.guide_match_flight_line_top;
                break;
            }
            case AppUtil.ModeSet.OPTION_6: {
                res = R.drawable.guide_auto_hunt_ticket;
                break;
            }
        }
        setContentView(new GuideOverlayView(context, targetRect, res, this, pageType));
        // A dim amount of 0 turns off the window dimming behind the dialog.
        getWindow().setDimAmount(0);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
    }

    /** A guide picture over the whole window; a tap closes it. */
    public GuideDialog(Context context, int guideRes) {
        super(context, R.style.DwfDialogStyle);
        android.widget.ImageView image = new android.widget.ImageView(context);
        image.setImageResource(guideRes);
        image.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        setContentView(image);
        // Matches the parent in both directions, so the centered picture fills the window and a
        // tap anywhere on it dismisses the dialog.
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Called back by the overlay view built in the first constructor.
     */
    @Override public void onClose() {
        dismiss();
    }
}

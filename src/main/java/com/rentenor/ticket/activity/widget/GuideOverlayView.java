package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.ViewUtil;

/**
 * Full-screen guide overlay. It dims everything above and below highlightRect, draws an
 * instruction image placed relative to it by guideType, and calls the close listener on any tap.
 */
public final class GuideOverlayView extends View {

    private Rect closeRect;
    private Rect buttonRect;
    private Rect highlightRect;
    private Rect topMaskRect;
    private Rect bottomMaskRect;

    private Resources resources;
    private Drawable instructionDrawable;
    
    private Drawable closeDrawable;
    private Drawable flightLineDrawable;
    private Drawable buttonDrawable;
    private OnCloseListener closeListener;
    
    private int guideType;

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * highlightRect must be non-null and is kept by reference. The masks and flight-line bounds
     * are computed once here, but the instruction bounds are recomputed on every draw, so changing
     * the rect later moves only the instruction image.
     */
    public GuideOverlayView(Context context, Rect highlightRect, int instructionResId,
            OnCloseListener closeListener, int guideType) {
        super(context);
        
        this.highlightRect = highlightRect;
        // Both masks span the full screen width, so the highlight band stays undimmed across its
        // whole width, not only between highlightRect's left and right.
        this.topMaskRect = new Rect(0, 0, com.rentenor.ticket.util.DisplayUtil.screenWidth, this.highlightRect.top);
        this.bottomMaskRect = new Rect(0, this.highlightRect.bottom, com.rentenor.ticket.util.DisplayUtil.screenWidth,
                com.rentenor.ticket.util.DisplayUtil.screenHeight);

        this.instructionDrawable = context.getResources().getDrawable(instructionResId);

        this.resources = context.getResources();
        this.buttonDrawable = resources.getDrawable(R.drawable.instruction_btn);
        this.buttonRect = getButtonRect();
        this.buttonDrawable.setBounds(buttonRect);
        this.closeListener = closeListener;
        this.guideType = guideType;
        // The close icon starts at 90% of the screen width, 30dp down, and is 23dp square. On a
        // 1080px-wide screen at density 3 that gives (972, 90, 1041, 159).
        this.closeRect = new Rect(com.rentenor.ticket.util.DisplayUtil.screenWidth * 9 / 10, ViewUtil.dpToPx(30), com.rentenor.ticket.util.DisplayUtil.screenWidth
                * 9 / 10 + ViewUtil.dpToPx(23), ViewUtil.dpToPx(53));
        this.closeDrawable = resources.getDrawable(R.drawable.guide_close);
        this.flightLineDrawable = resources.getDrawable(R.drawable.guide_match_flight_line_bottom);
        // Right-aligned 20dp from the screen edge, 138dp wide, 10dp below the highlight and 65dp
        // tall. It is drawn only for OPTION_5.
        flightLineDrawable.setBounds(getMatchFlightLineBoundTop());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // overlay rect
        canvas.save();
        canvas.clipRect(this.highlightRect);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.restore();
        canvas.save();
        canvas.clipRect(this.topMaskRect);
        // Alpha 217 of 255 is about 85% black.
        canvas.drawColor(Color.argb(217, 0, 0, 0));
        canvas.restore();
        canvas.save();
        canvas.clipRect(this.bottomMaskRect);
        canvas.drawColor(Color.argb(217, 0, 0, 0));
        canvas.restore();
        
        
        // instructions
        canvas.save();
        if (this.instructionDrawable != null) {
            this.instructionDrawable.setBounds(getInstructionBound());
            this.instructionDrawable.draw(canvas);
        }
        canvas.restore();
        
        if (this.guideType == AppUtil.ModeSet.OPTION_5 && this.flightLineDrawable != null){
            canvas.save();
            this.flightLineDrawable.draw(canvas);
            canvas.restore();
        }

        // close button
        canvas.save();
        // The close icon only marks the spot. Taps are tested against buttonRect, not closeRect.
        this.closeDrawable.setBounds(this.closeRect);
        this.closeDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Each case sets a box in pixels relative to highlightRect. An unlisted guideType yields an
     * empty Rect, so the image draws at zero size.
     */
    private Rect getInstructionBound() {
        Rect rect = new Rect();
        switch (this.guideType) {
        case AppUtil.ModeSet.OPTION_1:
            // A centred 207dp box moved 50dp left. At 1080px wide and density 3: left
            // (1080-621)/2-150 = 79, right (1080+621)/2-150 = 700. Integer division drops odd
            // half-pixels.
            int boundLeft = (com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(207F)) / 2;
            boundLeft -= ViewUtil.dpToPx(50F);
            int boundTop = this.highlightRect.bottom + ViewUtil.dpToPx(10F);
            int boundRight = (com.rentenor.ticket.util.DisplayUtil.screenWidth + ViewUtil.dpToPx(207F)) / 2;
            boundRight -= ViewUtil.dpToPx(50F);
            int boundBottom = boundTop + ViewUtil.dpToPx(64F);
            rect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
            break;
        case AppUtil.ModeSet.OPTION_2:
            boundLeft = (com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(307F)) / 2;
            boundRight = (com.rentenor.ticket.util.DisplayUtil.screenWidth + ViewUtil.dpToPx(307F)) / 2;
            // The bottom sits 10dp above the highlight and the top 64dp higher.
            boundTop = this.highlightRect.top - ViewUtil.dpToPx(10F);
            boundBottom = boundTop;
            boundTop -= ViewUtil.dpToPx(64F);
            rect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
            break;
        case AppUtil.ModeSet.OPTION_3:
            boundLeft = (com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(193F)) / 2;
            boundLeft -= ViewUtil.dpToPx(60F);
            boundRight = (com.rentenor.ticket.util.DisplayUtil.screenWidth + ViewUtil.dpToPx(193F)) / 2;
            boundRight -= ViewUtil.dpToPx(60F);
            boundBottom = this.highlightRect.top - ViewUtil.dpToPx(10F);
            boundTop = boundBottom - ViewUtil.dpToPx(65F);
            rect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
            break;
        case AppUtil.ModeSet.OPTION_4:
            boundLeft = (com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(168F)) / 2;
            boundLeft -= ViewUtil.dpToPx(60F);
            boundTop = this.highlightRect.bottom + ViewUtil.dpToPx(10F);
            boundRight = (com.rentenor.ticket.util.DisplayUtil.screenWidth + ViewUtil.dpToPx(168F)) / 2;
            boundRight -= ViewUtil.dpToPx(60F);
            boundBottom = boundTop + ViewUtil.dpToPx(66F);
            rect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
            break;
        case AppUtil.ModeSet.OPTION_5:
            // Fixed 30dp from the left edge, with its bottom flush with the highlight top.
            boundLeft = ViewUtil.dpToPx(30F);
            boundRight = boundLeft + ViewUtil.dpToPx(138F);
            boundBottom = this.highlightRect.top - ViewUtil.dpToPx(0F);
            boundTop = boundBottom - ViewUtil.dpToPx(66F);
            rect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
            break;
            
        case AppUtil.ModeSet.OPTION_6:
            boundLeft = com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(243F);
            boundLeft /= 2;
            boundRight = com.rentenor.ticket.util.DisplayUtil.screenWidth + ViewUtil.dpToPx(245F);
            boundRight /= 2;
            boundBottom = this.highlightRect.top - ViewUtil.dpToPx(30F);
            boundTop = boundBottom - ViewUtil.dpToPx(60F);
            rect = new Rect(boundLeft, boundTop, boundRight, boundBottom);
            break;
        default:
        }
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // buttonRect covers the whole screen, so any ACTION_DOWN invokes onClose.
            if (this.buttonRect.contains(x, y)) {
                if (this.closeListener != null) {
                    this.closeListener.onClose();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    private Rect getMatchFlightLineBoundTop() {
        int boundRight = com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(20F);
        int boundLeft = boundRight - ViewUtil.dpToPx(138F);
        int boundTop = this.highlightRect.bottom + ViewUtil.dpToPx(10F);
        int boundBottom = boundTop + ViewUtil.dpToPx(65F);
        return new Rect(boundLeft, boundTop, boundRight, boundBottom);
    }
    
    private Rect getTopInstructionBound() {
        int boundLeft = ((int) (com.rentenor.ticket.util.DisplayUtil.screenWidth - this.resources
                .getDimension(R.dimen.instruction_guide_width_top))) / 2;

        int boundRight = ((int) (com.rentenor.ticket.util.DisplayUtil.screenWidth + this.resources
                .getDimension(R.dimen.instruction_guide_width_top))) / 2;

        int boundBottom = (int) (this.highlightRect.top - this.resources
                .getDimension(R.dimen.instruction_guide_margin));

        int boundTop = (int) (boundBottom - this.resources
                .getDimension(R.dimen.instruction_guide_height_top));

        return new Rect(boundLeft, boundTop, boundRight, boundBottom);
    }

    private Rect getBottomInstructionBound() {
        int boundLeft = ((int) (com.rentenor.ticket.util.DisplayUtil.screenWidth - this.resources
                .getDimension(R.dimen.instruction_guide_width_bottom))) / 2;
        int boundRight = ((int) (com.rentenor.ticket.util.DisplayUtil.screenWidth + this.resources
                .getDimension(R.dimen.instruction_guide_width_bottom))) / 2;
        int boundTop = (int) (this.highlightRect.bottom + this.resources
                .getDimension(R.dimen.instruction_guide_margin));

        int boundBottom = (int) (boundTop + this.resources
                .getDimension(R.dimen.instruction_guide_height_bottom));

        return new Rect(boundLeft, boundTop, boundRight, boundBottom);
    }

    private Rect getButtonRect() {
        int boundLeft = 0;
        int boundTop = 0;
        int boundRight = com.rentenor.ticket.util.DisplayUtil.screenWidth;
        int boundBottom = com.rentenor.ticket.util.DisplayUtil.screenHeight;
        return new Rect(boundLeft, boundTop, boundRight, boundBottom);
    }

}

/*
 * A rounded image view that paints a shadow drawable over itself after the image. When
 * setAddMoreShadow(true) has been called, it also paints a half-transparent black rectangle on
 * top. Both cover shadowBounds, which stays an empty rectangle until the first measure and then
 * holds the view's first measured size.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.rentenor.ticket.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 带阴影的圆角ImageView，可额外叠加一层半透明浮层。
 */
public class ShadowImageView extends RoundedImageView {

    /** 阴影 */
    private Drawable shadowDrawable;
    /** 矩形区域 */
    private Rect shadowBounds;
    /** 是否增加部分阴影 */
    private boolean addMoreShadow;
    /** 浮层颜色 */
    private Paint overlayPaint;

    public ShadowImageView(Context context) {
        super(context);
        initShadow(context);
        this.measured = false;
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShadow(context);
    }

    /**
     * 初始化阴影。
     *
     * @param context 上下文。
     */
    private void initShadow(Context context) {
        // With a corner radius above zero, the rounded shadow drawable is used so it matches the
        // clipped corners. The radius is read right after the superclass constructor, so only
        // radius values already applied there count.
        if (getCornerRadius() > 0) {
            shadowDrawable = context.getResources().getDrawable(R.drawable.drawable_routine_shadow_with_radius);
        } else {
            shadowDrawable = context.getResources().getDrawable(R.drawable.drawable_routine_shadow);
        }
        shadowBounds = new Rect();
        addMoreShadow = false;
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#80000000"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw shadow.
        canvas.save();
        shadowDrawable.setBounds(shadowBounds);
        shadowDrawable.draw(canvas);
        canvas.restore();

        if (addMoreShadow) {
            canvas.save();
            canvas.drawRect(shadowBounds, overlayPaint);
            canvas.restore();
        }
    }

    private boolean measured;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds are fixed on the first measure only; later measures with a different size keep
        // the first rectangle.
        if (!measured) {
            this.measured = true;
            shadowBounds = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * 增加另外一层阴影。
     *
     * @param addMoreShadow 是否添加
     */
    public void setAddMoreShadow(boolean addMoreShadow) {
        // No redraw is requested here, so the change appears on the next draw.
        this.addMoreShadow = addMoreShadow;
    }

}

/*
 * A TextView that draws a bitmap icon just left of its text, sized from XML attributes instead of
 * from the icon itself. initAttributes converts the configured drawable to a bitmap and reads the
 * sizes once. onDraw then shifts the text right and places the icon in the gap, so icon and text
 * sit centered together.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentenor.ticket.R;

/**
 * 可设置大小的左边drawable的textview
 */
public class TextViewWithLeftDrawable extends TextView {

    private Bitmap leftIcon;
    private Rect iconSrcRect;
    private Paint iconPaint;

    /**
     * 未设置icon宽度时使用的icon宽度
     */
    private int iconOffset;
    /**
     * icon和文字的距离
     */
    private int iconMargin;
    /**
     * icon宽度，大于0时同时作为icon高度
     */
    private int iconWidth;
    /**
     * 未设置icon宽度时使用的icon高度
     */
    private int iconHeight;

    public TextViewWithLeftDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half of icon width plus margin is the shift that recenters the icon-and-text group. When
        // iconWidth is 0, only iconMargin/2 is used, even though iconOffset then supplies the
        // drawn width.
        int w = (iconWidth + iconMargin) / 2;
        canvas.save();
        canvas.translate(w, 0);
        super.onDraw(canvas);
        if (leftIcon != null) {
            int actualIconSize;
            int actualIconHeight;
            if (iconWidth > 0) {
                actualIconSize = iconWidth;
                actualIconHeight = iconWidth;
            } else {
                actualIconSize = iconOffset;
                actualIconHeight = iconHeight;
            }
            String text = getText() == null ? "" : getText().toString();
            float textWidth = getPaint().measureText(text);
            // The left edge assumes the text is horizontally centered, and it measures the whole
            // text as one line. Example: width 300, text 100 px, iconWidth 40 and margin 10 give a
            // shift of 25 and left = 150-50-40-10 = 50. On screen that is 75 to 115, ending 10 px
            // before the shifted text, which starts at 125.
            int left = (int) (getWidth() / 2f - textWidth / 2 - actualIconSize - iconMargin);
            int top = getHeight() / 2 - actualIconHeight / 2;
            Rect drawRect = new Rect(left, top, actualIconSize + left, actualIconHeight + top);
            canvas.drawBitmap(leftIcon, iconSrcRect, drawRect, iconPaint);
        }
        canvas.restore();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.TextViewWithLeftDrawable);
        final int N = typedAttrs.getIndexCount();
        Drawable leftIcon = null;
        for (int i = 0; i < N; i++) {
            int index = typedAttrs.getIndex(i);
            switch (index) {
                case 0:
                    leftIcon = typedAttrs.getDrawable(index);
                    Bitmap bitmap;
                    if (leftIcon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) leftIcon).getBitmap();
                    } else {
                        // Drawables that are not bitmaps are rendered once into a new ARGB_4444
                        // bitmap of their intrinsic width and height.
                        bitmap = Bitmap.createBitmap(leftIcon.getIntrinsicWidth(),
                                leftIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
                        Canvas canvas = new Canvas(bitmap);
                        leftIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        leftIcon.draw(canvas);
                    }
                    this.leftIcon = bitmap;
                    break;
                case 2:
                    iconMargin = typedAttrs.getDimensionPixelSize(index, 0);
                    break;
                case 1:
                    iconWidth = typedAttrs.getDimensionPixelSize(index, 0);
                    break;
                case 4:
                    // This uses getDimensionPixelOffset, which truncates, while the other sizes
                    // use getDimensionPixelSize, which rounds and keeps any nonzero size at least
                    // 1 px.
                    iconOffset = typedAttrs.getDimensionPixelOffset(index, 0);
                    break;
                case 3:
                    iconHeight = typedAttrs.getDimensionPixelSize(index, 0);
                    break;
            }
        }
        typedAttrs.recycle();

        // The paint and source rect exist only when there is an icon; onDraw checks leftIcon
        // before using them.
        if (this.leftIcon != null) {
            this.iconPaint = new Paint();
            iconSrcRect = new Rect(0, 0, this.leftIcon.getWidth(), this.leftIcon.getHeight());
        }
    }

}

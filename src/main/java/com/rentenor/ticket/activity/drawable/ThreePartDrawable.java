/*
 * Lays three drawables out in one row inside this drawable's bounds. The center part keeps its
 * intrinsic width and is centered at ratio of the width, then shifted so it does not overlap the
 * left or right part's intrinsic width. The left part then stretches from the bounds' left edge to
 * the center, and the right part from the center to the bounds' right edge. Padding is assembled
 * from all three parts: left edge from the left part, top and bottom from the center, right edge
 * from the right part.
 */
package com.rentenor.ticket.activity.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a left, center and right drawable side by side; the center part is placed
 * at {@code ratio} of the width, kept clear of the left and right parts.
 */
public final class ThreePartDrawable extends Drawable {
    
    /**
     * Indexed as left, center, right, so it must hold at least three entries; when null, draw
     * paints nothing and getPadding reports none.
     */
    private Drawable[] parts;
    
    // position of the center part as a fraction of the width
    private float ratio = 0.5f;

    public ThreePartDrawable(final Drawable[] parts) {
        this.parts = parts;
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (parts == null) {
            return;
        }
        
        final Drawable left = parts[0];
        final Drawable center = parts[1];
        final Drawable right = parts[2];
        
        final Rect bounds = getBounds();
        final int size = bounds.width();
        
        final int centerWidth = center.getIntrinsicWidth();
        final int leftWidth = left.getIntrinsicWidth();
        final int rightWidth = right.getIntrinsicWidth();
        
        // With width 200, ratio 0.5 and a center 40 wide, the center spans 80 to 120 from
        // bounds.left; an odd width such as 41 halves to 20 on each side, leaving 40.
        int centerLeft = bounds.left + (int)(ratio * size) - centerWidth / 2;
        int centerRight = bounds.left + (int)(ratio * size) + centerWidth / 2;
        
        // Only one side is corrected: a left part 100 wide moves the center to 100..140. If the
        // left and right constraints both fail, the left one wins.
        if (centerLeft < bounds.left + leftWidth) {
            centerLeft = bounds.left + leftWidth;
            centerRight = centerLeft + centerWidth;
        } else if (centerRight > bounds.left + size - rightWidth) {
            centerRight = bounds.left + size - rightWidth;
            centerLeft = centerRight - centerWidth;
        }
        
        center.setBounds(centerLeft, bounds.top, centerRight, bounds.bottom);
        center.draw(canvas);
        
        // Left and right stretch to whatever space the center leaves, so their intrinsic widths
        // only limit where the center may sit.
        left.setBounds(bounds.left, bounds.top, centerLeft, bounds.bottom);
        left.draw(canvas);
        
        right.setBounds(centerRight, bounds.top, bounds.right, bounds.bottom);
        right.draw(canvas);
    }
    
    /**
     * Alpha and color filter calls have no effect and are not passed to the parts.
     */
    @Override
    public void setAlpha(final int alpha) {
    }
    
    @Override
    public void setColorFilter(final ColorFilter cf) {
    }
    
    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
    
    @Override
    public boolean getPadding(final Rect padding) {
        if (padding == null || parts == null) {
            return false;
        }
        
        // One scratch Rect is reused, so each value is copied out before the next part's
        // getPadding overwrites it.
        final Rect tmp = new Rect();
        
        parts[0].getPadding(tmp);
        padding.left = tmp.left;
        
        parts[1].getPadding(tmp);
        padding.top = tmp.top;
        padding.bottom = tmp.bottom;
        
        parts[2].getPadding(tmp);
        padding.right = tmp.right;
        
        return true;
    }

}

/*
 * Draws a span's text over a rounded rectangle of fixed height in one colour, anchored a set
 * distance above the line bottom.
 */
package com.rentenor.ticket.activity.widget.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class RoundedBackgroundSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int height;
    private int bottomPadding;

    public RoundedBackgroundSpan(int backgroundColor, int height, int bottomPadding) {
        this.backgroundColor = backgroundColor;
        this.height = height;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        // Reports only the text width, rounded, and leaves the font metrics untouched, so the span
        // does not change the line height.
        return Math.round(paint.measureText(charSequence, start, end));
    }

    @Override
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        final int prevColor = paint.getColor();

        RectF bounds;
        // The box runs from bottom - height - bottomPadding to bottom - bottomPadding. For
        // example, bottom 100, height 40 and padding 4 give 56 to 96.
        bounds = new RectF(x, bottom - height - bottomPadding, x + paint.measureText(charSequence, start, end), bottom - bottomPadding);

        paint.setColor(backgroundColor);
        canvas.drawRoundRect(bounds, 5f, 5f, paint);
        // The colour is restored before the text is drawn, so the text keeps the paint's own
        // colour and later spans are unaffected.
        paint.setColor(prevColor);
        canvas.drawText(charSequence, start, end, x, y, paint);
    }

}

// Stand-in for the app's modified wefika HorizontalPicker: Maven Central serves the library (1.1.1), but not the
// members the app calls (setTopCityConditions, the price array a). A horizontal row of city pairs, each with its
// lowest price; the selected one sits in the middle; a tap on another pair, or a swipe, selects it and tells the
// listener. This is a stand-in, not the library.
package com.wefika.horizontalpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.rentenor.ticket.entity.ui.CityPair;

import java.util.ArrayList;
import java.util.List;

public class HorizontalPicker extends View {
    private static final int VISIBLE_ITEMS = 3;

    /** Lowest price shown under each pair, by index; 0 shows none. */
    public int[] a;

    private final List<CityPair> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private int selected;
    private float downX;
    private OnItemSelected listener;

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        setFocusable(true);
    }

    public void setOnItemSelectedListener(OnItemSelected listener) {
        this.listener = listener;
    }

    public void setTopCityConditions(List<CityPair> conditions) {
        items.clear();
        items.addAll(conditions);
        a = new int[items.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = items.get(i).lowestPrice;
        }
        if (selected >= items.size()) {
            selected = 0;
        }
        invalidate();
    }

    /** Selects without telling the listener (the caller already knows). */
    public void setSelectedItem(int index) {
        if (index >= 0 && index < items.size()) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textSize * 3.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float itemWidth() {
        return (float) getWidth() / VISIBLE_ITEMS;
    }

    private float firstItemLeft() {
        return getWidth() / 2f - (selected + 0.5f) * itemWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        for (int i = 0; i < items.size(); i++) {
            float x = firstItemLeft() + (i + 0.5f) * itemWidth();
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(i == selected);
            CityPair pair = items.get(i);
            canvas.drawText(pair.fromCity + "-" + pair.toCity, x, center - textSize * 0.2f, paint);
            if (a != null && i < a.length && a[i] > 0) {
                canvas.drawText("¥" + a[i], x, center + textSize * 1.1f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && items.size() > 0 && getWidth() > 0) {
            float dx = event.getX() - downX;
            int index;
            // A swipe longer than a third of an item's width moves the selection by one pair,
            // whatever its length, and the row jumps with no animation; the library scrolls and
            // flings the row. With a 300 px view the items are 100 px wide, so a 50 px swipe to
            // the left selects the next pair.
            if (Math.abs(dx) > itemWidth() / 3) {
                index = selected + (dx < 0 ? 1 : -1);
            } else {
                index = (int) Math.floor((event.getX() - firstItemLeft()) / itemWidth());
            }
            if (index >= 0 && index < items.size() && index != selected) {
                selected = index;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

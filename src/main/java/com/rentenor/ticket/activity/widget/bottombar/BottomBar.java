/*
 * Keeps the tabs in a list that runs parallel to its child views. addItem fixes each tab's
 * position when it is added and wires its click to setCurrentItem. setCurrentItem deselects the
 * old tab, selects the new one, updates currentPosition and then notifies the listener.
 * setBarVisible slides the bar by its own height with translationY and records the last requested
 * visibility in barVisible.
 */
package com.rentenor.ticket.activity.widget.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom tab bar: a row of BottomBarItem tabs of equal width. A tap on a tab, or
 * setCurrentItem, selects it and tells the listener (also when it is already selected).
 */
public final class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int previousPosition);
    }

    private final List<BottomBarItem> items = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * Starts at 0 with no tab marked selected; tab 0 shows as selected only after
     * setCurrentItem(0) runs.
     */
    private int currentPosition = 0;
    private boolean barVisible = true;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public BottomBar addItem(BottomBarItem item) {
        // The count before adding, so tabs are numbered 0, 1, 2 in the order they are added; it is
        // captured as a final value for the click listener.
        final int position = items.size();
        item.setTabPosition(position);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        items.add(item);
        // Width 0 with weight 1 splits the bar equally, so four tabs each get a quarter.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public BottomBarItem getItem(int position) {
        return items.get(position);
    }

    /** Selects the tab at position and tells the listener, which gets the one selected before. */
    public void setCurrentItem(int position) {
        // Out-of-range positions are ignored with no callback. The current position is not ignored
        // and notifies again with previous equal to position.
        if (position < 0 || position >= items.size()) {
            return;
        }
        int previous = currentPosition;
        // Deselect before select, so passing the current position leaves that tab selected.
        items.get(previous).setSelected(false);
        items.get(position).setSelected(true);
        currentPosition = position;
        if (listener != null) {
            listener.onTabSelected(position, previous);
        }
    }

    /**
     * Slides the bar out of sight at the bottom, or back. animate takes 200 ms; force moves it
     * even when it already has that visibility.
     */
    public void setBarVisible(boolean visible, boolean animate, boolean force) {
        if (barVisible == visible && !force) {
            return;
        }
        barVisible = visible;
        // Hidden means shifted down by the current height. A bar not yet laid out has height 0 and
        // does not move, so call again with force after layout.
        float y = visible ? 0 : getHeight();
        if (animate) {
            // ViewPropertyAnimator starts on its own, with no start() call; a new call replaces a
            // running translation.
            animate().translationY(y).setDuration(200);
        } else {
            setTranslationY(y);
        }
    }
}

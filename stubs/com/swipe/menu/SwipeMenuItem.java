// Stand-in for a SwipeMenuListView library's SwipeMenuItem (two-direction fork); not the library.
package com.swipe.menu;

import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    /** Holds the values before the item is made. */
    public static class Builder {
        public int width;
        public String title;
        public int titleSize;
        public int titleColor;
        public Drawable icon;
        public Drawable background;
        /** 1: shown when the row is swiped right; otherwise when it is swiped left. */
        public int direction;
    }

    public final int width;
    public final String title;
    public final int titleSize;
    public final int titleColor;
    public final Drawable icon;
    public final Drawable background;
    public final int direction;

    public SwipeMenuItem(int width, String title, int titleSize, int titleColor, Drawable icon, Drawable background,
            int direction) {
        this.width = width;
        this.title = title;
        this.titleSize = titleSize;
        this.titleColor = titleColor;
        this.icon = icon;
        this.background = background;
        this.direction = direction;
    }
}

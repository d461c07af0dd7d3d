/*
 * ImageView that keeps the config object it was made with and shows a bitmap handed in later.
 * adjustViewBounds with FIT_CENTER lets its height follow the bitmap's aspect ratio at the width
 * it is given.
 */
package com.rentenor.ticket.activity.widget.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The centre button that floats over the bottom bar's empty middle slot (config
 * v2ExamineStore): it shows the icon loaded from the configured image and is as high as the icon
 * needs at the slot's width.
 */
public final class FloatingButton extends ImageView {

    /** The button's configuration as the config store holds it. */
    public final Object buttonConfig;

    public FloatingButton(Context context, Object buttonConfig) {
        super(context);
        this.buttonConfig = buttonConfig;
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setIcon(Bitmap icon) {
        setImageBitmap(icon);
    }
}

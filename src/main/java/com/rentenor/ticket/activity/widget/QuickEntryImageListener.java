/*
 * Image-loader callback that shows or hides the icon of the one QuickEntryView it was made for:
 * visible after a completed load, gone after a failure. Other loading events keep
 * SimpleImageLoadingListener's behaviour.
 */
package com.rentenor.ticket.activity.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows a quick entry's icon once it has loaded; an icon that fails to load leaves only the title.
 */
public final class QuickEntryImageListener extends SimpleImageLoadingListener {

    private final QuickEntryView entryView;

    public QuickEntryImageListener(QuickEntryView entryView) {
        this.entryView = entryView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Acts on the entry given to the constructor, not on the view argument the loader passes.
        entryView.iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        entryView.iconView.setVisibility(View.GONE);
    }
}

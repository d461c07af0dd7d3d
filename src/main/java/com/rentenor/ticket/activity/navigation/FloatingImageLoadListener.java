/*
 * Receives the result of the asynchronous floating-button icon download that MainTabFragment
 * starts and puts the bitmap on that fragment's floating button. Start, failure and cancel do
 * nothing, so a failed load changes nothing here.
 */
package com.rentenor.ticket.activity.navigation;

import android.graphics.Bitmap;
import android.view.View;

final class FloatingImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final MainTabFragment fragment;

    FloatingImageLoadListener(MainTabFragment mainTabFragment) {
        this.fragment = mainTabFragment;
    }

    @Override
    public final void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        // floatingButton is assigned before the download is started, so it is non-null whenever
        // this runs.
        this.fragment.floatingButton.setIcon(bitmap);
    }

    @Override
    public final void onLoadingCancelled(String imageUri, View view) {

    }
}

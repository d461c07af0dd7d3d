/*
 * Serves as the image loading listener started after a picUrl share dialog is shown; it keeps the
 * fragment reference, and all four callbacks are empty, so load results are ignored.
 */
package com.rentenor.ticket.activity.web;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class ShareImageListener implements ImageLoadingListener {

    /**
     * Set once in the constructor and never read inside this class.
     */
    final BaseWebFragment fragment;

	ShareImageListener(BaseWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}

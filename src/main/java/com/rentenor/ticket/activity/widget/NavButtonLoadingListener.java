/*
 * Image-loading listener tied to one NavButton; each of its four callbacks has an empty body, so
 * loading events pass without touching the button.
 */
package com.rentenor.ticket.activity.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class NavButtonLoadingListener implements ImageLoadingListener {

	final NavButton navButton;

	public NavButtonLoadingListener(NavButton navButton) {
		this.navButton = navButton;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View arg0) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View arg0, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View arg0,Bitmap arg1) {
		
	}

	@Override
	public void onLoadingStarted(String imageUri, View arg0) {
		
	}

}

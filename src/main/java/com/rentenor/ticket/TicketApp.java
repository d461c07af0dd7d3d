/*
 * Application subclass that runs once per process before any activity starts: it stores the
 * application context in AppContext, sets up the ImageLoader singleton with its default
 * configuration and registers lifecycle callbacks that keep AppUtil's foreground count. The count
 * rises on every started activity and falls on every stopped one, so it stays above zero while any
 * activity is visible.
 */
package com.rentenor.ticket;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rentenor.ticket.util.AppUtil;

/**
 * The application: fills the static holder, sets up the image loader and counts the activities in
 * the foreground.
 */
public class TicketApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so anything run afterwards can read AppContext.appContext.
		AppContext.appContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			// Counting start and stop rather than resume and pause keeps the count above zero
			// during a switch, since the new activity starts before the old one stops.
			public void onActivityStarted(Activity activity) {
				AppUtil.incrementForeground();
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
				AppUtil.decrementForeground();
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}
}

/*
 * App-wide state kept in public static fields with no synchronisation; appContext is only set in
 * TicketApp.onCreate, so reading it before then gives null.
 */
package com.rentenor.ticket;

import android.content.Context;

/**
 * The app's static holder, filled by {@link TicketApp} when the process starts.
 * {@link ApplicationHolder} is another name for it.
 */
public class AppContext {

	/**
	 * The application context, not an activity's, so keeping it in a static field does not hold
	 * any activity alive.
	 */
	public static Context appContext;

	/** Share-reward channel of the order last shown; cleared once the share is reported. */
	public static String channel;

	/** One-shot switch read by the order detail page. */
	public static boolean debug;

	public static boolean oneKeyRequested;

	/** City and province of the last location. */
	public static String deviceName;

	public static String userAgent;

	public static boolean upgradeEnabled;
}

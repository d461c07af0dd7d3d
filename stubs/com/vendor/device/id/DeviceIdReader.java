// Stand-in for a device-id library's DeviceIdReader: gives the device's Android id. This is a stand-in.
package com.vendor.device.id;

import android.content.Context;
import android.provider.Settings;

public final class DeviceIdReader {
	private DeviceIdReader() {
	}

	/** The device's Android id, or fallback when it has none. */
	public static String read(Context context, String fallback) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null || id.isEmpty() ? fallback : id;
	}
}

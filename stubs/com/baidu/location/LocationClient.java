// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). This host has no
// location service: start() reports, once and on the main thread, the fix that the system property
// "baidu.location" gives as "city,province,latitude,longitude" (for example
// "上海,上海,31.2304,121.4737"), or, without that setting, a fix of type 167 (none) with no city
// and zero coordinates.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String SETTING = "baidu.location";

	/** Fix types: found over the network, and none. */
	private static final int NETWORK_FIX = 161;
	private static final int NO_FIX = 167;

	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;
	private boolean started;

	/**
	 * The context is ignored here; the real client uses it to bind the location service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = fromSetting(System.getProperty(SETTING));
				for (BDLocationListener listener : new ArrayList<>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	static BDLocation fromSetting(String setting) {
		if (setting != null) {
			String[] parts = setting.split(",");
			if (parts.length == 4) {
				try {
					return new BDLocation(NETWORK_FIX, parts[0].trim(), parts[1].trim(),
							Double.parseDouble(parts[2].trim()), Double.parseDouble(parts[3].trim()));
				} catch (NumberFormatException e) {
					// falls through to no fix
				}
			}
		}
		return new BDLocation(NO_FIX, null, null, 0, 0);
	}
}

// Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options are
// kept but change nothing, since the stand-in's fix comes from a setting.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only Battery_Saving here; the real enum has two more modes.
	 */
	public enum LocationMode {
		Battery_Saving
	}

	LocationMode mode;
	boolean openGps;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {
		this.mode = mode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}

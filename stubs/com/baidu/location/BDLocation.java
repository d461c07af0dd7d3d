// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix as LocationClient
// reports it.
package com.baidu.location;

public class BDLocation {
	private final int locType;
	private final String city;
	private final String province;
	private final double latitude;
	private final double longitude;

	/**
	 * Package-private, so only LocationClient makes fixes; the real class has public constructors.
	 */
	BDLocation(int locType, String city, String province, double latitude, double longitude) {
		this.locType = locType;
		this.city = city;
		this.province = province;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}

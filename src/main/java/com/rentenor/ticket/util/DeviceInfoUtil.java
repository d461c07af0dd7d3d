/*
 * Reads the telephony device ID and the Wi-Fi MAC address once each and keeps them in static
 * fields, so later calls return the stored string without asking the system services again; a null
 * result or any exception is stored as an empty string.
 */
package com.rentenor.ticket.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备信息获取工具类
 */
public final class DeviceInfoUtil {
	
	/** 设备ID缓存 */
	private static String _deviceIdCache = null;
	
	/** MAC地址缓存 */
	private static String _macAddressCache = null;
	
	/**
	 * 获取设备ID
	 * @return 设备ID, 理论上取不到值时返回""
	 */
	public static String getDeviceId2(Context context) {
		// Null means not yet read, and a failed lookup stores "" rather than null, so it is never
		// retried while the process lives.
		if (_deviceIdCache == null) {
			try {
	    		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    		_deviceIdCache = manager.getDeviceId();
	    		
	    		if (_deviceIdCache == null) {
	    			_deviceIdCache = "";
	    		}
	    	} catch(Exception ex) {
	    		_deviceIdCache = "";
	    	}
		}
    	
    	return _deviceIdCache;
	}
	
	/**
	 * 获取MAC地址
	 * @return MAC地址, 理论上取不到值时返回""
	 */
	@SuppressWarnings("deprecation")
	public static String getMacAddress2(Context context) {
		// Same once-only caching as the device ID: a missing service, null connection info or null
		// address all end as a stored empty string.
		if (_macAddressCache == null) {
			try {
		        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);		   
		        WifiInfo info = wifi.getConnectionInfo();
		        _macAddressCache = info.getMacAddress();
		        
		        if (_macAddressCache == null) {
		        	_macAddressCache = "";
		        }
			} catch(Exception ex) {
				_macAddressCache = "";
			}			
		}
		
		return _macAddressCache;
	}
}

/*
 * Wraps a Baidu LocationClient set for battery-saving location without GPS, with address lookup.
 * The caller's listener receives location results. onLocation takes one result and sets city to
 * the nearest route departure city from ConfigManager's cached config. stop releases the client
 * and the listener.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;

import java.util.List;

public final class LocationHelper {

	public LocationClient client = null;
	
	private Context context;
	
	private BDLocationListener listener;

	public String city = null;

	public LocationHelper(Context context, BDLocationListener listener) {
		this.context = context;
		client = new LocationClient(this.context);
		client.registerLocationListener(listener);
		this.listener = listener;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setOpenGps(false);
		option.setIsNeedAddress(true);
		client.setLocOption(option);
	}

	public final void stop() {
		// Nulls the client after stopping, so a second stop call does nothing.
		if (client != null) {
			client.stop();
			client.unRegisterLocationListener(listener);
			client = null;
		}
	}
	
	private static double toRadians(double degrees) {
        return (Math.PI * degrees) / 180;
    }    

	// picks the route's departure city nearest to the located position
	public final void onLocation(BDLocation l) {

		new StringBuilder().append("city:").append(l.getCity());

		new StringBuilder().append("city long:").append(l.getLongitude())
				.append(", lat:").append(l.getLatitude());
		
		int code = l.getLocType();

		// The route list is searched only for these location types; any other type sets the fixed
		// fallback name. An empty route list leaves city as it was, which is null before any
		// result.
		if (code == 61 || code == 161 || code == 66) {
			double lng = l.getLongitude();
			double lat = l.getLatitude();
			List<RouteInfo> routes = ConfigManager.getInstance().configStore.routePaths;
			
			// -1 marks that no route has been measured yet.
			double min = -1;  
			double dist = 0;
			for (RouteInfo path : routes) {
				CityInfo location = path.fromLoc;
				double cityLng = location.lng;
				double cityLat = location.lat;
		        double EARTH_RAD =  6378137;
	     
		        double deltaLat = toRadians(lat) - toRadians(cityLat);
		        double deltaLng = toRadians(lng) - toRadians(cityLng);
		
		        // Haversine term; the next line turns it into a great-circle distance in metres
		        // using radius 6378137.
		        double dist2 = Math.pow(Math.sin(deltaLat / 2), 2) + Math.cos(toRadians(lat)) * Math.cos(toRadians(cityLat)) * Math.pow(Math.sin(deltaLng / 2), 2);
		        double distance = EARTH_RAD * 2 * Math.asin(Math.sqrt(dist2));

		        // Math.round returns a long, so dividing by 10000 is integer division and the
		        // distance ends up in whole metres.
		        distance = Math.round(distance * 10000) / 10000;  
		        dist = Math.abs(distance);
				// Example: routes at 5000 m then 3000 m; the first sets min to 5000, and the
				// second replaces it with 3000 and its city name. A tie keeps the earlier route.
				if (min < 0) {
					min = dist;
					city = location.cityName;
				} else if (dist < min) {
					min = dist;		
					city = location.cityName;
				}
			} 			
		} else {
			city = "广州";
		}
	}
}

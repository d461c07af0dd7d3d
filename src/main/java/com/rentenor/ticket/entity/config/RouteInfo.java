/*
 * Reads a route's departure city as a CityInfo and its destinations as plain strings.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * 路线对应的配置
 * 
 */
public final class RouteInfo {
	public CityInfo fromLoc;//出发地
	public ArrayList<String> toLoc;//目的地

	public RouteInfo(){
		
	}
	
	public RouteInfo(JsonObject json) {
		if(json.has("fromLoc")){
			JsonObject cityJson = json.getAsJsonObject("fromLoc");
			fromLoc = new CityInfo(cityJson);
		}
		
		// toLoc stays null, not empty, when the key is absent; each element is read with
		// getAsString in array order.
		if(json.has("toLoc")){
			JsonArray array = json.getAsJsonArray("toLoc");
			toLoc = new ArrayList<String>();
			for(int i = 0;i < array.size();i++){
				toLoc.add(array.get(i).getAsString());
			}
		}
	}
}

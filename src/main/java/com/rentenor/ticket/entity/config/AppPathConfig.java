/*
 * Holds an H5 path pattern and an app path read from JSON, each null when its key is missing.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

public final class AppPathConfig {
	
	public String h5PathPattern;
	
	public String appPath;
	
	public AppPathConfig() {
		
	}
	
	public AppPathConfig(JsonObject json) {
		// The JSON key is androidH5PathPattern, not h5PathPattern.
		if (json.has("androidH5PathPattern")) {
			this.h5PathPattern = json.get("androidH5PathPattern").getAsString();
		}
		
		if (json.has("appPath")) {
			this.appPath = json.get("appPath").getAsString();
		}
	}

}

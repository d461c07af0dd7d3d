/*
 * Holds one on/off switch: enabled is true only when the enable key holds "YES" in any case; a
 * missing key or any other value gives false.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

/**
 * 开关标志
 * 
 */
public final class FlagConfig {

	public boolean enabled;

	public FlagConfig(JsonObject json) {
		if (json.has("enable")) {
			String enabled = json.get("enable").getAsString();
			if ("YES".equalsIgnoreCase(enabled)) {
				this.enabled = true;
			} else {
				this.enabled = false;
			}
		} else {
			this.enabled = false;
		}
	}
}

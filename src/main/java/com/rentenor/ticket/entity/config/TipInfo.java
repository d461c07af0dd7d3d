/*
 * Holds a URL, its hint text and whether to show the hint, read from JSON.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

/**
 * 访问URL的提示
 * 
 * 
 */
public final class TipInfo {
	public String url;
	public String text;
	public boolean show = false;

	public TipInfo() {
	}

	public TipInfo(JsonObject json) {
		if (json.has("url")) {
			this.url = json.get("url").getAsString();
		}

		if (json.has("text")) {
			this.text = json.get("text").getAsString();
		}

		// show is true only for "yes" in any case, so "YES" also counts; an absent key or any
		// other value gives false.
		if(json.has("show")){
			String showStr = json.get("show").getAsString();
			if("yes".equalsIgnoreCase(showStr))
				this.show = true;
			else
				this.show = false;
		}else{
			this.show = false;
		}
	}

}

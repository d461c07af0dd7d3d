/*
 * Reads a path, the URL parameter name used as its switch, and a table of key/value pairs from
 * JSON.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * path配置
 * 
 */
public final class PathSwitchConfig {
	public String path;//路径
	public String switchKey;//开关url参数
	public List<PathPair> configs;//路径开关中的key,value对照表
	
	public PathSwitchConfig(JsonObject json) {
		if(json.has("path")){
			this.path = json.get("path").getAsString();
		}
		if(json.has("switchKey")){
			this.switchKey = json.get("switchKey").getAsString();
		}
		// configs is created before parsing, so it is never null, only empty when the array is
		// absent.
		configs = new ArrayList<PathPair>();
		if(json.has("configs")){
			JsonArray jsonArray = json.get("configs").getAsJsonArray();
			for(JsonElement json1 : jsonArray){
				JsonObject jsonObject = json1.getAsJsonObject();
				// Entries missing either pathKey or pathValue are skipped without error; a
				// non-object element makes getAsJsonObject throw.
				if(jsonObject.has("pathKey") && jsonObject.has("pathValue")){
					PathPair pathPair = new PathPair(jsonObject.get("pathKey").getAsString(),jsonObject.get("pathValue").getAsString());
					configs.add(pathPair);
				}
			}
		}
	}

}

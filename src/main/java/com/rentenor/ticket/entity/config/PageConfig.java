/*
 * Describes a page's content block from JSON: a type plus optional text, single-picture and
 * multi-picture settings. Each nested object is parsed by its own class and left null when its key
 * is absent.
 */
package com.rentenor.ticket.entity.config;

import com.google.gson.JsonObject;

public final class PageConfig {
	
	public String type;//内容类型(文本/单图/多图轮播)
	
	public TextConfig textConfig;//文本配置
	
	public PicConfig picConfig;//单张图片配置
	
	public int frequence;//每个页面显示的轮播数
	
	public PicConfigList picConfigList;//图片配置
	
	public PageConfig(JsonObject json) {
		if (json.has("type")) {
			this.type = json.get("type").getAsString();
		}

		if (json.has("textConfig")) {
			textConfig = new TextConfig(json.get("textConfig").getAsJsonObject());
		}
		
		if(json.has("picConfig")){
			picConfig = new PicConfig(json.get("picConfig").getAsJsonObject());
		}
		
		if(json.has("frequence")){
			frequence = json.get("frequence").getAsInt();
		}
		
		// The array arrives under picConfigArr and is wrapped in PicConfigList.
		if(json.has("picConfigArr")){
			picConfigList = new PicConfigList(json.get("picConfigArr").getAsJsonArray());
		}
	}
}

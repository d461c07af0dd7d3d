/*
 * Models one city with its coordinates, nation and ranking, built either from a server JSON object
 * or directly from names. Except for the name-only constructor, every constructor that sets nation
 * derives nationCode from it with StringUtil.toPinyin. Equality and hashing depend on cityName
 * alone, so two entries with the same name but different nations count as the same city in sets
 * and maps.
 */
package com.rentenor.ticket.entity.config;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

/**
 * 城市信息
 * 
 */
public final class CityInfo {
	public String cityName; // 名字
	public double lat; // 纬度
	public double lng; // 经度

	public String nation; // 国家
	public String nationCode; // 国家代码
	public int rank; // 国内热门城市排序标识

	private String pinyin; // 拼音标识，非必填
	
	public boolean hidden; //是否该行政区域显示
	
	public int sortIndex;

	/** A picker entry made for the list (the "any city of a nation" row), sorted first; not from the server. */
	public boolean selected;

	public String type;

	public CityInfo() {
		this.type = "ANY";
		this.cityName = "任意";
		this.nation = "任意城市";
		this.nationCode = StringUtil.toPinyin(nation);
		hidden = false;
	}

	public CityInfo(String cityName,String nation){
		this.type = "ANY";
		this.cityName = cityName;
		this.nationCode = StringUtil.toPinyin(nation);
		this.nation = nation;
		hidden = false;
	}
	
	public CityInfo(String cityName,String nation,String type){
		this.type = type;
		this.cityName = cityName;
		this.nationCode = StringUtil.toPinyin(nation);
		this.nation = nation;
		hidden = false;
	}

	public CityInfo(String cityName,String nation,String type,int ranking){
		this.type = type;
		this.cityName = cityName;
		this.nationCode = StringUtil.toPinyin(nation);
		this.nation = nation;
		this.rank = ranking;
		hidden = false;
	}

	/**
	 * The name-only form hard-codes nationCode as "qita" with nation "其他" instead of calling
	 * toPinyin.
	 */
	public CityInfo(String cityName){
		this.type = "ANY";
		this.cityName = cityName;
		this.nationCode = "qita";
		this.nation = "其他";
		hidden = false;
	}
	
	// For Copy
	public CityInfo(CityInfo ci) {
		this.cityName = ci.cityName;
		this.type = ci.type;
		this.pinyin = ci.pinyin;
		this.lat = ci.lat;
		this.lng = ci.lng;
		this.nation = ci.nation;
		this.nationCode = ci.nationCode;
		this.rank = ci.rank;
	}

	public CityInfo(JsonObject json) {
		if (json.has("cityName")) {
			this.cityName = json.get("cityName").getAsString();
		}
		
		if (json.has("type")) {
			this.type = json.get("type").getAsString();
		}

		if (json.has("cityPinyin")) {
			this.pinyin = json.get("cityPinyin").getAsString();
		}

		if (json.has("cityLat")) {
			this.lat = json.get("cityLat").getAsDouble();
		}

		if (json.has("cityLng")) {
			this.lng = json.get("cityLng").getAsDouble();
		}
		
		// nation gets a fallback before nationCode is computed, so toPinyin always receives a
		// non-null value.
		if (json.has("nation")) {
			this.nation = json.get("nation").getAsString();
		} else {
			this.nation = "其他";
		}
		
		//生成拼音
		this.nationCode = StringUtil.toPinyin(this.nation);
		
		if (json.has("rank")) {
			this.rank = json.get("rank").getAsInt();
		}
		
		this.hidden = false;
	}

	/**
	 * Returns false whenever this object's cityName is null, even when compared with itself;
	 * otherwise it compares names only.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == null || !(o instanceof CityInfo) || cityName == null) return false;
		else return cityName.equals(((CityInfo)o).cityName);
	}

	@Override
	public final int hashCode() {
		return cityName == null ? 0 : cityName.hashCode();
	}
}

/*
 * Represents a city with its nation, a nation code, coordinates and a rank, built from fixed
 * values, from JSON or from another City. Most constructors derive nationCode by passing nation to
 * StringUtil.toPinyin. Identity depends on the name alone, because equals and hashCode both read
 * only name.
 */
package com.rentenor.ticket.entity.city;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

public final class City {
    /**
     * 城市类型
     */
    public String type;
    public String name;
    public String nation;
    public String nationCode;
    public boolean selected;


    private String pinyin;
    public double lat;
    public double lng;
    public int rank;

    //    =========constructors=========

    /**
     * 默认构造函数
     * 所有字段被赋予默认值或空值
     */
    public City() {
        type = "ANY";
        name = "任意";
        nation = "任意城市";
        // Derived from nation, so nation must be assigned on the line before.
        nationCode = StringUtil.toPinyin(nation);
        selected = false;
    }

    /**
     * 构造指定名字的城市对象
     *
     * @param name 名字
     */
    public City(String name) {
        type = "ANY";
        this.name = name;
        nation = "其他";
        // Uses a fixed code here instead of calling StringUtil.toPinyin.
        nationCode = "qita";
        selected = false;
    }

    /**
     * 构造指定名字和国家的城市对象
     *
     * @param name   城市名字
     * @param nation 所属国家名字
     */
    public City(String name, String nation) {
        type = "ANY";
        this.name = name;
        nationCode = StringUtil.toPinyin(nation);
        this.nation = nation;
        selected = false;

    }

    /**
     * 构造指定名字和类型的城市对象
     * 其他字段被赋予空值
     *
     * @param name 城市名字
     * @param type 城市类型
     */
    public City(String name, String nation, String type) {
        this.type = type;
        this.name = name;
        nationCode = StringUtil.toPinyin(nation);
        this.nation = nation;
        selected = false;
    }

    public City(String name, String nation, String type, int rank) {
        this.type = type;
        this.name = name;
        nationCode = StringUtil.toPinyin(nation);
        this.nation = nation;
        this.rank = rank;
        selected = false;
    }

    /**
     * Missing keys leave name, type and pinyin null and lat, lng and rank zero. Only nation falls
     * back to a fixed default.
     */
    public City(JsonObject json) {
        if (json.has("cityName")) {
            name = json.get("cityName").getAsString();
        }
        if (json.has("type")) {
            type = json.get("type").getAsString();
        }
        if (json.has("cityPinyin")) {
            pinyin = json.get("cityPinyin").getAsString();
        }
        if (json.has("cityLat")) {
            lat = json.get("cityLat").getAsDouble();
        }
        if (json.has("cityLng")) {
            lng = json.get("cityLng").getAsDouble();
        }
        if (json.has("nation")) {
            nation = json.get("nation").getAsString();
        } else {
            nation = "其他";
        }
        // Runs after both nation branches, so nationCode is set even when the JSON has no nation
        // key.
        nationCode = StringUtil.toPinyin(nation);
        if (json.has("rank")) {
            rank = json.get("rank").getAsInt();
        }
        selected = false;
    }

    /**
     * Copies every field except selected, which keeps its default of false.
     */
    public City(City b) {
        this.name = b.name;
        this.type = b.type;
        this.pinyin = b.pinyin;
        this.lat = b.lat;
        this.lng = b.lng;
        this.nation = b.nation;
        this.nationCode = b.nationCode;
        this.rank = b.rank;
    }


    //    =========methods=========

    @Override
    public final boolean equals(Object object) {
        // A null name makes the object unequal to everything, including itself. Otherwise any City
        // with an equal name matches, whatever its nation or type.
        if (object == null || !(object instanceof City) || name == null) {
            return false;
        }
        return name.equals(((City) object).name);
    }

    @Override
    public final int hashCode() {
        // Hashes name alone, as equals compares it, and uses 0 for a null name.
        return name == null ? 0 : name.hashCode();
    }
}

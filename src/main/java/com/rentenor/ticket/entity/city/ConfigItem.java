/*
 * Holds one configuration entry parsed from JSON and builds nested TextConfig, PicConfig and
 * PicConfigList objects from the matching sub-objects or array. Each key is read only when it is
 * present, so an absent key leaves a null reference or a zero frequence.
 */
package com.rentenor.ticket.entity.city;

import com.google.gson.JsonObject;

public final class ConfigItem {
    public String type;
    public TextConfig textConfig;
    public PicConfig picConfig;
    public int frequence;
    public PicConfigList picConfigArr;

    public ConfigItem(JsonObject json) {
        if (json.has("type")) {
            type = json.get("type").getAsString();
        }
        if (json.has("textConfig")) {
            textConfig = new TextConfig(json.get("textConfig").getAsJsonObject());
        }
        if (json.has("picConfig")) {
            picConfig = new PicConfig(json.get("picConfig").getAsJsonObject());
        }
        if (json.has("frequence")) {
            frequence = json.get("frequence").getAsInt();
        }
        if (json.has("picConfigArr")) {
            // Expects a JSON array here, and each element becomes one PicConfig.
            picConfigArr = new PicConfigList(json.get("picConfigArr").getAsJsonArray());
        }

    }
}

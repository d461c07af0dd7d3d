package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

public final class AppUpdateInfo {

    public String packagePath;
    /**
     * 升级说明信息
     */
    public String description;
    public String versionName;
    private String versionCode;
    public boolean forceUpdate;
    public String packageMd5;


    /**
     * A field whose key is absent keeps its default: null for the strings and false for
     * forceUpdate.
     */
    public AppUpdateInfo(JsonObject info) {
        if (info.has("versionCode")) {
            versionCode = info.get("versionCode").getAsString();
        }
        if (info.has("versionName")) {
            versionName = info.get("versionName").getAsString();
        }
        if (info.has("description")) {
            description = info.get("description").getAsString();
        }
        if (info.has("packagePath")) {
            packagePath = info.get("packagePath").getAsString();
        }
        if (info.has("forceUpdate")) {
            // Only "YES", in any letter case, forces the update. Any other value, such as "true"
            // or "1", gives false.
            String value = info.get("forceUpdate").getAsString();
            if ("YES".equalsIgnoreCase(value)) {
                forceUpdate = true;
            } else {
                forceUpdate = false;
            }
        }
        if (info.has("packageMd5")) {
            packageMd5 = info.get("packageMd5").getAsString();
        }
    }

}

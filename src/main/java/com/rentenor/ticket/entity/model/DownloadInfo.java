/*
 * Reads the update package info of a version check from JSON. force is true only for forceUpdate
 * "YES", and finished is left for whoever downloads the package to set.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class DownloadInfo {

    /**
     * Read from packagePath.
     */
    public String url;
    /**
     * 升级说明信息
     */
    public String description;
    public String version;
    private String versionCode;
    public boolean force;
    /**
     * Read from packageMd5.
     */
    public String md5;
    /** Set once the package is downloaded and checked. */
    public boolean finished;


    /**
     * A field whose key is absent keeps its default: null for the strings and false for
     * force.
     */
    public DownloadInfo(JsonObject info) {
        if (info.has("versionCode")) {
            versionCode = info.get("versionCode").getAsString();
        }
        if (info.has("versionName")) {
            version = info.get("versionName").getAsString();
        }
        if (info.has("description")) {
            description = info.get("description").getAsString();
        }
        if (info.has("packagePath")) {
            url = info.get("packagePath").getAsString();
        }
        if (info.has("forceUpdate")) {
            // Only "YES", in any letter case, forces the update. Any other value, such as "true"
            // or "1", gives false.
            String value = info.get("forceUpdate").getAsString();
            if ("YES".equalsIgnoreCase(value)) {
                force = true;
            } else {
                force = false;
            }
        }
        if (info.has("packageMd5")) {
            md5 = info.get("packageMd5").getAsString();
        }
    }

}

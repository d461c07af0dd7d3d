/*
 * Reads one config entry from JSON after the base fields. It copies the "iconUrl" and "type"
 * strings, then wraps the optional "configPicInfo", "configShareInfo" and "configUrlInfo" objects
 * in NoticeInfo, ShareInfo and UrlInfo. Each field is set only when its key is present, so an
 * absent key leaves that field null.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.config2.info.NoticeInfo;
import com.rentenor.ticket.entity.config2.info.ShareInfo;
import com.rentenor.ticket.entity.config2.info.UrlInfo;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class ConfigItem extends BaseResponse {
    public String iconUrl;
    public String type;

    /**
     * Any of these three may be null. The parsing keeps no link between "type" and which of them
     * gets filled.
     */
    public NoticeInfo configPicInfo;
    public ShareInfo configShareInfo;
    public UrlInfo configUrlInfo;

    public ConfigItem(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);

        // A key that is present but holds JSON null makes getAsString throw instead of leaving the
        // field null.
        if (jsonObject.has("iconUrl")) {
            this.iconUrl = jsonObject.get("iconUrl").getAsString();
        }

        if (jsonObject.has("type")) {
            this.type = jsonObject.get("type").getAsString();
        }

        if (jsonObject.has("configPicInfo")) {
            JsonObject json = jsonObject.get("configPicInfo").getAsJsonObject();
            this.configPicInfo = new NoticeInfo(json);
        }

        if (jsonObject.has("configShareInfo")) {
            JsonObject json = jsonObject.get("configShareInfo").getAsJsonObject();
            this.configShareInfo = new ShareInfo(json);
        }

        if (jsonObject.has("configUrlInfo")) {
            JsonObject json = jsonObject.get("configUrlInfo").getAsJsonObject();
            this.configUrlInfo = new UrlInfo(json);
        }
    }
}

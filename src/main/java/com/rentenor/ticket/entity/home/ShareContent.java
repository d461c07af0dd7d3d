/*
 * Reads six optional share strings from the top level of the response after the base fields:
 * title, description, display, preview, new preview and picture addresses. Each is copied with
 * getAsString only if its key exists, so missing ones stay null. None is validated or combined.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

public final class ShareContent extends BaseResponse {
    public String shareTitle;
    public String shareDescription;
    public String shareDisplayUri;
    public String sharePreviewUri;
    public String shareNewPreviewUri;
    public String sharePicUrl;

    public ShareContent(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);
        // A key that holds JSON null makes getAsString throw instead of leaving the field null.
        if (jsonObject.has("shareTitle")) {
            shareTitle = jsonObject.get("shareTitle").getAsString();
        }
        if (jsonObject.has("shareDescription")) {
            shareDescription = jsonObject.get("shareDescription").getAsString();
        }
        if (jsonObject.has("shareDisplayUri")) {
            shareDisplayUri = jsonObject.get("shareDisplayUri").getAsString();
        }
        if (jsonObject.has("sharePreviewUri")) {
            sharePreviewUri = jsonObject.get("sharePreviewUri").getAsString();
        }
        if (jsonObject.has("shareNewPreviewUri")) {
            shareNewPreviewUri = jsonObject.get("shareNewPreviewUri").getAsString();
        }
        if (jsonObject.has("sharePicUrl")) {
            sharePicUrl = jsonObject.get("sharePicUrl").getAsString();
        }
    }
}

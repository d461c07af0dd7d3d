/*
 * Holds share content from a JSON object: a title, a description, display and preview URIs and a
 * picture URL, each copied only when its key is present.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class ShareInfo {
    private String shareTitle;
    private String shareDescription;
    private String shareDisplayUri;
    /**
     * Unlike the neighbouring fields, this one is package-private, so other classes in the same
     * package can read and write it directly.
     */
    String sharePreviewUri;
    private String sharePicUrl;

    public ShareInfo(JsonObject jsonObj) {
        if (jsonObj.has("shareTitle")) {
            this.shareTitle = jsonObj.get("shareTitle")
                    .getAsString();
        }
        if (jsonObj.has("shareDescription")) {
            this.shareDescription = jsonObj
                    .get("shareDescription").getAsString();
        }

        if (jsonObj.has("shareDisplayUri")) {
            this.shareDisplayUri = jsonObj.get("shareDisplayUri")
                    .getAsString();
        }
        if (jsonObj.has("sharePreviewUri")) {
            this.sharePreviewUri = jsonObj.get("sharePreviewUri")
                    .getAsString();
        }
        if (jsonObj.has("sharePicUrl")) {
            this.sharePicUrl = jsonObj.get("sharePicUrl").getAsString();
        }
    }
}

/*
 * Copies five sharing strings from same-named JSON keys, leaving any absent one null.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonObject;

/**
 * 分享订单的信息
 */
public final class ShareInfo {
  private String shareTitle;
  private String shareDescription;

  private String shareDisplayUri;
  /**
   * Package-private, unlike its siblings, so other classes in this package can read it directly.
   */
  String sharePreviewUri;
  private String sharePicUrl;

  public ShareInfo(JsonObject json) {
    if (json.has("shareTitle")) {
      this.shareTitle = json.get("shareTitle").getAsString();
    }
    if (json.has("shareDescription")) {
      this.shareDescription = json.get("shareDescription").getAsString();
    }
    if (json.has("shareDisplayUri")) {
      this.shareDisplayUri = json.get("shareDisplayUri").getAsString();
    }
    if (json.has("sharePreviewUri")) {
      this.sharePreviewUri = json.get("sharePreviewUri").getAsString();
    }
    if (json.has("sharePicUrl")) {
      this.sharePicUrl = json.get("sharePicUrl").getAsString();
    }
  }
}

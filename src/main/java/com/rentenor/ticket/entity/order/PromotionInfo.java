/*
 * Reads promotion display flags, text and link. It builds a ShareInfo whose preview link is
 * replaced by the promotion url when that url is set.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

/**
 * Description:推广相关信息
 */
public final class PromotionInfo {

    /**
     * 是否显示
     */
    public boolean show;

    /**
     * 显示的内容
     */
    public String content;

    /**
     * 推广链接
     */
    public String url;

    /**
     * 分享相关配置
     */
    private ShareInfo shareConfig;

    /**
     * 是否显示红点
     */
    public boolean redPoint;


    public PromotionInfo(JsonObject info) {
        // show and redPoint are true only for "YES" in any case and false when absent.
        if (info.has("show")) {
            String value = info.get("show").getAsString();
            if ("YES".equalsIgnoreCase(value)) {
                this.show = true;
            } else {
                this.show = false;
            }
        } else {
            this.show = false;
        }

        if (info.has("content")) {
            this.content = info.get("content").getAsString();
        }

        // url must be read before shareConfig below, because the override there checks it;
        // reversing the order would keep the override from ever applying.
        if (info.has("url")) {
            this.url = info.get("url").getAsString();
        }

        if (info.has("shareConfig")) {
            this.shareConfig = new ShareInfo(info.get("shareConfig").getAsJsonObject());
            // 有推广链接时用它覆盖分享配置中的链接
            if (!StringUtil.isBlank(this.url)) {
                this.shareConfig.sharePreviewUri = this.url;
            }
        }

        if (info.has("redPoint")) {
            String value = info.get("redPoint").getAsString();
            if ("YES".equalsIgnoreCase(value)) {
                this.redPoint = true;
            } else {
                this.redPoint = false;
            }
        } else {
            this.redPoint = false;
        }

    }

}

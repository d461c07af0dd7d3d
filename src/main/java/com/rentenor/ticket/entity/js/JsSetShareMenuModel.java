/*
 * Holds the isShow flag a page script sends for its share button; the class offers a getter only.
 */
package com.rentenor.ticket.entity.js;

/**
 * js 分享菜单: whether the page's share button is shown, {"isShow":true}.
 */
public class JsSetShareMenuModel {
    private boolean isShow;

    public boolean isShow() {
        return isShow;
    }
}

/*
 * Base for deep-link handlers: the constructor parses the query string into queryParams and copies
 * the notice_from and innerfrom values into the navigation controller's arguments. Each subclass's
 * perform then reads queryParams and path to pick a destination. Subclasses write to the same
 * controller, so arguments put here stay set for whatever page the subclass opens.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理deeplink类型的跳转
 */
public abstract class DeepLinkAction {
    protected Map<String, String> queryParams;
    protected NavigationController activityController;
    protected String scheme;
    protected String host;
    protected String path;

    public DeepLinkAction(NavigationController controller, String scheme, String host, String path, String query) {
        this.activityController = controller;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        // If parsing throws, queryParams becomes an empty map, so subclasses can call containsKey
        // without a null check.
        try {
            queryParams = StringUtil.parseQueryString(query);
        } catch (Exception nullValueEx) {
            queryParams = new HashMap<>();
        }

        if (queryParams.containsKey("notice_from")) {
            this.activityController.putStringArgument("notice_from", queryParams.get("notice_from"));
        }

        // The innerfrom value is stored under the argument name channel, which subclasses may
        // later overwrite.
        if (queryParams.containsKey("innerfrom")) { //本程序内部哪里来的请求
            this.activityController.putStringArgument("channel", queryParams.get("innerfrom"));
        }
    }

    /**
     * 需要子类自行决定调用,因为有些动作需要延迟进行
     */
    public abstract void perform(boolean animated);

    /**
     * Sets from_webview only when innerfrom equals webview, ignoring case; any other value leaves
     * the argument as it was.
     */
    protected final void markFromWebview() {
        if (queryParams.containsKey("innerfrom")) {
            String innerfrom = queryParams.get("innerfrom");
            if ("webview".equalsIgnoreCase(innerfrom)) {
                activityController.putBooleanArgument("from_webview", true);
            }
        }
    }
}

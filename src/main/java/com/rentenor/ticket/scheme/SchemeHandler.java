/*
 * Base class for deep-link handlers. The constructor stores the scheme, host and path, parses the
 * query into params, and forwards notice_from to the navigator. Subclasses act on these in handle.
 */
package com.rentenor.ticket.scheme;

import com.rentenor.ticket.activity.fragment.NavigationController2;
import com.rentenor.ticket.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class SchemeHandler {
    protected String scheme;
    protected String host;
    protected String path;
    protected Map<String, String> params;
    protected NavigationController2 navigator;

    public SchemeHandler(NavigationController2 navigator, String scheme, String host, String path, String query) {
        this.navigator = navigator;
        this.scheme = scheme;
        this.host = host;
        this.path = path;

        // If parsing throws, params becomes an empty map, so subclasses can call containsKey
        // without guarding against a failed parse.
        try {
            params = StringUtil.parseQueryString(query);
        } catch (Exception e) {
            params = new HashMap<>();
        }

        // notice_from is forwarded at construction, before handle runs.
        if (params.containsKey("notice_from")) {
            navigator.putArgument("notice_from", params.get("notice_from"));
        }
    }

    public abstract void handle(final boolean fromOtherApp);
}

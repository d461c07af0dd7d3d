/*
 * Builds a URL from an in-app router config and navigates to it. The path query value selects a
 * PathSwitchConfig, that config's switchKey selects one PathPair template, and the query value is
 * put into the template's placeholders before the result is passed to popPageByName. If either
 * query key is missing or the path matches no config, nothing happens; exceptions are sent to the
 * crash reporter and nothing opens.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.PathPair;
import com.rentenor.ticket.entity.config.PathSwitchConfig;
import com.rentenor.ticket.util.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;

/**
 * 根据path参数在配置中查找对应的地址模板, 用query参数填充后跳转
 */
public final class SearchUrlAction extends DeepLinkAction {

    /**
     * Names of the two query parameters this action needs; both must be present or perform does
     * nothing.
     */
    public static String PATH_KEY = "path";
    public static String QUERY_KEY = "query";

    public SearchUrlAction(NavigationController activityController, String scheme, String host, String path, String query) {
        super(activityController, scheme, host, path, query);
    }

    @Override
    public void perform(boolean animated) {
        if (this.queryParams.containsKey(PATH_KEY) && this.queryParams.containsKey(QUERY_KEY)) {
            String pathValue = this.queryParams.get(PATH_KEY);
            String queryValue = this.queryParams.get(QUERY_KEY);
            String constructedUrl;
            try {
                boolean matched = false;
                PathSwitchConfig pathSwitchConfig = null;
                // Config paths are compared ignoring case and the first match wins.
                for (PathSwitchConfig v : ConfigManager.getInstance().configStore.inAppRouters) {
                    if (v.path != null && v.path.equalsIgnoreCase(pathValue)) {
                        matched = true;
                        pathSwitchConfig = v;
                        break;
                    }
                }
                if (matched) {
                    constructedUrl = null;
                    // Takes the first PathPair whose pathKey equals the config's switchKey,
                    // ignoring case; with no such pair constructedUrl stays null, replace throws,
                    // and the catch below ends the call without navigating.
                    for (PathPair v : pathSwitchConfig.configs) {
                        if (v.pathKey.equalsIgnoreCase(pathSwitchConfig.switchKey)) {
                            constructedUrl = v.pathValue;
                            break;
                        }
                    }
                    // Three placeholders: {query} gets the raw value, {query_encoded} its UTF-8
                    // form encoding, {query_encoded_encoded} that encoding encoded again; for
                    // example "a b" gives "a b", "a+b" and "a%2Bb".
                    constructedUrl = constructedUrl.replace("{query}", queryValue);
                    String encodedQuery = URLEncoder.encode(queryValue, "utf-8");
                    constructedUrl = constructedUrl.replace("{query_encoded}", encodedQuery);
                    constructedUrl = constructedUrl.replace("{query_encoded_encoded}", URLEncoder.encode(encodedQuery, "utf-8"));
                    if (this.queryParams.containsKey("innerfrom")) {
                        String innerFrom = this.queryParams.get("innerfrom");
                        if (!StringUtil.isBlank(innerFrom)) {
                            // innerfrom is appended raw after an ampersand, with no encoding, and
                            // only when it is not blank.
                            constructedUrl = constructedUrl + "&innerfrom=" + innerFrom;
                        }
                    }
                    activityController.popPageByName(constructedUrl);
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }
}

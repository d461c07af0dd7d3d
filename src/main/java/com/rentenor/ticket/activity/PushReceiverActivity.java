package com.rentenor.ticket.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.AppPathConfig;
import com.rentenor.ticket.push.PushHelper;
import com.rentenor.ticket.util.StringUtil;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

import java.net.URI;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriTemplate;

@MLinkDefaultRouter
public class PushReceiverActivity extends BaseActivity {

    @Override
    public final int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String pushContentUri = getPushContentUri();

        String pushTarget = null;
        Intent intent = getIntent();
        if (intent != null) {
            Uri pushUri = intent.getData();
            if (pushUri != null) {
                if ("dwf".equalsIgnoreCase(pushUri.getScheme())) {
                    if (StringUtil.isBlank(pushUri.getQuery())) {
                        pushTarget = pushUri.toString() + "?innerfrom=push";
                    } else {
                        pushTarget = pushUri.toString() + "&innerfrom=push";
                    }
                } else {
                    pushTarget = pushUri.toString();
                }
            }
        }

        // The content extra wins over the data URI. getPushContentUri returns only dwf URLs with
        // the marker already appended.
        if (!StringUtil.isBlank(pushContentUri) && pushContentUri.toLowerCase().startsWith("dwf://")) {
            openMainActivity(pushContentUri);
            Analytics.trackEvent("push", "notification", null);
            finish();
            return;
        }

        if (!StringUtil.isBlank(pushTarget) && pushTarget.toLowerCase().startsWith("dwf://")) {
            openMainActivity(pushTarget);
            Analytics.trackEvent("push", "notification", null);
            finish();
            return;
        }

        // The "http" prefix also covers https. Routers are tried in configuration order, and the
        // first one that yields variables wins.
        if (pushTarget != null && pushTarget.toLowerCase().startsWith("http")) {
            for (AppPathConfig appPathConfig : ConfigManager.getInstance().configStore.h5AppRouters) {
                UriTemplate h5PathPattern = new UriTemplate(appPathConfig.h5PathPattern);

                Map<String, String> variableMap = h5PathPattern.match(pushTarget);
                // Spring's UriTemplate.match returns an empty map when the URL does not fit the
                // template. A pattern therefore needs at least one variable to be selected.
                if (variableMap.size() > 0) {
                    // Expand the app path template with the variables matched from the web URL
                    UriComponents appComponents = org.springframework.web.util.UriComponentsBuilder.fromUriString(appPathConfig.appPath).build();
                    Assert.notNull(variableMap, "'uriVariables' must not be null");

                    // Tagged as a push, as the dwf branch above does, so the route pops to the tab root first
                    URI appUri = appComponents.expand(variableMap).encode().toUri();
                    openMainActivity(appUri + (StringUtil.isBlank(appUri.getQuery()) ? "?" : "&") + "innerfrom=push");
                    Analytics.trackEvent("push", "notification", null);
                    finish();
                    return;
                }
            }
        }

        Analytics.trackEvent("push", "notification", null);
        finish();
    }

    private String getPushContentUri() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(PushHelper.KEY_CONTENT)) {
            new StringBuilder("content is:").append(intent.getExtras().getString(PushHelper.KEY_CONTENT));

            try {
                String url = intent.getExtras().getString(PushHelper.KEY_CONTENT);
                if (!StringUtil.isBlank(url) && url.toLowerCase().startsWith("dwf://")) {
                    URI uri = new URI(url);
                    if (StringUtil.isBlank(uri.getQuery())) {
                        url += "?innerfrom=push";
                    } else {
                        url += "&innerfrom=push";
                    }
                    return url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void openMainActivity(String url) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("key_uri", url);

        startActivity(intent);
    }
}

/*
 * Shows the dialog full screen with a web page for picking cities, and turns the page's navigation
 * to a custom dwf URL into a result for the caller. show() fills the session's URL template for
 * the current location type with the chosen from and to texts, the location and a timestamp, then
 * loads it. When the page navigates to host webview, path /location with the locationKey
 * parameter, the listed codes become CityInfo objects. These go to callback tagged with targetId,
 * the calendar_select cache entry is deleted and the dialog closes. setFromLocations and
 * setToLocations feed the template, and fromText also drives isSelectable against the configured
 * routes.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.track.JsBridgeHelper;
import com.rentenor.ticket.cache.CalendarSelectCache;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class CitySelectDialog2 extends BaseSelectDialog<List<CityInfo>> {
    protected Context context;
    private LoadingCallback loadingCallback;
    private ProgressBar progressBar;
    protected int targetId;
    private int locationType;
    /**
     * Copied into each returned city's sortIndex. It is reset to 1 for every result and set to 0
     * only when the URL's cityType parses to exactly 0, so a missing or unparsable value keeps 1.
     */
    public int cityType = 1;
    /**
     * Comma-joined origin names from setFromLocations; URL-encoded into the {fromloc} placeholder
     * and split again by isSelectable.
     */
    private String fromText;
    private String toText;
    /**
     * Name of the query parameter that carries the chosen codes: fromloc for FROM, toloc for TO,
     * and null for any other locationType, in which case no result URL can match.
     */
    private String locationKey;
    private WVJBWebView webView;

    public CitySelectDialog2(Context context, DialogCallback callback,
                             int targetId, int locationType, LoadingCallback loadingCallback) {
        super(context, callback, R.style.CitySelectDialog);
        this.context = context;
        this.targetId = targetId;
        this.locationType = locationType;
        if (this.locationType == LocationType.FROM) {
            this.locationKey = "fromloc";
        } else if (this.locationType == LocationType.TO) {
            this.locationKey = "toloc";
        }
        this.loadingCallback = loadingCallback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_webview_location_select;
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        // Both texts are reset to empty here, so a setter that ran before this method is
        // overwritten.
        toText = "";
        fromText = "";
        webView = (WVJBWebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 21) {
            settings.setMixedContentMode(2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(1);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Form resubmissions are always resent without asking the user.
                resend.sendToTarget();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            /**
             * 解析URL来选择和提交城市选择结果
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String urlStr) {
                // URLs the base client already handles are left to it.
                if (super.shouldOverrideUrlLoading(webView, urlStr)) {
                    return true;
                }
                try {
                    URI uri = new URI(urlStr);
                    // Every dwf URL is consumed by returning true, even one that is not a
                    // completed selection, so the WebView never tries to load it.
                    if ("dwf".equalsIgnoreCase(uri.getScheme())) {
                        Map<String, String> pairs = new HashMap<>();
                        try {
                            // A query that fails to parse leaves the map empty, so the containsKey
                            // check below fails and nothing is reported.
                            pairs = StringUtil.parseQueryString(uri.getQuery());
                        } catch (Exception e) {
                        }
                        // Example: with locationType FROM and query fromloc=A,,B&cityType=0, the
                        // blank middle entry is skipped, two cities with sortIndex 0 are built and
                        // the label is A / B.
                        if ("webview".equalsIgnoreCase(uri.getHost()) && "/location".equalsIgnoreCase(uri.getPath()) && pairs.containsKey(locationKey)) {
                            // 选择完成
                            ArrayList<String> cityList = StringUtil.splitToList(pairs.get(locationKey), ",");
                            List<CityInfo> cities = new ArrayList<>();
                            ArrayList<String> cityNames = new ArrayList<>();
                            cityType = 1;
                            if (pairs.containsKey("cityType")) {
                                String strType = pairs.get("cityType");
                                try {
                                    int i = Integer.parseInt(strType);
                                    if (i == 0) {
                                        cityType = 0;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // cityNames collects the raw codes rather than the CityInfo names, so
                            // the label shows the codes as they appear in the URL.
                            for (String s : cityList) {
                                if (!StringUtil.isBlank(s)) {
                                    CityInfo city = CityUtil.getCityByCode(s);
                                    city.sortIndex = cityType;
                                    cities.add(city);
                                    cityNames.add(s);
                                }
                            }
                            DateRangeEvent<List<CityInfo>> citiesResult = new DateRangeEvent<>(
                                    StringUtil.join(cityNames, " / "),
                                    cities,
                                    targetId);
                            // The result is delivered first; then the calendar_select entry is
                            // deleted, guarded because the cache object may be null, and the
                            // dialog closes.
                            callback.onResult(citiesResult);
                            CalendarSelectCache selectCache = CalendarSelectCache.getInstance();
                            if (selectCache.cache != null) {
                                selectCache.cache.delete("calendar_select");
                            }
                            dismiss();
                        }
                        return true;
                    } else if ("umeng".equalsIgnoreCase(uri.getScheme())) {
                        // 友盟的url
                        String realUrl = URLDecoder.decode(urlStr, "UTF-8");
                        JsBridgeHelper.getInstance(ApplicationHolder.appContext);
                        JsBridgeHelper.handleUrl(realUrl, CitySelectDialog2.this.webView);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The bar is hidden once progress reaches 100 and otherwise shown with the current
                // percentage; the null checks cover a layout without the bar.
                if (i == 100) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(i);
                    }
                }
                super.onProgressChanged(webView, i);
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void initWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window takes the full screen size cached in DisplayUtil.
        params.height = DisplayUtil.screenHeight;
        params.width = DisplayUtil.screenWidth;
        getWindow().setAttributes(params);
    }

    @Override
    public void show() {
        // The dialog is displayed and the loading callback notified before the URL is built, so a
        // failure below dismisses an already visible dialog.
        super.show();
        if (loadingCallback != null) {
            loadingCallback.onLoading();
        }

        String urlTemplate = null;
        try {
            // Each location type uses its own session template but fills both {toloc} and
            // {fromloc}, each URL-encoded as UTF-8; for example fromText A,B is inserted as A%2CB.
            if (locationType == LocationType.FROM) {
                urlTemplate = AppUtil.getSessionInfo().fromLoc;
                urlTemplate = urlTemplate.replace("{toloc}", URLEncoder.encode(toText, "utf-8"));
                urlTemplate = urlTemplate.replace("{fromloc}", URLEncoder.encode(fromText, "utf-8"));
            } else if (locationType == LocationType.TO) {
                urlTemplate = AppUtil.getSessionInfo().toLoc;
                urlTemplate = urlTemplate.replace("{fromloc}", URLEncoder.encode(fromText, "utf-8"));
                urlTemplate = urlTemplate.replace("{toloc}", URLEncoder.encode(toText, "utf-8"));
            }
            // A blank template, including the null left by any other locationType, ends with
            // dismiss and a failure toast, as does any exception such as replace on a null session
            // template.
            if (!StringUtil.isBlank(urlTemplate)) {
                // {latlng} becomes a lat and lng query pair with six decimals only when latitude
                // is positive, for example 31.2 and 121.5 give &lat=31.200000&lng=121.500000;
                // otherwise it is removed.
                if (ConfigManager.getInstance().latitude > 0) {
                    urlTemplate = urlTemplate.replace("{latlng}", String.format("&lat=%f&lng=%f", ConfigManager.getInstance().latitude, ConfigManager.getInstance().longitude));
                } else {
                    urlTemplate = urlTemplate.replace("{latlng}", "");
                }
                // {timestamp} gets the current time in milliseconds, so successive loads use
                // different URLs.
                urlTemplate = urlTemplate.replace("{timestamp}", String.valueOf(System.currentTimeMillis()));
                webView.loadUrl(urlTemplate);
            } else {
                dismiss();
                Toast.makeText(getContext(), "打开选择城市页失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            dismiss();
            Toast.makeText(getContext(), "打开选择城市页失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the base handling, the WebView's page is replaced with an empty one.
        webView.loadUrl("about:blank");
    }

    /**
     * Joins names with commas; a null or empty list clears the text, which then fills {toloc} with
     * an empty value.
     */
    public void setToLocations(ArrayList<String> cityNames) {
        if (cityNames != null && cityNames.size() > 0) {
            toText = StringUtil.join(cityNames, ",");
        } else {
            toText = "";
        }
    }

    public void setFromLocations(ArrayList<String> cityNames) {
        if (cityNames != null && cityNames.size() > 0) {
            fromText = StringUtil.join(cityNames, ",");
        } else {
            fromText = "";
        }
    }

    /** Whether city is reached by a route from one of the chosen origins (always, with none chosen). */
    public boolean isSelectable(CityInfo city) {
        if (StringUtil.isBlank(fromText) || city == null) {
            return true;
        }
        // Each origin is expanded through CityUtil.expandCityCodes, and every configured route
        // starting at one of those codes is scanned. The first destination whose CityInfo equals
        // city returns true, and no match at all returns false.
        for (String from : StringUtil.splitToList(fromText, ",")) {
            for (String code : CityUtil.expandCityCodes(from)) {
                for (RouteInfo route : ConfigManager.getInstance().configStore.routePaths) {
                    if (route.fromLoc.cityName.equals(code)) {
                        for (String to : route.toLoc) {
                            if (city.equals(CityUtil.getCityByCode(to))) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Integer values for locationType; FROM selects the fromloc key and template, TO the toloc
     * ones.
     */
    public final static class LocationType {
        public static final int FROM = 1;
        public static final int TO = 2;
        private final static int[] ALL = new int[]{FROM, TO};

        protected LocationType() {
        }
    }

    /**
     * Notified on each show, right after the dialog is displayed and before the URL is loaded.
     */
    public interface LoadingCallback {
        void onLoading();
    }
}

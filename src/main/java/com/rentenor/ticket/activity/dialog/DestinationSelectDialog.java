/*
 * Fills the destination picker from configuration. For a given origin it lists the cities
 * reachable by configured routes plus matching hot cities, or all domestic cities when the origin
 * is 任意 or empty. selectCity builds both lists and hands them to the base class for display, while
 * show and onSearchStarted record analytics events.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.util.CityUtil;

import java.util.ArrayList;
import java.util.List;

public final class DestinationSelectDialog extends BaseListDialog {

    public DestinationSelectDialog(Context context, DialogCallback<List<CityInfo>> callback) {
        super(context, callback, R.id.select_destination);
        cityLevel = CityUtil.CityLevel.LEVEL_2;
    }

    public final void selectCity(String cityName) {
        if ("任意".equalsIgnoreCase(cityName) || "".equalsIgnoreCase(cityName)) {
            cityList = loadDomesticCities();
        } else {
            // The origin is expanded into codes, and each route starting at one of them adds its
            // destinations in route order, with duplicates dropped by CityInfo equality.
            ArrayList<String> citiesNames = CityUtil.expandCityCodes(cityName);
            List<RouteInfo> routes = ConfigManager.getInstance().configStore.routePaths;
            ArrayList<CityInfo> destinations = new ArrayList<>();
            for (String s : citiesNames) {
                for (int i = 0; i < routes.size(); i ++) {
                    if (routes.get(i).fromLoc.cityName.equals(s)) {
                        for (String dinCity : routes.get(i).toLoc) {
                            CityInfo ci = CityUtil.getCityByCode(dinCity);
                            if (!destinations.contains(ci)) {
                                destinations.add(ci);
                            }
                        }
                    }
                }
            }
            cityList = destinations;
            // After the later header inserts, a specific origin's list reads: an empty CityInfo,
            // 暂无/历史城市, then 任意/热门城市 when hot cities exist, then the destinations.
            cityList.add(0, new CityInfo("暂无", "历史城市"));
        }
        hotCities.clear();
        // If the config has no hot city map, the hot list stays empty and no 热门城市 row is added
        // below.
        if (ConfigManager.getInstance().configStore.hotCities != null) {
            if ("任意".equalsIgnoreCase(cityName) || "".equalsIgnoreCase(cityName)) {
                hotCities.addAll(0, ConfigManager.getInstance().configStore.hotCities.get("INTERNAL"));
                // EXTERNAL entries are inserted at the front from last to first, so they end up
                // before the INTERNAL ones in their own order; an EXTERNAL entry of type ANY that
                // is already present is skipped.
                for (int i = ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").size() - 1; i >= 0; i--) {
                    if ("ANY".equalsIgnoreCase(ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").get(i).type)
                            && hotCities.contains(ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").get(i))) {
                        continue;
                    }
                    hotCities.add(0, ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").get(i));
                }
            } else {
                ArrayList<String> targetCities = CityUtil.expandCityCodes(cityName);
                hotCities.addAll(0, CityUtil.mergeCandidates(targetCities));
            }
        }
        showHotCities(hotCities);
        if (hotCities.size() > 0) {
            cityList.add(1, new CityInfo("任意", "热门城市"));
        }
        cityList.add(0, new CityInfo());
        showCityList(cityList);
        ((TextView) findViewById(R.id.top_title)).setText("选择目的地");

    }

    @Override
    public void show() {
        // The search text is cleared before showing, so each opening starts with an empty search
        // box.
        searchBar.getEditText().setText("");
        super.show();
        Analytics.trackEvent("homepage", "destination", null);
    }

    @Override
    protected int getSelectMode() {
        return CityUtil.SelectMode.DESTINATION;
    }

    @Override
    protected void onSearchStarted() {
        super.onSearchStarted();
        Analytics.trackEvent("homepage", "destination_search", null);
    }
}

/*
 * Destination list for the hunt form. It starts with every LEVEL_2 city, and setFromCities narrows
 * it to the destinations of configured routes that leave from the given departures. The narrowed
 * list is stored in cityList, which showCityList displays and isAvailable checks against.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.util.CityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Destination picker of the hunt form when the web city picker is off: the destinations of the
 * routes from the chosen departures, answered for R.id.toLoc.
 */
public final class LocationListDialog extends BaseListDialog {

    public LocationListDialog(Context context, DialogCallback<List<CityInfo>> callback) {
        super(context, callback, R.id.toLoc);
        cityLevel = CityUtil.CityLevel.LEVEL_2;
        refreshItems();
    }

    /** Offers only cities reachable from the given departures; no departures offers every route city. */
    public void setFromCities(List<String> fromCities) {
        // A null or empty list rebuilds the full list, clearing any earlier narrowing.
        if (fromCities == null || fromCities.isEmpty()) {
            refreshItems();
            return;
        }
        ArrayList<CityInfo> destinations = new ArrayList<CityInfo>();
        List<RouteInfo> routes = ConfigManager.getInstance().configStore.routePaths;
        for (String from : fromCities) {
            // Each departure code is expanded, and each expanded code is compared with
            // route.fromLoc.cityName on every route.
            for (String code : CityUtil.expandCityCodes(from)) {
                for (RouteInfo route : routes) {
                    if (route.fromLoc.cityName.equals(code)) {
                        for (String to : route.toLoc) {
                            CityInfo city = CityUtil.getCityByCode(to);
                            // contains uses equals, so a city reached from several departures
                            // appears once, in order of first match. For example, if two
                            // departures both lead to city X, X is listed once.
                            if (!destinations.contains(city)) {
                                destinations.add(city);
                            }
                        }
                    }
                }
            }
        }
        // isAvailable checks this narrowed list, not the full one.
        cityList = destinations;
        showCityList(cityList);
    }

    /** Whether city is among the destinations offered now. */
    public boolean isAvailable(CityInfo city) {
        return cityList.contains(city);
    }
}

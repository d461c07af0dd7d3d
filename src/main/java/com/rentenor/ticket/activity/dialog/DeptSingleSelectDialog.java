/*
 * Single-choice departure picker on CitySelectDialog2. It puts two extra entries above the base
 * city list and sends homepage analytics events when it opens and when the filter changes.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.city.City;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;
import java.util.List;

public final class DeptSingleSelectDialog extends CitySelectDialog2 {

    public DeptSingleSelectDialog(Context context, DialogCallback<List<City>> callback) {
        super(context, callback, R.id.select_departure);
        this.extraIndex = BaseCityDialog.ViewMode.FIRST;
    }

    @Override
    protected final ArrayList<City> buildAllCityList() {
        ArrayList<City> cities = super.buildAllCityList();
        // Both entries are inserted at index 0, so the final list starts with the empty City(),
        // then "最近城市", then the base cities.
        cities.add(0, new City(AppConfig.LOCATION_FALLBACK, "最近城市"));
        cities.add(0, new City());
        return cities;
    }

    @Override
    protected final void onFilterChanged() {
        super.onFilterChanged();
        Analytics.trackEvent("homepage", "departure_search", null);
    }

    @Override
    public final void show() {
        super.show();
        Analytics.trackEvent("homepage", "departure", null);
    }
}

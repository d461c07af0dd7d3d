/*
 * Multi-city departure picker built on BaseMultiCitySelectDialog. It sorts cities by the departure
 * kind and sets its own title and hint texts. On each show it rebuilds the list with a "最近城市"
 * entry for AppConfig.LOCATION_FALLBACK at the top and clears the search box. Opening the dialog
 * and changing the filter each send an analytics event. The category is chosen from selectMode:
 * setting, date, edit or ticket.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.city.City;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class DeptMultiSelectDialog extends BaseMultiCitySelectDialog {

  @Override
  protected final int getCityType() {
    return CityUtil.SortKind.DEPARTURE;
  }

  public DeptMultiSelectDialog(Context context, DialogCallback<List<City>> callback) {
    super(context, callback, R.id.fromLoc);
    // extraIndex is assigned only after the base constructor has finished, so anything that
    // constructor runs sees the earlier value.
    this.extraIndex = BaseCityDialog.ViewMode.FIRST;
  }

  public DeptMultiSelectDialog(Context context, DialogCallback<List<City>> callback,
                               int selectMode) {
    super(context, callback, R.id.fromLoc, selectMode);
    LogUtil.logKeyValue("DeptMultiSelectDialog", "constructor start");
    this.extraIndex = BaseCityDialog.ViewMode.FIRST;
    LogUtil.logKeyValue("DeptMultiSelectDialog", "constructor start");
  }

  @Override
  protected final void initViews() {
    super.initViews();
    this.titleView.setText(R.string.widget_select_multicity_title_fromloc);
    this.hintView.setText(R.string.widget_select_multicity_hint_from);
  }

  @Override
  protected final ArrayList<City> buildAllCityList() {
    ArrayList<City> cities = super.buildAllCityList();
    City city = CityUtil.findCity(AppConfig.LOCATION_FALLBACK);
    // The fallback entry is built without a type when the found city's nation is "其他", and with
    // that city's type otherwise.
    if ("其他".equals(city.nation)) {
      cities.add(0, new City(AppConfig.LOCATION_FALLBACK, "最近城市"));
    } else {
      cities.add(0, new City(AppConfig.LOCATION_FALLBACK, "最近城市", city.type));
    }
    return cities;
  }

  @Override
  public final void show() {
    // The list is rebuilt and the search text is cleared before super.show(), so each opening
    // starts unfiltered with the recent-city entry on top.
    this.allCities = buildAllCityList();
    this.showCities(allCities);
    this.searchInput.getEditText().setText("");
    super.show();
    // Only these four modes send an event; any other selectMode sends nothing.
    if (this.selectMode == SelectMode.MODE_ADD) {
      Analytics.trackEvent("setting", "departure", null);
    } else if (this.selectMode == SelectMode.MODE_DATE) {
      Analytics.trackEvent("date", "departure", null);
    } else if (this.selectMode == SelectMode.MODE_SAME_TYPE) {
      Analytics.trackEvent("edit", "departure", null);
    } else if (this.selectMode == SelectMode.MODE_TICKET) {
      Analytics.trackEvent("ticket", "departure", null);
    }
  }

  @Override
  protected final void onFilterChanged() {
    super.onFilterChanged();
    // This uses the same mode-to-category mapping as show(), with the "departure_search" action
    // instead.
    if (this.selectMode == SelectMode.MODE_ADD) {
      Analytics.trackEvent("setting", "departure_search", null);
    } else if (this.selectMode == SelectMode.MODE_DATE) {
      Analytics.trackEvent("date", "departure_search", null);
    } else if (this.selectMode == SelectMode.MODE_SAME_TYPE) {
      Analytics.trackEvent("edit", "departure_search", null);
    } else if (this.selectMode == SelectMode.MODE_TICKET) {
      Analytics.trackEvent("ticket", "departure_search", null);
    }
  }
}

/*
 * Destination picker that builds its city list from the chosen departure city. If the departure is
 * 任意 or empty, every city is listed; otherwise only cities reachable by configured routes from its
 * expanded codes are listed. Header rows and the hot-city section are then added before showCities
 * displays the list, and show and filter changes also log analytics events.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.city.City;
import com.rentenor.ticket.entity.city.RouteQuery;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.CityUtil;

import java.util.ArrayList;
import java.util.List;

public final class DestinationDialog extends CitySelectDialog2
{

    public DestinationDialog(Context context , DialogCallback<List<City>> callback)
    {
        super(context , callback , R.id.select_destination);

        extraIndex = BaseCitySelectDialog.ViewMode.SECOND;
    }

    public final void loadDestinations(String pDepcity)
    {

        if ("任意".equalsIgnoreCase(pDepcity) || "".equalsIgnoreCase(pDepcity))
        {
            allCities = buildAllCityList();
        }
        else
        {

            // Every expanded code is checked against every route's origin, and a destination is
            // added only if contains does not already find it, so a city reached from two codes
            // appears once, in first-seen order.
            ArrayList<String> codes = CityUtil.expandCityCodes(pDepcity);
            List<RouteQuery> scope = ConfigManager.getInstance().appConfig.routes;
            ArrayList<City> dests = new ArrayList<>();
            for (String code : codes)
            {
                for (int i = 0 ; i < scope.size() ; i++)
                {
                    if (scope.get(i).fromLoc.code.equals(code))
                    {
                        for (String city : scope.get(i).toLoc)
                        {
                            City c = CityUtil.findCity(city);
                            if (!dests.contains(c))
                                dests.add(c);
                        }
                    }
                }
            }

            allCities = dests;
            allCities.add(0 , new City("暂无" , "历史城市"));
        }

        // 设置热门
        hotCities.clear();
        // Without hotCityGroups the hot list stays empty, so setHotCities gets nothing and the hot
        // marker row is skipped.
        if (ConfigManager.getInstance().appConfig.hotCityGroups != null)
        {
            if (!"任意".equalsIgnoreCase(pDepcity) &&
                    !"".equalsIgnoreCase(pDepcity))
            {
                hotCities.addAll(0 , CityUtil.collectCities(CityUtil.expandCityCodes(pDepcity)));
            }
            else
            {
                hotCities.addAll(0 , ConfigManager.getInstance().appConfig.hotCityGroups.get("INTERNAL"));
                // Walking EXTERNAL backwards while inserting at 0 puts its entries ahead of
                // INTERNAL in their original order; an entry is skipped only when its type is ANY
                // and it is already present.
                for (int i = ConfigManager.getInstance().appConfig.hotCityGroups.get("EXTERNAL").size() - 1 ; i >=
                        0 ; i--)
                {
                    if (!"ANY".equalsIgnoreCase(ConfigManager.getInstance().appConfig.hotCityGroups.get("EXTERNAL").get(i).type) ||
                            !hotCities.contains(ConfigManager.getInstance().appConfig.hotCityGroups.get("EXTERNAL").get(i)))
                    {
                        hotCities.add(0 , ConfigManager.getInstance().appConfig.hotCityGroups.get("EXTERNAL").get(i));
                    }
                }
            }
        }
        setHotCities(hotCities);

        if (hotCities.size() > 0)
        {
            allCities.add(1 , new City("任意" , "热门城市"));
        }

        // Inserted last, so in the route case the final order is blank, history marker, hot marker
        // (if any), then the destinations.
        allCities.add(0 , new City());
        showCities(allCities);
        ((TextView) findViewById(R.id.top_title)).setText("选择目的地");
    }

    @Override
    protected final int getCityType()
    {
        return CityUtil.CitySortKind.DESTINATION;
    }

    @Override
    public final void show()
    {
        // Clears leftover search text before the base show runs.
        searchInput.getEditText().setText("");
        super.show();

        Analytics.trackEvent("homepage" , "destination" , null);
    }

    @Override
    protected final void onFilterChanged()
    {
        super.onFilterChanged();

        Analytics.trackEvent("homepage" , "destination_search" , null);
    }
}

/*
 * Full-screen dialog that picks one city: initViews adds a search bar, a horizontal row of
 * hot-city buttons and a list to the layout's root, and refreshItems fills them from the
 * ConfigManager route and hot-city config. Typing filters cityList by name, pinyin initials or
 * full pinyin, and shownCities mirrors the list adapter's rows so a tapped position maps back to
 * its CityInfo. Every tap goes through select, which reports a one-city list with the name and
 * viewId through the callback and dismisses. initViews must run before refreshItems, since the
 * row, adapter and shownCities are created there.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.SearchEditText;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker: a search bar, a row of hot cities and the city list. A tap on a city answers the
 * callback with that city (for the view id given at construction) and closes the dialog.
 */
public abstract class BaseListDialog extends BaseSelectDialog<List<CityInfo>> {

    /**
     * Never set in this class; getContentType returns it, so it is 0 unless a subclass assigns it.
     */
    protected int cityLevel;
    protected ArrayList<CityInfo> cityList;
    protected ArrayList<CityInfo> hotCities;
    protected SearchEditText searchBar;
    private LinearLayout hotCityRow;
    private ArrayAdapter<String> listAdapter;
    /**
     * Kept in the same order as listAdapter's rows; fillList rebuilds both together, so
     * onItemClick can index it by position.
     */
    private ArrayList<CityInfo> shownCities;
    /**
     * Set on the first non-blank input and cleared only by showCityList, so onSearchStarted fires
     * again after each refreshItems.
     */
    private boolean searching;
    private final int viewId;

    public BaseListDialog(Context context, DialogCallback<List<CityInfo>> callback, int viewId) {
        super(context, callback, R.style.CitySelectDialog);
        this.viewId = viewId;
        // Made in the constructor so subclasses and refreshItems can use them before any data is
        // loaded.
        cityList = new ArrayList<CityInfo>();
        hotCities = new ArrayList<CityInfo>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_city_list;
    }

    @Override
    protected void initViews() {
        // The first child of the content frame is the inflated layout's root; the search bar, hot
        // row and list are added to it in that order.
        ViewGroup root = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        shownCities = new ArrayList<CityInfo>();
        searchBar = new SearchEditText(getContext(), null);
        searchBar.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of only spaces counts as empty and brings back the full list.
                String text = s.toString().trim();
                if (!searching && text.length() > 0) {
                    searching = true;
                    onSearchStarted();
                }
                ArrayList<CityInfo> found = new ArrayList<CityInfo>();
                for (CityInfo city : cityList) {
                    // A city matches if the text fuzzily matches its name or its pinyin initials,
                    // or is a substring of its full pinyin; cities with no name are skipped.
                    if (city.cityName != null && (StringUtil.fuzzyMatch(text, city.cityName)
                            || StringUtil.fuzzyMatch(text, StringUtil.toPinyinInitials(city.cityName))
                            || StringUtil.toPinyin(city.cityName).indexOf(text) >= 0)) {
                        found.add(city);
                    }
                }
                fillList(text.length() > 0 ? found : cityList);
            }
        });
        root.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView hotScroll = new HorizontalScrollView(getContext());
        hotCityRow = new LinearLayout(getContext());
        hotScroll.addView(hotCityRow);
        root.addView(hotScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView listView = new ListView(getContext());
        // The adapter holds only name strings; the CityInfo behind each row is kept in
        // shownCities.
        listAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(shownCities.get(position));
            }
        });
        // Height 0 with weight 1 gives the list whatever space the search bar and hot row leave.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    protected void initWindow() {
        // Both dimensions are set to MATCH_PARENT so the dialog fills the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    protected int getContentType() {
        return cityLevel;
    }

    protected int getSelectMode() {
        return CityUtil.SelectMode.DEPARTURE;
    }

    /** Called once, when the user first types into the search bar. */
    protected void onSearchStarted() {
    }

    /** The cities of the configured routes: every origin, then every destination, each once. */
    protected ArrayList<CityInfo> loadDomesticCities() {
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        // With no routes configured the result is an empty list.
        List<RouteInfo> routes = ConfigManager.getInstance().configStore.routePaths;
        if (routes != null) {
            for (RouteInfo route : routes) {
                // Duplicates are skipped by contains, which compares with CityInfo's equals;
                // routes A to B and A to C give A, then B, C.
                if (route.fromLoc != null && !cities.contains(route.fromLoc)) {
                    cities.add(route.fromLoc);
                }
            }
            for (RouteInfo route : routes) {
                // Destinations are city codes looked up through CityUtil; codes with no city are
                // skipped.
                for (String code : route.toLoc) {
                    CityInfo city = CityUtil.getCityByCode(code);
                    if (city != null && !cities.contains(city)) {
                        cities.add(city);
                    }
                }
            }
        }
        return cities;
    }

    public void refreshItems() {
        // Rebuilt from config on every call; showCityList below shows the whole list and ends any
        // search state.
        cityList = loadDomesticCities();
        hotCities.clear();
        if (ConfigManager.getInstance().configStore.hotCities != null
                && ConfigManager.getInstance().configStore.hotCities.get("INTERNAL") != null) {
            hotCities.addAll(ConfigManager.getInstance().configStore.hotCities.get("INTERNAL"));
        }
        showHotCities(hotCities);
        showCityList(cityList);
    }

    protected final void showHotCities(List<CityInfo> cities) {
        // Old buttons are removed first so repeated refreshes do not stack duplicates.
        hotCityRow.removeAllViews();
        for (final CityInfo city : cities) {
            Button button = new Button(getContext());
            button.setText(city.cityName);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(city);
                }
            });
            hotCityRow.addView(button);
        }
    }

    protected final void showCityList(List<CityInfo> cities) {
        searching = false;
        fillList(cities);
    }

    private void fillList(List<CityInfo> cities) {
        // Both are cleared together so positions in the two stay aligned.
        shownCities.clear();
        listAdapter.clear();
        for (CityInfo city : cities) {
            // Blank entries and the "none yet" placeholder are not choices.
            if (!StringUtil.isBlank(city.cityName) && !"暂无".equals(city.cityName)) {
                shownCities.add(city);
                listAdapter.add(city.cityName);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    private void select(CityInfo city) {
        ArrayList<CityInfo> picked = new ArrayList<CityInfo>();
        picked.add(city);
        // The callback always gets a one-element list, with the city name as label and viewId
        // telling the caller which field asked.
        callback.onResult(new DateRangeEvent<List<CityInfo>>(city.cityName, picked, viewId));
        // Dismissed only after the callback has run.
        dismiss();
    }
}

/*
 * Lets the user pick cities in a dialog: a list with sticky nation headers is filled from the
 * start city of each configured route, and grid headers for hot, history and "any city" entries
 * are drawn as rows inside it. initViews builds the master list first, then the adapters and the
 * headers that rely on it. Typing in the search box runs filterCities, which hides the hot and
 * history headers and hands matching cities to showCities. showCities may add one synthetic entry
 * per nation and re-sort before refilling the list adapter. Subclasses supply the row, grid and
 * header views and the city type that keys stored history.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.ExtentedGridView;
import com.rentenor.ticket.activity.widget.SearchEditText;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Base dialog whose result type is a list of CityInfo; the fields below are filled in initViews
 * and are null until it has run, so show and filterCities must not be called before it.
 */
public abstract class BaseCitySelectDialog extends
        BaseSelectDialog<List<CityInfo>> {

    protected Context context;

    protected StickyListHeadersListView cityList;
    protected CityIndexAdapter cityAdapter;
    protected LinearLayout hotCityHeader;
    protected ExtentedGridView hotCityGrid;
    protected CityGridAdapter hotCityAdapter;
    protected LinearLayout historyCityHeader;
    protected ExtentedGridView historyCityGrid;
    protected CityGridAdapter historyAdapter;
    protected LinearLayout arbitraryHeader;
    protected ExtentedGridView arbitraryCityGrid;
    protected CityGridAdapter arbitraryAdapter;
    protected SearchEditText searchInput;
    protected Button searchButton;
    /**
     * Master list built once; the list adapter gets a shallow clone, so clearing that adapter
     * never empties this list.
     */
    protected ArrayList<CityInfo> allCities;
    /**
     * Starts empty, so the hot row stays hidden in the list until setHotCities supplies entries.
     */
    protected ArrayList<CityInfo> hotCities;
    /**
     * Reloaded by show from stored history; getView only swaps in the history header while this is
     * non-empty.
     */
    protected ArrayList<CityInfo> historyCities;

    protected int selectionMode;
    /** Which cities may be picked together (set by subclasses): ViewMode.FIRST any, ViewMode.SECOND one region only. */
    protected int extraIndex;
    protected int selectedPosition;

    // Int constants standing in for a two-valued enum.
    public static final class ViewMode {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        private static final int[] VALUES = new int[]{FIRST, SECOND};

        public static int[] values() {
            // Returns a copy so callers cannot change the shared array.
            return (int[]) VALUES.clone();
        }

        protected ViewMode() {
        }
    }

    public BaseCitySelectDialog(Context context,
            DialogCallback<List<CityInfo>> callback, int selectMode) {
        super(context, callback, R.style.CitySelectDialog, (byte) 0);
        LogUtil.logKeyValue("BaseCitySelectDialog", "constructor start");
        // Kept because filterCities casts it to Activity to hide the keyboard.
        this.context = context;
        this.selectionMode = selectMode;
        LogUtil.logKeyValue("BaseCitySelectDialog", "constructor end");
    }

    @Override
    protected void initWindow() {
    }

    @Override
    protected void initViews() {
        LogUtil.logKeyValue("BaseCitySelectDialog", "initData step 1");
        cityList = (StickyListHeadersListView) findViewById(R.id.city_list);
        LogUtil.logKeyValue("BaseCitySelectDialog",
                "initData step 1 gen All city");
        // Must run before the adapters below, since the list adapter and the history lookup both
        // read allCities.
        allCities = buildAllCityList();
        LogUtil.logKeyValue("BaseCitySelectDialog",
                "initData step 1 gen All city end");
        // ArrayAdapter works on the list it is given, so the clone keeps later clear and addAll
        // calls away from allCities.
        cityAdapter = new CityIndexAdapter(getContext(),
                (ArrayList<CityInfo>) allCities.clone());
        cityList.setAdapter(cityAdapter);
        cityList.setFastScrollEnabled(true);

        LogUtil.logKeyValue("BaseCitySelectDialog", "initData step 2");
        hotCities = new ArrayList<CityInfo>();
        // Inflated with no parent because getView returns this view itself as a list row.
        hotCityHeader = (LinearLayout) getLayoutInflater().inflate(
                R.layout.header_hotcity_gridview, null);
        hotCityGrid = (ExtentedGridView) hotCityHeader
                .findViewById(R.id.hot_city_list);
        hotCityAdapter = new CityGridAdapter(getContext(), hotCities);
        hotCityGrid.setAdapter(hotCityAdapter);

        LogUtil.logKeyValue("BaseCitySelectDialog", "initData step 3");
        // History entries are resolved against allCities for this dialog's city type.
        historyCities = CityUtil.getHistoryCities(getCityType(), allCities);
        historyCityHeader = (LinearLayout) getLayoutInflater().inflate(
                R.layout.header_historycity_gridview, null);
        historyCityGrid = (ExtentedGridView) historyCityHeader
                .findViewById(R.id.history_city_list);
        historyAdapter = new CityGridAdapter(getContext(), historyCities);
        historyCityGrid.setAdapter(historyAdapter);

        LogUtil.logKeyValue("BaseCitySelectDialog", "initData step 4");
        arbitraryHeader = (LinearLayout) getLayoutInflater().inflate(
                R.layout.header_arbitrary_gridview, null);
        arbitraryCityGrid = (ExtentedGridView) arbitraryHeader
                .findViewById(R.id.arbitrary_city_list);
        ArrayList<CityInfo> arbitraryCities = new ArrayList<CityInfo>();
        // A single empty CityInfo gives the arbitrary grid exactly one cell.
        arbitraryCities.add(new CityInfo());
        arbitraryAdapter = new CityGridAdapter(getContext(), arbitraryCities);
        arbitraryCityGrid.setAdapter(arbitraryAdapter);

        LogUtil.logKeyValue("BaseCitySelectDialog", "initData step 5");
        searchInput = (SearchEditText) findViewById(R.id.city_input_search);
        // Clearing focus keeps the search field from taking focus when the dialog opens.
        searchInput.clearFocus();
        searchInput.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // do nothing.
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // do nothing.
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters at once, so the list follows the text as the user types.
                String filter = s.toString();
                filterCities(filter);
            }
        });

        LogUtil.logKeyValue("BaseCitySelectDialog", "initData step 6");
        searchButton = (Button) findViewById(R.id.search);
        // Hidden, since typing already filters; the listener still runs the same filter if the
        // button is shown.
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = searchInput.getEditText().getText().toString();
                filterCities(city);
            }
        });
    }

    protected void onFilterChanged() { }

    /**
     * A blank or null filter restores the headers and the full list; any other text is trimmed and
     * matched.
     */
    protected final void filterCities(String filter) {
        if (!StringUtil.isBlank(filter)) {
            hotCityHeader.setVisibility(View.GONE);
            historyCityHeader.setVisibility(View.GONE);
            ArrayList<CityInfo> allCities = this.allCities;
            String filterCriteria = filter.trim();
            ArrayList<CityInfo> result = new ArrayList<CityInfo>();
            for (int i = 0; i < allCities.size(); i++) {
                // Entries in the "最近城市" and "热门城市" groups never appear in search results.
                if ("最近城市".equals(allCities.get(i).nation)
                        || "热门城市".equals(allCities.get(i).nation)) {
                    continue;
                }
                // Tests run in order: name, initials of the name, nation, initials of the nation,
                // then plain substring of the full pinyin of name and nation. The else-if chain
                // adds each city at most once.
                if (StringUtil.fuzzyMatch(filterCriteria,
                        allCities.get(i).cityName)) {
                    result.add(allCities.get(i));
                } else if (StringUtil.fuzzyMatch(filterCriteria,
                        StringUtil.toPinyinInitials(allCities.get(i).cityName))) {
                    result.add(allCities.get(i));
                } else if (StringUtil.fuzzyMatch(filterCriteria,
                        allCities.get(i).nation)) {
                    result.add(allCities.get(i));
                } else if (StringUtil.fuzzyMatch(filterCriteria,
                        StringUtil.toPinyinInitials(allCities.get(i).nation))) {
                    result.add(allCities.get(i));
                } else if (StringUtil.toPinyin(allCities.get(i).cityName).indexOf(
                        filterCriteria) >= 0) {
                    result.add(allCities.get(i));
                } else if (StringUtil.toPinyin(allCities.get(i).nation)
                                     .indexOf(filterCriteria) >= 0) {
                    result.add(allCities.get(i));
                }
            }
            if (hasArbitraryHeader()) {
                // An empty entry at index 0 gives getView a row to replace with the arbitrary
                // header, because with the other headers hidden the only swapped row is position
                // 0.
                result.add(0, new CityInfo());
            }
            showCities(result);
            // Subclass hook, called only after a non-blank filter.
            onFilterChanged();
        } else {
            hotCityHeader.setVisibility(View.VISIBLE);
            historyCityHeader.setVisibility(View.VISIBLE);
            showCities(allCities);
        }

        try {
            // If context is not an Activity the cast throws; the catch keeps the list update
            // already done.
            ViewUtil.hideKeyboard((Activity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Subclass hook: true reserves position 0 of the list for the arbitrary header.
     */
    protected boolean hasArbitraryHeader() {
        return false;
    }

    /**
     * Subclass hook: true makes showCities add one "(任意城市)" entry per nation and sort the list.
     */
    protected boolean shouldAddArbitraryCities() {
        return false;
    }

    protected final void showCities(ArrayList<CityInfo> cities) {
        cityAdapter.clear();
        // Working copy, so sorting never reorders the caller's list, which may be allCities
        // itself.
        ArrayList<CityInfo> mixedCities = new ArrayList<CityInfo>();
        mixedCities.addAll(cities);
        if (shouldAddArbitraryCities()) {
            ArrayList<String> hasAddedNations = new ArrayList<String>();
            for (CityInfo city : cities) {
                // Group rows such as "最近城市" or "中国" and nations already handled get no synthetic
                // entry, so each remaining nation gets exactly one.
                if (!hasAddedNations.contains(city.nation)
                        && !"任意城市".equalsIgnoreCase(city.nation)
                        && !"最近城市".equalsIgnoreCase(city.nation)
                        && !"历史城市".equalsIgnoreCase(city.nation)
                        && !"热门城市".equalsIgnoreCase(city.nation)
                        && !"其他".equalsIgnoreCase(city.nation)
                        && !"中国".equalsIgnoreCase(city.nation)) {
                    hasAddedNations.add(city.nation);
                    CityInfo arbitraryCity = new CityInfo(city.nation + "(任意城市)",
                            city.nation);
                    // Marked selected so the comparator places it ahead of the real cities of its
                    // nation.
                    arbitraryCity.selected = true;
                    mixedCities.add(arbitraryCity);
                }
            }
            // Every entry needs a non-null nation and nationCode: a switch or a compareTo on null
            // throws.
            Collections.sort(mixedCities, new Comparator<CityInfo>() {
                private int groupOrder(CityInfo city) {
                    switch (city.nation) {
                    case "任意城市":
                        return 5;
                    case "最近城市":
                        return 4;
                    case "历史城市":
                        return 3;
                    case "热门城市":
                        return 2;
                    case "中国":
                        return 1;
                    default:
                        return 0;
                    }
                }

                @Override
                public int compare(CityInfo lhs, CityInfo rhs) {
                    final String n1 = lhs.nation;
                    final String n2 = rhs.nation;
                    // Different groups sort by groupOrder, higher first: lhs "任意城市" (5) against
                    // rhs "中国" (1) gives 1 - 5 = -4, so lhs comes first. Two ordinary nations both
                    // score 0 and fall through to nationCode.
                    if (!n1.equalsIgnoreCase(n2)) {
                        int i = groupOrder(lhs);
                        int j = groupOrder(rhs);
                        if (j - i != 0) {
                            return j - i;
                        }
                    }
                    // Same nationCode: a selected entry comes first, then higher rank; ranks 7 and
                    // 2 give 2 - 7 = -5, so rank 7 leads.
                    int diff = lhs.nationCode.compareTo(rhs.nationCode);
                    if (diff == 0) {
                        return lhs.selected ? -1 :
                            rhs.selected ? 1 :
                            rhs.rank - lhs.rank;
                    } else {
                        return diff;
                    }
                }
            });
        }
        // The overridden addAll also rebuilds the section index, so the fast-scroll letters match
        // the new contents.
        cityAdapter.addAll(mixedCities);
        cityList.setAdapter(cityAdapter);
        cityAdapter.notifyDataSetChanged();
    }

    protected final void setHotCities(ArrayList<CityInfo> hotCities) {
        // Cloned so later changes to the caller's list do not reach the grid.
        this.hotCities = (ArrayList<CityInfo>) hotCities.clone();
        hotCityAdapter.clear();
        hotCityAdapter.addAll(this.hotCities);
        hotCityAdapter.notifyDataSetChanged();
    }

    protected final void saveHistoryCity(String cityCode) {
        // One preferences file per city type; type 1 maps to "HISTORY_CITY_0". Each key is a city
        // code and its value the time it was last saved.
        SharedPreferences preferences = AppContext.appContext
                .getSharedPreferences(
                        "HISTORY_CITY_" + (getCityType() - 1),
                        Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(cityCode, System.currentTimeMillis());
        // commit writes synchronously, so the next show reads the new entry.
        editor.commit();
        // Only redraws; the history list itself is reloaded in show.
        historyAdapter.notifyDataSetChanged();
    }

    protected abstract int getHeaderLayoutRes();

    protected abstract View getCityView(View convertView, ViewGroup parent,
            CityInfo city);

    protected abstract View getGridCityView(View convertView, ViewGroup parent,
            CityInfo city);

    protected abstract int getCityType();

    /**
     * Caches the header TextView so recycled header views skip findViewById.
     */
    final class ViewHolder {
        TextView headerText;
    }

    final class CityIndexAdapter extends ArrayAdapter<CityInfo> implements
            SectionIndexer, StickyListHeadersAdapter {

        /**
         * First characters of each non-blank nation, used as fast-scroll labels.
         */
        private String[] sections;
        /**
         * Distinct nations in order of first appearance; getHeaderId returns an index into this
         * list.
         */
        private ArrayList<String> sectionNames;

        public CityIndexAdapter(Context context, List<CityInfo> list) {
            super(context, 0, list);
            // super has already stored the list, so getCount and getItem in buildSections read it.
            sections = buildSections();
            sectionNames = new ArrayList<String>();
            for (int i = 0; i < list.size(); i++) {
                if (!sectionNames.contains(list.get(i).nation)) {
                    sectionNames.add(list.get(i).nation);
                }
            }
        }

        /**
         * Reads allCities, not the filtered contents; looks at index 1 when position 0 is reserved
         * for the arbitrary header, otherwise at index 0.
         */
        private boolean isRecentFirst() {
            return allCities.size() > 0 && (hasArbitraryHeader() ? (allCities
                    .size() > 1 && "最近城市".equalsIgnoreCase(allCities.get(1).nation))
                    : "最近城市".equalsIgnoreCase(allCities.get(0).nation));
        }

        /**
         * Some rows are drawn by a header view in place of their CityInfo. When the history header is
         * visible and no "最近城市" entry leads, row 0 (or row 1 with the arbitrary header) is the
         * "暂无" placeholder from buildAllCityList. The history header only replaces that row while
         * historyCities is non-empty; otherwise the placeholder CityInfo is drawn as a normal row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows taken by the history and hot city headers, -1 when hidden
            int recentCity;
            int hotCity;
            // Example: with the arbitrary header and no leading "最近城市", history takes row 1, so
            // recentCity = 1; without the arbitrary header it takes row 0.
            if (isRecentFirst()
                    && historyCityHeader.getVisibility() == View.VISIBLE) {
                recentCity = (hasArbitraryHeader() ? 1 : 0) + 1;
            } else if (historyCityHeader.getVisibility() == View.VISIBLE) {
                recentCity = hasArbitraryHeader() ? 1 : 0;
            } else {
                recentCity = -1;
            }
            // The hot row sits one below the history row: with the arbitrary header and a leading
            // "最近城市" it is (1) + 2 = 3.
            if (hotCities.size() > 0 && hotCityHeader.getVisibility() == View.VISIBLE ) {
                if (isRecentFirst()) {
                    hotCity = (hasArbitraryHeader() ? 1 : 0) + 2;
                } else {
                    hotCity = (hasArbitraryHeader() ? 1 : 0) + 1;
                }
            } else {
                hotCity = -1;
            }

            int currentPosition = position;
            // Checked in this order so the history and hot rows win over the arbitrary row; after
            // filtering both headers are hidden, so only row 0 can be swapped.
            if (recentCity == currentPosition && historyCities.size() > 0) {
                return historyCityHeader;
            } else if (hotCity == currentPosition) {
                return hotCityHeader;
            } else if (hasArbitraryHeader()
                    && (currentPosition == 0)) {
                return arbitraryHeader;
            } else {
                CityInfo city = getItem(position);
                return getCityView(convertView, parent, city);
            }
        }

        @Override
        public View getHeaderView(int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder;
            // Inflates once per recycled view and keeps the holder as its tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        getHeaderLayoutRes(), parent, false);
                holder.headerText = (TextView) convertView
                        .findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String header = getItem(position).nation;
            holder.headerText.setText(header);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            String headerName = getItem(position).nation;
            // Rows sharing a nation get the same id and so the same sticky header; an unknown
            // nation maps to 0 and joins the first group.
            for (int i = 0; i < sectionNames.size(); i++) {
                if (sectionNames.get(i).equals(headerName)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public void addAll(Collection<? extends CityInfo> collection) {
            // showCities always follows clear with addAll, so this is where sections and
            // sectionNames are rebuilt.
            super.addAll(collection);
            sections = buildSections();
            sectionNames = new ArrayList<String>();
            for (int i = 0; i < getCount(); i++) {
                if (!sectionNames.contains(getItem(i).nation)) {
                    sectionNames.add(getItem(i).nation);
                }
            }
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        @Override
        public int getPositionForSection(int section) {
            // Returns the first row whose nation starts with the section's letter; if that section
            // has no rows it tries the next, and returns 0 when none match.
            for (int sectionIndex = section; sectionIndex < sections.length; sectionIndex++) {
                for (int j = 0; j < getCount(); j++) {
                    if (getItem(j).nation.substring(0, 1).trim()
                            .equals(sections[sectionIndex].trim())) {
                        return j;
                    }
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns 0 for every position.
            return 0;
        }

        /**
         * Built from the current items in list order, so letters appear as their nations first
         * appear: nations "中国", "中非", "日本" give sections "中", "日".
         */
        private String[] buildSections() {
            ArrayList<String> sections = new ArrayList<String>();
            for (int i = 0; i < getCount(); i++) {
                if (!StringUtil.isBlank(getItem(i).nation)) {
                    String section = getItem(i).nation.substring(0, 1);
                    if (!sections.contains(section)) {
                        sections.add(section);
                    }
                }
            }
            return sections.toArray(new String[sections.size()]);
        }
    }

    /**
     * Shared by the hot, history and arbitrary grids; the arbitrary grid's single empty CityInfo
     * is passed to getGridCityView like any other entry.
     */
    final class CityGridAdapter extends ArrayAdapter<CityInfo> {

        public CityGridAdapter(Context context, List<CityInfo> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CityInfo city = getItem(position);

            return getGridCityView(convertView, parent, city);

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback hears of every dismissal after the window has closed.
        callback.onDismiss();
    }    

    @Override
    public void show() {
        // setText fires the watcher, so filterCities runs with an empty filter, restoring the
        // headers and the full list before the dialog shows.
        searchInput.getEditText().setText("");
        historyCities = CityUtil.getHistoryCities(getCityType(), allCities);
        // Refills the grid adapter's existing backing list, so the grid shows history saved since
        // the last show.
        historyAdapter.clear();
        historyAdapter.addAll(historyCities);
        historyAdapter.notifyDataSetChanged();
        super.show();
    }

    protected ArrayList<CityInfo> buildAllCityList() {
        LogUtil.logKeyValue("genAllCityList", "step 1");
        List<RouteInfo> queries = ConfigManager.getInstance().configStore.routePaths;
        LogUtil.logKeyValue("genAllCityList", "step 2");
        // Sorts the shared configured route list in place: "zhongguo" routes first by rank
        // descending, then other nations by nationCode with higher rank first. Two "zhongguo"
        // routes with ranks 5 and 3 give 3 - 5 = -2, so rank 5 leads.
        Collections.sort(queries, new Comparator<RouteInfo>() {
            public int compare(RouteInfo queryLeft, RouteInfo queryRight) {
                String nationCodeLeft = queryLeft.fromLoc.nationCode;
                String nationCodeRight = queryRight.fromLoc.nationCode;
                boolean leftInMainland = "zhongguo".equals(nationCodeLeft);
                boolean rightInMainland = "zhongguo".equals(nationCodeRight);
                if (leftInMainland || rightInMainland) {
                    if (leftInMainland && rightInMainland) {
                        return queryRight.fromLoc.rank
                                - queryLeft.fromLoc.rank;
                    }
                    if (leftInMainland) {
                        return -1;
                    }
                    if (rightInMainland) {
                        return 1;
                    }
                }
                int diff = nationCodeLeft.compareTo(nationCodeRight);
                if (diff == 0) {
                    diff = queryRight.fromLoc.rank - queryLeft.fromLoc.rank;
                }
                return diff;
            }
        });
        LogUtil.logKeyValue("genAllCityList", "step 3");
        ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
        for (int i = 0, len =  queries.size(); i < len; i++) {
            // One entry per route, so a city that starts several routes appears once for each of
            // them.
            cities.add(queries.get(i).fromLoc);
        }
        LogUtil.logKeyValue("genAllCityList", "step 4");
        // A placeholder at index 0; getView swaps this row for the history header while history
        // exists.
        cities.add(0, new CityInfo("暂无", "历史城市"));
        LogUtil.logKeyValue("genAllCityList", "step 5");
        return cities;
    }
}

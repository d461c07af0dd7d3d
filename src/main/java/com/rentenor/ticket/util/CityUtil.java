/*
 * Builds city lists for city pickers from the route and hot-city configuration in ConfigManager's
 * configStore, and keeps picker state in SharedPreferences. mergeCandidates runs findCandidates
 * once per next stop and joins the results. findCandidates finds the route for a stop, picks a
 * hot-city pool from that route's origin type, and keeps the pool cities the route can reach.
 * Other helpers look cities up by name or nation, rebuild recent-city lists from per-click
 * preference files, and save or load start cities and their type.
 */
package com.rentenor.ticket.util;

import android.content.SharedPreferences;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.RouteInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CityUtil {
    /** Which end of a trip a city picker chooses. */
    public static final class SelectMode {
        public static final int DEPARTURE = 1;
        public static final int DESTINATION = 2;
    }

    public static final class CityLevel {
        public static final int LEVEL_1 = 1;
        public static final int LEVEL_2 = 2;
        public static final int LEVEL_3 = 3;
        public static final int LEVEL_4 = 4;
        public static final int LEVEL_5 = 5;
        private static final int[] ALL_LEVELS = {
                LEVEL_1,
                LEVEL_2,
                LEVEL_3,
                LEVEL_4,
                LEVEL_5
        };
    }

    /**
     * Only the first route whose origin name equals nextStop is used, and if no route matches the
     * result is empty. Results are copies of the hot-city entries, sorted by rank from high to low
     * and cut to hotCityCount.
     */
    private static ArrayList<CityInfo> findCandidates(String nextStop) {
        List<RouteInfo> routeList = ConfigManager.getInstance().configStore.routePaths;
        for (int i = 0; i < routeList.size(); i++) {
            if (routeList.get(i).fromLoc.cityName.equals(nextStop)) {
                ArrayList<CityInfo> candidates = new ArrayList<>();
                String type = routeList.get(i).fromLoc.type;
                // ANY 则同时搜索国内和国际
                ArrayList<CityInfo> selectedCityList = new ArrayList<>();
                // The pool is the opposite of the origin: an INTERNAL origin searches EXTERNAL hot
                // cities, and an EXTERNAL origin searches INTERNAL ones. Any other type leaves the
                // pool empty, so no candidates come back.
                if ("ANY".equalsIgnoreCase(type)) {
                    selectedCityList.addAll(0, ConfigManager.getInstance().configStore.hotCities.get("INTERNAL"));
                    // Walking EXTERNAL backwards while inserting at index 0 keeps its original
                    // order and puts it ahead of INTERNAL. Entries that equal an INTERNAL city are
                    // skipped, so each city appears once.
                    for (int j = ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").size() - 1; j >= 0; j--) {
                        if (!selectedCityList.contains(ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").get(j))) {
                            selectedCityList.add(0, ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL").get(j));
                        }
                    }
                } else if ("INTERNAL".equalsIgnoreCase(type)) {
                    selectedCityList.addAll(0, ConfigManager.getInstance().configStore.hotCities.get("EXTERNAL"));
                } else if ("EXTERNAL".equalsIgnoreCase(type)) {
                    selectedCityList.addAll(0, ConfigManager.getInstance().configStore.hotCities.get("INTERNAL"));
                }

                for (CityInfo city : selectedCityList) {
                    String toCity = city.cityName;
                    // A pool city is kept only if its name appears in the route's toLoc.
                    if (routeList.get(i).toLoc.contains(toCity)) {
                        candidates.add(new CityInfo(city));
                    }
                }
                // 按 rank 降序排列
                Collections.sort(candidates, new Comparator<CityInfo>() {
                    @Override
                    public int compare(CityInfo lhs, CityInfo rhs) {
                        return rhs.rank - lhs.rank;
                    }
                });
                int maxCount = ConfigManager.getInstance().configStore.hotCityCount;
                // For example, with 12 candidates and hotCityCount 8, the first 8 ranked cities
                // are returned in a new list.
                if (candidates.size() > maxCount) {
                    return new ArrayList<>(candidates.subList(0, maxCount));
                }
                return candidates;
            }
        }
        return new ArrayList<>();
    }

    public static ArrayList<CityInfo> mergeCandidates(ArrayList<String> nextStopList) {
        ArrayList<CityInfo> candidateCityList = new ArrayList<>();
        for (String nextStop : nextStopList) {
            ArrayList<CityInfo> cityList = findCandidates(nextStop);
            for (CityInfo city : cityList) {
                // Duplicates across stops are judged by CityInfo.equals. The first copy found is
                // kept.
                if (!candidateCityList.contains(city)) {
                    candidateCityList.add(city);
                }
            }

            // 按 rank 降序排列
            Collections.sort(candidateCityList, new Comparator<CityInfo>() {
                @Override
                public int compare(CityInfo lhs, CityInfo rhs) {
                    return rhs.rank - lhs.rank;
                }
            });
        }
        // The list is sorted again after each stop, so it ends in rank order from high to low.
        // Collections.sort is stable, so cities with equal rank keep the order in which they were
        // added. The merged list is not cut to hotCityCount.
        return candidateCityList;
    }

    /**
     * Matches on the route origin's cityName. A match returns the config's own CityInfo object.
     * With no match, it returns a new CityInfo built from the given string.
     */
    public static CityInfo getCityByCode(String cityCode) {
        List<RouteInfo> routeList = ConfigManager.getInstance().configStore.routePaths;
        for (int i = 0; i < routeList.size(); i++) {
            if (routeList.get(i).fromLoc.cityName.equals(cityCode)) {
                return routeList.get(i).fromLoc;
            }
        }
        return new CityInfo(cityCode);
    }

    /**
     * If the code equals any route origin's nation, it returns the origin city name of every route
     * from that nation. An origin used by several routes is listed once per route. Otherwise the
     * code comes back alone in a one-element list.
     */
    public static ArrayList<String> expandCityCodes(String cityCode) {
        boolean isNation = false;

        List<RouteInfo> routeList = ConfigManager.getInstance().configStore.routePaths;
        for (int i = 0; i < routeList.size(); i++) {
            if (routeList.get(i).fromLoc.nation.equals(cityCode)) {
                isNation = true;
                break;
            }
        }

        ArrayList<String> expandedCityList = new ArrayList<>();
        if (isNation) {
            List<RouteInfo> routeList_for_city = ConfigManager.getInstance().configStore.routePaths;
            for (int i = 0; i < routeList_for_city.size(); i++) {
                if (routeList_for_city.get(i).fromLoc.nation.equals(cityCode)) {
                    expandedCityList.add(routeList_for_city.get(i).fromLoc.cityName);
                }
            }

        } else {
            expandedCityList.add(cityCode);
        }

        return expandedCityList;
    }

    /**
     * Pairs a stored preference key with its visit time so the entries can be sorted.
     */
    static final class CityVisit {
        public String cityName;
        public long visitTime;
        public CityVisit(String cityName, long visitTime) {
            this.cityName = cityName;
            this.visitTime = visitTime;
        }
    }

    /**
     * Entries are read from one preference file per click count and sorted newest first. An entry
     * is kept only if its name matches a city in cityInfos, ignoring case. At most 6 labelled
     * entries are returned.
     */
    public static ArrayList getHistoryCities(int clickTimes, List cityInfos) {
        // clickTimes 1 reads the file "HISTORY_CITY_0", and clickTimes 2 reads "HISTORY_CITY_1".
        String historyCitySpName = "HISTORY_CITY_" + (clickTimes - 1);
        SharedPreferences spHistoryCity = ApplicationHolder.appContext.getSharedPreferences(historyCitySpName, 0);
        Map<String, ?> keyValues = spHistoryCity.getAll();

        List<CityVisit> historyCity = new ArrayList<>();
        for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
            // Each stored value must be a Long; any other type throws a ClassCastException here.
            historyCity.add(new CityVisit(entry.getKey(), (Long) entry.getValue()));
        }

        Collections.sort(historyCity, new Comparator<CityVisit>() {
            @Override
            public int compare(CityVisit lhs, CityVisit rhs) {
                float compare = rhs.visitTime - lhs.visitTime;
                if (compare > 0) {
                    return 1;
                } else if (compare < 0) {
                    return -1;
                }
                return 0;
            }
        });

        ArrayList<CityInfo> sortedHistoryCityList = new ArrayList<>();
        for (CityVisit cityVisit : historyCity) {
            for (CityInfo city : (List<CityInfo>) cityInfos) {
                if (city.cityName.equalsIgnoreCase(cityVisit.cityName)) {
                    // The stored spelling of the name is used, not the spelling of the matched
                    // city.
                    sortedHistoryCityList.add(new CityInfo(cityVisit.cityName, "历史城市"));
                    break;
                }
            }
            if (sortedHistoryCityList.size() >= 6) { // 最多6条
                break;
            }
        }

        return sortedHistoryCityList;
    }

    /**
     * The list is saved as a set, so duplicates and their order are lost. commit writes the change
     * before it returns.
     */
    public static void saveStartCities(String key, ArrayList<String> list) {
        SharedPreferences sp = ApplicationHolder.appContext.getSharedPreferences("HUNT_START_CITIES", 0);
        SharedPreferences.Editor editor = sp.edit();
        Set<String> set = new HashSet<>(list);
        editor.putStringSet(key, set);
        editor.commit();
    }

    public static List<String> loadStartCities(String key) {
        SharedPreferences sp = ApplicationHolder.appContext.getSharedPreferences("HUNT_START_CITIES", 0);
        // A missing key gives an empty set. The list's order follows the set's iteration order,
        // not the order that was saved.
        Set<String> set = sp.getStringSet(key, new HashSet<String>());
        ArrayList<String> list = new ArrayList<>(set);
        if (list.size() >= 3) {
            return list.subList(0, 1);
        }
        return list;
    }

    public static void saveStartCityType(String key, int type) {
        SharedPreferences sp = ApplicationHolder.appContext.getSharedPreferences("HUNT_START_CITIES_TYPE", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, type);
        editor.commit();
    }

    public static int loadStartCityType(String key) {
        SharedPreferences sp = ApplicationHolder.appContext.getSharedPreferences("HUNT_START_CITIES_TYPE", 0);
        // When nothing has been saved for the key, the type defaults to 1.
        return sp.getInt(key, 1);
    }
}

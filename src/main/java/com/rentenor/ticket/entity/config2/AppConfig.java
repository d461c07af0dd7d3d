/*
 * Holds configuration sent by the server, keeping each item both as its raw JSON string and as
 * parsed objects. Each load method parses its string through parseJson into a fresh list or object
 * that replaces the previous one; some also push results into AppUtil or request images in
 * advance. updateField picks the field by config key: it either stores an already parsed list or
 * reruns the matching load method. Hot cities are derived from routePaths, so route paths must be
 * loaded before loadHotCities for its result to be filled.
 */
package com.rentenor.ticket.entity.config2;

import android.content.Context;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.entity.model.CredentialType;
import com.rentenor.ticket.entity.model.ServiceItem2;
import com.rentenor.ticket.entity.config.AppPathConfig;
import com.rentenor.ticket.entity.config.BannerInfo;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.config.EntranceInfo;
import com.rentenor.ticket.entity.config.FlagConfig;
import com.rentenor.ticket.entity.config.PageItem;
import com.rentenor.ticket.entity.config.PathSwitchConfig;
import com.rentenor.ticket.entity.config.PicConfig;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.entity.config.SpecialConfig;
import com.rentenor.ticket.entity.config.TipInfo;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 服务器上的所有配置项列表
 */
public final class AppConfig {
    /**
     * Read once per instance from the private "config" preferences under "ver" plus the current
     * version name, so it is 0 whenever nothing is stored under that version's key, for example
     * right after the version name changes.
     */
    public int configVersion = ApplicationHolder.appContext.getSharedPreferences("config", Context.MODE_PRIVATE)
            .getInt("ver" + AppUtil.getVersionName(ApplicationHolder.appContext), 0);

    /**
     * Set by loadMagicWin, which also hands its enabled flag to AppUtil.
     */
    private FlagConfig magicWinConfig; // 魔窗配置
    private String magicWinJson;

    // hotcity
    public String hotCityJson;
    /**
     * Built by loadHotCities with the keys EXTERNAL and INTERNAL, and left as an empty map when no
     * route paths are loaded.
     */
    public HashMap<String, List<CityInfo>> hotCities;
    /**
     * Maximum number of entries per hot-city list, read from the num field; 0 when that field is
     * absent.
     */
    public int hotCityCount;

    public String pathsJson;
    public List<RouteInfo> routePaths;

    public List<CredentialType> credentialTypes;
    public String credentialTypeJson;

    public List<ServiceItem2> nationTypes;
    public String nationTypeJson;
    public List<Banner> bannerList;

    public String bannerListJson;

    private List<Banner> airlineBanners;// 航司banners
    public String airlineBannerJson;

    public String noticeJson;
    public List<PageItem> notices;
    public String homeBannerJson;
    public List<BannerInfo> homeButtons;

    public String discoverChannelJson;
    /**
     * Initialised to empty objects so readers get a non-null value before any configuration
     * arrives.
     */
    public TipInfo discoverChannel = new TipInfo();

    public String ver3SwitchJson;
    public SpecialConfig ver3Switch = new SpecialConfig();

    // 国际机票主入口 json
    public String globalFlightJson;
    public EntranceInfo globalFlight = new EntranceInfo();

    public String h5RouterJson;
    /**
     * Starts empty rather than null and is replaced only when a load call passes needParse true.
     */
    public List<AppPathConfig> h5AppRouters = new ArrayList<AppPathConfig>();

    public String inAppRouterJson;
    public List<PathSwitchConfig> inAppRouters = new ArrayList<PathSwitchConfig>();

    /**
     * Stores the raw string, then rebuilds the list from a JSON array with one RouteInfo per
     * element. A non-array document or a non-object element makes Gson throw after the list has
     * been reset, leaving it empty or partly filled.
     */
    public final void loadRoutePaths(String strPaths) {
        pathsJson = strPaths;
        routePaths = new ArrayList<RouteInfo>();
        JsonElement jsonElement = parseJson(strPaths);
        JsonArray arr = jsonElement.getAsJsonArray();
        for (int i = 0; i < arr.size(); i++) {
            RouteInfo info = new RouteInfo(arr.get(i).getAsJsonObject());
            routePaths.add(info);
        }
    }

    public final void loadCredentialTypes(String strCredential) {
        credentialTypeJson = strCredential;
        credentialTypes = new ArrayList<CredentialType>();
        JsonElement jsonElement = parseJson(strCredential);
        JsonArray arr = jsonElement.getAsJsonArray();
        for (int i = 0; i < arr.size(); i++) {
            CredentialType info = new CredentialType(arr.get(i).getAsJsonObject());
            credentialTypes.add(info);
        }
    }

    public final void loadNationTypes(String strNation) {
        nationTypeJson = strNation;
        nationTypes = new ArrayList<ServiceItem2>();
        JsonElement jsonElement = parseJson(strNation);
        JsonArray arr = jsonElement.getAsJsonArray();
        for (int i = 0; i < arr.size(); i++) {
            ServiceItem2 info = new ServiceItem2(arr.get(i).getAsJsonObject());
            nationTypes.add(info);
        }
    }

    /**
     * Banners rejected by Banner.isValid are skipped, so the list can be shorter than the JSON
     * array.
     */
    public final void loadBanners(String strBanners) {
        bannerListJson = strBanners;
        bannerList = new ArrayList<Banner>();
        JsonElement jsonElement = parseJson(strBanners);
        JsonArray arr = jsonElement.getAsJsonArray();
        for (int i = 0; i < arr.size(); i++) {
            Banner banner = new Banner(arr.get(i).getAsJsonObject());
            if (banner.isValid()) {
                bannerList.add(banner);
            }
        }
    }

    /**
     * Same filtering as loadBanners, but the results go into the private airline list.
     */
    public final void loadAirlineBanners(String strBanners) {
        airlineBannerJson = strBanners;
        airlineBanners = new ArrayList<Banner>();
        JsonElement jsonElement = parseJson(strBanners);
        JsonArray arr = jsonElement.getAsJsonArray();
        for (int i = 0; i < arr.size(); i++) {
            Banner banner = new Banner(arr.get(i).getAsJsonObject());
            if (banner.isValid()) {
                airlineBanners.add(banner);
            }
        }
    }

    /**
     * The JSON is parsed and must be an array even when needParse is false, so malformed input
     * throws either way. Only with needParse true is h5AppRouters replaced; otherwise the previous
     * list stays.
     */
    public final void loadH5AppRouters(String json, boolean needParse) {
        h5RouterJson = json;

        JsonElement jsonElement = parseJson(json);
        JsonArray arr = jsonElement.getAsJsonArray();
        if (needParse) {
            int temp = arr.size();
            h5AppRouters = new ArrayList<AppPathConfig>();
            for (int i = 0; i < temp; i++) {
                JsonObject item = arr.get(i).getAsJsonObject();

                AppPathConfig pathConfig = new AppPathConfig(item);
                h5AppRouters.add(pathConfig);
            }
        }
    }

    /**
     * Same contract as loadH5AppRouters, applied to inAppRouters.
     */
    public final void loadInAppRouters(String json, boolean needParse) {
        inAppRouterJson = json;

        JsonElement jsonElement = parseJson(json);
        JsonArray arr = jsonElement.getAsJsonArray();
        if (needParse) {
            int temp = arr.size();
            inAppRouters = new ArrayList<PathSwitchConfig>();
            for (int i = 0; i < temp; i++) {
                JsonObject item = arr.get(i).getAsJsonObject();

                PathSwitchConfig pathConfig = new PathSwitchConfig(item);
                inAppRouters.add(pathConfig);
            }
        }
    }

    /**
     * With needParse false only the raw string is kept and nothing is parsed, unlike the router
     * loaders, which parse in both cases.
     */
    public final void loadGlobalFlight(String json, boolean needParse) {
        globalFlightJson = json;

        if (needParse) {
            JsonElement jsonElement = parseJson(json);
            JsonObject item = jsonElement.getAsJsonObject();
            globalFlight = new EntranceInfo(item);
        }
    }

    /**
     * 配置项json数据更新处理
     * 
     * @param json
     */
    public final void loadVer3Switch(String json, boolean needParse) {
        ver3SwitchJson = json;

        if (needParse) {
            JsonElement jsonElement = parseJson(json);
            JsonObject item = jsonElement.getAsJsonObject();
            ver3Switch = new SpecialConfig(item);
            // A second SpecialConfig is built from the same object, so the instance held in
            // ver3Switch and the one given to AppUtil are separate objects.
            AppUtil.setSessionInfo(new SpecialConfig(item));
        }
    }
    
    /**
     * Expects a single JSON object, not an array, and replaces discoverChannel with it.
     */
    public final void loadDiscoverChannel(String strInfo) {
    	discoverChannelJson = strInfo;
    	
    	JsonElement jsonElement = parseJson(strInfo);
		JsonObject item = jsonElement.getAsJsonObject();
		discoverChannel = new TipInfo(item);
    }

    /**
     * Besides keeping the parsed flag, it passes the enabled value to AppUtil, so each call with
     * new JSON changes that setting.
     */
    public final void loadMagicWin(String json) {
        magicWinJson = json;

        JsonElement jsonElement = parseJson(json);
        JsonObject item = jsonElement.getAsJsonObject();
        magicWinConfig = new FlagConfig(item);
        AppUtil.setMagicWin(magicWinConfig.enabled);
    }

    // 附加热门城市数据
    public final void loadHotCities(String strHotcity) {
        // The map is replaced first, so when routePaths is null or empty the result is an empty
        // map with neither key.
        hotCities = new HashMap<String, List<CityInfo>>();

        JsonElement jsonElement = parseJson(strHotcity);
        JsonObject item = jsonElement.getAsJsonObject();
        // Reset before num is read so that a document without num yields no entries instead of
        // keeping an earlier count.
        hotCityCount = 0;
        if (item.has("num")) {
            hotCityCount = item.get("num").getAsInt();
        }

        List<RouteInfo> externalRoutePaths = null;
        List<RouteInfo> internalRoutePaths = null;
        // Routes are split by their origin's type, compared ignoring case: ANY goes into both
        // lists, EXTERNAL and INTERNAL go into one list each, and any other type is dropped.
        if (routePaths != null && routePaths.size() > 0) {
            internalRoutePaths = new ArrayList<RouteInfo>();
            externalRoutePaths = new ArrayList<RouteInfo>();
            for (RouteInfo routeInfo : routePaths) {
                if ("ANY".equalsIgnoreCase(routeInfo.fromLoc.type)) {
                    internalRoutePaths.add(routeInfo);
                    externalRoutePaths.add(routeInfo);
                } else if ("EXTERNAL".equalsIgnoreCase(routeInfo.fromLoc.type)) {
                    externalRoutePaths.add(routeInfo);
                } else if ("INTERNAL".equalsIgnoreCase(routeInfo.fromLoc.type)) {
                    internalRoutePaths.add(routeInfo);
                }
            }
            // Both lists are sorted by origin rank, highest first, so ranks 3, 9, 5 become 9, 5,
            // 3.
            Collections.sort(internalRoutePaths, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    RouteInfo i = (RouteInfo) o1;
                    RouteInfo j = (RouteInfo) o2;
                    return j.fromLoc.rank - i.fromLoc.rank;
                }
            });
            Collections.sort(externalRoutePaths, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    RouteInfo i = (RouteInfo) o1;
                    RouteInfo j = (RouteInfo) o2;
                    return j.fromLoc.rank - i.fromLoc.rank;
                }
            });

            List<CityInfo> in = new ArrayList<CityInfo>();
            List<CityInfo> ex = new ArrayList<CityInfo>();
            // Takes up to the first hotCityCount routes of each sorted list; a shorter list gives
            // fewer entries.
            for (int index = 0; index < hotCityCount; index++) {
                // With hotCityCount 2, internal ranks 9, 5, 3 and a single external route, the
                // internal list gets the cities ranked 9 and 5 and the external list gets one
                // city.
                if (index < internalRoutePaths.size()) {
                    CityInfo a = new CityInfo(internalRoutePaths.get(index).fromLoc.cityName, "热门城市",
                            internalRoutePaths.get(index).fromLoc.type, internalRoutePaths.get(index).fromLoc.rank);
                    in.add(a);
                }
                if (index < externalRoutePaths.size()) {
                    CityInfo b = new CityInfo(externalRoutePaths.get(index).fromLoc.cityName, "热门城市",
                            externalRoutePaths.get(index).fromLoc.type, externalRoutePaths.get(index).fromLoc.rank);
                    ex.add(b);
                }
            }
            // Both keys are present whenever routes exist, even when a list is empty because the
            // count is 0 or no route matched its type.
            hotCities.put("EXTERNAL", ex);
            hotCities.put("INTERNAL", in);
        }
    }

    /**
     * A new Gson instance is created on each call; malformed JSON surfaces as Gson's
     * JsonSyntaxException, which none of the load methods catch.
     */
    private static JsonElement parseJson(String json) {
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(json, JsonElement.class);
    }

    /**
     * Unlike the other list loaders, this does not set noticeJson; updateField stores it before
     * calling in.
     */
    public final void loadNotices(String json) {
        JsonElement jsonElement = parseJson(json);
        JsonArray arr = jsonElement.getAsJsonArray();
        int size = arr.size();
        notices = new ArrayList<PageItem>();
        for (int i = 0; i < size; i++) {
            JsonObject item = arr.get(i).getAsJsonObject();
            PageItem pageItem = new PageItem(item);
            notices.add(pageItem);
            // Image pages are requested from the image loader in advance with no listener: a pic
            // page requests its one image, and a pics page requests every image in its list.
            if ("pic".equalsIgnoreCase(pageItem.config.type) && pageItem.config.picConfig != null) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(pageItem.config.picConfig.imgUrl, (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);
                new StringBuilder("load image:").append(pageItem.config.picConfig.imgUrl);
            } else if ("pics".equalsIgnoreCase(pageItem.config.type) && pageItem.config.picConfigList != null) {
                for (PicConfig config : pageItem.config.picConfigList.items) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(config.imgUrl, (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);
                    new StringBuilder("load images:").append(config.imgUrl);
                }
            }
        }
    }

    /**
     * homeBannerJson is likewise left to updateField to store.
     */
    public final void loadHomeButtons(String json) {
        JsonElement jsonElement = parseJson(json);
        JsonArray arr = jsonElement.getAsJsonArray();
        int size = arr.size();
        homeButtons = new ArrayList<BannerInfo>();
        for (int i = 0; i < size; i++) {
            JsonObject item = arr.get(i).getAsJsonObject();
            BannerInfo bannerInfo = new BannerInfo(item);
            homeButtons.add(bannerInfo);
        }
    }

    /**
     * 配置项json数据更新处理
     * 
     * @param key
     * @param json
     */
    public final void updateField(String key, Object valuesObj, String json) {
        // Both a non-blank JSON string and a non-null values object are required, even for keys
        // whose branch ignores the values object and re-parses the JSON.
        if (StringUtil.isBlank(json) || valuesObj == null)
            return;

        if ("credentialType".equals(key)) {
        	// An empty list is ignored here and for nationType, which keeps the previous values;
        	// paths and the banner keys accept an empty list.
        	if (((List<?>) valuesObj).size() > 0) {
        		this.credentialTypeJson = json;
        		this.credentialTypes = (List<CredentialType>) valuesObj;
        	}
        } else if ("paths".equals(key)) {
            this.pathsJson = json;
            this.routePaths = (List<RouteInfo>) valuesObj;
        } else if ("nationType".equals(key)) {
        	if (((List<?>) valuesObj).size() > 0) {
        		this.nationTypes = (List<ServiceItem2>) valuesObj;
	            this.nationTypeJson = json;
        	}
        } else if ("banner_datas".equals(key)) {
            this.bannerList = (List<Banner>) valuesObj;
            this.bannerListJson = json;
        } else if ("banner_datas_airline".equals(key)) {
            this.airlineBanners = (List<Banner>) valuesObj;
            this.airlineBannerJson = json;
        } else if ("hotcity".equals(key)) {
            this.hotCityJson = json;
            this.loadHotCities(json);
        } else if ("magic_win".equals(key)) {
            this.magicWinJson = json;
            this.loadMagicWin(json);
        } else if ("notice_configs".equals(key)) {
            this.noticeJson = json;
            this.loadNotices(json);
        } else if ("home_banner_btn".equals(key)) {
            this.homeBannerJson = json;
            this.loadHomeButtons(json);
        } else if ("discover_channel_config".equals(key)) {
            this.discoverChannelJson = json;
            this.loadDiscoverChannel(json);
        } else if ("ver3_switch".equals(key)) {
            this.ver3SwitchJson = json;
            this.loadVer3Switch(json, false);
        } else if ("h5_app_router".equalsIgnoreCase(key)) {
            loadH5AppRouters(json, false);
        } else if ("in_app_router".equalsIgnoreCase(key)) {
            loadInAppRouters(json, false);
        } else if ("global_flight".equalsIgnoreCase(key)) {
            this.loadGlobalFlight(json, false);
        }
    }
}

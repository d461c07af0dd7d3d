/*
 * Parses the home configuration response into a mix of typed objects and raw JSON strings. After
 * the base fields, parseFields reads each top-level key on its own. Arrays such as "paths",
 * "credentialType", "nationType" and "banner" become lists, and their text is kept beside them.
 * "urls" yields address strings, while many other objects are stored only as serialized JSON for
 * other code to parse later. Every key is optional, and most fields stay null, false or 0 when
 * their key is missing.
 */
package com.rentenor.ticket.entity.home;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.CredentialType;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.entity.model.RedPoints;
import com.rentenor.ticket.entity.model.ServiceItem2;
import com.rentenor.ticket.entity.config.ActionConfig;
import com.rentenor.ticket.entity.config.RouteInfo;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class HomeConfig extends BaseResponse {
    /**
     * Can be set from either "redPoints" or "redPoint". When both keys are present, the later
     * "redPoint" read wins.
     */
    public RedPoints redPoints;     // 红点对象
    private DownloadInfo version;   // 版本信息
    private String aboutUrl;        // "关于"界面url
    private String helpUrl;         // "帮助"界面url
    private String agreementUrl;    // 协议url
    public List<Banner> banners;

    public List<CredentialType> credentialTypes;    // 证件列表
    /**
     * Serialized form of the same array that fills credentialTypes, such as "[{...}]". paths,
     * nationTypes and banners have matching text fields.
     */
    public String credentialTypeJson;   // 证件类型的json串
    public List<ServiceItem2> nationTypes;          // 国籍列表
    public String nationTypeJson;       // 国籍的json串
    public List<RouteInfo> paths;       // 路径列表
    public String pathsJson;            // 路径列表的json串
    public int ver;                     // 版本号
    /**
     * Taken from "hotCity"."num" and set to 0 at the start of parsing, so a missing "hotCity" or
     * "num" gives 0.
     */
    private int hotCityNum;             // 热门城市数
    public String hotCity;              // 热门城市json串
    public boolean loginAllowSkip;      // 登陆是否允许跳过
    public String inAppRouter;          // 原生路由的json串
    /**
     * This and the later String fields hold the matching top-level value re-serialized with
     * toString, not a parsed model.
     */
    public String magicWin;
    private String topNotice;
    private String order;
    public String instructionText;
    public String bannerJson;
    private String numbers;
    private String coupon;
    private String popupInstruction;
    public String homeButtons;
    public String discoverChannelConfig;
    public String v3SwitchConfigAndroid;
    public String globalFlightTabbar;
    public String h5AppRouter;

    private String huntCookbookBtn;
    private String ticketBottomBtn;
    /**
     * Built from "showOrderIntroduce", whose text is also kept in orderIntroduceJson.
     */
    private ActionConfig orderIntroduce;
    private String orderIntroduceJson;

    public HomeConfig(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected final void parseFields(JsonObject jsonObject) {
        super.parseFields(jsonObject);
        // List fields are created only inside their key check, so a missing key leaves the list
        // null rather than empty.
        if (jsonObject.has("paths")) {
            paths = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("paths");
            this.pathsJson = jsonArray.toString();

            for (int i = 0; i < jsonArray.size(); i++) {
                RouteInfo routeInfo = new RouteInfo(jsonArray.get(i).getAsJsonObject());
                paths.add(routeInfo);
            }
        }
        if (jsonObject.has("credentialType")) {
            credentialTypes = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("credentialType");
            this.credentialTypeJson = jsonArray.toString();
            for (int i = 0; i < jsonArray.size(); i++) {
                CredentialType credentialType = new CredentialType(jsonArray.get(i).getAsJsonObject());
                credentialTypes.add(credentialType);
            }
        }
        if (jsonObject != null && jsonObject.has("redPoints")) {
            JsonObject json = jsonObject.getAsJsonObject("redPoints");
            // All four integer keys must be present. If any one is missing, a default RedPoints is
            // used instead of a partial one.
            if (json.has("index") && json.has("order") && json.has("msg") && json.has("i")) {
                redPoints = new RedPoints(json.get("index").getAsInt(),
                        json.get("order").getAsInt(), json.get("msg").getAsInt(), json.get("i").getAsInt());
            } else {
                redPoints = new RedPoints();
            }
        }
        if (jsonObject != null && jsonObject.has("nationType")) {
            nationTypes = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("nationType");
            this.nationTypeJson = jsonArray.toString();
            for (int i = 0; i < jsonArray.size(); i++) {
                ServiceItem2 serviceItem = new ServiceItem2(jsonArray.get(i).getAsJsonObject());
                nationTypes.add(serviceItem);
            }
        }

        // Each address below puts the app base address and a slash before the relative value. For
        // example, base B and "about.html" give B + "/about.html".
        if (jsonObject.has("urls")) {
            JsonObject urls = jsonObject.getAsJsonObject("urls");
            if (urls.has("about")) {
                aboutUrl = AppConfig.getBaseUrl() + "/" + urls.get("about").getAsString();
            }
            if (urls.has("help")) {
                helpUrl = AppConfig.getBaseUrl() + "/" + urls.get("help").getAsString();
            }
            if (urls.has("agreement")) {
                agreementUrl = AppConfig.getBaseUrl() + "/" + urls.get("agreement").getAsString();
            }
            if (urls.has("ticket_bottom_btn")) {
                this.ticketBottomBtn = urls.get("ticket_bottom_btn").getAsString();
                // The raw value is stored before parsing, so if URI parsing throws, the unmodified
                // string is kept. Only values with the "dwf" scheme, in any letter case, get an
                // innerfrom=hunt_start parameter; other schemes, and values with no scheme, stay
                // as they are.
                try {
                    URI uri = new URI(ticketBottomBtn);
                    if ("dwf".equalsIgnoreCase(uri.getScheme())) {
                        if (StringUtil.isBlank(uri.getQuery())) {
                            this.ticketBottomBtn += "?innerfrom=hunt_start";
                        } else {
                            this.ticketBottomBtn += "&innerfrom=hunt_start";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urls.has("hunt_cookbook_btn")) {
                this.huntCookbookBtn = urls.get("hunt_cookbook_btn").getAsString();
            }

        }

        if (jsonObject.has("version")) {
            version = new DownloadInfo(jsonObject.getAsJsonObject("version"));
        }

        // Runs after the "redPoints" block and replaces any object built there, this time using
        // RedPoints' JsonObject constructor.
        if (jsonObject.has("redPoint")) {
            redPoints = new RedPoints(jsonObject.getAsJsonObject("redPoint"));
        }

        if (jsonObject.has("banner")) {
            banners = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("banner");
            // The text keeps every element, while the list below keeps only banners whose isValid
            // returns true, so the two can differ in length.
            this.bannerJson = jsonArray.toString();

            for (int i = 0; i < jsonArray.size(); i++) {
                Banner banner = new Banner(jsonArray.get(i).getAsJsonObject());
                if (banner.isValid()) {
                    banners.add(banner);
                }
            }
        }

        // A missing "ver" gives 0.
        if (jsonObject.has("ver")) {
            ver = jsonObject.get("ver").getAsInt();
        } else {
            ver = 0;
        }

        hotCityNum = 0;
        if (jsonObject.has("hotCity")) {
            JsonObject hotCityObject = jsonObject.get("hotCity").getAsJsonObject();
            if (hotCityObject.has("num")) {
                hotCityNum = hotCityObject.get("num").getAsInt();
            }
            // The whole hotCity object is serialized, including its "num" entry.
            hotCity = hotCityObject.toString();
        }

        // 是否允许登录跳过
        if (jsonObject.has("loginAllowSkip")) {
            // Only the string "yes", in any letter case, turns skipping on. "no", "true" or a
            // missing key all give false.
            if ("yes".equalsIgnoreCase(jsonObject.get("loginAllowSkip").getAsString()))
                this.loginAllowSkip = true;
            else
                this.loginAllowSkip = false;
        } else {
            this.loginAllowSkip = false;
        }

        if (jsonObject.has("showOrderIntroduce")) {
            JsonObject showOrderIntroduceObj = jsonObject.get("showOrderIntroduce").getAsJsonObject();
            this.orderIntroduceJson = showOrderIntroduceObj.toString();
            this.orderIntroduce = new ActionConfig(showOrderIntroduceObj);
        }
        // This top-level "order" object is a different key from the "order" integer inside
        // "redPoints", and it is kept only as text.
        if (jsonObject.has("order")) {
            this.order = jsonObject.get("order").getAsJsonObject().toString();
        }
        if (jsonObject.has("magicWin")) {
            this.magicWin = jsonObject.get("magicWin").getAsJsonObject().toString();
        }

        if(jsonObject.has("topNotice")){
            this.topNotice = jsonObject.get("topNotice").getAsJsonObject().toString();
        }

        if(jsonObject.has("instructionText")){
            this.instructionText = jsonObject.get("instructionText").getAsJsonObject().toString();
        }

        if(jsonObject.has("popupInstruction")){
            this.popupInstruction = jsonObject.get("popupInstruction").getAsJsonObject().toString();
        }

        if(jsonObject.has("numbers")){
            this.numbers = jsonObject.get("numbers").getAsJsonObject().toString();
        }

        if(jsonObject.has("coupon")){
            this.coupon = jsonObject.get("coupon").getAsJsonObject().toString();
        }

        // homeButtons, "h5_app_router" and "in_app_router" must be arrays, while the other
        // raw-text keys must be objects. Gson throws on the wrong shape.
        if(jsonObject.has("homeButtons")){
            this.homeButtons = jsonObject.get("homeButtons").getAsJsonArray().toString();
        }

        if(jsonObject.has("discoverChannelConfig")){
            this.discoverChannelConfig = jsonObject.get("discoverChannelConfig").getAsJsonObject().toString();
        }

        // Snake-case keys in the JSON map to camelCase fields here and below.
        if(jsonObject.has("v3_switch_config_android")){
            this.v3SwitchConfigAndroid = jsonObject.get("v3_switch_config_android").getAsJsonObject().toString();
        }

        if(jsonObject.has("globalFlightTabbar")){
            this.globalFlightTabbar = jsonObject.get("globalFlightTabbar").getAsJsonObject().toString();
        }

        if (jsonObject.has("h5_app_router")) {
            this.h5AppRouter = jsonObject.get("h5_app_router").getAsJsonArray().toString();
        }

        if(jsonObject.has("in_app_router")){
            this.inAppRouter = jsonObject.get("in_app_router").getAsJsonArray().toString();
        }
    }
}

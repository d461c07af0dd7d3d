/*
 * Maps a ticket-configuration JsonObject into fields for recent and recommended airlines, the
 * order, monitoring settings, share data, search limits and button entries. Nested objects go to
 * their own JsonObject constructors, such as TripPromotion, TripDateOffer, PriceRatio,
 * TicketOrder2, PromotionInfo and TripOffer. Arrays become lists of ServiceNotice and
 * NearbyFlight. Every key is optional: absent ones leave the field at its Java default, and lists
 * stay null rather than empty. Share links are stored as received, with no API base prefix.
 */
package com.rentenor.ticket.entity.order;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 机票配置实体类
 *
 */
public final class TicketConfig {
    /**
     * 最近航线
     */
    private TripPromotion recentAirline;
    /**
     * 订单
     */
    public com.rentenor.ticket.entity.model.TicketOrder order;
    /**
     * 推荐航线
     */
    private TripDateOffer recommendAirline;
    /**
     * 建议价格
     */
    private PriceRatio suggestPrice;
    /**
     * 是否可编辑
     */
    public boolean editable;
    /**
     * 提示
     */
    private String tips;
    /**
     * 建议列表
     */
    private List<ServiceNotice> suggestions;
    /**
     * 特价机票
     */
    public List<NearbyFlight> bargainAirlines;
    /**
     * 时长
     */
    public int duration;
    /**
     * 是否显示监控机票
     */
    public boolean showMonitorTicket;
    /**
     * 监控订单
     */
    public TicketOrder2 monitorTicket;
    /**
     * Filled from shareTitle; shareDesc below it comes from shareDescription.
     */
    public String shareTitle;
    public String shareDesc;
    /**
     * Holds the raw shareDisplayUri text; unlike OrderDetail, no API base URL is prepended here.
     */
    public String shareUrl;
    /**
     * Holds the raw sharePreviewUri text, likewise without a base prefix.
     */
    public String sharePreviewFallback;
    /**
     * 是否开启分享
     */
    private boolean isOpenShare;
    private String shareNotifyUri;
    /**
     * Read from shareNewPreviewUri, a different key from the one OrderDetail reads for its field
     * of the same name.
     */
    public String sharePreviewUrl;
    /**
     * 分享图片
     */
    public String sharePic;
    /**
     * 服务器端查询数量
     */
    public int serverSearchCount;
    /**
     * 每分钟查询次数
     */
    public int searchCountPerMin;
    /**
     * 帮助按钮
     */
    public PromotionInfo helpEntry;
    /**
     * 每日最低价按钮
     */
    public PromotionInfo bestDealEntry;
    /**
     * 举报按钮
     */
    public PromotionInfo reportEntry;
    /**
     * 建议
     */
    public String suggest;
    /**
     * 引导按钮
     */
    public PromotionInfo cheatsEntry;
    /**
     * 成功率
     */
    public int successRatio;
    /**
     * 监控费用
     */
    public int monitorCharge;
    /**
     * 匹配到的机票
     */
    public TripOffer matchedOffer;

    public TicketConfig(JsonObject json) {
        // Both json.getAsJsonObject(key) and json.get(key).getAsJsonObject() appear in this
        // constructor, and each needs the member to be a JSON object.
        if (json.has("recentAirline")) {
            recentAirline = new TripPromotion(json.getAsJsonObject("recentAirline"));
        }
        if (json.has("order")) {
            order = new com.rentenor.ticket.entity.model.TicketOrder(json.getAsJsonObject("order"));
        }
        if (json.has("recommendAirline")) {
            recommendAirline = new TripDateOffer(json.getAsJsonObject("recommendAirline"));
        }
        if (json.has("suggestPrice")) {
            suggestPrice = new PriceRatio(json.getAsJsonObject("suggestPrice"));
        }
        // The server key is editAble. Only YES, ignoring case, makes the config editable, and when
        // the key is absent the field keeps its default false.
        if (json.has("editAble")) {
            if ("YES".equalsIgnoreCase(json.get("editAble").getAsString())) {
                editable = true;
            } else {
                editable = false;
            }
        }
        if (json.has("tips")) {
            tips = json.get("tips").getAsString();
        }
        // Each array element must be an object; a non-object element makes getAsJsonObject throw
        // and aborts the whole constructor.
        if (json.has("suggestions")) {
            suggestions = new ArrayList<ServiceNotice>();
            JsonArray array = json.get("suggestions").getAsJsonArray();
            for (JsonElement element : array) {
                suggestions.add(new ServiceNotice(element.getAsJsonObject()));
            }
        }

        if (json.has("bargainAirlines")) {
            JsonArray bargainAirlinesList = json.get("bargainAirlines")
                    .getAsJsonArray();
            bargainAirlines = new ArrayList<NearbyFlight>();
            for (JsonElement element : bargainAirlinesList) {
                NearbyFlight flight = new NearbyFlight(element.getAsJsonObject());
                bargainAirlines.add(flight);
            }
        }

        if (json.has("duration")) {
            duration = json.get("duration").getAsInt();
        }
        // Follows the same YES rule as editAble: any other value gives false.
        if (json.has("showMonitorTicket")) {
            if ("YES".equalsIgnoreCase(json.get("showMonitorTicket")
                    .getAsString())) {
                showMonitorTicket = true;
            } else {
                showMonitorTicket = false;
            }
        }
        if (json.has("monitorTicket")) {
            monitorTicket = new TicketOrder2(json.get("monitorTicket")
                    .getAsJsonObject());
        }
        if (json.has("shareTitle")) {
            shareTitle = json.get("shareTitle").getAsString();
        }
        if (json.has("shareDescription")) {
            shareDesc = json.get("shareDescription").getAsString();
        }
        if (json.has("shareDisplayUri")) {
            shareUrl = json.get("shareDisplayUri").getAsString();
        }
        if (json.has("sharePreviewUri")) {
            sharePreviewFallback = json.get("sharePreviewUri").getAsString();
        }
        // Compared ignoring case, so yes, YES and Yes all enable sharing. Unlike the flags above,
        // a missing key sets false explicitly.
        if (json.has("isOpenShare")) {
            if ("yes"
                    .equalsIgnoreCase(json.get("isOpenShare").getAsString())) {
                isOpenShare = true;
            } else {
                isOpenShare = false;
            }
        } else {
            isOpenShare = false;
        }
        if (json.has("shareNotifyUri")) {
            shareNotifyUri = json.get("shareNotifyUri").getAsString();
        }
        if (json.has("shareNewPreviewUri")) {
            sharePreviewUrl = json.get("shareNewPreviewUri").getAsString();
        }
        if (json.has("sharePicUrl")) {
            sharePic = json.get("sharePicUrl").getAsString();
        }
        // Both search counts are plain ints that stay 0 when the server omits them.
        if (json.has("serverSearchCount")) {
            serverSearchCount = json.get("serverSearchCount").getAsInt();
        }
        if (json.has("searchCountPerMin")) {
            searchCountPerMin = json.get("searchCountPerMin").getAsInt();
        }
        // Server button keys map to differently named fields: helpBtn to helpEntry,
        // dailyLowestPriceBtn to bestDealEntry, reportBtn to reportEntry and guideBtn to
        // cheatsEntry.
        if (json.has("helpBtn")) {
            helpEntry = new PromotionInfo(json.get("helpBtn").getAsJsonObject());
        }
        if (json.has("dailyLowestPriceBtn")) {
            bestDealEntry = new PromotionInfo(json.get("dailyLowestPriceBtn")
                    .getAsJsonObject());
        }
        if (json.has("reportBtn")) {
            reportEntry = new PromotionInfo(json.get("reportBtn")
                    .getAsJsonObject());
        }
        if (json.has("suggest")) {
            suggest = json.get("suggest").getAsString();
        }
        if (json.has("guideBtn")) {
            cheatsEntry = new PromotionInfo(json.get("guideBtn").getAsJsonObject());
        }
        // The successRatio and monitorCharge values are kept as ints exactly as sent, with no
        // conversion here.
        if (json.has("successRatio")) {
            successRatio = json.get("successRatio").getAsInt();
        }
        if (json.has("monitorCharge")) {
            monitorCharge = json.get("monitorCharge").getAsInt();
        }
        if (json.has("matchedOffer")) {
            matchedOffer = new TripOffer(json.getAsJsonObject("matchedOffer"));
        }
    }

}

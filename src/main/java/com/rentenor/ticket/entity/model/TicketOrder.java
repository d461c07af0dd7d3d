/*
 * Models a ticket order delivered as a JSON object; an instance is filled either by the JSON
 * constructor or field by field after the empty constructor. The JSON constructor checks each key
 * in turn and turns yes, YES or new text into booleans or a tag. It rounds unitPrice, totalAmount
 * and expectedPrice through StringUtil.roundTo2, parses date strings with DateUtil.parseDate, and
 * gathers per-passenger insurance text and buy links into maps keyed by passenger id. Absent keys
 * mostly keep Java defaults, but type falls back to COMMON and the insurance and baggage totals to
 * -1.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public final class TicketOrder implements Serializable {
    public String orderId;
    public String type;
    public String payMode;
    /**
     * Keyed by passenger id (pid). Filled only from passengerInsurances entries that carry both a
     * pid and an info text.
     */
    public HashMap<Integer, String> insuranceInfo;
    /**
     * Uses the same keys as insuranceInfo, but an entry exists only when buyUrl was given, so the
     * two maps can hold different sets of pids.
     */
    public HashMap<Integer, String> insuranceBuyUrls;
    /**
     * -1 when the JSON lacks the key, which separates "not given" from a real total of 0.
     */
    public int insuranceTotalAmount;
    public int baggageTotalAmount;
    public Date pauseTime;
    public String  refund ; //申请退款
    public double  refundMoney; //已退款金额
    public double hasPayedMoney; //已付金额
    public int monitorCharge; //监控费用
    public String detailUrl; //机票详情
    public DisplayUtil.TagType redPoint;  //小红点规则

    public String typeIconUrl;
    public String typeTagUrl;
    public String statusName;  //响应的状态名称
    public String ticketInfo;
    public String passengerNames;
    public String contactPhone;
    /**
     * Both fees start at -1 through their initializers, so an order built with the empty
     * constructor also reports -1.
     */
    public int refundFee = -1;
    public int changeFee = -1;

    public String fromLoc;
    public String toLoc;
    public String departureTimeLow;
    public String departureTimeHigh;
    public String autoCancelTimeStr;
    public String createTimeStr;

    public String status;
    public boolean roundTrip;
    public int passengerNum;
    public double expectedPrice;
    public double unitPrice;
    public double totalAmount;
    public int durationMin;
    public int durationMax;
    public ArrayList<Integer> pids;
    public Date departureDateMin;
    public Date departureDateMax;

    /**
     * Raw millisecond values, read only through getDepartureTimeMin and getDepartureTimeMax, which
     * wrap them in Date.
     */
    private long departureTimeMin;
    private long departureTimeMax;
    private String orderSort;
    private boolean ipPopUp;
    public String descTitle;

    /**
     * Set from the isGreedy key: true only for YES in any case, otherwise false.
     */
    public boolean greedy;

    public int couponAmount;
    public double prestoreMoney;

    /**
     * Set from isDirect as a plain boolean, unlike FlightTicket, which stores display text for the
     * same key.
     */
    public boolean direct;
    public ArrayList<String> departureTimeArray;

    /**
     * createTime and autoCancelTime are kept as numbers next to the ready-made text in
     * createTimeStr and autoCancelTimeStr. The constructor never derives one from the other.
     */
    private long createTime;
    private long autoCancelTime;

    /**
     * Leaves refundFee and changeFee at -1 and every other field at its Java default;
     * insuranceInfo, insuranceBuyUrls, pids, departureTimeArray and type stay null.
     */
    public TicketOrder() {

    }

    /**
     * A value of the wrong JSON type, such as text under passengerNum, makes Gson throw, and that
     * is not caught; only the date blocks catch parse errors, which they print.
     */
    public TicketOrder(JsonObject jsonObj) {
        if (jsonObj.has("orderId")) {
            this.orderId = jsonObj.get("orderId").getAsString();
        }
        if (jsonObj.has("fromLoc")) {
            this.fromLoc = jsonObj.get("fromLoc").getAsString();
        }
        if (jsonObj.has("toLoc")) {
            this.toLoc = jsonObj.get("toLoc").getAsString();
        }
        if (jsonObj.has("status")) {
            this.status = jsonObj.get("status").getAsString();
        }
        if (jsonObj.has("expectedPrice")) {
            // Goes through setExpectedPrice, so values from JSON and later setter calls are
            // rounded the same way.
            setExpectedPrice(jsonObj.get("expectedPrice").getAsDouble());
        }
        if (jsonObj.has("departureTimeMin")) {
            this.departureTimeMin = jsonObj.get("departureTimeMin")
                    .getAsLong();
        }
        if (jsonObj.has("departureTimeMax")) {
            this.departureTimeMax = jsonObj.get("departureTimeMax")
                    .getAsLong();
        }
        if (jsonObj.has("roundTrip")) {
            // setRoundTrip sets true only for yes in any case, such as "YES"; anything else gives
            // false.
            setRoundTrip(jsonObj.get("roundTrip").getAsString());
        }
        if (jsonObj.has("ipPopUp")) {
            if ("yes".equalsIgnoreCase(jsonObj.get("ipPopUp").getAsString())) {
                this.ipPopUp = true;
            } else {
                this.ipPopUp = false;
            }
        }
        if (jsonObj.has("redPoint")) {
            // new in any case gives TagType.NEW and any other value gives TagType.NONE. When the
            // key is absent, redPoint stays null rather than NONE.
            if ("new".equalsIgnoreCase(jsonObj.get("redPoint").getAsString())) {
                this.redPoint = DisplayUtil.TagType.NEW;
            } else {
                this.redPoint = DisplayUtil.TagType.NONE;
            }
        }
        if (jsonObj.has("isGreedy")) {
            if ("YES".equalsIgnoreCase(jsonObj.get("isGreedy").getAsString())) {
                this.greedy = true;
            } else {
                this.greedy = false;
            }
        }
        if (jsonObj.has("passengerNum")) {
            this.passengerNum = jsonObj.get("passengerNum").getAsInt();
        }
        if (jsonObj.has("unitPrice")) {
            // unitPrice and totalAmount go through StringUtil.roundTo2 as they are read, while
            // prestoreMoney, refundMoney and hasPayedMoney are stored exactly as given.
            this.unitPrice = StringUtil.roundTo2(jsonObj.get("unitPrice").getAsDouble());
        }
        if (jsonObj.has("totalAmount")) {
            this.totalAmount = StringUtil.roundTo2(jsonObj.get("totalAmount").getAsDouble());
        }
        if (jsonObj.has("durationMin")) {
            this.durationMin = jsonObj.get("durationMin").getAsInt();
        }
        if (jsonObj.has("durationMax")) {
            this.durationMax = jsonObj.get("durationMax").getAsInt();
        }
        if (jsonObj.has("pids")) {
            // pids is created only when the key exists, so callers must allow for null. Each
            // element must be numeric.
            this.pids = new ArrayList<Integer>();
            JsonArray pidArr = jsonObj.getAsJsonArray("pids");
            int pIdSize = pidArr.size();
            for (int i = 0; i < pIdSize; i++) {
                this.pids.add(pidArr.get(i).getAsInt());
            }
        }
        if (jsonObj.has("departureTimeLow")) {
            this.departureTimeLow = jsonObj.get("departureTimeLow")
                    .getAsString();
        }
        if (jsonObj.has("departureTimeHigh")) {
            String high = jsonObj.get("departureTimeHigh")
                    .getAsString();
            // A high bound of 00:00 or 23:59 is stored as 24:00, so a low of 06:00 with a high of
            // 23:59 reads 06:00–24:00. Any other text, such as 18:30, is kept unchanged.
            if ("00:00".equals(high) || "23:59".equals(high)) {
                this.departureTimeHigh = "24:00";
            } else {
                this.departureTimeHigh = high;
            }
        }

        if (jsonObj.has("prestoreMoney")) {
            this.prestoreMoney = jsonObj.get("prestoreMoney").getAsDouble();
        }
        if (jsonObj.has("couponAmount")) {
            this.couponAmount = jsonObj.get("couponAmount").getAsInt();
        }
        if (jsonObj.has("isDirect")) {
            if ("YES".equalsIgnoreCase(jsonObj.get("isDirect").getAsString())) {
                this.direct = true;
            } else {
                this.direct = false;
            }
        }
        if (jsonObj.has("departureTimeArray")) {
            // Built only when the key exists, as with pids; each element is kept as its string
            // value.
            this.departureTimeArray = new ArrayList<String>();
            JsonArray tempArr = jsonObj.getAsJsonArray(
                    "departureTimeArray");
            int tempSize = tempArr.size();
            for (int i = 0; i < tempSize; i++) {
                this.departureTimeArray
                        .add(tempArr.get(i).getAsString());
            }
        }
        if (jsonObj.has("createTimeStr")) {
            this.createTimeStr = jsonObj.get("createTimeStr").getAsString();
        }
        if (jsonObj.has("createTime")) {
            this.createTime = jsonObj.get("createTime").getAsLong();
        }
        if (jsonObj.has("autoCancelTime")) {
            this.autoCancelTime = jsonObj.get("autoCancelTime").getAsLong();
        }
        if (jsonObj.has("autoCancelTimeStr")) {
            this.autoCancelTimeStr = jsonObj.get("autoCancelTimeStr")
                    .getAsString();
        }
        if (jsonObj.has("type")) {
            this.type = jsonObj.get("type").getAsString();
        } else {
            // An absent type defaults to COMMON, so type is never null after this constructor.
            this.type = "COMMON";
        }
        if (jsonObj.has("refund")) {
            this.refund = jsonObj.get("refund").getAsString();
        }
        if (jsonObj.has("refundMoney")) {
            this.refundMoney = jsonObj.get("refundMoney").getAsDouble();
        }
        if (jsonObj.has("pauseTime")) {
            try {
                // pauseTime uses yyyy-MM-dd HH:mm, which has minutes but no seconds. Any
                // exception, not only ParseException, is printed and leaves pauseTime null.
                this.pauseTime = DateUtil.parseDate(jsonObj.get("pauseTime").getAsString(), "yyyy-MM-dd HH:mm");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonObj.has("insuranceTotalAmount")) {
            this.insuranceTotalAmount = jsonObj.get("insuranceTotalAmount").getAsInt();
        } else {
            // -1 marks an absent insurance total; baggageTotalAmount below follows the same rule.
            this.insuranceTotalAmount = -1;
        }
        if (jsonObj.has("baggageTotalAmount")) {
            this.baggageTotalAmount = jsonObj.get("baggageTotalAmount").getAsInt();
        } else {
            this.baggageTotalAmount = -1;
        }
        // Both maps are created even when passengerInsurances is absent, so after this constructor
        // they are empty rather than null.
        this.insuranceInfo = new HashMap<Integer, String>();
        this.insuranceBuyUrls = new HashMap<Integer, String>();
        if (jsonObj.has("passengerInsurances")) {
            JsonArray insuranceInfoArr = jsonObj.get("passengerInsurances").getAsJsonArray();
            int infoSize = insuranceInfoArr.size();
            for (int i = 0; i < infoSize; i++) {
                JsonObject insuranceInfoObj = insuranceInfoArr.get(i).getAsJsonObject();
                // An entry without pid is skipped entirely. For a duplicate pid the later entry
                // replaces the earlier one in the map: [{pid:3, info:"A"}, {pid:3, info:"B"}]
                // gives {3:"B"}.
                if (insuranceInfoObj.has("pid")) {
                    int pId = insuranceInfoObj.get("pid").getAsInt();
                    if (insuranceInfoObj.has("info")) {
                        String info = insuranceInfoObj.get("info").getAsString();
                        this.insuranceInfo.put(pId, info);
                    }
                    if (insuranceInfoObj.has("buyUrl")) {
                        String buyUrl = insuranceInfoObj.get("buyUrl").getAsString();
                        this.insuranceBuyUrls.put(pId, buyUrl);
                    }
                }
            }
        }
        if (jsonObj.has("payMode")) {
            this.payMode = jsonObj.get("payMode").getAsString();
        }

        if (jsonObj.has("departureTimeStrMin")) {
            try {
                // Date-only pattern with no trimming. Unlike the pauseTime block, only
                // ParseException is caught here, and on failure the bound stays null.
                this.departureDateMin = DateUtil.parseDate(jsonObj.get("departureTimeStrMin").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (jsonObj.has("departureTimeStrMax")) {
            try {
                this.departureDateMax = DateUtil.parseDate(jsonObj.get("departureTimeStrMax").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (jsonObj.has("orderSort")) {
            this.orderSort = jsonObj.get("orderSort").getAsString();
        }

        if (jsonObj.has("descTitle")) {
            this.descTitle = jsonObj.get("descTitle").getAsString();
        }

        if (jsonObj.has("hasPayedMoney")) {
            this.hasPayedMoney = jsonObj.get("hasPayedMoney").getAsDouble();
        }

        if (jsonObj.has("monitorCharge")) {
            this.monitorCharge = jsonObj.get("monitorCharge").getAsInt();
        }

        if (jsonObj.has("detailUrl")) {
            this.detailUrl = jsonObj.get("detailUrl").getAsString();
        }

        if (jsonObj.has("typeIconUrl")) {
            this.typeIconUrl = jsonObj.get("typeIconUrl").getAsString();
        }
        if (jsonObj.has("typeTagUrl")) {
            this.typeTagUrl = jsonObj.get("typeTagUrl").getAsString();
        }
        if (jsonObj.has("statusName")) {
            this.statusName = jsonObj.get("statusName").getAsString();
        }
        if (jsonObj.has("ticketInfo")) {
            this.ticketInfo = jsonObj.get("ticketInfo").getAsString();
        }
        if (jsonObj.has("passengerNames")) {
            this.passengerNames = jsonObj.get("passengerNames").getAsString();
        }
        if (jsonObj.has("contactPhone")) {
            this.contactPhone = jsonObj.get("contactPhone").getAsString();
        }
        // A fee that is absent stays -1, which the order pages leave out.
        if (jsonObj.has("refundFee")) {
            this.refundFee = jsonObj.get("refundFee").getAsInt();
        }
        if (jsonObj.has("changeFee")) {
            this.changeFee = jsonObj.get("changeFee").getAsInt();
        }

    }

    /**
     * Rounds through StringUtil.roundTo2 before storing, both for the JSON constructor and for
     * outside callers.
     */
    public final void setExpectedPrice(double price) {
        this.expectedPrice = StringUtil.roundTo2(price);
    }

    public final void setRoundTrip(String roundTrip) {
        if ("yes".equalsIgnoreCase(roundTrip)) {
            this.roundTrip = true;
        } else {
            this.roundTrip = false;
        }
    }

    /**
     * Builds a new Date from the stored milliseconds on each call. Without a departureTimeMin key
     * the value is 0, which gives the epoch rather than null.
     */
    public final Date getDepartureTimeMin() {
        Date date = new Date(this.departureTimeMin);
        return date;
    }

    /**
     * Mirrors getDepartureTimeMin for the upper bound: each call returns a fresh Date, and the
     * epoch when the key was absent.
     */
    public final Date getDepartureTimeMax() {
        Date date = new Date(this.departureTimeMax);
        return date;
    }
}

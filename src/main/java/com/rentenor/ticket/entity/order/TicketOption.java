/*
 * Parses one fare offer: supplier details, tags, flight id and number lists, nested child offers
 * built recursively, injection rules and a passenger limit. The tags, children and scripts lists
 * are always non-null, while flightIds and flightNos stay null when their keys are absent. Parsing
 * errors are not caught and reach the caller.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.UrlInjectRule;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:票的报价选项
 */
public final class TicketOption {

    public List<String> tags;

    public int unitTotalPrice;

    /**
     * 供应商的ID
     */
    public int companyId;

    /**
     * 供应商的名称
     */
    public String companyName;

    /**
     * 供应商的logo
     */
    public String companyIconUrl;

    public boolean isProvider;

    /**
     * 订单的ID
     */
    public String orderId;

    public List<TicketOption> children;


    private ArrayList<String> flightIds;
    private ArrayList<String> flightNos;

    /**
     * 是不是往返机票
     */
    public boolean isReturn;

    /**
     * 选择当前运价
     */
    public String buttonText;

    /**
     * 点击选择中间商选项直接跳转
     */
    public String jumpUrl;

    /**
     * 订单相关的js注入
     */
    public List<UrlInjectRule> scripts;

    /**
     * 验证的提示消息
     */
    public String buyingTips;

    /**
     * 支付成功后的提示信息
     */
    public String paySuccessTips;

    public String companyLargeIconUrl;

    public PassengerLimit passengerCount;


    public TicketOption(JsonObject json) {
        // flightId and flightNo must be arrays; each element is stored in its string form, so a
        // numeric id 123 becomes "123".
        if (json.has("flightId")) {
            this.flightIds = new ArrayList<String>();
            for (JsonElement sonElement : json.get("flightId").getAsJsonArray()) {
                flightIds.add(sonElement.getAsString());
            }
        }
        if (json.has("flightNo")) {
            this.flightNos = new ArrayList<String>();
            for (JsonElement sonElement : json.get("flightNo").getAsJsonArray()) {
                flightNos.add(sonElement.getAsString());
            }
        }
        if (json.has("companyId")) {
            this.companyId = json.get("companyId").getAsInt();
        }

        if (json.has("companyName")) {
            this.companyName = json.get("companyName").getAsString();
        }

        if (json.has("companyIconUrl")) {
            this.companyIconUrl = json.get("companyIconUrl").getAsString();
        }

        // tags is created before the key check, so an offer without tags still has an empty list.
        this.tags = new ArrayList<String>();
        if (json.has("tags")) {
            for (JsonElement sonElement : json.get("tags").getAsJsonArray()) {
                tags.add(sonElement.getAsString());
            }
        }
        if (json.has("unitTotalPrice")) {
            this.unitTotalPrice = json.get("unitTotalPrice").getAsInt();
        }

        // isReturn and isProvider are true only for "yes" in any case, and stay false when absent.
        if (json.has("isReturn")) {
            String value = json.get("isReturn").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.isReturn = true;
            } else {
                this.isReturn = false;
            }
        }

        if (json.has("buttonText")) {
            this.buttonText = json.get("buttonText").getAsString();
        }

        if (json.has("isProvider")) {
            String value = json.get("isProvider").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.isProvider = true;
            } else {
                this.isProvider = false;
            }
        }

        // Each child is parsed with this same constructor, so nesting depth follows the JSON and
        // every child gets its own lists and PassengerLimit.
        this.children = new ArrayList<TicketOption>();
        if (json.has("children")) {
            for (JsonElement item : json.get("children").getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                TicketOption option = new TicketOption(o);
                this.children.add(option);
            }
        }
        if (json.has("jumpUrl")) {
            this.jumpUrl = json.get("jumpUrl").getAsString();
        }

        // Each script entry must be a JSON object handed to UrlInjectRule; scripts stays an empty
        // list when absent.
        this.scripts = new ArrayList<UrlInjectRule>();
        if (json.has("scripts")) {
            for (JsonElement item : json.get("scripts").getAsJsonArray()) {
                JsonObject o = item.getAsJsonObject();
                UrlInjectRule rule = new UrlInjectRule(o);
                this.scripts.add(rule);
            }
        }
        if (json.has("orderId")) {
            this.orderId = json.get("orderId").getAsString();
        }

        if (json.has("buyingTips")) {
            this.buyingTips = json.get("buyingTips").getAsString();
        }

        if (json.has("paySuccessTips")) {
            this.paySuccessTips = json.get("paySuccessTips").getAsString();
        }

        if (json.has("companyLargeIconUrl")) {
            this.companyLargeIconUrl = json.get("companyLargeIconUrl").getAsString();
        }

        // passengerCount is never null: without the key, the no-argument PassengerLimit supplies
        // the defaults.
        if (json.has("passengerCount")) {
            this.passengerCount = new PassengerLimit(json.get("passengerCount").getAsJsonObject());
        } else {
            this.passengerCount = new PassengerLimit();
        }

    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing TicketOption; a zero
     * field means no limit value was given.
     */
    public final class PassengerLimit {

        public int maxAdultsAndChildren;

        public int maxAdults;

        public int maxChildren;

        public int maxInfants;

        /**
         * Defaults are 5 adults, 5 children, 0 infants and 0 combined.
         */
        public PassengerLimit() {
            this.maxAdults = 5;
            this.maxChildren = 5;
        }

        public PassengerLimit(JsonObject json) {
            if (json.has("maxAdultsAndChildren")) {
                this.maxAdultsAndChildren = json.get("maxAdultsAndChildren").getAsInt();
            }
            if (json.has("maxAdults")) {
                this.maxAdults = json.get("maxAdults").getAsInt();
            } else {
                // When the combined limit is set, missing separate limits stay 0 rather than 5:
                // {"maxAdultsAndChildren":9} gives maxAdults 0 and maxChildren 0, while {} gives 5
                // and 5. This is why the combined limit is read first.
                if (this.maxAdultsAndChildren == 0) {
                    this.maxAdults = 5;
                }
            }

            if (json.has("maxChildren")) {
                this.maxChildren = json.get("maxChildren").getAsInt();
            } else {
                if (this.maxAdultsAndChildren == 0) {
                    this.maxChildren = 5;
                }
            }

            if (json.has("maxInfants")) {
                this.maxInfants = json.get("maxInfants").getAsInt();
            }
        }

    }


}

/*
 * Holds refund details for a ticket order: the nested TicketOrder, the refunded amount, the
 * status, the order type, a monitor charge and two timestamps. Each timestamp comes from a
 * formatted string when one is sent, and otherwise from a numeric value. A string that fails to
 * parse is logged and leaves its Date null.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * 退款信息
 */
public final class RefundInfo {

    public com.rentenor.ticket.entity.model.TicketOrder order;
    public double refundMoney;
    private String cancelDateStr;
    public Date cancelDate;
    public String refundStatus;//退款状态
    private String refundDateStr;//退款时间
    public Date refundDate;
    public String orderType;
    public int monitorCharge;

    //    =========constructors=========


    /**
     * JSON方式构造资源对象
     *
     * @param json 资源数据
     */
    public RefundInfo(JsonObject json) {
        if (json.has("order")) {
            order = new com.rentenor.ticket.entity.model.TicketOrder(json.getAsJsonObject("order"));
        }
        if (json.has("refundMoney")) {
            refundMoney = json.get("refundMoney").getAsDouble(); 
        }
        // The string form takes precedence over the numeric cancelDate key. The raw string is kept
        // even when parsing it fails.
        if (json.has("cancelDateStr")) {
            cancelDateStr = json.get("cancelDateStr").getAsString();
            try {
                cancelDate = DateUtil.parseDate(json.get("cancelDateStr").getAsString(), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (json.has("cancelDate")) {
            // The number is read as milliseconds since the epoch, as the Date(long) constructor
            // expects.
            cancelDate = new Date(json.get("cancelDate").getAsLong());
        }

        if (json.has("refundStatus")) {
            refundStatus = json.get("refundStatus").getAsString();
        }
        // Uses the same precedence and failure handling as the cancel date.
        if (json.has("refundDateStr")) {
            refundDateStr = json.get("refundDateStr").getAsString();
            try {
                refundDate = DateUtil.parseDate(json.get("refundDateStr").getAsString(), "yyyy-MM-dd HH:mm:ss");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (json.has("refundDate")) {
            refundDate = new Date(json.get("refundDate").getAsLong());
        }

        if (json.has("orderType")) {
            orderType = json.get("orderType").getAsString();
        }

        if (json.has("monitorCharge")) {
            monitorCharge = json.get("monitorCharge").getAsInt();
        }
    }

}

/*
 * Extends TripOffer with an order status, an over-unit price, a creation time, a tId and a ticket
 * type code. These are parsed after the parent constructor has read the same JSON.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.model.TicketOrder2.TicketTypeCodes;
import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class TicketOrder2 extends TripOffer {

    public String status;//订单状态
    public double overUnitPrice;
    public Date createTime;
    public int tId;
    public int ticketType;

    //    =========constructors=========
    public TicketOrder2(JsonObject json) {
        super(json);

        if (json.has("status")) {
            status = json.get("status").getAsString();
        } else {
            // Set to an empty string rather than null, so status is never null after construction.
            status = "";
        }
        if (json.has("overUnitPrice")) {
            overUnitPrice = json.get("overUnitPrice").getAsDouble();
        }
        // An unparsable string is logged and leaves createTime null. Only ParseException is caught
        // here.
        if (json.has("createTime")) {
            try {
                createTime = DateUtil.parseDate(json.get("createTime").getAsString(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (json.has("tId")) {
            tId = json.get("tId").getAsInt();
        }
        // Only MATCH, in any letter case, maps to TicketTypeCodes.MATCH. Any other value, or a
        // missing key, gives DEFAULT.
        if (json.has("ticketType")) {
            if ("MATCH".equalsIgnoreCase(json.get("ticketType").getAsString())) {
                ticketType = TicketTypeCodes.MATCH;
            } else {
                ticketType = TicketTypeCodes.DEFAULT;
            }
        } else {
            ticketType = TicketTypeCodes.DEFAULT;
        }

    }


}

/*
 * Describes one price-calendar entry, adding a title, a date, a near type and outbound and return
 * dates to what the BaseItem constructor reads from the same JSON object.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public final class PriceCalendarItem extends BaseItem {
    private String title;
    private String nearType;
    private Date backStartDate;
    private Date goStartDate;
    private Date date;

    public PriceCalendarItem(JsonObject jsonObj) {
        super(jsonObj);
        if (jsonObj.has("title")) {
            this.title = jsonObj.get("title").getAsString();
        }
        if (jsonObj.has("date")) {
            // date is a millisecond timestamp, whereas goStartDate and backStartDate below are
            // trimmed yyyy-MM-dd strings.
            Date date = new Date(jsonObj.get("date").getAsLong());
            this.date = date;
        }
        if (jsonObj.has("amount")) {
            // Assigns the inherited amount after super(jsonObj) has run, so when this key is
            // present its value is the one that remains.
            this.amount = jsonObj.get("amount").getAsDouble();
        }
        if (jsonObj.has("nearType")) {
            this.nearType = jsonObj.get("nearType").getAsString();
        } else {
            // nearType is the empty string rather than null when the key is absent.
            this.nearType = "";
        }
        if (jsonObj.has("goStartDate")) {
            try {
                this.goStartDate = DateUtil.parseDate(jsonObj
                        .get("goStartDate").getAsString().trim(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        if (jsonObj.has("backStartDate")) {
            try {
                this.backStartDate = DateUtil.parseDate(jsonObj
                        .get("backStartDate").getAsString().trim(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}

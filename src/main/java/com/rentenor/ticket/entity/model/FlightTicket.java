/*
 * Builds a flight fare record from one JSON object, copying each known key only when it is
 * present, so absent keys leave Java defaults (null, 0, false). Flags such as roundTrip and
 * sellOut become true only for the text YES, in any case. Dates go through DateUtil.parseDate with
 * either a date-time or a date-only pattern. Only directType has a getter; the other private
 * fields are set here and not read anywhere in this class.
 */
package com.rentenor.ticket.entity.model;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

public class FlightTicket {
    public String fromLoc;
    public String toLoc;
    public int goFlightId;
    public int backFlightId;
    public boolean roundTrip;
    public double discount;
    public double price;
    public boolean sellOut;
    private Date startDate;
    private Date endDate;
    public Date goStartDate;
    public Date backStartDate;
    private String directType;
    private String appearedTime;
    private String displayPictureUrl;
    private double recommendPrice;

    /**
     * Every key is optional. A present key whose value has the wrong JSON type makes Gson throw,
     * and that is not caught here; only ParseException from the date parsing is handled.
     */
    public FlightTicket(JsonObject jsonObject) {
        if (jsonObject.has("fromLoc")) {
            this.fromLoc = jsonObject.get("fromLoc").getAsString();
        }
        if (jsonObject.has("toLoc")) {
            this.toLoc = jsonObject.get("toLoc").getAsString();
        }
        if (jsonObject.has("goFlightId")) {
            this.goFlightId = jsonObject.get("goFlightId").getAsInt();
        }
        if (jsonObject.has("backFlightId")) {
            this.backFlightId = jsonObject.get("backFlightId").getAsInt();
        }
        if (jsonObject.has("roundTrip")) {
            // Any value other than YES, for example "no" or "", sets false; an absent key also
            // leaves the default false.
            if ("YES".equalsIgnoreCase(jsonObject.get("roundTrip").getAsString())) {
                this.roundTrip = true;
            } else {
                this.roundTrip = false;
            }
        }
        if (jsonObject.has("discount")) {
            this.discount = jsonObject.get("discount").getAsDouble();
        }
        // price takes precedence over amount: with {"price": 120, "amount": 99} the ticket keeps
        // 120, and amount is read only when price is absent.
        if (jsonObject.has("price")) {
            this.price = jsonObject.get("price").getAsDouble();
        } else if (jsonObject.has("amount")) {
            this.price = jsonObject.get("amount").getAsDouble();
        }
        if (jsonObject.has("startDate")) {
            // startDate and endDate carry a time of day (yyyy-MM-dd HH:mm:ss), while goStartDate
            // and backStartDate are date-only. Each value is trimmed first, so surrounding spaces
            // never reach the parser.
            try {
                this.startDate = DateUtil.parseDate(jsonObject
                        .get("startDate").getAsString().trim(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                // A parse failure is only printed; startDate stays null and construction carries
                // on with the remaining keys.
                e.printStackTrace();
            }
        }
        if (jsonObject.has("goStartDate")) {
            try {
                this.goStartDate = DateUtil.parseDate(jsonObject
                        .get("goStartDate").getAsString().trim(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        if (jsonObject.has("endDate")) {
            try {
                this.endDate = DateUtil.parseDate(jsonObject
                        .get("endDate").getAsString().trim(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.has("backStartDate")) {
            try {
                this.backStartDate = DateUtil.parseDate(jsonObject
                        .get("backStartDate").getAsString().trim(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.has("displayPictureUrl")) {
            this.displayPictureUrl = jsonObject.get("displayPictureUrl")
                    .getAsString();
        }
        // The JSON key is isSellOut, but the value is stored in sellOut, without the prefix.
        if (jsonObject.has("isSellOut")) {
            if ("YES".equalsIgnoreCase(jsonObject.get("isSellOut")
                    .getAsString())) {
                this.sellOut = true;
            } else {
                this.sellOut = false;
            }
        }
        // appearedTime is never null after construction, because an absent key gives the empty
        // string.
        if (jsonObject.has("appearedTime")) {
            this.appearedTime = jsonObject.get("appearedTime").getAsString();
        } else {
            this.appearedTime = "";
        }
        if (jsonObject.has("recommendPrice")) {
            this.recommendPrice = jsonObject.get("recommendPrice").getAsDouble();
        }
        // directType holds display text rather than a flag: "直达" for isDirect YES, "中转" for any
        // other value, and "" when the key is absent, so getDirectType never returns null.
        if (jsonObject.has("isDirect")) {
            if ("YES".equalsIgnoreCase(jsonObject.get("isDirect").getAsString())) {
                this.directType = "直达";
            } else {
                this.directType = "中转";
            }
        } else {
            this.directType = "";
        }

    }

    public String getDirectType() {
        return directType;
    }
}

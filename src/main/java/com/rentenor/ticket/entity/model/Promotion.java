/*
 * Models a promotion coupon from a JSON object. It maps several keys onto differently named fields
 * (desc to description, getUrl to url, actId to activityId) and translates the server's status
 * code into one of the TicketStatus constants.
 */
package com.rentenor.ticket.entity.model;

import com.google.gson.JsonObject;

public final class Promotion {
    public String title;
    public String url;
    public int status;
    public int amount;
    public int activityId;
    public String description;

    /**
     * Integer constants used in place of an enum. This class is final and its constructor is
     * protected, so only code in the same package can instantiate it.
     */
    public static final class TicketStatus {
        public static final int RECEIVED = 1;
        public static final int AVAILABLE = 2;
        public static final int UNAVAILABLE = 3;

        /**
         * Order is RECEIVED, AVAILABLE, UNAVAILABLE, that is 1, 2, 3, and values returns it in
         * that order.
         */
        private static final int[] codes = {RECEIVED, AVAILABLE, UNAVAILABLE};

        /**
         * Clone the internal data.
         */
        public static int[] values() {
            return codes.clone();
        }

        protected TicketStatus() {
        }

    }

    public Promotion(JsonObject jsonObj) {
        if (jsonObj.has("title")) {
            this.title = jsonObj.get("title").getAsString();
        }
        if (jsonObj.has("amount")) {
            this.amount = jsonObj.get("amount").getAsInt();
        }
        if (jsonObj.has("status")) {
            // Server codes shift up by one: 0 becomes RECEIVED (1), 1 becomes AVAILABLE (2) and 2
            // becomes UNAVAILABLE (3). Any other code, such as 5, and an absent status also give
            // UNAVAILABLE.
            switch (jsonObj.get("status").getAsInt()) {
                case 0:
                    this.status = TicketStatus.RECEIVED;
                    break;
                case 1:
                    this.status = TicketStatus.AVAILABLE;
                    break;
                case 2:
                    this.status = TicketStatus.UNAVAILABLE;
                    break;
                default:
                    this.status = TicketStatus.UNAVAILABLE;
                    break;
            }
        } else {
            this.status = TicketStatus.UNAVAILABLE;
        }
        if (jsonObj.has("desc")) {
            this.description = jsonObj.get("desc").getAsString();
        }
        if (jsonObj.has("getUrl")) {
            this.url = jsonObj.get("getUrl").getAsString();
        }
        if (jsonObj.has("actId")) {
            this.activityId = jsonObj.get("actId").getAsInt();
        }

    }
}

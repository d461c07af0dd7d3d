/*
 * Parses one itinerary leg from JSON, turning the isDirect flag into a direct or transfer marker
 * that getTypeText renders as a Chinese label. It also parses start and end times from "yyyy-MM-dd
 * HH:mm:ss" strings.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.Date;

/**
 * Description:每个行程的详细信息
 */
public final class FlightSegment2 {

    /**
     * 出发时间
     */
    public Date startTime;

    /**
     * 到达时间
     */
    public Date endTime;

    /**
     * 出发机场编码
     */
    public String fromLoc;

    /**
     * 到达机场编码
     */
    public String toLoc;

    /**
     * 航班ID
     */
    public int flightId;

    /**
     * 航班类型
     */
    private String directType;


    public FlightSegment2(JsonObject info) {
        if (info.has("fromLoc")) {
            this.fromLoc = info.get("fromLoc").getAsString();
        } else {
            this.fromLoc = "";
        }
        if (info.has("toLoc")) {
            this.toLoc = info.get("toLoc").getAsString();
        } else {
            this.toLoc = "";
        }

        if (info.has("flightId")) {
            this.flightId = info.get("flightId").getAsInt();
        }

        // A missing isDirect counts as direct; any value other than "yes" in any case, including
        // "no" or "", counts as transfer.
        if (info.has("isDirect")) {
            String value = info.get("isDirect").getAsString();
            if ("yes".equalsIgnoreCase(value)) {
                this.directType = "DIRECT";
            } else {
                this.directType = "TRANSFER";
            }
        } else {
            this.directType = "DIRECT";
        }

        // A time string that does not match the pattern leaves the field null after printing the
        // stack trace, so callers must null-check startTime and endTime.
        if (info.has("startTime")) {
            try {
                this.startTime = DateUtil.parseDate(info.get("startTime").getAsString(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (info.has("endTime")) {
            try {
                this.endTime = DateUtil.parseDate(info.get("endTime").getAsString(), "yyyy-MM-dd HH:mm:ss");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares case-insensitively against the two markers the constructor sets, returning 直达 for
     * direct and 中转 for transfer, else an empty string.
     */
    public final String getTypeText() {
        if ("DIRECT".equalsIgnoreCase(this.directType)) {
            return "直达";
        } else if ("TRANSFER".equalsIgnoreCase(this.directType)) {
            return "中转";
        } else {
            return "";
        }
    }

}

/*
 * Serializable holder for one flight leg, filled from JSON in which each key is optional. The
 * no-argument constructor leaves everything null or zero for callers to fill in.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Date;

/**
 * Description:航班的详细信息
 */
public class FlightDetail implements Serializable {

    //出发机场
    public String fromLoc;

    //起飞时间
    public Date onTime;
    public String onAirport;

    //到达机场
    public String toLoc;
    public Date offTime;

    public String offAirport;

    public String companyName;
    public String flightNo;

    public long costTime;

    public int companyId;

    public String onTimeHmStr;
    public String offTimeHmStr;


    public FlightDetail() {
    }

    /**
     * fromLoc and toLoc fall back to an empty string, so they are never null after this
     * constructor, while the other strings stay null when absent.
     */
    public FlightDetail(JsonObject info) {
        if (info.has("fromLoc")) {
            this.fromLoc = info.get("fromLoc").getAsString();
        } else {
            this.fromLoc = "";
        }
        // onTime and offTime are epoch milliseconds, e.g. 0 becomes 1970-01-01T00:00Z; absent keys
        // leave them null.
        if (info.has("onTime")) {
            this.onTime = new Date(info.get("onTime").getAsLong());
        }
        if (info.has("onAirport")) {
            this.onAirport = info.get("onAirport").getAsString();
        }

        if (info.has("toLoc")) {
            this.toLoc = info.get("toLoc").getAsString();
        } else {
            this.toLoc = "";
        }

        if (info.has("offTime")) {
            this.offTime = new Date(info.get("offTime").getAsLong());
        }

        if (info.has("offAirport")) {
            this.offAirport = info.get("offAirport").getAsString();
        }

        if (info.has("companyName")) {
            this.companyName = info.get("companyName").getAsString();
        }

        if (info.has("flightNo")) {
            this.flightNo = info.get("flightNo").getAsString();
        }

        // costTime and companyId stay 0 when their keys are absent.
        if (info.has("costTime")) {
            this.costTime = info.get("costTime").getAsLong();
        }

        if (info.has("companyId")) {
            this.companyId = info.get("companyId").getAsInt();
        }

        if (info.has("onTimeHmStr")) {
            this.onTimeHmStr = info.get("onTimeHmStr").getAsString();
        }

        if (info.has("offTimeHmStr")) {
            this.offTimeHmStr = info.get("offTimeHmStr").getAsString();
        }

    }


}

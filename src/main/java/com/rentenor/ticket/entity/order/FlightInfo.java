/*
 * Builds a flight record from a Gson JsonObject by copying each known key into a field only when
 * that key is present. Absent numbers therefore stay 0 and absent objects stay null. Each leg in
 * the flight or transfers array becomes a FlightDetail, and the start time is parsed through
 * DateUtil. OrderDetail builds one of these for every element of its decoded airline array.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.util.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 航班信息实体类
 *
 */
public final class FlightInfo implements Serializable {
    /**
     * 起飞日期
     */
    private Date date;
    /**
     * 航空公司
     */
    public String company;
    /**
     * 航班号
     */
    public String flightNo;
    /**
     * 经停航班信息
     */
    public List<FlightDetail> flights;
    /**
     * 总价
     */
    private double totalPrice;
    /**
     * 票价
     */
    private double ticketPrice;
    /**
     * 税费
     */
    private double fee;
    /**
     * 机型
     */
    private String model;
    /**
     * 航空公司图标
     */
    public String companyIconUrl;
    /**
     * 单人总价
     */
    public double unitTotalPrice;
    /**
     * 单人票价
     */
    public double unitTicketPrice;
    /**
     * 单人税费
     */
    public double unitFee;
    /**
     * 行程耗时
     */
    public long costTime;
    /**
     * 起飞时间
     */
    public Date startTime;
    /**
     * 航班ID
     */
    public int flightId;

    /**
     * Leaves every field at its Java default; nothing is parsed.
     */
    public FlightInfo() {

    }

    public FlightInfo(JsonObject json) {
        if (json.has("date")) {
            // The value is read as a number of milliseconds since the epoch, not as a formatted
            // string.
            date = new Date(json.get("date").getAsLong());
        }

        if (json.has("company")) {
            company = json.get("company").getAsString();
        }
        if (json.has("flightNo")) {
            flightNo = json.get("flightNo").getAsString();
        }
        // The flight array wins over transfers: when both keys exist, transfers is ignored. When
        // neither exists, flights stays null rather than becoming an empty list.
        if (json.has("flight")) {
            flights = new ArrayList<FlightDetail>();
            JsonArray flightArray = json.getAsJsonArray("flight");
            int size = flightArray.size();
            for (int i = 0; i < size; i++) {
                FlightDetail flight = new FlightDetail(flightArray.get(i)
                        .getAsJsonObject());
                flights.add(flight);
            }
        } else if (json.has("transfers")) {
            flights = new ArrayList<FlightDetail>();
            JsonArray flightArray = json.getAsJsonArray("transfers");
            int size = flightArray.size();
            for (int i = 0; i < size; i++) {
                FlightDetail flight = new FlightDetail(flightArray.get(i)
                        .getAsJsonObject());
                flights.add(flight);
            }
        }
        // Prices are copied as sent and none is derived from another, so a missing key leaves that
        // amount at 0 even when the others are present.
        if (json.has("totalPrice")) {
            totalPrice = json.get("totalPrice").getAsDouble();
        }
        if (json.has("ticketPrice")) {
            ticketPrice = json.get("ticketPrice").getAsDouble();
        }
        if (json.has("fee")) {
            fee = json.get("fee").getAsDouble();
        }
        if (json.has("model")) {
            model = json.get("model").getAsString();
        }
        // The companyIconUrl key is preferred, and the companyIcon key is read only when it is
        // absent.
        if (json.has("companyIconUrl")) {
            companyIconUrl = json.get("companyIconUrl").getAsString();
        } else if (json.has("companyIcon")) {
            companyIconUrl = json.get("companyIcon").getAsString();

        }

        if (json.has("unitTotalPrice")) {
            unitTotalPrice = json.get("unitTotalPrice").getAsDouble();
        }
        if (json.has("unitTicketPrice")) {
            unitTicketPrice = json.get("unitTicketPrice").getAsDouble();
        }
        if (json.has("unitFee")) {
            unitFee = json.get("unitFee").getAsDouble();
        }
        if (json.has("costTime")) {
            costTime = json.get("costTime").getAsLong();
        }
        // The startTime pattern carries hours and minutes, while the dateStr fallback holds the
        // day only. A string that fails to parse is logged and leaves startTime null, so the
        // constructor never throws ParseException.
        if (json.has("startTime")) {
            try {
                this.startTime = DateUtil.parseDate(json.get("startTime")
                        .getAsString(), "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (json.has("dateStr")) {
            try {
                this.startTime = DateUtil.parseDate(
                        json.get("dateStr").getAsString(), "yyyy-MM-dd");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (json.has("flightId")) {
            flightId = json.get("flightId").getAsInt();
        }
    }
}

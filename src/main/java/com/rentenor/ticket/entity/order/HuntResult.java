/*
 * Reads the day prices of a route. BaseResponse parses the state, then PriceLevelInfo reads the
 * same whole reply, and its three lists are exposed directly.
 */
package com.rentenor.ticket.entity.order;

import com.rentenor.ticket.entity.flightdetail.PriceLevelInfo;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Day prices of a route (ORDER_GET_DAY_PRICE) on the live base: the price levels, each day's
 * level and the holidays, as PriceLevelInfo reads them from the same reply.
 */
public final class HuntResult extends BaseResponse {

    public List<SeatPrice> levels;

    public List<Integer> daysLevel;

    public List<CalendarDate> holidays;

    /** The same reply read as price levels, as the calendar takes them. */
    public PriceLevelInfo info;

    public HuntResult(JsonObject json) {
        super(json);
        // Built after super(json) whether or not success is true, and from the whole reply, not
        // just data.
        info = new PriceLevelInfo(json);
        // These lists are the same objects as in info, not copies, so a change through one is seen
        // through the other.
        levels = info.levels;
        daysLevel = info.daysLevel;
        holidays = info.holidays;
    }
}

/*
 * Holds two lists of CityInfo with a message, a subtitle and a page position; every field is
 * public and is set through the public constructor.
 */
package com.rentenor.ticket.model;

import com.rentenor.ticket.entity.config.CityInfo;

import java.util.ArrayList;

public final class PagedList {
    public ArrayList<CityInfo> items;
    public ArrayList<CityInfo> extraItems;
    public String message;
    public String subtitle;
    public int pageIndex;
    public int pageCount;

    /**
     * Private helper for the fields that have nothing to do with paging; the public constructor
     * chains to it and then sets the page index and count.
     */
    private PagedList(ArrayList<CityInfo> items, ArrayList<CityInfo> extraItems, String message, String subtitle) {
        this.items = items;
        this.extraItems = extraItems;
        this.message = message;
        this.subtitle = subtitle;
    }

    public PagedList(ArrayList<CityInfo> items, ArrayList<CityInfo> extraItems,
                     String message, String subtitle, int pageIndex, int pageCount) {
        this(items, extraItems, message, subtitle);
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
    }
}

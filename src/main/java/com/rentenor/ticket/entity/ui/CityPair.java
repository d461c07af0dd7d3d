/*
 * Holds a from/to pair for display; lowestPrice is not set by the constructor and starts at 0.
 */
package com.rentenor.ticket.entity.ui;

/**
 * One from/to city pair of a search result, with the lowest price found for it (0 while none).
 */
public class CityPair {
    public String fromCity;
    public String toCity;
    public boolean roundTrip;
    public int lowestPrice;

    public CityPair(String fromCity, String toCity, Boolean roundTrip) {
        this.fromCity = fromCity;
        this.toCity = toCity;
        // A null roundTrip becomes false instead of failing on unboxing.
        this.roundTrip = Boolean.TRUE.equals(roundTrip);
    }
}

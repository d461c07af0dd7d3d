/*
 * Plain mutable holder for one seat class, its price range, stock and count.
 */
package com.rentenor.ticket.entity.model;

public final class SeatInfo {
    public String label;
    public String name;
    public String code;
    public boolean selected;
    public double lowestPrice;
    public double highestPrice;
    public int stock;
    public int count;
}

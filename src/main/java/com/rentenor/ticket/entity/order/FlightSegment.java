/*
 * Plain mutable holder for one flight leg, with no constructor logic, so callers fill every field
 * directly.
 */
package com.rentenor.ticket.entity.order;

public final class FlightSegment {
  public String from;
  public String to;
  public String date;
  public int durationMinutes;
  public boolean direct;
  public int seatCount;
  public double minPrice;
  public double maxPrice;
}

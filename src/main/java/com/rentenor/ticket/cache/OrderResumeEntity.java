/*
 * Data record for a resumable order: flights, passenger tickets, seat and passenger ids, a
 * timestamp and the order number.
 */
package com.rentenor.ticket.cache;

import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.entity.model.PassengerInfo;

import java.util.ArrayList;

public class OrderResumeEntity {
    public ArrayList<Flight> products;
    public ArrayList<PassengerInfo> tickets;
    public ArrayList<Integer> seatIds;
    public ArrayList<Integer> passengerIds;
    public long timestamp;
    public String orderNumber;

}

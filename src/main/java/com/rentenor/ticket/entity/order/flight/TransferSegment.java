/*
 * Holds no fields or methods; FlightSegment creates one for each element of its "transfers" array.
 */
package com.rentenor.ticket.entity.order.flight;

public final class TransferSegment {
}

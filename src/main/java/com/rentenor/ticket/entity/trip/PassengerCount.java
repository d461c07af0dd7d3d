/*
 * Holds three passenger counts as plain public fields; nothing checks that they are non-negative.
 */
package com.rentenor.ticket.entity.trip;

/**
 * How many adults, children and infants fly on an official-website order; the payment page's
 * address carries them.
 */
public final class PassengerCount {
    public int adults;
    public int children;
    public int infants;

    public PassengerCount(int adults, int children, int infants) {
        this.adults = adults;
        this.children = children;
        this.infants = infants;
    }
}

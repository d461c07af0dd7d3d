/*
 * Two host callbacks: one carries the new switch state, the other has no arguments and asks for a
 * new total.
 */
package com.rentenor.ticket.activity.widget;

/**
 * The baggage widget's host: the baggage list was switched on or off, and a passenger's baggage
 * choice changed (the total price follows).
 */
public interface BaggageCallback {
	void onBaggageChanged(boolean isBaggageSelected);
	void updateTotalPrice();
}

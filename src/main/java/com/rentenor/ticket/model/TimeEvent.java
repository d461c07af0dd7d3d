/*
 * Carries one public long timestamp given to the constructor.
 */
package com.rentenor.ticket.model;

public final class TimeEvent {
    public long timestamp;

    public TimeEvent(long timestamp) {
        this.timestamp = timestamp;
    }
}

/*
 * Mutable wrapper around a single int count, set by the constructor.
 */
package com.rentenor.ticket.model.type;

public final class Counter {
    public int count;

    public Counter(int count) {
        this.count = count;
    }
}

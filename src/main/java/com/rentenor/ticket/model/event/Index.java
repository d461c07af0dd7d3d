/*
 * Carries one public int index set by the constructor.
 */
package com.rentenor.ticket.model.event;

public final class Index {
    public int index;

    public Index(int index) {
        this.index = index;
    }
}

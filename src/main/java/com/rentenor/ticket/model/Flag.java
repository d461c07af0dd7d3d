/*
 * Wraps one public, mutable boolean that the constructor sets.
 */
package com.rentenor.ticket.model;

public final class Flag {
    public boolean enabled;

    public Flag(boolean enabled) {
        this.enabled = enabled;
    }
}

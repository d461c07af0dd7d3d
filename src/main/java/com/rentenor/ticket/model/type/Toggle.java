/*
 * Mutable wrapper around one boolean flag, set by the constructor.
 */
package com.rentenor.ticket.model.type;

public final class Toggle {
    public boolean enabled;

    public Toggle(boolean enabled) {
        this.enabled = enabled;
    }
}

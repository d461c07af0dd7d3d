/*
 * Holds one string as a label; the public field stays writable after construction.
 */
package com.rentenor.ticket.model;

public final class Label {
    public String value;

    public Label(String value) {
        this.value = value;
    }
}

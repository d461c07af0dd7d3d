/*
 * Holds one string as a name; the constructor stores it without checks.
 */
package com.rentenor.ticket.model;

public final class Name {
    public String value;

    public Name(String value) {
        this.value = value;
    }
}

/*
 * Holds one public, mutable string value set at construction.
 */
package com.rentenor.ticket.model;

public final class Value {
    public String value;

    public Value(String value) {
        this.value = value;
    }
}

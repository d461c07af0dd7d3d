/*
 * Holds one public, mutable string value set by the constructor.
 */
package com.rentenor.ticket.model;

public final class Code {
    public String value;

    public Code(String value) {
        this.value = value;
    }
}

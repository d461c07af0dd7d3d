/*
 * Holds one public text string given to the constructor.
 */
package com.rentenor.ticket.model;

public final class Text {
    public String value;

    public Text(String value) {
        this.value = value;
    }
}

/*
 * Pairs an integer count with a label string, both public and mutable.
 */
package com.rentenor.ticket.model;

public final class CountLabel {
    public int count;
    public String label;

    public CountLabel(int count, String label) {
        this.count = count;
        this.label = label;
    }
}

/*
 * Pairs a name with an integer count, both set once by the constructor.
 */
package com.rentenor.ticket.entity.model;

public final class NameCount {
    public String name;
    public int count;

    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}

/*
 * Holds a long id and a name, both fixed at construction.
 */
package com.rentenor.ticket.entity.order;

public final class IdName {
    private long id;
    private String name;

    public IdName(long id, String name) {
        this.id = id;
        this.name = name;
    }

}

/*
 * Holds paging values with defaults page 1 and size 10. The three-argument constructor also sets
 * flags, and the no-argument one keeps all defaults.
 */
package com.rentenor.ticket.entity.request;

/**
 * 分页
 */
public final class Paging {

    /**
     * 当前页
     */
    public int page = 1;

    /**
     * 每页显示记录数
     */
    public int size = 10;
    private int flags = 0;

    public Paging() {}

    private Paging(int page, int size) {
        this();
        this.page = page;
        this.size = size;
    }

    public Paging(int page, int size, int flags) {
        this(page, size);
        this.flags = flags;
    }
}

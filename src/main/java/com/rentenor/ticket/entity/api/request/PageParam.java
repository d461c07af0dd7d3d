/*
 * Page number and size for paged requests, defaulting to page 1 with 10 items; offset is set only
 * by the three-argument constructor.
 */
package com.rentenor.ticket.entity.api.request;

public final class PageParam {
    public int page = 1;
    public int size = 10;
    private int offset = 0;

    private PageParam(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public PageParam() {
    }

    public PageParam(int page, int size, int offset) {
        this(page, size);
        this.offset = offset;
    }
}

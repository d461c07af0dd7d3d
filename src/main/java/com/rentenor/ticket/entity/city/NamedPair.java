/*
 * Holds two strings and records at construction whether the first one is non-blank according to
 * StringUtil.isBlank.
 */
package com.rentenor.ticket.entity.city;

import com.rentenor.ticket.util.StringUtil;

public final class NamedPair {
    public String first;
    public String second;

    /**
     * Set only in the constructor, so later changes to the public first field do not update it.
     */
    private boolean hasFirst;

    //    =========constructors=========
    public NamedPair(String first, String second) {
        this.first = first;
        this.second = second;
        if (!StringUtil.isBlank(this.first)) {
            hasFirst = true;
        } else {
            hasFirst = false;
        }
    }


}

/*
 * Holds one red-dot entry and has only the default constructor. setNewFlag turns the text new, in
 * any case, into true and anything else, including null, into false.
 */
package com.rentenor.ticket.entity.model;

import java.util.Date;

public final class RedPointItem {
    public long ticketId;
    public String title;
    public boolean newFlag;
    public String subtitle;
    public String remark;
    public Date date;

    public final void setNewFlag(String newFlag) {
        if ("new".equalsIgnoreCase(newFlag)) {
            this.newFlag = true;
        } else {
            this.newFlag = false;
        }
    }
}

/*
 * Session entity carrying a DownloadInfo owner; it is built with a null listener type, and
 * equality compares only listener types, ignoring owner.
 */
package com.rentenor.ticket.entity.session;

import com.rentenor.ticket.entity.model.DownloadInfo;

public final class ContextEntity extends SessionEntity {
    public DownloadInfo owner;

    protected ContextEntity() {
        super(null);
    }

    @Override
    public final boolean equals(Object object) {
        boolean result = false;

        if (object != null && object instanceof ContextEntity) {
            if (session.equals(((ContextEntity) object).getSession())) {
                result = true;
            }
        }
        return result;
    }
}

/*
 * Plain mutable holder for a user's id, session id, phone and verified flag, all set by the single
 * constructor.
 */
package com.rentenor.ticket.model;

public final class Account {

    public String userId;

    public String sessionId;

    public String phone;

    public boolean verified;

    public Account(String userId, String sessionId, String phone, boolean verified) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.phone = phone;
        this.verified = verified;
    }
}

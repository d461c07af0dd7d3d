/*
 * ShareHandler reads enabled as the share outcome it reports to the page.
 */
package com.rentenor.ticket.model.status;

/**
 * 用来表示一个布尔值，可以是true，也可以是false
 */
public final class StatusFlag {
    public boolean enabled;
}

/*
 * Checked exception whose only constructor sets a fixed message.
 */
package com.rentenor.ticket.error;

public final class ServerResponseException extends Exception {
    public ServerResponseException() {
        super("服务器响应内容有误（非200）");
    }
}

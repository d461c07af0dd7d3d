/*
 * Thrown with a fixed message; it carries no status code or response body.
 */
package com.rentenor.ticket.error;

/**
 * HttpStatus的状态码非200的异常
 */
public final class HttpStatusException extends Exception {
    public HttpStatusException() {
        super("服务器响应内容有误（非200）");
    }
}

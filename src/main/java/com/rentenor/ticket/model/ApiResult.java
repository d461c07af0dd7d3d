/*
 * Pairs a numeric result code with its message; both fields stay public and mutable.
 */
package com.rentenor.ticket.model;

public final class ApiResult {

    public int code;

    public String message;

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

}

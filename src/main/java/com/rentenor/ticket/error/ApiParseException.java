/*
 * Checked exception with a fixed message for API content that could not be parsed.
 */
package com.rentenor.ticket.error;

public final class ApiParseException extends Exception {
    public ApiParseException() {
        super("解析API接口内容出错");
    }
}

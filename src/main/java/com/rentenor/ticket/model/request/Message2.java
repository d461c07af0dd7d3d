/*
 * Holds one public text string set by the constructor.
 */
package com.rentenor.ticket.model.request;

/**
 * 一个文本字段
 */
public final class Message2 {
    public String text;

    public Message2(String text) {
        this.text = text;
    }
}

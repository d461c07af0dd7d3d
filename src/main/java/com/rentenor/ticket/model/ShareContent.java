/*
 * Holds a share's title, description, url and a boolean flag, all public and set once by the
 * constructor.
 */
package com.rentenor.ticket.model;

public final class ShareContent {
    public String title;
    public String description;
    public String url;
    public boolean flag;

    public ShareContent(String title, String description, String url, boolean flag) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.flag = flag;
    }
}

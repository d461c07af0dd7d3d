/*
 * Pairs a title with a url; both are public, and the class has only the default constructor.
 */
package com.rentenor.ticket.model.request;

public final class UrlPair {
    public String title;
    public String url;
}

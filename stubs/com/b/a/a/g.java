// Stand-in for a JsBridge web-view library's message (shortened name g); not the library.
package com.b.a.a;

public class g {
    /** Callback id the page answers to. */
    public String a;
    /** Data. */
    public String d;
    /** Name of the page handler to call. */
    public String e;
}

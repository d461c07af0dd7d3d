// Stand-in for a JsBridge web-view library's default handler (shortened name f); not the library.
// Answers a page call that names no registered handler with an empty answer.
package com.b.a.a;

public class f implements b_2 {
    @Override
    public void a(String data, e callback) {
        if (callback != null) {
            callback.a("");
        }
    }
}

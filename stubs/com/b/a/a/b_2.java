// Stand-in for a JsBridge web-view library's handler interface (shortened name b_2); not the library.
// A handler registered on the bridge view gets the page's data and answers through the callback.
package com.b.a.a;

public interface b_2 {
    void a(String data, e callback);
}

// Stand-in for a JsBridge web-view library's callback interface (shortened name e); not the library.
package com.b.a.a;

public interface e {
    void a(String data);
}

// Stand-in for the Tencent X5 (TBS) ConsoleMessage interface; not the SDK. Only the members the app calls.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    int lineNumber();
}

// Stand-in for the Tencent X5 (TBS) SslError interface; not the SDK. Wraps Android's SslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();
}

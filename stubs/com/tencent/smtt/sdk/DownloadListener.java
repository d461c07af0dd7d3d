// Stand-in for the Tencent X5 (TBS) DownloadListener; not the SDK. Same callback as Android's.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}

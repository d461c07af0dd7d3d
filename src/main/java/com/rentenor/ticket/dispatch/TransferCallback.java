/*
 * Callback for a transfer: progress as current of total bytes, then one finish report.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.entity.model.DownloadInfo;

public interface TransferCallback {
    void onProgress(long current, long total);

    void onTaskFinished(DownloadInfo updateInfo, String message, boolean flag);
}

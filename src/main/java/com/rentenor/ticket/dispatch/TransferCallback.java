package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.entity.order.AppUpdateInfo;

public interface TransferCallback {
    /**
     * Progress is reported as current out of total.
     */
    void onProgress(long current, long total);

    void onTaskFinished(AppUpdateInfo updateInfo, String message, boolean flag);
}

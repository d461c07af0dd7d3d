/*
 * Reacts to connectivity-change broadcasts by steering the shared downloader held by DimenUtil. On
 * wifi it asks that downloader to start its next download. On any other network type it cancels a
 * running, unfinished download and puts that task back on the queue so it can resume later.
 */
package com.rentenor.ticket.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.DimenUtil;
import com.rentenor.ticket.util.net.DownloadManager2;
import com.rentenor.ticket.util.net.NetworkTypeProvider;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Built from the application context rather than the broadcast's context, so one provider
     * serves every onReceive call on this receiver instance.
     */
    private NetworkTypeProvider networkType = new NetworkTypeProvider(AppContext.appContext);

    @Override
    public void onReceive(Context context, Intent intent) {
        // 在wifi的状态下自动下载更新
        if ("wifi".equals(networkType.getNetworkType())) {
            DimenUtil.getInstance().downloader.startNextDownload(false);
        } else {
            // 非wifi环境下暂停下载
            DownloadManager2 downloader = DimenUtil.getInstance().downloader;
            // A download is interrupted only when there is both a running future and a current
            // task whose info is not marked finished; a completed task is left alone and not
            // requeued.
            if (downloader.downloadFuture != null && downloader.currentTask != null
                    && !downloader.currentTask.info.finished) {
                downloader.downloadFuture.cancel(true);
                // currentTask is read again after the cancel, so only a non-null task is put back
                // on the queue.
                if (downloader.currentTask != null) {
                    downloader.taskQueue.add(downloader.currentTask);
                }
            }
        }
    }
}

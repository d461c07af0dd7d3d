/*
 * Downloads queued files one at a time with Ion, writes each one to its task path, and checks it
 * against the expected MD5 before reporting to the listener. A non-null downloadFuture marks a
 * download in flight. The completion callback clears it and calls startDownload(false) to drain
 * the queue. Callers add DownloadTask entries to taskQueue and set listener, then call
 * startDownload.
 */
package com.rentenor.ticket.util.net;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.dispatch.TransferCallback;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.util.FileMd5Util;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

/**
 * Downloads queued packages one at a time and checks each file's MD5.
 */
public final class FileDownloader {
    /**
     * Stays non-null until the completion callback clears it, and startDownload does nothing while
     * it is set.
     */
    public Future<File> downloadFuture;
    public TransferCallback listener;
    public DownloadTask currentTask;
    private Context context = AppContext.appContext;
    /**
     * Tasks are polled in FIFO order, and each one is removed from the queue when its download
     * begins.
     */
    public ConcurrentLinkedQueue<DownloadTask> taskQueue = new ConcurrentLinkedQueue<>();
    private NetworkTypeProvider networkTypeProvider = new NetworkTypeProvider(context);


    /**
     * Falls back to an empty string rather than "unknown" when no provider exists.
     */
    public final String getNetworkType() {
        return networkTypeProvider != null ? networkTypeProvider.getNetworkType() : "";
    }

    /**
     * acceptAll lets only this first download start off wifi, because chained calls pass false.
     * For example, with three tasks on mobile data, startDownload(true) fetches one task and the
     * chain then stops with two left.
     */
    public final void startDownload(final boolean acceptAll) {
        if (downloadFuture == null) {
            boolean isCurrentWifi = "wifi".equalsIgnoreCase(networkTypeProvider.getNetworkType());
            if (isCurrentWifi || acceptAll) {
                if (taskQueue.size() > 0) {
                    currentTask = taskQueue.poll();
                    File file = new File(currentTask.path);
                    // Deletes any existing file at the target path before the new download writes
                    // there.
                    if (file.exists()) file.delete();
                    downloadFuture = Ion.with(context).load(currentTask.item.url)
                            .progress(new ProgressCallback() {
                                @Override
                                public final void onProgress(long downloaded, long total) {
                                    if (listener != null) listener.onProgress(downloaded, total);
                                }
                            })
                            .write(new File(currentTask.path))
                            .setCallback(new FutureCallback() {
                                @Override
                                public final void onCompleted(Exception e, Object resultObject) {
                                    File result = (File) resultObject;
                                    if (e == null && result != null) {
                                        try {
                                            String resultMd5 = FileMd5Util.fileMd5(result);
                                            // The hash comparison ignores case, so an expected
                                            // hash in upper- or lower-case hex matches.
                                            if (currentTask.item.md5.equalsIgnoreCase(resultMd5)) {
                                                if (listener != null) listener.onTaskFinished(currentTask.item, currentTask.path, true);
                                            } else {
                                                if (listener != null) listener.onTaskFinished(currentTask.item, currentTask.path, false);
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    } else {
                                        // A transfer error or a null result file counts as a
                                        // failed task.
                                        if (listener != null) listener.onTaskFinished(currentTask.item, currentTask.path, false);
                                    }
                                    // The future must be cleared before the chained call, or the
                                    // guard at the top of startDownload would reject it and the
                                    // queue would stall.
                                    downloadFuture = null;
                                    startDownload(false);
                                }
                            });
                }
            }
        }
    }

    public final class DownloadTask {
        public DownloadInfo item;
        public String path;

        public DownloadTask(DownloadInfo item, String path) {
            this.item = item;
            this.path = path;
        }

        @Override
        public final boolean equals(final Object other) {
            // Two tasks are equal when their paths match, so queue lookups treat tasks that target
            // the same file as duplicates.
            return other instanceof DownloadTask ? ((DownloadTask) other).path.equals(path) : false;
        }
    }
}

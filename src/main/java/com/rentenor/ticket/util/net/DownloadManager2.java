/*
 * Downloads queued files one at a time with Ion and reports byte progress and a per-file pass or
 * fail result to a single TaskListener. Callers fill taskQueue, set callback, and call
 * startNextDownload. A non-null downloadFuture marks a download in flight and makes further calls
 * do nothing. When a download finishes, the file's MD5 is checked against the expected value, the
 * future is cleared, and the next task starts, though only while on Wi-Fi. NetworkHelper supplies
 * the network type for that check.
 */
package com.rentenor.ticket.util.net;

import android.content.Context;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.dispatch.TaskListener;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.util.FileMd5;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

public final class DownloadManager2 {
    private Context context = ApplicationHolder.appContext;
    private NetworkHelper networkHelper = null;

    public DownloadManager2() {
        networkHelper = new NetworkHelper(context);
    }

    /**
     * Pairs a DownloadInfo with the file path it is saved to.
     */
    public final class DownloadTask {
        public DownloadTask(DownloadInfo downloadInfo, String savePath) {
            filePath = savePath;
            info = downloadInfo;
        }

        public String filePath = null;
        public DownloadInfo info = null;

        @Override
        public boolean equals(Object o) {
            // Equality compares save paths only, so queue operations such as contains or remove
            // match any task writing to the same file.
            if (o instanceof DownloadTask) {
                DownloadTask d = (DownloadTask) o;
                if (d.filePath.equals(filePath)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public ConcurrentLinkedQueue<DownloadTask> taskQueue = new ConcurrentLinkedQueue<DownloadTask>();
    public Future<File> downloadFuture = null;
    public DownloadTask currentTask = null;
    public TaskListener callback = null;

    public final String getNetworkType() {
        // Returns "" only when no helper exists; otherwise it returns the helper's label, such as
        // "wifi" or "unknown".
        if (networkHelper != null) {
            return networkHelper.getNetworkType();
        }
        return "";
    }

    public final void startNextDownload(boolean ignoreWifi) {
        if (downloadFuture == null) {

            // Off Wi-Fi this returns unless ignoreWifi is set. A chained start after a completed
            // download always passes false, so the rest of the queue waits while off Wi-Fi.
            if (!("wifi".equalsIgnoreCase(networkHelper.getNetworkType())) && !ignoreWifi) return;
            if (taskQueue.size() > 0) {
                currentTask = taskQueue.poll();
                // 删除任务文件，若存在的话
                File f = new File(currentTask.filePath);
                // Deletes any file already at the path so the download writes into a fresh file.
                if (f.exists()) {
                    f.delete();
                }

                downloadFuture = Ion.with(context).load(currentTask.info.url).progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        if (callback != null) {
                            callback.onInterval(downloaded, total);
                        }
                    }
                }).write(new File(currentTask.filePath)).setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File result) {

                        // An error or missing result reports failure. Otherwise success requires
                        // the file's MD5 to equal info.md5, ignoring case.
                        if (e != null || result == null) {
                            if (callback != null)
                                callback.onRequestResult(currentTask.info, currentTask.filePath, false);
                        } else {
                            try {
                                String md5 = FileMd5.fileMd5(result);
                                if (currentTask.info.md5.equalsIgnoreCase(md5)) {
                                    if (callback != null)
                                        callback.onRequestResult(currentTask.info, currentTask.filePath, true);
                                } else {
                                    if (callback != null)
                                        callback.onRequestResult(currentTask.info, currentTask.filePath, false);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Clearing the future first is what lets the recursive call pass its null
                        // check and poll the next task into currentTask.
                        downloadFuture = null;
                        startNextDownload(false);
                    }

                });
            }
        }
    }
}

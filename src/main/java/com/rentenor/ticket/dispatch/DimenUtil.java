/*
 * Singleton that owns one DownloadManager2 and makes itself that downloader's callback in the
 * constructor. startDownload(info) picks a storage root and ensures the dwf_update folder exists.
 * It then either reports an already valid file as finished, or queues a task and starts it, asks
 * listeners first, or flags a forced update. startDownload() later starts the queued task, and the
 * downloader reports back through onRequestResult and onInterval. Every report goes to
 * EventDispatcher as a DOWNLOAD_APK event whose JSON message holds the path and description.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.util.FileMd5Util;
import com.rentenor.ticket.util.StorageUtil;
import com.rentenor.ticket.util.net.DownloadManager2;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * Saves update packages as <storage>/dwf_update/dwf_<version>.apk. It reports progress and
 * completion to DOWNLOAD_APK listeners.
 */
public final class DimenUtil implements TaskListener {
    /**
     * One shared instance, so every caller uses the same downloader and task queue.
     */
    private static DimenUtil instance;
    private Context context = AppContext.appContext;
    /**
     * Public, so callers reach its queue and network type directly; the constructor makes this
     * instance its callback.
     */
    public DownloadManager2 downloader = new DownloadManager2();

    public static DimenUtil getInstance() {
        if (instance == null) {
            instance = new DimenUtil();
        }
        return instance;
    }

    private DimenUtil() {
        this.downloader.callback = this;
    }

    public final void startDownload(DownloadInfo info) {
        JsonObject message;
        new StringBuilder("main ").append(StorageUtil.getInstance().mainPath);
        for (String path : StorageUtil.getInstance().secondaryPaths) {
        }
        String basePath;
        // Secondary storage is used only when useMainPath is false and at least one secondary path
        // exists. If the chosen path is null, nothing happens.
        if (!StorageUtil.getInstance().useMainPath && StorageUtil.getInstance().secondaryPaths.size() > 0) {
            basePath = StorageUtil.getInstance().secondaryPaths.get(0);
        } else {
            basePath = StorageUtil.getInstance().mainPath;
        }
        if (basePath != null) {
            String folderPath = basePath + "/dwf_update";
            File updateDir = new File(folderPath);
            if (!updateDir.exists()) {
                updateDir.mkdir();
            }
            // Checked again because mkdir can fail, or the path may exist as a plain file.
            if (updateDir.exists() && updateDir.isDirectory()) {
                // For example, version 3.2 gives <root>/dwf_update/dwf_3.2.apk. The same version
                // always maps to the same file, which lets a finished download be found and
                // checked again.
                String savedPath = folderPath + "/dwf_" + info.version + ".apk";
                boolean force = info.force;
                // An existing file whose MD5 matches skips the download and is reported as
                // finished.
                if (!isFileValid(savedPath, info.md5)) {
                    // DownloadTask is an inner class of the downloader, so it is created through
                    // this instance.
                    DownloadManager2.DownloadTask task = this.downloader.new DownloadTask(info, savedPath);
                    // The contains check relies on DownloadTask equality to avoid queuing the same
                    // package twice.
                    if (!this.downloader.taskQueue.contains(task)) {
                        this.downloader.taskQueue.add(task);
                    }
                    new StringBuilder("addDownloadTask, savedPath:").append(savedPath).append(", url:").append(info.url);
                    message = new JsonObject();
                    message.addProperty("description", info.description);
                    message.addProperty("path", savedPath);
                    // A forced update only notifies listeners and does not start here. An optional
                    // one starts at once on wifi and otherwise asks listeners first.
                    if (force) {
                        EventDispatcher.getInstance().dispatch(message, ApiConstants.RequestType.CUSTOM_DOWNLOAD_FORCE, null, EventDispatcher.EventType.DOWNLOAD_APK, null);
                    } else if ("wifi".equalsIgnoreCase(this.downloader.getNetworkType())) {
                        this.downloader.startNextDownload(false);
                    } else {
                        // A non-wifi optional update stays queued; calling startDownload() later,
                        // for example after a listener agrees, begins it.
                        EventDispatcher.getInstance().dispatch(message, ApiConstants.RequestType.CUSTOM_DOWNLOAD, null, EventDispatcher.EventType.DOWNLOAD_APK, null);
                    }
                } else {
                    // the package is already downloaded and matches the expected checksum
                    message = new JsonObject();
                    message.addProperty("path", savedPath);
                    message.addProperty("description", info.description);
                    if (force) {
                        // An extra of true marks the finish as successful, the same meaning as
                        // result in onTaskFinished.
                        EventDispatcher.getInstance().dispatch(message, ApiConstants.RequestType.CUSTOM_DOWNLOAD_FORCE_FINISH, null, EventDispatcher.EventType.DOWNLOAD_APK, Boolean.valueOf(true));
                    } else {
                        EventDispatcher.getInstance().dispatch(message, ApiConstants.RequestType.CUSTOM_DOWNLOAD_FINISH, null, EventDispatcher.EventType.DOWNLOAD_APK, Boolean.valueOf(true));
                    }
                }
            }
        }
    }

    /**
     * Returns false for a missing file, an MD5 mismatch, or any exception while hashing. The
     * comparison ignores case.
     */
    private static boolean isFileValid(String savedPath, String md5) {
        File file = new File(savedPath);
        if (!file.exists()) {
            return false;
        }
        try {
            // The comparison ignores case, so upper- and lower-case hex match; a null md5 from
            // info compares false.
            if (FileMd5Util.fileMd5(file).equalsIgnoreCase(md5)) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Starts the queue that startDownload(info) filled, so call that first.
     */
    public final void startDownload() {
        this.downloader.startNextDownload(true);
    }

    @Override
    public final void onRequestResult(DownloadInfo info, String savedPath, boolean result) {
        // Records the outcome on the shared DownloadInfo before listeners are told.
        info.finished = result;
        JsonObject message = new JsonObject();
        message.addProperty("path", savedPath);
        message.addProperty("description", info.description);
        // Only this finish report carries the network type; the early finish in
        // startDownload(info) does not.
        message.addProperty("apn", this.downloader.getNetworkType());
        // force picks the event type the same way as the early-finish branch, and the extra
        // carries the download's result.
        if (!info.force) {
            EventDispatcher.getInstance().dispatch(message, ApiConstants.RequestType.CUSTOM_DOWNLOAD_FINISH, null, EventDispatcher.EventType.DOWNLOAD_APK, Boolean.valueOf(result));
        } else {
            EventDispatcher.getInstance().dispatch(message, ApiConstants.RequestType.CUSTOM_DOWNLOAD_FORCE_FINISH, null, EventDispatcher.EventType.DOWNLOAD_APK, Boolean.valueOf(result));
        }
    }

    @Override
    public final void onInterval(long downloadSize, long totalSize) {
        // Progress is sent as extra {downloaded, total} with a null JSON object.
        long[] values = new long[]{downloadSize, totalSize};
        // For example, 5 MB of 20 MB arrives as the extra {5242880, 20971520}.
        EventDispatcher.getInstance().dispatch(null, ApiConstants.RequestType.CUSTOM_DOWNLOAD_PROGRESS, null, EventDispatcher.EventType.DOWNLOAD_APK, values);
    }
}

package com.rentenor.ticket.dispatch;

import android.content.Context;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.entity.order.AppUpdateInfo;
import com.rentenor.ticket.util.FileMd5Util;
import com.rentenor.ticket.util.StorageUtil;
import com.rentenor.ticket.util.net.FileDownloader;
import com.google.gson.JsonObject;

import java.io.File;

/**
 * Saves update packages as <storage>/dwf_update/dwf_<version>.apk. It reports progress and
 * completion to DOWNLOAD_APK listeners.
 */
public final class UpdateDownloader implements TransferCallback {
    private static UpdateDownloader instance;
    private Context context = AppContext.appContext;
    public FileDownloader downloader = new FileDownloader();

    public static UpdateDownloader getInstance() {
        if (instance == null) {
            instance = new UpdateDownloader();
        }
        return instance;
    }

    private UpdateDownloader() {
        this.downloader.listener = this;
    }

    public final void startDownload(AppUpdateInfo info) {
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
                String savedPath = folderPath + "/dwf_" + info.version + ".apk";
                boolean force = info.force;
                // An existing file whose MD5 matches skips the download and is reported as
                // finished.
                if (!isFileValid(savedPath, info.md5)) {
                    FileDownloader.DownloadTask task = this.downloader.new DownloadTask(info, savedPath);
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
                        ListenerRegistry.getInstance().dispatchResult(message, RequestCodes.RequestType.CUSTOM_DOWNLOAD_FORCE, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, null);
                    } else if ("wifi".equalsIgnoreCase(this.downloader.getNetworkType())) {
                        this.downloader.startDownload(false);
                    } else {
                        ListenerRegistry.getInstance().dispatchResult(message, RequestCodes.RequestType.CUSTOM_DOWNLOAD, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, null);
                    }
                } else {
                    // the package is already downloaded and matches the expected checksum
                    message = new JsonObject();
                    message.addProperty("path", savedPath);
                    message.addProperty("description", info.description);
                    if (force) {
                        // An extra of true marks the finish as successful, the same meaning as
                        // result in onTaskFinished.
                        ListenerRegistry.getInstance().dispatchResult(message, RequestCodes.RequestType.CUSTOM_DOWNLOAD_FORCE_FINISH, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, Boolean.valueOf(true));
                    } else {
                        ListenerRegistry.getInstance().dispatchResult(message, RequestCodes.RequestType.CUSTOM_DOWNLOAD_FINISH, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, Boolean.valueOf(true));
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
            if (FileMd5Util.fileMd5(file).equalsIgnoreCase(md5)) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public final void resumeDownloads() {
        this.downloader.startDownload(true);
    }

    @Override
    public final void onTaskFinished(AppUpdateInfo info, String savedPath, boolean result) {
        JsonObject message = new JsonObject();
        message.addProperty("path", savedPath);
        message.addProperty("description", info.description);
        message.addProperty("apn", this.downloader.getNetworkType());
        if (!info.force) {
            ListenerRegistry.getInstance().dispatchResult(message, RequestCodes.RequestType.CUSTOM_DOWNLOAD_FINISH, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, Boolean.valueOf(result));
        } else {
            ListenerRegistry.getInstance().dispatchResult(message, RequestCodes.RequestType.CUSTOM_DOWNLOAD_FORCE_FINISH, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, Boolean.valueOf(result));
        }
    }

    @Override
    public final void onProgress(long downloadSize, long totalSize) {
        // Progress is sent as extra {downloaded, total} with a null JSON object.
        long[] values = new long[]{downloadSize, totalSize};
        ListenerRegistry.getInstance().dispatchResult(null, RequestCodes.RequestType.CUSTOM_DOWNLOAD_PROGRESS, null, ListenerRegistry.ListenerType.DOWNLOAD_APK, values);
    }
}

/*
 * Runs a log upload without blocking: run only queues an UPLOAD_LOG request and returns, and
 * BackgroundRequestManager does the network work. The path travels with the request as its extra
 * so that ResourceManager.onEvent can delete that file once the result arrives.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.entity.item.StringKeyedItem;
import com.rentenor.ticket.entity.request.misc.LogRequest;

/**
 * Queues the upload of one earlier log file; the file's path comes back with the UPLOAD_LOG
 * result, and ResourceManager then deletes the file.
 */
public final class ResourceUploadTask implements Runnable {

    final ResourceManager manager;
    /**
     * The request body, wrapped as is in a LogRequest.
     */
    final String content;
    /**
     * Passed through as the queued item's extra and used only to find the file to delete.
     */
    final String path;

    public ResourceUploadTask(ResourceManager manager, String content, String path) {
        this.manager = manager;
        this.content = content;
        this.path = path;
    }

    @Override
    public void run() {
        BackgroundRequestManager.getInstance().enqueue(new StringKeyedItem(ApiConstants.RequestType.UPLOAD_LOG,
                new LogRequest(content), EventDispatcher.EventType.UPLOAD_LOG, path));
    }
}

/*
 * Callbacks for a download check result (info, sticker version, success flag) and for update and
 * check intervals.
 */
package com.rentenor.ticket.dispatch;

import com.rentenor.ticket.entity.model.DownloadInfo;

public interface TaskListener {
	
	public void onRequestResult(DownloadInfo info, 
			String stickerVersion, boolean success);
	
	public void onInterval(long updateInterval, long checkInterval);
}

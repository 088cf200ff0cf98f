package com.easefun.polyvsdk;

/**
 * Stand-in for the video host SDK's download listener; PolyvDownloader calls it on the main
 * thread.
 */
public interface PolyvDownloadProgressListener {
	void onDownload(long current, long total);

	void onDownloadSuccess();

	void onDownloadFail(String error);
}

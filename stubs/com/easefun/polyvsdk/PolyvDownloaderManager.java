package com.easefun.polyvsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video host SDK's downloader registry: one downloader per vid and bitrate
 * until its download ends.
 */
public class PolyvDownloaderManager {
	private static final Map<String, PolyvDownloader> downloaders = new HashMap<String, PolyvDownloader>();

	public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
		String key = vid + "_" + bitrate;
		PolyvDownloader downloader = downloaders.get(key);
		if (downloader == null) {
			downloader = new PolyvDownloader(vid, bitrate);
			downloaders.put(key, downloader);
		}
		return downloader;
	}

	static synchronized void remove(String vid, int bitrate) {
		downloaders.remove(vid + "_" + bitrate);
	}
}

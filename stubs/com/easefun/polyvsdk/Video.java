package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the video host SDK's video info (the video host is not rebuilt): loadVideo asks
 * the app server's {server}polyv/info?vid= for the duration, the file size of each bitrate and
 * the number of bitrates.
 */
public class Video {
	private String duration;
	private int[] filesize;
	private int dfNum;

	public interface OnVideoLoaded {
		void onloaded(Video v);
	}

	/**
	 * Loads on a worker thread and calls back on the main thread; null when the vid is unknown or
	 * the request fails.
	 */
	public static void loadVideo(final String vid, final OnVideoLoaded listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Video video = null;
				try {
					video = load(vid);
				} catch (Exception e) {
					Log.e("Video", "loadVideo " + vid, e);
				}
				final Video result = video;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onloaded(result);
					}
				});
			}
		}.start();
	}

	private static Video load(String vid) throws Exception {
		URL url = new URL(PolyvSDKClient.getInstance().getServer() + "polyv/info?vid=" + URLEncoder.encode(vid, "UTF-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		String text;
		InputStream in = conn.getInputStream();
		try {
			text = SDKUtil.readString(in);
		} finally {
			in.close();
			conn.disconnect();
		}
		JSONObject json = new JSONObject(text);
		if (json.getInt("code") != 10000)
			return null;
		JSONObject data = json.getJSONObject("data");
		Video video = new Video();
		video.duration = data.getString("duration");
		JSONArray sizes = data.getJSONArray("filesize");
		video.filesize = new int[sizes.length()];
		for (int i = 0; i < sizes.length(); i++) {
			video.filesize[i] = sizes.getInt(i);
		}
		video.dfNum = data.getInt("dfNum");
		return video;
	}

	/** 可下载的码率数量 */
	public int getDfNum() {
		return dfNum;
	}

	public String getDuration() {
		return duration;
	}

	/** The file size of a bitrate (1 is the lowest); 0 for a bitrate the video does not have. */
	public int getFilesize(int bitrate) {
		return bitrate >= 1 && bitrate <= filesize.length ? filesize[bitrate - 1] : 0;
	}
}

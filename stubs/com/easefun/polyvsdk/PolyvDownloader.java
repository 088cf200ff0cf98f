package com.easefun.polyvsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the video host SDK's downloader (the video host is not rebuilt): start() fetches
 * {server}polyv/file?vid=&bitrate= on a worker thread into PolyvSDKClient's download dir as
 * <vid>_<bitrate>.mp4 and reports progress to the listener on the main thread.
 */
public class PolyvDownloader {
	private final String vid;
	private final int bitrate;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile PolyvDownloadProgressListener listener;
	private boolean started = false;

	PolyvDownloader(String vid, int bitrate) {
		this.vid = vid;
		this.bitrate = bitrate;
	}

	/** A listener set after the file is complete (e.g. by another screen) hears of its success. */
	public void setPolyvDownloadProressListener(PolyvDownloadProgressListener listener) {
		this.listener = listener;
		if (new File(PolyvSDKClient.getInstance().getDownloadDir(), vid + "_" + bitrate + ".mp4").exists())
			post(new Runnable() {
				@Override
				public void run() {
					PolyvDownloader.this.listener.onDownloadSuccess();
				}
			});
	}

	/** Starts the download once; a running download is not started again. */
	public synchronized void start() {
		if (started)
			return;
		started = true;
		new Thread() {
			@Override
			public void run() {
				try {
					download();
					post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadSuccess();
						}
					});
				} catch (final Exception e) {
					post(new Runnable() {
						@Override
						public void run() {
							listener.onDownloadFail(e.toString());
						}
					});
				} finally {
					PolyvDownloaderManager.remove(vid, bitrate);
				}
			}
		}.start();
	}

	private void download() throws Exception {
		File dir = PolyvSDKClient.getInstance().getDownloadDir();
		dir.mkdirs();
		File file = new File(dir, vid + "_" + bitrate + ".mp4");
		// 下载完成前写入临时文件，避免播放未下完的文件
		File part = new File(dir, vid + "_" + bitrate + ".mp4.part");
		URL url = new URL(PolyvSDKClient.getInstance().getServer() + "polyv/file?vid="
				+ URLEncoder.encode(vid, "UTF-8") + "&bitrate=" + bitrate);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		final long total = conn.getContentLength();
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(part);
		try {
			byte[] buffer = new byte[8192];
			long current = 0;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				current += n;
				int percent = total > 0 ? (int) (current * 100 / total) : 0;
				if (percent != lastPercent) {
					lastPercent = percent;
					final long done = current;
					post(new Runnable() {
						@Override
						public void run() {
							listener.onDownload(done, total);
						}
					});
				}
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		if (total > 0 && part.length() != total)
			throw new IOException("incomplete: " + part.length() + "/" + total);
		if (!part.renameTo(file))
			throw new IOException("cannot write " + file);
	}

	/** Runs on the main thread when a listener is set by then. */
	private void post(final Runnable call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					call.run();
			}
		});
	}
}

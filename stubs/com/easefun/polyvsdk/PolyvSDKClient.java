package com.easefun.polyvsdk;

import android.net.Uri;

import java.io.File;

/**
 * Stand-in for the video host SDK's client (the video host is not rebuilt): holds the download
 * directory and the app server's base URL that the video stand-ins fetch from.
 */
public class PolyvSDKClient {
	private static PolyvSDKClient instance;
	private File downloadDir;
	private String server = "";

	public static synchronized PolyvSDKClient getInstance() {
		if (instance == null)
			instance = new PolyvSDKClient();
		return instance;
	}

	public File getDownloadDir() {
		return downloadDir;
	}

	public void setDownloadDir(File downloadDir) {
		this.downloadDir = downloadDir;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	/** MD5 of the timestamp and vid. */
	public String getSign(String timestamp, String vid) {
		return SDKUtil.MD5(timestamp + vid);
	}

	/** The port of the app server. */
	public int getPort() {
		return Uri.parse(server).getPort();
	}

	/** No host account: an empty user id. */
	public String getUserId() {
		return "";
	}
}

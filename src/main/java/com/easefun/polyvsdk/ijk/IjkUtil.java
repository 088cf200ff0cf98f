package com.easefun.polyvsdk.ijk;

import android.net.Uri;
import android.util.Log;

import com.easefun.polyvsdk.PolyvQOSAnalytics;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.SDKUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据加载及统计工具
 */
class IjkUtil {
	private final static String TAG = "IjkUtil";

	/**
	 * Codes: 1 all present, 2 no download directory or playlist, 3 empty playlist, 4 no segments,
	 * 5 a segment missing, 6 key missing. For vid abc at level 2 it looks for abc_2.m3u8 and
	 * abc_2.key.
	 */
	static int validateM3U8Video(String vid, int level, String pid, String videoid, String qosParam) {
		if (null == PolyvSDKClient.getInstance().getDownloadDir()) {
			return 2;
		}
		StringBuilder m3u8Sb = new StringBuilder();
		m3u8Sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
				.append(vid).append("_").append(level).append(".m3u8");
		File m3u8 = new File(m3u8Sb.toString());
		if (m3u8.exists()) {
			String m3u8Body = SDKUtil.getFile2String(m3u8);
			if (SDKUtil.isEmpty(m3u8Body)) {
				PolyvQOSAnalytics.error(pid, videoid, "LOCAL_M3U8_FILE_CONTENT_EMPTY", "", "", "", "", qosParam,
						m3u8Sb.toString());
				return 3;
			}
			List<String> ts = getTSFileList(m3u8Body);
			if (ts.size() == 0) {
				PolyvQOSAnalytics.error(pid, videoid, "LOCAL_M3U8_TS_LIST_EMPTY", "", "", "", "", qosParam, m3u8Body);
				return 4;
			}
			for (String tsPath : ts) {// 判断ts文件是否存在
				File tsFile = new File(tsPath);
				if (!tsFile.exists()) {
					PolyvQOSAnalytics.error(pid, videoid, "LOCAL_M3U8_TS_FILE_NOT_FOUND", "", "", "", "", qosParam,
							tsPath);
					return 5;
				}
			}
			// ts都存在了，在判断key文件是否存在
			StringBuilder keySb = new StringBuilder();
			keySb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator)
					.append(vid).append("_").append(level).append(".key");
			File keyFile = new File(keySb.toString());
			if (!keyFile.exists()) {
				PolyvQOSAnalytics.error(pid, videoid, "LOCAL_M3U8_KEY_FILE_NOT_FOUND", "", "", "", "", qosParam,
						keySb.toString());
				return 6;
			}
			return 1;
		}
		return 2;
	}

	private static List<String> getTSFileList(String m3u8data) {
		// Greedy and unable to cross line breaks, each match runs from the first slash on a line
		// to the last "ts" on that line.
		Pattern pattern = Pattern.compile("/.*ts");
		Matcher matcher = pattern.matcher(m3u8data);
		List<String> multimedias = new ArrayList<String>();
		// The download directory is read without a null check, so this relies on the caller having
		// checked it.
		PolyvSDKClient client = PolyvSDKClient.getInstance();
		StringBuilder filePath = new StringBuilder();
		while (matcher.find()) {
			String tsPath = matcher.group();
			String vpid = SDKUtil.getVpidFromTsUrl(tsPath);
			filePath.delete(0, filePath.length());
			// Each segment maps to <dir>/<vpid>/<matched path>, reusing one builder cleared per
			// match.
			filePath.append(client.getDownloadDir().getAbsolutePath()).append(File.separator).append(vpid)
					.append(File.separator).append(tsPath);
			multimedias.add(filePath.toString());
		}
		return multimedias;
	}

	/**
	 * Gives <dir>/<vid>_<level>.mp4 when it exists, null if it is missing or no directory is set.
	 */
	static File validateMP4Video(String vid, int level) {
		if (null == PolyvSDKClient.getInstance().getDownloadDir()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(PolyvSDKClient.getInstance().getDownloadDir().getAbsolutePath()).append(File.separator).append(vid)
				.append("_").append(level).append(".mp4");
		File mp4 = new File(sb.toString());
		if (mp4.exists()) {
			return mp4;
		}
		return null;
	}

	static Uri getLocalM3U8Uri(String vid, int bitRate) {
		// A new millisecond timestamp on each call gives every URI its own signature from getSign.
		String timestamp = String.valueOf(System.currentTimeMillis());
		String sign = PolyvSDKClient.getInstance().getSign(timestamp, vid);
		StringBuilder videoUri = new StringBuilder();
		videoUri.append("http://127.0.0.1:").append(PolyvSDKClient.getInstance().getPort()).append("/hls/").append(vid)
				.append("_").append(bitRate).append(".m3u8?ts=").append(timestamp).append("&sign=").append(sign);
		return Uri.parse(videoUri.toString());
	}

	/**
	 * 获取保存到本地的视频的Uri
	 * 
	 * @param file 本地视频文件
	 * @return 文件路径的Uri
	 */
	static Uri getLocalMP4Uri(File file) {
		// The result is a bare absolute path without a scheme.
		return Uri.parse(file.getAbsolutePath());
	}

	/**
	 * 点播视频在线播放统计
	 */
	static void statDemand(String pid, String vid, long new_flow, int pd, int sd, int cts, int duration) {
		String timestamp = String.valueOf(System.currentTimeMillis());
		StringBuilder sh = new StringBuilder();
		// With pid p, vid v, flow 100 and duration 30, the signed string is rtas.netpv10030.
		sh.append("rtas.net").append(pid).append(vid).append(new_flow).append(duration);
		String sign = SDKUtil.MD5(sh.toString());
		StringBuilder sb = new StringBuilder();
		// Values are appended as given, without URL encoding; session_id and param1 to param4 are
		// sent empty.
		sb.append("http://prtas.videocc.net/v1/view").append("?pid=").append(pid).append("&uid=")
				.append(PolyvSDKClient.getInstance().getUserId()).append("&vid=").append(vid).append("&flow=")
				.append(new_flow).append("&pd=").append(pd).append("&sd=").append(sd).append("&ts=").append(timestamp)
				.append("&sign=").append(sign).append("&session_id=").append("&param1=").append("&param2=")
				.append("&param3=").append("&param4=").append("&param5=").append("polyv-android-sdk").append("&cts=")
				.append(cts).append("&duration=").append(duration);

		sendHttpRequest(sb.toString());
	}

	/**
	 * 直播间在线播放流量统计
	 */
	static void statLive(String pid, String uid, String channelId, long newFlow, int pd, int sd) {
		String ts = String.valueOf(System.currentTimeMillis());
		StringBuilder sh = new StringBuilder();
		// Unlike statDemand, the signature covers channelId and sd rather than vid and duration.
		sh.append("rtas.net").append(pid).append(channelId).append(newFlow).append(sd);
		String sign = SDKUtil.MD5(sh.toString());
		StringBuilder sb = new StringBuilder();
		sb.append("http://rtas.videocc.net/v1/view").append("?pid=").append(pid).append("&uid=").append(uid)
				.append("&cid=").append(channelId).append("&flow=").append(newFlow).append("&pd=").append(pd)
				.append("&sd=").append(sd).append("&ts=").append(ts).append("&sign=").append(sign)
				.append("&session_id=").append("&param1=").append("&param2=").append("&param3=").append("&param4=")
				.append("&param5=").append("polyv_liveplayer_android_sdk");

		sendHttpRequest(sb.toString());
	}

	/**
	 * 发送请求
	 */
	private static void sendHttpRequest(String urlStr) {
		// The request is sent and its status read, then the connection is released. Failures are
		// dropped silently, so these statistics are best effort, and the log line appears only
		// after the server has answered.
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Only connecting is limited to 30000 ms (30 s); waiting for the response uses the
			// default read timeout, so the call can block until the server answers.
			urlConnection.setConnectTimeout(30000);
			urlConnection.setRequestMethod("GET");
			urlConnection.addRequestProperty("User-Agent", "polyv-android-sdk");
			urlConnection.connect();
			urlConnection.getResponseCode();
			urlConnection.disconnect();
			Log.d(TAG, urlStr);
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
	}

}

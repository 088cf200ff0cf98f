package com.easefun.polyvsdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the video host SDK's helpers that IjkUtil calls.
 */
public class SDKUtil {

	/** The file's text (UTF-8), "" when it cannot be read. */
	public static String getFile2String(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return readString(in);
		} catch (IOException e) {
			return "";
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
	}

	static String readString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** The vid part of a ts URL: the last path segment up to its first "_" ("/a/abc_1_0.ts" gives "abc"). */
	public static String getVpidFromTsUrl(String tsUrl) {
		String name = tsUrl.substring(tsUrl.lastIndexOf('/') + 1);
		int end = name.indexOf('_');
		return end < 0 ? name : name.substring(0, end);
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}

package com.brivivia.edutrain.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * Bytes of all files under dir; 0 when it is null or does not exist.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 转换文件大小，如 1.50MB
	 */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format(fileS / 1024.0) + "KB";
		} else if (fileS < 1073741824) {
			return df.format(fileS / 1048576.0) + "MB";
		}
		return df.format(fileS / 1073741824.0) + "GB";
	}

	/**
	 * The extension after the last dot of the file name, without the dot; "" when there is none.
	 */
	public static String getFileFormat(String fileName) {
		String name = getFileName(fileName);
		int point = name.lastIndexOf('.');
		return point < 0 ? "" : name.substring(point + 1);
	}

	/**
	 * The part of a path after its last separator; "" for a null path.
	 */
	public static String getFileName(String filePath) {
		if (filePath == null) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf(File.separatorChar) + 1);
	}
}

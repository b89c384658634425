/*
 * Small file helpers: the total size of a directory tree, a human-readable size string and an
 * extension lookup.
 */
package com.mirovex.app.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * 目录下所有文件的大小，目录为null或不存在时为0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		for (File file : dir.listFiles()) {
			// Recurses into subdirectories, so the sum counts file bytes at every depth; directory
			// entries themselves add nothing.
			dirSize += file.isDirectory() ? getDirSize(file) : file.length();
		}
		return dirSize;
	}

	/**
	 * 如 1536 为 "1.50KB"
	 */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Anything under 1 MiB is shown in KB, so 500 bytes gives "0.49KB", while 3 MiB gives
		// "3.00MB".
		if (fileS < 1024 * 1024) {
			return df.format(fileS / 1024.0) + "KB";
		} else if (fileS < 1024 * 1024 * 1024) {
			return df.format(fileS / (1024.0 * 1024)) + "MB";
		}
		return df.format(fileS / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 文件扩展名（不含"."），没有时为""
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		// Uses the last dot, so "a.tar.gz" gives "gz" and a name ending in "." gives "".
		int point = fileName.lastIndexOf('.');
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}

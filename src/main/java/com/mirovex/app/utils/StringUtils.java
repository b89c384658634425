/*
 * Provides string helpers: a null-safe comparison, emptiness checks that treat blanks as empty,
 * number parsing that falls back to a default, and hex MD5 digests used for passwords and the
 * per-user check code.
 */
package com.mirovex.app.utils;

import java.security.MessageDigest;

/**
 * 字符串操作工具类
 */
public class StringUtils {

	/**
	 * 用户校验码的附加串，服务器以同样方式计算
	 */
	private static final String UNIQUE_CODE_SALT = "mirovex";

	public static boolean isEqual(String s1, String s2) {
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	/**
	 * null或只有空白时为空
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static String emptyToNull(String input) {
		return isEmpty(input) ? null : input;
	}

	public static int toInt(String str, int defValue) {
		try {
			// trim lets padded numbers parse. A null str throws inside the try, so it also yields
			// defValue.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
		}
		return defValue;
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static long toLong(String str, long defValue) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 只有"true"（不分大小写）为true
	 */
	public static boolean toBool(String b) {
		return Boolean.parseBoolean(b);
	}

	/**
	 * 32位小写MD5
	 */
	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking with 0xff turns the signed byte into 0..255, so each byte gives exactly
				// two hex digits; for example, -1 becomes ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			MLog.loge("zxxmd5", ">>>>>>e=" + e);
			// On failure the digest is the empty string, not null.
			return "";
		}
	}

	public static String pwdMd5(String pwd) {
		return stringToMD5(pwd);
	}

	/**
	 * 用户校验码：用户id加附加串的MD5
	 */
	public static String getUniqueCode(Long userId) {
		// A null userId turns into the text null by string concatenation, so it still hashes
		// instead of throwing.
		return stringToMD5(userId + UNIQUE_CODE_SALT);
	}
}

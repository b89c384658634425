/*
 * Static helpers that format doubles, replace null boxed values with fixed defaults, and fill
 * loopj RequestParams with user and signing fields taken from AppContext.
 */
package com.mirovex.app.utils;

import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;

public class ValueUtils {
	/**
	 * Always keeps exactly two decimals: 3.14159 becomes "3.14" and 2 becomes "2.00", using
	 * DecimalFormat's default HALF_EVEN rounding.
	 */
	public static String D2(double input) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(input);
	}

	public static String StirngNotNull(String input) {
		if (input == null) {
			return "";
		}
		return input;
	}

	/**
	 * Null defaults differ by type: Double and Long fall back to -1, Integer to 0, and Boolean to
	 * false.
	 */
	public static Double DoubleNotNull(Double input) {
		if (input == null) {
			return Double.valueOf(-1);
		}
		return input;
	}

	public static Integer IntegerNotNull(Integer input) {
		if (input == null) {
			return Integer.valueOf(0);
		}
		return input;
	}

	public static Long LongNotNull(Long input) {
		if (input == null) {
			return Long.valueOf(-1);
		}
		return input;
	}

	public static Boolean BooleanNotNull(Boolean input) {
		if (input == null) {
			return Boolean.valueOf(false);
		}
		return input;
	}

	/**
	 * Writes three keys into the caller's params: uid, the sign hash, and the trimmed timestamp.
	 */
	public static void addAuthParams(RequestParams params, Long uid, String token, String timestamp) {
		params.put("uid", uid);
		// sign = MD5(token + uid + phoneId + timestamp + token + salt)
		params.put("sign", StringUtils.stringToMD5(token + uid + AppContext.getPhoneId().trim() + timestamp + token + "vendorsite.example"));
		params.put("timestamp", timestamp.trim());
	}

	/**
	 * Builds a fresh RequestParams from the current user's unique code and id plus the platform
	 * type, then returns its string form rather than the object.
	 */
	public static String getRequestParams() {
		RequestParams params = new RequestParams();
		params.put("uniqueCode", StringUtils.getUniqueCode(AppContext.getInstance().getUserUid()).trim());
		params.put("userId", AppContext.getInstance().getUserUid());
		params.put("plat", AppConfig.APP_TYPE);
		return params.toString().trim();
	}
}

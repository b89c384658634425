/*
 * Parses a JSON string into an instance of the given class with a new Gson, logging and returning
 * null when parsing throws.
 */
package com.mirovex.app.utils;

import com.google.gson.Gson;

public class GsonTools {

	/**
	 * 无法解析时返回null
	 */
	public static <T> T getMyClass(String jsonString, Class<T> cls) {
		try {
			return new Gson().fromJson(jsonString, cls);
		} catch (Exception e) {
			MLog.loge("zxxgson", ">>>>>>e=" + e);
			return null;
		}
	}
}

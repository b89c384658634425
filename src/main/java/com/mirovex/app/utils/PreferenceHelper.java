/*
 * Stores and reads single boolean flags in private SharedPreferences files chosen by name. write
 * uses commit, so the value is saved synchronously before it returns.
 */
package com.mirovex.app.utils;

import android.content.Context;

/**
 * 按文件名存取的布尔设置
 */
public class PreferenceHelper {

	public static void write(Context context, String fileName, String k, boolean v) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(k, v).commit();
	}

	public static boolean readBoolean(Context context, String fileName, String k, boolean defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(k, defValue);
	}
}

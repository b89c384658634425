/*
 * Returns Context.getExternalCacheDir, which is null when external storage is unavailable.
 */
package com.mirovex.app.utils;

import android.content.Context;

import java.io.File;

/**
 * Android各版本的兼容方法
 */
public class MethodsCompat {

	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}

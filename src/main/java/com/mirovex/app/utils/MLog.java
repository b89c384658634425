/*
 * Static wrappers over android.util.Log that write messages only while the DEBUG constant is true.
 * Single-argument variants log under the shared "zxx" tag, and two-argument variants use the
 * caller's tag.
 */
package com.mirovex.app.utils;

import android.util.Log;

public class MLog {
	/**
	 * Compile-time constant checked by every method here, so setting it to false silences all
	 * logging from this class.
	 */
	public static final boolean DEBUG = true;
	public static final String LOG_TAG = "zxx";

	public final static void logd(String log){
		if(DEBUG)
			Log.d(LOG_TAG, log);
	}
	/**
	 * Prepending "" turns a null message into the text "null" before it reaches Log.e.
	 */
	public final static void loge(String log){
		if(DEBUG)
			Log.e(LOG_TAG, ""+log);
	}
	public final static void logi(String log){
		if(DEBUG)
			Log.i(LOG_TAG, log);
	}
	public final static void logv(String log){
		if(DEBUG)
			Log.v(LOG_TAG, log);
	}
	public final static void logw(String log){
		if(DEBUG)
			Log.w(LOG_TAG, log);
	}
	public final static void logd(String tag, String log){
		if(DEBUG)
			Log.d(tag, log);
	}
	public final static void loge(String tag, String log){
		if(DEBUG)
			Log.e(tag, ""+log);
	}
	public final static void logi(String tag, String log){
		if(DEBUG)
			Log.i(tag, log);
	}
	public final static void logv(String tag, String log){
		if(DEBUG)
			Log.v(tag, log);
	}
	public final static void logw(String tag, String log){
		if(DEBUG)
			Log.w(tag, log);
	}
}

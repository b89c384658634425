/*
 * Builds an identifying string of slash-separated parts: the prefix WTJ, versionName_versionCode,
 * Android, the OS release, the device model and the app id from AppContext, shaped like
 * WTJ/<name>_<code>/Android/<release>/<model>/<id>.
 */
package com.mirovex.app.api;

import android.os.Build;

import com.mirovex.app.AppContext;

public class ApiClientHelper {

	public static String getUserAgent(AppContext appContext) {
		StringBuilder ua = new StringBuilder("WTJ");
		ua.append('/' + appContext.getPackageInfo().versionName + '_' + appContext.getPackageInfo().versionCode);// App版本
		ua.append("/Android");// 手机系统平台
		ua.append("/" + Build.VERSION.RELEASE);// 手机系统版本
		ua.append("/" + Build.MODEL); // 手机型号
		ua.append("/" + appContext.getAppId());// 客户端唯一标识
		return ua.toString();
	}
}

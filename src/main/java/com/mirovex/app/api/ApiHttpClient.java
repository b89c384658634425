/*
 * Routes every API call through one static AsyncHttpClient that AppContext installs at start-up,
 * so setHttpClient must run before get or post. Relative paths are joined to the host read from
 * AppConfig, and DEFAULT_HOST is used when none is configured. Image URL templates have that
 * default host swapped for the configured one.
 */
package com.mirovex.app.api;

import android.text.TextUtils;

import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.utils.MLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求：所有接口共用一个AsyncHttpClient，服务器地址保存在配置文件中
 */
public class ApiHttpClient {

	/**
	 * 配置文件中服务器地址的键
	 */
	public static final String CONF_API_HOST = "api_host";
	/**
	 * Used when no host is configured. getUrl also searches templates for this exact string, so
	 * both must match character for character, including the trailing slash.
	 */
	public static final String DEFAULT_HOST = "http://203.0.113.10/";

	private static AsyncHttpClient client;

	public static void setHttpClient(AsyncHttpClient c) {
		client = c;
	}

	/**
	 * 不带结尾的"/"
	 */
	public static String getHost() {
		String host = AppConfig.getAppConfig(AppContext.getInstance()).get(CONF_API_HOST);
		// Strips every trailing slash, so "h//" becomes "h", and callers always add exactly one
		// slash themselves.
		return (TextUtils.isEmpty(host) ? DEFAULT_HOST : host).replaceAll("/+$", "");
	}

	public static void get(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		MLog.logv("zxxhttp", "GET " + partUrl + "&" + params);
		client.get(getAbsoluteApiUrl(partUrl), params, handler);
	}

	public static void post(String partUrl, RequestParams params, AsyncHttpResponseHandler handler) {
		MLog.logv("zxxhttp", "POST " + partUrl + "&" + params);
		client.post(getAbsoluteApiUrl(partUrl), params, handler);
	}

	/**
	 * 相对地址拼接到服务器地址后，完整地址原样返回
	 */
	public static String getAbsoluteApiUrl(String partUrl) {
		if (partUrl.startsWith("http://") || partUrl.startsWith("https://")) {
			return partUrl;
		}
		// For example, with host h, both "api/x" and "/api/x" become h + "/api/x".
		return partUrl.startsWith("/") ? getHost() + partUrl : getHost() + "/" + partUrl;
	}

	/**
	 * 填充图片地址模板，模板中的默认服务器换成配置的服务器
	 */
	public static String getUrl(String template, String path) {
		// Replaces DEFAULT_HOST, slash included, with getHost() plus "/", so the template keeps
		// exactly one slash after the host.
		return String.format(template, path).replace(DEFAULT_HOST, getHost() + "/");
	}
}

/*
 * Central place for screen navigation and image display. Each go method builds an Intent for one
 * screen and starts it from the given context, adding the flags Android needs when that context is
 * not an Activity. It also empties the app's file and cache directories and the ImageLoader
 * caches.
 */
package com.mirovex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.mirovex.app.ui.AccountAccessActivity;
import com.mirovex.app.ui.JSWebDetailActivity;
import com.mirovex.app.ui.LoginActivity;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.ui.StageSetActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 界面跳转与图片显示
 */
public class UIHelper {

	/**
	 * 回到首页：清空之前的界面
	 */
	public static void goToHome(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every earlier screen of the task, so back from
		// home leaves the app. CLEAR_TASK only takes effect with NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public static void goToLogin(Context context) {
		startActivity(context, LoginActivity.class);
	}

	public static void goToAccountAccess(Context context) {
		startActivity(context, AccountAccessActivity.class);
	}

	/**
	 * 登录或注册后选择阶段
	 */
	public static void goToStageSet(Context context) {
		startActivity(context, StageSetActivity.class);
	}

	/**
	 * 首次启动选择阶段，可转去登录
	 */
	public static void goToStageSetAccess(Context context) {
		Intent intent = new Intent(context, StageSetActivity.class);
		// This opens the same screen as goToStageSet; the two differ only by this boolean extra.
		intent.putExtra(StageSetActivity.EXTRA_ACCESS, true);
		context.startActivity(intent);
	}

	public static void goToJSWebActivity(Context context, String url, String title, boolean hideTopBar) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putBoolean("hideTopBar", hideTopBar);
		Intent intent = new Intent(context, JSWebDetailActivity.class);
		// The values travel nested in a Bundle under the key bundle, so the receiving screen must
		// read that Bundle rather than plain extras.
		intent.putExtra("bundle", bundle);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Starting an activity from a non-Activity context, such as the Application, requires
		// FLAG_ACTIVITY_NEW_TASK; without it Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 由fragment启动，结果回到fragment的onActivityResult
	 */
	public static void startActivityForResult(Fragment fragment, Activity activity, Class<?> cls, int requestCode) {
		// activity only supplies the Context for the Intent. The request code and the result
		// belong to the fragment.
		fragment.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static void imageLoader2DisplayWithoutListener(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView, options);
	}

	/**
	 * 清除应用缓存：文件目录、缓存目录、外部缓存目录和图片缓存
	 */
	public static void clearAppCache(Activity activity) {
		deleteDirContents(activity.getFilesDir());
		deleteDirContents(activity.getCacheDir());
		deleteDirContents(MethodsCompat.getExternalCacheDir(activity));
		// The ImageLoader memory and disk caches are cleared after the files, so images are
		// fetched again on next display.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	private static void deleteDirContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		// Recursion empties each subdirectory before deleting it, because File.delete fails on a
		// non-empty directory. The top directory itself is kept.
		for (File file : dir.listFiles()) {
			deleteDirContents(file);
			file.delete();
		}
	}
}

/*
 * Builds image-loader display settings in which one drawable id stands in for a missing URL and
 * for a failed load; images are decoded as RGB_565 (no alpha, two bytes a pixel) and cached in
 * memory and on disk.
 */
package com.mirovex.app;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示参数
 * 
 */
public class Options {
	public static DisplayImageOptions getDisplayImageOptionsWithNoFlash(
			int resId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisc(true).build();
		return options;
	}
	/**
	 * Same settings, except the drawable is also shown while the image is still loading.
	 */
	public static DisplayImageOptions getDisplayImageOptionsWithLoadingNoFlash(
			int resId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(resId)
				.showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisc(true).build();
		return options;
	}
}

/*
 * Turns image Uris into file paths and decodes downsampled, center-cropped thumbnails. The two
 * path helpers cover different Uri kinds and fail differently: file Uris yield their path or null,
 * while media-store Uris are looked up through the content resolver and yield an empty string when
 * nothing is found.
 */
package com.mirovex.app.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具类
 */
public class ImageUtils {

	/**
	 * file:// 地址的文件路径，其他地址为null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		return "file".equals(mUri.getScheme()) ? mUri.getPath() : null;
	}

	/**
	 * 媒体库地址对应的文件路径，查不到时为""
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			MLog.loge("zxximage", ">>>>>>e=" + e);
		} finally {
			// The cursor is closed on every path, including when the query or the column lookup
			// throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return imagePath;
	}

	/**
	 * 读取图片并裁成 w x h 的缩略图，读不出时为null
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the size into outWidth and outHeight, without allocating
		// pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		// The sample size is the smaller of the two scale ratios, and at least 1. For example, a
		// 1200x800 file for a 100x100 thumbnail gives min(12, 8) = 8, so the decode yields 150x100
		// before the final crop.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / w, opts.outHeight / h));
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, w, h);
	}
}

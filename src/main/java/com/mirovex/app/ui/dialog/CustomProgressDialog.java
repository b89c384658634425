/*
 * Keeps at most one loading dialog, held in a static field. showProgressDialog dismisses any
 * current dialog before building and showing a new one with the message and a rotating image.
 * hideProgressDialog dismisses the dialog and forgets it. Exceptions from creating, showing or
 * dismissing are caught and logged instead of thrown.
 */
package com.mirovex.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.utils.MLog;

/**
 * 全局共用的加载对话框
 */
public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog mProgressDialog = null;

	private CustomProgressDialog(Context context, String msg) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.view_progress_dialog);
		((TextView) findViewById(R.id.tv_loadingmsg)).setText(msg);
		findViewById(R.id.loading_img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.progress_round));
		// Touches outside the dialog do not cancel it. It stays open until hideProgressDialog runs
		// or the back key cancels it; after a back-key cancel the field still holds the dialog
		// until the next hide.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 先关闭已显示的对话框
	 */
	public static void showProgressDialog(Context context, String msg) {
		hideProgressDialog();
		try {
			mProgressDialog = new CustomProgressDialog(context, msg);
			mProgressDialog.show();
		} catch (Exception e) {
			MLog.loge("zxxdialog", ">>>>>>e=" + e);
		}
	}

	/**
	 * 没有显示时什么也不做
	 */
	public static void hideProgressDialog() {
		if (mProgressDialog != null) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception e) {
				MLog.loge("zxxdialog", ">>>>>>e=" + e);
			}
			// Cleared even when dismiss threw, so a later show never reuses the old dialog.
			mProgressDialog = null;
		}
	}
}

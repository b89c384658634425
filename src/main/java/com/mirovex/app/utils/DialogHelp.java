/*
 * Returns AlertDialog builders rather than shown dialogs, so callers can adjust them before
 * calling show. One is a confirm dialog whose 确定 button runs the listener and whose 取消 button just
 * closes it; the other is a list dialog whose listener receives the tapped item's index.
 */
package com.mirovex.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class DialogHelp {

	public static AlertDialog.Builder getConfirmDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", onClickListener)
				.setNegativeButton("取消", null);
	}

	public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] arrays, DialogInterface.OnClickListener onClickListener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(arrays, onClickListener);
	}
}

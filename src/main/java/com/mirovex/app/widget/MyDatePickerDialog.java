/*
 * A DatePickerDialog whose constructor passes a theme through. monthOfYear is zero-based, as in
 * the platform dialog.
 */
package com.mirovex.app.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 带主题的日期选择对话框
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
	}
}

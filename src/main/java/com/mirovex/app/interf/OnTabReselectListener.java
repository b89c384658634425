/*
 * Callback invoked when the user selects a tab that is already selected.
 */
package com.mirovex.app.interf;

/**
 * 再次选择tab页
 */
public interface OnTabReselectListener {
	public void onTabReselect();
}

/*
 * A FrameLayout whose open state is simply its visibility. openDrawer and closeDrawer switch
 * between VISIBLE and GONE and then notify the optional listener, so isOpened also reflects any
 * outside setVisibility call.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 首页的日历抽屉：打开时显示，关闭时隐藏
 */
public class SlidingDrawer extends FrameLayout {

	public interface OnInteractListener {
		void onOpened();

		void onClosed();
	}

	private OnInteractListener mOnInteractListener = null;

	public SlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnInteractListener(OnInteractListener listener) {
		mOnInteractListener = listener;
	}

	public boolean isOpened() {
		return getVisibility() == View.VISIBLE;
	}

	public void openDrawer() {
		setVisibility(View.VISIBLE);
		// The listener runs after the visibility change, so it sees the new state. It is called
		// even when the drawer was already in that state.
		if (mOnInteractListener != null) {
			mOnInteractListener.onOpened();
		}
	}

	public void closeDrawer() {
		setVisibility(View.GONE);
		if (mOnInteractListener != null) {
			mOnInteractListener.onClosed();
		}
	}
}

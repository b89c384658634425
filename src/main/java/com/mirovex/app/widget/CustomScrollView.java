/*
 * A ScrollView whose scrolling can be switched off. While mCanScroll is false it neither
 * intercepts nor handles touches, so the events stay with its children or return to the parent.
 * Scrolling from code is unaffected.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可关闭滚动的ScrollView
 */
public class CustomScrollView extends ScrollView {

	private boolean mCanScroll = true;

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onTouchEvent(ev);
	}
}

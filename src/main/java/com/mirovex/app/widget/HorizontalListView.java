/*
 * A horizontal scroller that asks the adapter for every view at once and stacks them in a single
 * inner LinearLayout. No view is recycled.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向滚动的一行，显示适配器给出的全部视图
 */
public class HorizontalListView extends HorizontalScrollView {

	private LinearLayout mContainer;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = new LinearLayout(context);
		addView(mContainer);
	}

	public void setAdapter(ListAdapter adapter) {
		// A second setAdapter call replaces all earlier views. Later changes in the adapter are
		// not observed, because no observer is registered.
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			mContainer.addView(adapter.getView(i, null, mContainer));
		}
	}
}

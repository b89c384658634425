/*
 * A vertical picker built on ScrollView. setItems fills a column of fixed-height rows with mOffset
 * blank rows above and below, and the view is exactly 2*mOffset+1 rows tall, so the middle row is
 * the selection. Scrolling derives the selected row from the scroll offset, recolors the rows and
 * reports the item, and lifting the finger snaps to that row. mSelectedIndex counts the top blank
 * rows, so item i is row i + mOffset. setOffset must be called before setItems.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirovex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择器：选中项上下各显示offset行，选中项的序号包含offset
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	private LinearLayout mContainer;
	private List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mSelectedIndex = 1;
	private int mItemHeight;
	private OnWheelViewListener mOnWheelViewListener = null;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		addView(mContainer);
	}

	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mOnWheelViewListener = listener;
	}

	public void setItems(List<String> items) {
		mItems = items;
		mContainer.removeAllViews();
		// For example, 5 items with offset 1 give 7 rows, and the first and last rows are empty.
		for (int i = 0; i < items.size() + mOffset * 2; i++) {
			final int position = i - mOffset;
			TextView item = new TextView(getContext());
			item.setGravity(Gravity.CENTER);
			if (position >= 0 && position < items.size()) {
				item.setText(items.get(position));
				// 点击某项即滚动到该项
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Scrolling by position rows puts that item in the middle row, and
						// onScrollChanged then selects it.
						scrollTo(0, position * mItemHeight);
					}
				});
			}
			mContainer.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}
		refreshItems();
	}

	/**
	 * position为不含offset的序号
	 */
	public void setSeletion(final int position) {
		mSelectedIndex = position + mOffset;
		refreshItems();
		// The scroll is posted so it runs after layout, once the rows have a height to scroll
		// over.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * mItemHeight);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Rounding picks the nearest row. With 40 px rows and offset 1, t = 95 gives round(2.375)
		// = 2, plus 1 makes row 3, which is item 2.
		int index = Math.round((float) t / mItemHeight) + mOffset;
		// The size check keeps scrolls past the last item from selecting a blank bottom row.
		if (index != mSelectedIndex && index - mOffset < mItems.size()) {
			mSelectedIndex = index;
			refreshItems();
			if (mOnWheelViewListener != null) {
				mOnWheelViewListener.onSelected(mSelectedIndex, mItems.get(mSelectedIndex - mOffset));
			}
		}
	}

	/**
	 * 松手后停在选中项上
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// On release the view snaps so the selected row sits exactly in the middle.
			smoothScrollTo(0, (mSelectedIndex - mOffset) * mItemHeight);
		}
		return handled;
	}

	@Override
	public void fling(int velocityY) {
	}

	private void refreshItems() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? getResources().getColor(R.color.color_green) : Color.GRAY);
		}
	}
}

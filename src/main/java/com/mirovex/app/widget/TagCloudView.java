/*
 * A flow layout for text tags. setTags builds one clickable TextView per string, and both
 * measuring and layout run the same placeTags pass, so the reported height matches where the tags
 * are put. A click reports the tag's index in the list to the optional listener.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.R;

import java.util.List;

/**
 * 标签云：标签从左到右排列，放不下时换行
 */
public class TagCloudView extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(int position);
	}

	private OnTagClickListener mOnTagClickListener = null;
	private int mSpace;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is 8 dp, used as the margin around the group, the gap between tags and the padding
		// inside each tag.
		mSpace = (int) (8 * getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setTags(List<String> tags) {
		removeAllViews();
		for (int i = 0; i < tags.size(); i++) {
			final int position = i;
			TextView tag = new TextView(getContext());
			tag.setText(tags.get(i));
			tag.setPadding(mSpace, mSpace / 2, mSpace, mSpace / 2);
			tag.setBackgroundColor(getResources().getColor(R.color.color_light_green));
			tag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured without constraints, so each tag keeps its natural width before
		// the rows are formed.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, placeTags(width, false));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeTags(r - l, true);
	}

	/**
	 * 按行排列标签，返回总高度
	 */
	private int placeTags(int width, boolean layout) {
		int x = mSpace;
		int y = mSpace;
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A tag wraps when it plus the right margin would pass the width, but never when it is
			// first in its row, so an over-wide tag sits alone on its own row. For example, with
			// width 300, mSpace 8 and x at 200, a 100-wide tag needs 308 and moves down.
			if (x + w + mSpace > width && x > mSpace) {
				x = mSpace;
				y += rowHeight + mSpace;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + w, y + h);
			}
			x += w + mSpace;
			rowHeight = Math.max(rowHeight, h);
		}
		// The height adds the last row and the bottom margin; with no tags it is 2 * mSpace.
		return y + rowHeight + mSpace;
	}
}

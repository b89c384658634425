/*
 * Shows a row of equal-width title tabs bound to a ViewPager whose pages cycle through the tabs in
 * order: page p maps to tab (p + mOffset) modulo the tab count. setTabItemTitles should run before
 * setViewPager, because both the highlight and tab clicks use the number of tabs. setViewPager
 * installs the pager's page listener, highlights the selected tab and forwards every page event to
 * the optional listener.
 */
package com.mirovex.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.R;

import java.util.List;

/**
 * 首页日期页上方的周日到周六：标出当前页的星期，点击可切换到本周的另一天
 */
public class ViewPagerIndicator extends LinearLayout {

	public interface PageOnchangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private PageOnchangeListener mPageOnchangeListener = null;
	private ViewPager mViewPager = null;
	private int mCount = 0;
	/**
	 * 第一页的星期在标题中的序号
	 */
	private int mOffset = 0;

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPageChangeListener(PageOnchangeListener listener) {
		mPageOnchangeListener = listener;
	}

	public void setTabItemTitles(List<String> titles) {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int weekDay = i;
			TextView title = new TextView(getContext());
			title.setText(titles.get(i));
			title.setGravity(Gravity.CENTER);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mViewPager == null) {
						return;
					}
					int current = mViewPager.getCurrentItem();
					// Steps back to the page that shows tab 0 in the current cycle, then forward
					// weekDay pages. For example, with 7 tabs, mOffset 3 and current page 10:
					// (10+3) % 7 = 6, so page 4 is tab 0, and tab 2 leads to page 6.
					int target = current - (current + mOffset) % getChildCount() + weekDay;
					// Targets outside the page count are ignored, as happens in a partial first or
					// last cycle.
					if (target >= 0 && target < mCount) {
						mViewPager.setCurrentItem(target);
					}
				}
			});
			addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setViewPager(ViewPager viewPager, int selectIndex, int count, int offset) {
		mViewPager = viewPager;
		mCount = count;
		mOffset = offset;
		// This replaces any listener already set on the pager, which is why every event is passed
		// on to mPageOnchangeListener.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mPageOnchangeListener != null) {
					mPageOnchangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				highlight(position);
				if (mPageOnchangeListener != null) {
					mPageOnchangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (mPageOnchangeListener != null) {
					mPageOnchangeListener.onPageScrollStateChanged(state);
				}
			}
		});
		viewPager.setCurrentItem(selectIndex);
		// The tab is highlighted directly because setCurrentItem does not report onPageSelected
		// when the pager is already on that page.
		highlight(selectIndex);
	}

	private void highlight(int page) {
		int weekDay = (page + mOffset) % getChildCount();
		for (int i = 0; i < getChildCount(); i++) {
			TextView title = (TextView) getChildAt(i);
			title.setBackgroundColor(i == weekDay ? getResources().getColor(R.color.color_green) : Color.TRANSPARENT);
			title.setTextColor(i == weekDay ? Color.WHITE : Color.BLACK);
		}
	}
}

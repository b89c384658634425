/*
 * Defers a ViewPager page's content until the page is actually shown. onCreateView returns an
 * empty FrameLayout, and the subclass hook onCreateViewLazy runs at most once per view, posted to
 * the layout and run only if the page is still visible then. It can be started from onCreateView,
 * when the page is already visible, or from setUserVisibleHint, when it becomes visible later.
 * onDestroyView calls onDestroyViewLazy only if the content was built, then resets the state.
 * setContentView and findViewById work on the FrameLayout, so they are meant for use from
 * onCreateViewLazy onward.
 */
package com.mirovex.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ViewPager中的fragment：第一次对用户可见时才创建内容
 */
public class LazyFragment extends Fragment {

	protected int screenWidth = 0;
	protected int screenHeight = 0;

	private FrameLayout mLayout = null;
	private Bundle mSavedInstanceState = null;
	private boolean mInit = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		mSavedInstanceState = savedInstanceState;
		mLayout = new FrameLayout(getActivity());
		if (getUserVisibleHint()) {
			initLazyWhenVisible();
		}
		return mLayout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// mLayout is null before onCreateView and after onDestroyView, so hints that arrive then
		// are ignored; onCreateView checks the hint itself.
		if (isVisibleToUser && mLayout != null && !mInit) {
			initLazyWhenVisible();
		}
	}

	/**
	 * 当前的页面切换结束后仍可见才创建：只是路过的页面不加载
	 */
	private void initLazyWhenVisible() {
		mLayout.post(new Runnable() {
			@Override
			public void run() {
				if (mLayout != null && getUserVisibleHint() && !mInit) {
					mInit = true;
					onCreateViewLazy(mSavedInstanceState);
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mInit) {
			onDestroyViewLazy();
		}
		mInit = false;
		mLayout = null;
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	protected void onDestroyViewLazy() {
	}

	public void setContentView(int layoutResID) {
		LayoutInflater.from(getActivity()).inflate(layoutResID, mLayout, true);
	}

	public View findViewById(int id) {
		return mLayout.findViewById(id);
	}
}

/*
 * Abstract base for the tab fragments. Subclasses supply a layout id and may override the empty
 * initView and initData hooks, and onBackPressed forwards back navigation to the host activity.
 */
package com.mirovex.app.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.mirovex.app.interf.BaseFragmentInterface;

/**
 * 所有标签页fragment的基类
 */
public abstract class BaseFragment extends Fragment implements BaseFragmentInterface {

	protected abstract int getLayoutId();

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	public void onBackPressed() {
		getActivity().onBackPressed();
	}
}

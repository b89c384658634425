package com.mirovex.app.interf;

import android.view.View;

/**
 * BaseFragment接口
 */
public interface BaseFragmentInterface {
	/**
	 * 初始化界面控件
	 */
	void initView(View view);
	
	/**
	 * 初始化数据
	 */
	void initData();
}

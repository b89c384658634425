/*
 * Reuses MyAttentionActivity's pager screen with its own layout, title array and two
 * favourite-list fragments, supplied through the three overridden hooks that the parent's onCreate
 * calls.
 */
package com.mirovex.app.ui;

import android.support.v4.app.Fragment;

import com.mirovex.R;
import com.mirovex.app.fragment.MyFavorProductFragment;
import com.mirovex.app.fragment.MyFavorTalkFragment;

/**
 * 我的点赞：点赞的商品和点赞的话题两页，界面与我的关注相同
 */
public class MyLikeActivity extends MyAttentionActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_like;
	}

	@Override
	protected int getTitlesId() {
		return R.array.my_favor_viewpage_arrays;
	}

	@Override
	protected Fragment[] getFragments() {
		return new Fragment[] { new MyFavorProductFragment(), new MyFavorTalkFragment() };
	}
}

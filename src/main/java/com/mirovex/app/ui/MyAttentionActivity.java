/*
 * Builds a two-page ViewPager whose layout, tab titles and fragments come from three overridable
 * methods, so subclasses such as MyLikeActivity reuse the whole screen by overriding them. The
 * fragment array is created once in onCreate, and the adapter returns those same instances. Titles
 * are matched to pages by index, so the string array needs at least as many entries as
 * getFragments returns.
 */
package com.mirovex.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.mirovex.R;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.fragment.MyAttentionLabelFragment;
import com.mirovex.app.fragment.MyAttentionUserFragment;

/**
 * 我的关注：关注的标签和关注的用户两页，每页第一次显示时加载
 */
public class MyAttentionActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		final String[] titles = getResources().getStringArray(getTitlesId());
		final Fragment[] fragments = getFragments();
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}

	protected int getLayoutId() {
		return R.layout.activity_my_attention;
	}

	protected int getTitlesId() {
		return R.array.my_attention_viewpage_arrays;
	}

	protected Fragment[] getFragments() {
		return new Fragment[] { new MyAttentionLabelFragment(), new MyAttentionUserFragment() };
	}

	/**
	 * Only the back button is handled; clicks with other ids do nothing.
	 */
	public void customClick(View v) {
		if (v.getId() == R.id.btn_top_back) {
			onBackPressed();
		}
	}
}

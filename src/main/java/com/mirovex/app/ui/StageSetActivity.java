/*
 * Lets the user choose a stage by opening the pregnant, preparing or baby setup screen. The
 * boolean extra EXTRA_ACCESS picks between two layouts and defaults to the plain one when absent.
 * Unlike AccountAccessActivity, customClick never calls finish, so this screen stays in the back
 * stack below whatever it opens.
 */
package com.mirovex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mirovex.R;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.utils.UIHelper;

/**
 * 选择阶段：怀孕、备孕或宝宝已出生；首次启动时还可转去登录
 */
public class StageSetActivity extends BaseActivity {

	public static final String EXTRA_ACCESS = "access";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getIntent().getBooleanExtra(EXTRA_ACCESS, false) ? R.layout.activity_stage_set_access
				: R.layout.activity_stage_set);
	}

	public void customClick(View v) {
		switch (v.getId()) {
		case R.id.pregnant:
			UIHelper.startActivity(this, PregnantSetActivity.class);
			break;
		case R.id.forPregnant:
			UIHelper.startActivity(this, ForPregnantSetActivity.class);
			break;
		case R.id.bringUp:
			UIHelper.startActivity(this, BringUpSetActivity.class);
			break;
		case R.id.login:
			UIHelper.goToLogin(this);
			break;
		default:
			break;
		}
	}
}

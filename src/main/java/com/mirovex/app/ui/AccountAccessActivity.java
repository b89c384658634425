/*
 * Shows a screen without a title bar whose buttons call customClick. Login and register open their
 * screens, and any click, including ids with no case, finishes this activity.
 */
package com.mirovex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mirovex.R;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.utils.UIHelper;

/**
 * 未登录时的入口：登录、注册或关闭
 */
public class AccountAccessActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_access);
	}

	public void customClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			UIHelper.goToLogin(this);
			break;
		case R.id.register:
			UIHelper.startActivity(this, RegisterActivity.class);
			break;
		default:
			break;
		}
		finish();
	}
}

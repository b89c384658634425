/*
 * Shows the version name from AppContext.getPackageInfo after a "版本 " prefix. customClick handles
 * only the back button, which returns through onBackPressed.
 */
package com.mirovex.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppContext;
import com.mirovex.app.base.BaseActivity;

/**
 * 关于我们：应用图标和版本号
 */
public class VersionInfoActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_info);
		((TextView) findViewById(R.id.versionName)).setText("版本 " + AppContext.getInstance().getPackageInfo().versionName);
	}

	public void customClick(View v) {
		if (v.getId() == R.id.btn_top_back) {
			onBackPressed();
		}
	}
}

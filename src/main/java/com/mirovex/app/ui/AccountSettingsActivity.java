/*
 * Account settings screen that shows the app's total cache size, asks before clearing it, opens
 * the version info screen, and logs the user out. On creation it adds up the sizes of the internal
 * files directory, the cache directory and, when the FROYO compatibility check passes, the
 * external cache directory. Taps arrive through customClick, which dispatches on the view id.
 * onResume recomputes the logout button's state from the current uid each time the screen returns.
 */
package com.mirovex.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppContext;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.utils.DialogHelp;
import com.mirovex.app.utils.FileUtil;
import com.mirovex.app.utils.MethodsCompat;
import com.mirovex.app.utils.UIHelper;

import java.io.File;

/**
 * <p>
 * 账户设置：缓存清理、关于我们及退出登录。
 * </p>
 */
public class AccountSettingsActivity  extends BaseActivity{
	/**
	 * This is the activity itself, set in onCreate and used for dialogs and navigation.
	 */
	private Context mContext = null;
	TextView mTvCacheSize = null;
	TextView loginOut = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏 显示方式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_account_settings);
		mContext = this;
		
		// initView must come first, because initData writes the size into mTvCacheSize, which is
		// still null until initView looks it up.
		initView();
		initData();
	}
	
	void initView() {
		mTvCacheSize = (TextView)findViewById(R.id.cacheSize);
		loginOut = (TextView)findViewById(R.id.loginOut);
	}
	
	void initData() {
		// 获取当前缓存大小
		caculateCacheSize(mContext);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is rechecked on every resume, so the button follows a login or logout done on
		// another screen. A uid of 1 or more enables logout; below 1 leaves it disabled with the
		// pressed-style background.
		if(AppContext.getInstance().getUserUid() >= 1)
		{
			loginOut.setEnabled(true);
			loginOut.setBackgroundResource(R.drawable.bg_btn_green);
		}
		else
		{
			loginOut.setEnabled(false);
			loginOut.setBackgroundResource(R.drawable.bg_btn_green_p);
		}
	}
	
	/**
	 * 计算缓存的大小
	 */
	private void caculateCacheSize(Context mContext) {
		// The label stays "0KB" unless the summed size is positive, so a total of zero never
		// reaches formatFileSize.
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = mContext.getFilesDir();
		File cacheDir = mContext.getCacheDir();

		fileSize += FileUtil.getDirSize(filesDir);
		fileSize += FileUtil.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat.getExternalCacheDir(mContext);
			fileSize += FileUtil.getDirSize(externalCacheDir);
		}
		if (fileSize > 0)
			cacheSize = FileUtil.formatFileSize(fileSize);
		mTvCacheSize.setText(cacheSize);
	}
	
	/**
	 * Nothing is deleted until the user confirms. The listener then sets the label to a fixed
	 * "0.00KB" rather than measuring the directories again.
	 */
	private void onClickCleanCache(Context mContext){
    	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UIHelper.clearAppCache(AccountSettingsActivity.this);
				mTvCacheSize.setText("0.00KB");
			}
		};
		DialogHelp.getConfirmDialog(mContext, "是否清空缓存?", listener).show();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Dispatches on the clicked view's id; ids not listed fall to default and are ignored.
	 */
	public void customClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_top_back:
            this.onBackPressed();
            Log.v("zxxaccount", ">>>>>>>back");
            break;
        case R.id.clear_cache_layout:
        	Log.v("zxxaccount", ">>>>>>>clean cache");
        	onClickCleanCache(mContext);
            break;
        case R.id.about_us_layout:
        	Log.v("zxxaccount", ">>>>>>>about us");
        	UIHelper.startActivity(mContext, VersionInfoActivity.class);
            break;
        // A disabled view gets no clicks, so this branch only runs while onResume has left the
        // button enabled, that is, with a uid of 1 or more.
        case R.id.loginOut:
			AppContext.getInstance().LogoutOnlyCleanUid();
			AppContext.getInstance().showCenterLongToast("成功退出登录");
			UIHelper.goToHome(mContext);
			break;
		default:
		    break;
        }
    }

}

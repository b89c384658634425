/*
 * Launch screen that shows the start layout, immediately routes to another screen based on the
 * stored user state, and then finishes itself. A uid of 1 or more goes straight home. A lower uid
 * goes home only if the saved stage is one of the values in stages; otherwise it logs out and
 * opens stage setup.
 */
package com.mirovex.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;

import java.util.Arrays;
import java.util.List;

public class AppStart extends BaseActivity {
	Context mContext = null;
	/**
	 * These are the only stage values accepted as valid in redirectTo.
	 */
	String[] stages = { AppConfig.STAGE_YUN , AppConfig.STAGE_BEI_YUN, AppConfig.STAGE_BRING_UP};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = View.inflate(this, R.layout.start, null);
		setContentView(view);
		mContext = this;

		// 跳转界面
		redirectTo();
	}

	/**
	 * 根据登录状态和阶段设置跳转到首页或阶段设置页
	 */
	private void redirectTo() {
		
		List<String> stageList = Arrays.asList(stages);
		MLog.logv("zxxapp", ">>>>>>>" +   AppContext.getInstance().getUserStage() +">>" + AppContext.getInstance().getUserUid() +">>>"+AppContext.getInstance().getDueDate());
		if(AppContext.getInstance().getUserUid() < 1){
			// For example, uid 0 with an empty stage, or with a stage string not in stages, takes
			// the Logout and stage-setup path.
			if(TextUtils.isEmpty(AppContext.getInstance().getUserStage()) || !stageList.contains(AppContext.getInstance().getUserStage())){
				AppContext.getInstance().Logout();
				UIHelper.goToStageSetAccess(mContext);
			}else {
				UIHelper.goToHome(mContext);
			}
		}else {
			UIHelper.goToHome(mContext);
		}
		
		// 然后关闭启动页面Activity
		finish();
	}
}

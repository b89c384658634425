/*
 * Runs the phone-number sign-up screen. Tapping the code label checks the number length, starts a
 * 60-second lockout on that label and requests an SMS code through sendSMSHandler. The register
 * button validates the fields and posts them through registerHandler. On success that handler
 * saves the returned user, then either uploads a stage chosen earlier (via stageSetHandler, which
 * picks the next screen) or opens stage selection. The view fields and mSMSCountDown are shared by
 * the listeners, the three handlers and the timer, so initView must run before anything touches
 * them.
 */
package com.mirovex.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.bean.BeanData;
import com.mirovex.app.bean.LoginData;
import com.mirovex.app.bean.User;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.PreferenceHelper;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;

public class RegisterActivity extends BaseActivity {
	
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	//这句就是设置窗口全屏，width和height会变成全屏的
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_register);
	
	// The field initializer leaves mContext null until this point, and the listener and handlers
	// use it for preferences, dialogs and navigation.
	mContext = this;
	// Total 60000 ms with 1000 ms ticks. This matches the hard-coded "60s" label set when the code
	// is requested.
	mSMSCountDown = new SMSCountDown(60*1000, 1000);
	
	// initView fills every view field that initViewListener, and later the handlers, dereference,
	// so swapping these two calls would throw a NullPointerException.
	initView();
	initViewListener();

}

private Context mContext = null;

EditText name = null;
EditText pwd = null;
CheckBox pwdShow = null;
EditText phoneCode = null;
TextView phoneAuthCode = null;
SMSCountDown mSMSCountDown = null;
EditText nickName = null;

void initView() {
	name = (EditText)findViewById(R.id.name);
	pwd = (EditText)findViewById(R.id.pwd);
	pwdShow = (CheckBox)findViewById(R.id.pwdShow);
	phoneCode = (EditText)findViewById(R.id.code);
	phoneAuthCode = (TextView)findViewById(R.id.phoneAuthCode);
	nickName = (EditText)findViewById(R.id.nickName);
}

/**
 * Applies the show/hide state to the password field by switching its input type. The caret is then
 * moved back to the end of the existing text so typing continues after the last character.
 */
private OnCheckedChangeListener phonePwdCheckBoxListener = new OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Log.v("zxx", ">>>>>>>isChecked=" + isChecked);
		if(isChecked){
			//如果选中，显示密码
			pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			Editable etable = pwd.getText();
			Selection.setSelection(etable, etable.length());
		}else{
			//否则隐藏密码  
			pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
			Editable etable = pwd.getText();
			Selection.setSelection(etable, etable.length());
		}
		// Every toggle is persisted, including the programmatic setChecked during setup when it
		// changes the state.
		PreferenceHelper.write(mContext, AppConfig.SET_FILE, AppConfig.KEY_PWD_SHOW, isChecked);
	}
};

void initViewListener() {
	pwdShow.setOnCheckedChangeListener(phonePwdCheckBoxListener);
	// The listener is attached before restoring the saved flag, so a restored value that differs
	// from the current checked state fires it and applies the matching input type. If the value
	// equals the current state, no callback fires and the layout's input type stays.
	pwdShow.setChecked(PreferenceHelper.readBoolean(mContext, AppConfig.SET_FILE, AppConfig.KEY_PWD_SHOW, getResources().getBoolean(R.bool.def_show_pwd)));
	
	phoneAuthCode.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// Only the character count is compared with the phone_num_length resource; the content
			// is not checked for digits.
			if(name.getText().toString().length() < getResources().getInteger(R.integer.phone_num_length)) {
				AppContext.showCenterLongToast("手机号码位数不够");
			} else {
				// The timer starts and the label is disabled before the request goes out, so
				// repeated taps cannot resend within 60 s. Only SMSCountDown.onFinish or a
				// non-success reply in sendSMSHandler re-enable it.
				mSMSCountDown.start();
				phoneAuthCode.setText("60s重新发送");
				phoneAuthCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_code_unable));
				phoneAuthCode.setEnabled(false);
				sendSMSCode(name.getText().toString(), AppConfig.SMS_TYPE_REGISTER);
			}
	
		}
	});
}

private void sendSMSCode(String phone, String sType) {
	WTJApi.sendSMS(phone, sType, sendSMSHandler);
}


private void register(String mobilePhone, String verifyCode, String password,
		String nickName) {
		
	Log.v("zxxr", ">>>>>>>>nick name=" + nickName);
	// The dialog opened here is closed by registerHandler in onSuccess, onFailure and onFinish, so
	// every outcome hides it.
	CustomProgressDialog.showProgressDialog(mContext, mContext.getResources().getString(R.string.loading_msg));
	WTJApi.register(mobilePhone, verifyCode, password, nickName, registerHandler);
	
}


/**
 * Handles the SMS request. A success code leaves the countdown running, and any other server code
 * releases the lockout at once so the user can retry.
 */
protected AsyncHttpResponseHandler sendSMSHandler = new AsyncHttpResponseHandler() {
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

		CustomProgressDialog.hideProgressDialog();
		
		// Only status 200 is parsed. Any other status reaching onSuccess is ignored, and a
		// response that GsonTools fails to map to a BeanData (null) also changes nothing.
		if(HttpURLConnection.HTTP_OK == statusCode) {
			try {
				String result = new String(responseBytes, "UTF-8"); 
				MLog.logv("zxxregister", ">>>>>>result=" + result);
						
				BeanData mBeanData = GsonTools.getMyClass(result, BeanData.class);
								
				if(mBeanData != null) {						
					switch(mBeanData.code) {
						case AppConfig.CODE_SUCCESS:
							break;
						default:
							// Clears any typed code, cancels the timer and restores the label's
							// text, colour and enabled state, mirroring SMSCountDown.onFinish,
							// then shows the server's message.
							phoneCode.setText("");
							mSMSCountDown.cancel();
							phoneAuthCode.setText(AppContext.getInstance().getResources().getString(R.string.get_code));
							phoneAuthCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_code_able));
							phoneAuthCode.setEnabled(true);
							AppContext.showCenterLongToast(mBeanData.getMsg());
							break;
					}
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v("zxxregister", ">>>>e=" + e);
				AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
			}
		}
		
	}

	@Override
	public void onFinish() {
		// onFinish follows both onSuccess and onFailure, so the dialog is hidden on every path
		// even if an earlier branch skipped it.
		CustomProgressDialog.hideProgressDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBytes, Throwable error) {
		CustomProgressDialog.hideProgressDialog();
		Log.v("zxxregister", "fail>>>statusCode=" + statusCode + ">>>>>e=" + error);
		AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
	}
};

/**
 * Handles the registration reply. On success it replaces the stored login with the returned user
 * and routes by the locally stored stage; on any other code it clears login data and reopens SMS
 * entry.
 */
protected AsyncHttpResponseHandler registerHandler = new AsyncHttpResponseHandler() {
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

		CustomProgressDialog.hideProgressDialog();
		if(HttpURLConnection.HTTP_OK == statusCode) {
			try {
				String result = new String(responseBytes, "UTF-8"); 
				MLog.logv("zxxregister", ">>>>>>result=" + result);
				LoginData mLoginData = GsonTools.getMyClass(result, LoginData.class);
								
				if(mLoginData != null) {						
					switch(mLoginData.code) {
						case AppConfig.CODE_SUCCESS:
							if(mLoginData.data != null) {
								//save uid
								AppContext.getInstance().LogoutOnlyCleanUid();
								User mUser = new User();
								mUser.setId(mLoginData.data.getId());
								mUser.setIcon(mLoginData.data.getIcon());
								mUser.setNickName(mLoginData.data.getNickName());
								mUser.setMobilePhone(mLoginData.data.getUserName());
								mUser.setSex(mLoginData.data.getSex());
								AppContext.getInstance().saveUserInfo(mUser);
							}
							
							// A stage saved locally before registration counts only if it is
							// non-empty and equals one of the three entries in stages. Anything
							// else falls through to the stage-selection screen.
							List<String> stageList = Arrays.asList(stages);
							if(!TextUtils.isEmpty(AppContext.getInstance().getUserStage()) && stageList.contains(AppContext.getInstance().getUserStage())) {
								//已经选择过阶段 保存阶段信息 跳转首页 
								MLog.loge("zxxstage", "set>>>>>>AppContext.getInstance().getUserStage()");
								// Each stage uploads a different set of locally stored values in
								// fixed argument positions. A pregnancy stage sends the due date.
								// A preparing stage sends last menses, menses days and the cycle
								// length parsed as an int, which becomes 0 when unparseable. A
								// bring-up stage sends the baby's birthday and sex, also parsed
								// with a default of 0.
								if(StringUtils.isEqual(stages[0], AppContext.getInstance().getUserStage())) {
									//怀孕
									WTJApi.saveNewGuideData(AppContext.getInstance().getUserUid(), AppConfig.STAGE_YUN, null, null, null, null, null, null, null, AppContext.getInstance().getDueDate(), null, null, null, null, null, null, null, stageSetHandler);
								} else if(StringUtils.isEqual(stages[1], AppContext.getInstance().getUserStage())) {
									//备孕
									WTJApi.saveNewGuideData(AppContext.getInstance().getUserUid(), AppConfig.STAGE_BEI_YUN, null, null, null, null, AppContext.getInstance().getLastMenses(), AppContext.getInstance().getMensesDays(), StringUtils.toInt(AppContext.getInstance().getMenstrualCycle(), 0), null, null, null, null, null, null, null, null, stageSetHandler);
								} else if(StringUtils.isEqual(stages[2], AppContext.getInstance().getUserStage())) {
									//初生
									WTJApi.saveNewGuideData(AppContext.getInstance().getUserUid(), AppConfig.STAGE_BRING_UP, null, null, null, null, null, null, null, null, AppContext.getInstance().getBabyBirthday(), null, null, null, null, null, StringUtils.toInt(AppContext.getInstance().getBabySex(), 0), stageSetHandler);
								}
							} else {
								//未选择阶段 跳转选择页面
								MLog.loge("zxxstage", "set>>>>>>AppContext.getInstance().getUserStage()  null");
								AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.register_success));
								UIHelper.goToStageSet(mContext);
							}
							
							break;
						default:
							//清空登录状态
							AppContext.getInstance().cleanLoginInfo();
							AppContext.showCenterLongToast(mLoginData.getMsg());
							phoneCode.setText("");
							mSMSCountDown.cancel();
							phoneAuthCode.setText(AppContext.getInstance().getResources().getString(R.string.get_code));
							phoneAuthCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_code_able));
							phoneAuthCode.setEnabled(true);
							break;
					}
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Log.v("zxxregister", ">>>>e=" + e);
				AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
			}
		}
	}

	@Override
	public void onFinish() {
		CustomProgressDialog.hideProgressDialog();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBytes, Throwable error) {
		CustomProgressDialog.hideProgressDialog();
		Log.v("zxxregister", "fail>>>statusCode=" + statusCode + ">>>>>e=" + error);
		AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
	}
};

/**
 * The order matters: the comparisons in registerHandler map indexes 0, 1 and 2 to the pregnancy,
 * preparing and bring-up uploads respectively.
 */
static final String[] stages = { AppConfig.STAGE_YUN, AppConfig.STAGE_BEI_YUN, AppConfig.STAGE_BRING_UP};
	
/**
 * Decides where to go after the stage upload. A success code opens home, a not-logged-in code
 * drops the uid and opens login, and any other code, parse error or HTTP failure reopens stage
 * selection. No progress dialog is involved here.
 */
protected AsyncHttpResponseHandler stageSetHandler = new AsyncHttpResponseHandler() {
@Override
public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
	if(HttpURLConnection.HTTP_OK == statusCode) {
		try {
			String result = new String(responseBytes, "UTF-8"); 
			MLog.loge("zxxstage", "set>>>>>>result=" + result);
			BeanData mBeanData = GsonTools.getMyClass(result, BeanData.class);
							
			if(mBeanData != null) {						
				switch(mBeanData.code) {
					case AppConfig.CODE_SUCCESS:
						UIHelper.goToHome(mContext);
						break;
					case AppConfig.CODE_NOT_LOGIN:
						AppContext.getInstance().LogoutOnlyCleanUid();
						AppContext.showCenterLongToast("用户未登录");
						UIHelper.goToLogin(mContext);
						break;
					default:
						UIHelper.goToStageSet(mContext);
						break;
				}
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			MLog.loge("zxxstage", ">>>>>>e=" + e.toString());
			UIHelper.goToStageSet(mContext);
		}
	}
	
}

// onFinish runs after success and after failure, so the registration-success toast appears on
// every outcome of the stage upload.
@Override
public void onFinish() {
	AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.register_success));
}

@Override
public void onFailure(int statusCode, Header[] headers,
		byte[] responseBytes, Throwable error) {
	Log.v("zxxstage", "fail>>>statusCode=" + statusCode + ">>>>>e=" + error);
	UIHelper.goToStageSet(mContext);
}
};

@Override
protected void onResume() {
	super.onResume();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Cancelling stops pending ticks from updating views of a destroyed activity.
	mSMSCountDown.cancel();
	// The stored show-password flag reverts to the resource default, so the next registration
	// screen starts from the default rather than from this session's choice.
	PreferenceHelper.write(mContext, AppConfig.SET_FILE, AppConfig.KEY_PWD_SHOW, AppContext.getInstance().getResources().getBoolean(R.bool.def_show_pwd));
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	return super.onKeyDown(keyCode, event);
}

/**
 * Dispatches clicks by view id. For register, the checks run in order (phone length, password
 * minimum length, non-empty code) and stop at the first failure with a toast. An empty nickname is
 * sent as null rather than as an empty string.
 */
public void customClick(View v) {
	switch(v.getId()) {
		
	case R.id.register:
		MLog.logv("zxxregister", ">>>>>>>register");
		if(name.getText().toString().length() < getResources().getInteger(R.integer.phone_num_length)) {
			AppContext.showCenterLongToast("手机号码位数不够");
		} else if(pwd.getText().toString().length() < getResources().getInteger(R.integer.pwd_min_length)) {
			AppContext.showCenterLongToast("密码位数不够");
		} else if(phoneCode.getText().toString().isEmpty()) {
			AppContext.showCenterLongToast("验证码不能为空");
		} else {
			//点击注册
			register(name.getText().toString(), phoneCode.getText().toString(), pwd.getText().toString(), nickName.getText().toString().isEmpty() ? null : nickName.getText().toString());
		}
		break;
	case R.id.btn_top_back:
		onBackPressed();
		MLog.logv("zxxregister", ">>>>>>>back");
		break;
	default:
		break;
	}
}

/**
 * A non-static inner class, so its callbacks can reach the activity's phoneAuthCode label.
 */
class SMSCountDown extends CountDownTimer {
public SMSCountDown(long millisInFuture, long countDownInterval) {
	super(millisInFuture, countDownInterval);
}
@Override
public void onFinish() {
	// Restores the label to its clickable state once the 60 seconds run out.
	phoneAuthCode.setText(AppContext.getInstance().getResources().getString(R.string.get_code));
	phoneAuthCode.setTextColor(AppContext.getInstance().getResources().getColor(R.color.color_code_able));
	phoneAuthCode.setEnabled(true);
}
	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, for example 59400 ms left shows as "59s重新发送".
		phoneAuthCode.setText(millisUntilFinished / 1000 + "s重新发送");
	}
}



}

/*
 * Signs a user in with a name and password and decides where to send them next. customClick checks
 * both fields, loadLoginData shows a progress dialog and posts them through WTJApi.login, and
 * getLoginDataHandler saves the returned user into AppContext. If the reply carries stages the
 * user goes home; if not, a stage stored locally and found in stages is uploaded with
 * saveNewGuideData and stageSetHandler routes to home, login or the stage set screen, while with
 * no usable local stage the user goes straight to stage set. Both handlers navigate through
 * mContext, which onCreate sets.
 */
package com.mirovex.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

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
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class LoginActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate; both response handlers use it for navigation, so they rely
	 * on onCreate having run first.
	 */
	private Context mContext = null;

	EditText name = null;
	EditText pwd = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);

		mContext = this;

		name = (EditText) findViewById(R.id.name);
		pwd = (EditText) findViewById(R.id.pwd);
	}

	/**
	 * Shows the loading dialog before the request starts; getLoginDataHandler hides it again in
	 * onSuccess, onFailure and onFinish.
	 */
	private void loadLoginData(String loginName, String password) {
		CustomProgressDialog.showProgressDialog(mContext, mContext
				.getResources().getString(R.string.loading_msg));
		WTJApi.login(loginName, password, getLoginDataHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The login branch sends a request only when both fields are non-empty; the name is checked
	 * first, so with both blank only the name toast shows.
	 */
	public void customClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			MLog.logv("zxxlogin", ">>>>>>>login");
			if (TextUtils.isEmpty(name.getText().toString())) {
				AppContext.getInstance().showCenterLongToast("用户名不能为空");
			} else if (TextUtils.isEmpty(pwd.getText().toString())) {
				AppContext.getInstance().showCenterLongToast("密码不能为空");
			} else {
				loadLoginData(name.getText().toString(), pwd.getText()
						.toString());
			}
			break;
		case R.id.btn_top_back:
			onBackPressed();
			MLog.logv("zxxlogin", ">>>>>>>back");
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: the stage branch in getLoginDataHandler compares the stored stage with
	 * stages[0], [1] and [2] and sends a different set of fields for each.
	 */
	static final String[] stages = new String[] { AppConfig.STAGE_YUN, AppConfig.STAGE_BEI_YUN, AppConfig.STAGE_BRING_UP };

	/**
	 * Nothing happens for a non-200 status or a null parse result, and a success code whose data
	 * is null saves no user and navigates nowhere.
	 */
	protected AsyncHttpResponseHandler getLoginDataHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			CustomProgressDialog.hideProgressDialog();

			if (HttpStatus.SC_OK == statusCode) {
				try {
					String result = new String(responseBody, "UTF-8");
					MLog.logv("zxxlogin", ">>>>>>result=" + result);
					LoginData mLoginData = GsonTools.getMyClass(result,
							LoginData.class);
					if (null != mLoginData) {
						switch (mLoginData.code) {
						case AppConfig.CODE_SUCCESS:
							if (null != mLoginData.data) {
								User mUser = new User();
								mUser.setId(mLoginData.data.getId());
								mUser.setIcon(mLoginData.data.getIcon());
								mUser.setNickName(mLoginData.data
										.getNickName());
								mUser.setMobilePhone(mLoginData.data
										.getUserName());
								mUser.setSex(mLoginData.data.getSex());

								// The stage uploads below pass AppContext.getUserUid rather than
								// the id taken from this reply.
								AppContext.getInstance().saveUserInfo(mUser);

								// A non-empty stageJson means the server already holds a stage, so
								// the user goes home with the success toast.
								if(mLoginData.data.stageJson != null && mLoginData.data.stageJson.size() > 0 ){
									MLog.logv("zxxlogin", ">>>>>not null stage");
									
									AppContext
									.getInstance()
									.showCenterLongToast(
											AppContext
													.getInstance()
													.getResources()
													.getString(
															R.string.login_success));
									UIHelper.goToHome(mContext);
								}else{
									MLog.logv("zxxlogin", ">>>>>null stage");
									
									// contains tests whether the stored stage is one of the three
									// known values; an empty or unknown stage falls through to the
									// else branch.
									List<String> stageList = Arrays.asList(stages);
									
									// Server has no stage: upload the locally stored one
									if (!TextUtils.isEmpty(AppContext.getInstance()
											.getUserStage())
											&& stageList.contains(AppContext.getInstance()
													.getUserStage())) {
										MLog.loge("zxxstage", "set>>>>>>AppContext.getInstance().getUserStage()");
										
										if (StringUtils.isEqual(stages[0], AppContext.getInstance()
												.getUserStage())) {

											// Pregnant stage: the stored due date goes in the
											// tenth argument, the slot
											// PregnantSetActivity.saveStageSet fills with its
											// chosen date.
											WTJApi.saveNewGuideData(
													AppContext.getInstance().getUserUid(),
													AppConfig.STAGE_YUN, null, null, null, null,
													null, null, null,
													AppContext.getInstance().getDueDate(), null,
													null, null, null, null, null, null,
													stageSetHandler);
										} else if (StringUtils.isEqual(stages[1],
												AppContext.getInstance().getUserStage())) {
											// Preparing stage: last menses, menses days and the
											// cycle, converted with toInt and fallback 0, fill
											// arguments seven to nine.
											WTJApi.saveNewGuideData(
													AppContext.getInstance().getUserUid(),
													AppConfig.STAGE_BEI_YUN, null, null, null, null,
													AppContext.getInstance().getLastMenses(),
													AppContext.getInstance().getMensesDays(),
													StringUtils.toInt(
															AppContext.getInstance()
																	.getMenstrualCycle(), 0),
													null, null, null, null, null, null,
													null, null, stageSetHandler);

										} else if (StringUtils.isEqual(stages[2],
												AppContext.getInstance().getUserStage())) {

											// Raising stage: the baby birthday goes in the
											// eleventh argument and the baby sex, converted with
											// toInt and fallback 0, in the seventeenth.
											WTJApi.saveNewGuideData(
													AppContext.getInstance().getUserUid(),
													AppConfig.STAGE_BRING_UP,
													null,
													null,
													null,
													null,
													null,
													null,
													null,
													null,
													AppContext.getInstance()
															.getBabyBirthday(),
													null, null, null, null, null, StringUtils
															.toInt(AppContext.getInstance()
																	.getBabySex(), 0),
													stageSetHandler);
										}
										
									} else {
										MLog.loge("zxxstage",
												"set>>>>>>AppContext.getInstance().getUserStage()  null");
										
										AppContext
										.getInstance()
										.showCenterLongToast(
												AppContext
														.getInstance()
														.getResources()
														.getString(
																R.string.login_success));
										
										// The toast is shown here because no stageSetHandler call
										// follows on this path.
										UIHelper.goToStageSet(mContext);
									}
								}

							}

							break;
						default:
							// Any code other than success clears the uid and shows the server's
							// message.
							AppContext.getInstance().setUid("");

							AppContext.getInstance().showCenterLongToast(
									mLoginData.getMsg());
							break;
						}
					}

				} catch (UnsupportedEncodingException e) {
					// Reached only if UTF-8 decoding is unsupported; the user sees the server
					// error text.
					e.printStackTrace();
					Log.v("zxxlogin", ">>>>e=" + e);
					AppContext.getInstance().showCenterLongToast(
							AppContext.getInstance().getResources()
									.getString(R.string.server_error));
				}
			}
		}

		@Override
		public void onFinish() {
			CustomProgressDialog.hideProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes,
				Throwable e) {
			// Hides the dialog and shows the server error text for network failures and non-2xx
			// replies.
			CustomProgressDialog.hideProgressDialog();
			Log.v("zxxlogin", "fail>>>statusCode=" + statusCode + ">>>>>e="
					+ e);
			AppContext.getInstance().showCenterLongToast(
					AppContext.getInstance().getResources()
							.getString(R.string.server_error));
		}
	};

	/**
	 * Receives the result of a stage upload started by getLoginDataHandler; it hides no dialog,
	 * since the login handler already did.
	 */
	protected AsyncHttpResponseHandler stageSetHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (HttpStatus.SC_OK == statusCode) {
				try {
					// 返回给json数据的解析
					String result = new String(responseBody, "UTF-8");
					MLog.loge("zxxstage",
							"set>>>>>>result=" + result);
					BeanData mBeanData = GsonTools.getMyClass(result,
							BeanData.class);
					if (null != mBeanData) {
						switch (mBeanData.code) {
						case AppConfig.CODE_SUCCESS:
							UIHelper.goToHome(mContext);
							break;
						case AppConfig.CODE_NOT_LOGIN:
							AppContext.getInstance().LogoutOnlyCleanUid();
							AppContext.getInstance().showCenterLongToast(
									"用户未登录");
							UIHelper.goToLogin(mContext);
							break;
						// Any other code sends the user to choose a stage by hand.
						default:
							UIHelper.goToStageSet(mContext);
							break;
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.loge("zxxstage", ">>>>>>e=" + e.toString());

					// A decoding failure also falls back to the stage set screen.
					UIHelper.goToStageSet(mContext);
				}
			}
		}

		@Override
		public void onFinish() {
			// onFinish runs after onSuccess or onFailure, so this toast shows on every outcome
			// that leaves the user logged in, failure included; -2 has logged the user out.
			if (AppContext.getInstance().getUserUid() < 1)
				return;
			AppContext
					.getInstance()
					.showCenterLongToast(
							AppContext
									.getInstance()
									.getResources()
									.getString(R.string.login_success));

		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes,
				Throwable e) {
			Log.v("zxxstage", "fail>>>statusCode=" + statusCode + ">>>>>e="
					+ e);

			// A failed upload sends the user to set the stage by hand.
			UIHelper.goToStageSet(mContext);
		}
	};
}

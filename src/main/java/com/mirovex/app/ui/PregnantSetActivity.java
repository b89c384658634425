/*
 * Lets a user pick a due date and submit it as the pregnant stage. initData seeds setCalendar with
 * today and shows it, selectDateDlg edits that same Calendar in place, and the next button either
 * uploads the date through saveStageSet when a uid of 1 or more is stored or, with no user, sends
 * an all-null saveNewGuideData through forStatic and keeps the date locally. Each request shows a
 * progress dialog that its handler's onFinish hides.
 */
package com.mirovex.app.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.bean.BeanData;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.DateUtils;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.mirovex.app.widget.MyDatePickerDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class PregnantSetActivity extends BaseActivity {
	private Context mContext = null;

	TextView birthDate = null;

	/**
	 * Shared by the date picker, the next button and statisticsHandler; initData assigns it, so it
	 * is non-null once onCreate has run.
	 */
	Calendar setCalendar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pregnant_set);

		mContext = this;

		initView();
		initData();
	}

	void initView() {
		birthDate = (TextView) findViewById(R.id.due_date);
	}

	void initData() {
		setCalendar = Calendar.getInstance();
		// Shows today's date until the user picks another one.
		birthDate.setText(DateUtils.calendarToStringWithoutTime(setCalendar));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	// Used when no user is logged in
	void forStatic() {
		// Every argument except the handler is null, so no uid or stage is sent; statisticsHandler
		// stores the stage locally once the request returns 200.
		CustomProgressDialog.showProgressDialog(mContext, getResources()
				.getString(R.string.loading_msg));
		WTJApi.saveNewGuideData(null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null,
				statisticsHandler);
	}

	void saveStageSet(String dueDate) {
		CustomProgressDialog.showProgressDialog(mContext, getResources()
				.getString(R.string.loading_msg));
		// The due date string goes in the tenth argument, the same slot LoginActivity fills when
		// it re-uploads a stored due date.
		WTJApi.saveNewGuideData(AppContext.getInstance().getUserUid(),
				AppConfig.STAGE_YUN, null, null, null, null, null, null, null,
				dueDate,
				null, null, null, null, null, null, null, stageSetHandler);
	}

	/**
	 * The parameters shadow the fields of the same name; the listener writes into the Calendar
	 * passed in, which customClick supplies as the setCalendar field.
	 */
	void selectDateDlg(Context mContext, final Calendar setCalendar) {
		MyDatePickerDialog datePickerDlg = new MyDatePickerDialog(mContext,
				R.style.DateSelectTheme_Dialog,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, so choosing March gives monthOfYear 2,
						// logged as 3 and stored unchanged in Calendar.MONTH, which is also
						// zero-based.
						MLog.logv("zxxdate", ">>>" + year + ">>"
								+ (monthOfYear + 1) + ">>>" + dayOfMonth);

						setCalendar.set(Calendar.YEAR, year);
						setCalendar.set(Calendar.MONTH, monthOfYear);
						setCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						birthDate.setText(DateUtils
								.calendarToStringWithoutTime(setCalendar));
					}

				}, setCalendar.get(Calendar.YEAR), setCalendar.get(Calendar.MONTH),
				setCalendar.get(Calendar.DAY_OF_MONTH));
		// Leaves only the date fields, without the calendar grid.
		datePickerDlg.getDatePicker().setCalendarViewShown(false);

		datePickerDlg.setTitle("选择日期");
		datePickerDlg.setCanceledOnTouchOutside(true);
		datePickerDlg.setCancelable(true);
		datePickerDlg.show();

	}

	public void customClick(View v) {
		switch (v.getId()) {
		case R.id.next: {

			// A uid below 1 means nobody is logged in, so login info is cleared and the request
			// without a user is sent.
			if (AppContext.getInstance().getUserUid() < 1) {
				AppContext.getInstance().cleanLoginInfo();
				forStatic();
			} else {
				saveStageSet(DateUtils
						.calendarToStringWithoutTime(setCalendar));
			}
			break;
		}
		case R.id.btn_top_back:
			onBackPressed();
			Log.v("zxxpregnant", ">>>>>>>back");
			break;
		case R.id.due_date_layout:
			Log.v("zxxpregnant", ">>>>>>>back");
			selectDateDlg(mContext, setCalendar);
			break;
		default:

			break;
		}
	}

	/**
	 * On a 200 reply the body is only logged; Logout runs first and then the due date and pregnant
	 * stage are written to AppContext, where LoginActivity later reads them for upload.
	 */
	protected AsyncHttpResponseHandler statisticsHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (HttpStatus.SC_OK == statusCode) {
				try {
					// 返回给json数据的解析
					String result = new String(responseBody, "UTF-8");

					MLog.loge("zxxstage", ">>>>>>result=" + result);

					AppContext.getInstance().Logout();

					AppContext.getInstance().setDueDate(
							DateUtils.calendarToStringWithoutTime(setCalendar));
					AppContext.getInstance().setUserStage(AppConfig.STAGE_YUN);

					UIHelper.goToHome(mContext);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.loge("zxxstage", ">>>>>>e=" + e.toString());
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
			// A failure is only logged; onFinish still hides the dialog and the user stays on this
			// screen.
			Log.v("zxxstage", "fail>>>statusCode=" + statusCode + ">>>>>e="
					+ e);
		}
	};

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
						// The uid is left unchanged before returning to login.
						case AppConfig.CODE_NOT_LOGIN:
							AppContext.getInstance().showCenterLongToast(
									"用户未登录");
							UIHelper.goToLogin(mContext);
							break;
						// Other codes show the server's message and keep the user here to try
						// again.
						default:

							AppContext.getInstance().showCenterLongToast(
									mBeanData.getMsg());
							break;
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.loge("zxxstage", ">>>>>>e=" + e.toString());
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
			Log.v("zxxstage", "fail>>>statusCode=" + statusCode + ">>>>>e="
					+ e);
		}
	};

}

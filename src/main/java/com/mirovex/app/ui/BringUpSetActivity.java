/*
 * Setup screen for the bring-up stage, where the user picks a baby sex and a birthday and then
 * taps next. The choice is held as sexIndex, an index into sex, and as setCalendar. Both are
 * seeded in initData and changed by the two dialogs that customClick opens. On next, a uid below 1
 * cleans the login info and sends an all-null request, and the choices are stored locally only
 * after that request returns 200. A uid of 1 or more sends the uid, the stage, the birthday and
 * the sex, and the server's reply code picks login, home or a toast. Each request shows a progress
 * dialog, which its handler hides in onFinish.
 */
package com.mirovex.app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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

/**
 * <p>
 * 修改说明：孕育设置
 * </p>
 */
public class BringUpSetActivity  extends BaseActivity{
	private Context mContext = null;
	/**
	 * sexIndex indexes this array, and the index itself, not the label, is what gets sent or
	 * stored; index 0 is the unknown entry.
	 */
	final String[] sex = {"未知", "男", "女", };
	int sexIndex = 0;
	/**
	 * The chosen birthday. It is mutated in place by the date dialog's listener, so next and
	 * statisticsHandler always read the latest pick.
	 */
	Calendar setCalendar = null;
	TextView sexText = null;
	TextView birthDate = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置全屏 显示方式
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_bring_up_set);
		mContext = this;
		
		initView();
		initData();
	}
	
	void initView() {
		sexText = (TextView)findViewById(R.id.sex);
		birthDate = (TextView)findViewById(R.id.birth_day);
	}
	
	void initData() {
		
		sexIndex = 0;
		// The defaults are today's date and index 0, and both are shown at once so the labels
		// match what next would submit.
		setCalendar = Calendar.getInstance();
		birthDate.setText(DateUtils.calendarToStringWithoutTime(setCalendar));
		sexText.setText(sex[sexIndex]);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void forStatic(){
		CustomProgressDialog.showProgressDialog(mContext, getResources().getString(R.string.loading_msg));
		// Every data argument is null here, so the request carries no user selection;
		// statisticsHandler applies the choices locally instead.
		WTJApi.saveNewGuideData(null, null, null, null, null, null, 
				null, null, null, null, null, null, 
				null, null, null, null, null, statisticsHandler);
	}
	
	void saveStageSet(Integer babySex, String  babyBirthday){
		CustomProgressDialog.showProgressDialog(mContext, getResources().getString(R.string.loading_msg));
		// sexIndex is autoboxed into babySex, and the birthday is the same date-only string that
		// is shown on screen.
		WTJApi.saveNewGuideData(AppContext.getInstance().getUserUid(), AppConfig.STAGE_BRING_UP, null, null, null, null, 
				null, null, null, null, babyBirthday, null, 
				null, null, null, null, babySex, stageSetHandler);
	}
	
	protected AsyncHttpResponseHandler statisticsHandler = new AsyncHttpResponseHandler() {
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
	    	 // Only status 200 stores the choices. The sex is saved as its index string, for
	    	 // example "2" for the third entry. The birthday and the stage are saved after the
	    	 // Logout call, and then the user goes home.
	    	 if (HttpStatus.SC_OK == statusCode) {
	    		try {
	    			String result = new String(responseBytes, "UTF-8");
	    			MLog.loge("zxxstage", ">>>>>>result=" + result);
	    			AppContext.getInstance().Logout();
	    			AppContext.getInstance().setBabySex(String.valueOf(sexIndex));
	    			AppContext.getInstance().setBabyBirthday(DateUtils.calendarToStringWithoutTime(setCalendar));
	    			AppContext.getInstance().setUserStage(AppConfig.STAGE_BRING_UP);
	    			UIHelper.goToHome(mContext);
			    } catch (UnsupportedEncodingException e) {
			        e.printStackTrace();
			        MLog.loge("zxxstage", ">>>>>>e=" + e.toString());
			    } 
	    	 }
	    	
	    }

	    @Override
	    public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
	    	// Failures are only logged. The user stays on this screen with no message, and
	    	// onFinish still hides the progress dialog.
	    	Log.v("zxxstage", "fail>>>statusCode=" + statusCode +">>>>>e=" + e);
	    }
	    
	    @Override
	    public void onFinish() {
	    	CustomProgressDialog.hideProgressDialog();
	    }
	}; 
	
	protected AsyncHttpResponseHandler stageSetHandler = new AsyncHttpResponseHandler() {
	    @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
	    	 if (HttpStatus.SC_OK == statusCode) {
	    		try {
	    			String result = new String(responseBytes, "UTF-8");
	    			MLog.loge("zxxstage", "set>>>>>>result=" + result);
	    			BeanData mBeanData = GsonTools.getMyClass(result, BeanData.class);
	    			if(mBeanData != null){
	    				// The reply code decides what happens next. Not-logged-in sends the user
	    				// to login and success goes home. Any other code shows the server's
	    				// message and stays on this screen. A null parse result does nothing.
	    				switch(mBeanData.code){
	    				case AppConfig.CODE_NOT_LOGIN: // 用户未登录
	    					AppContext.getInstance().showCenterLongToast("用户未登录");
	    					UIHelper.goToLogin(mContext);
	    					break;
	    				case AppConfig.CODE_SUCCESS: // 成功
	    					UIHelper.goToHome(mContext);
	    					break;
	    				default:
	    					AppContext.getInstance().showCenterLongToast(mBeanData.getMsg());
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
	    public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
	    	Log.v("zxxstage", "fail>>>statusCode=" + statusCode +">>>>>e=" + e);
	    }
	    
	    @Override
	    public void onFinish() {
	    	CustomProgressDialog.hideProgressDialog();
	    }
	}; 
	
	/**
	 * The parameter shadows the field, but customClick passes the same object, so the listener's
	 * set calls update the field too.
	 */
	void selectDateDlg(Context mContext, final Calendar setCalendar){
		MyDatePickerDialog datePickerDlg = new MyDatePickerDialog(mContext,
                R.style.DateSelectTheme_Dialog,
                new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            	MLog.logv("zxxdate", ">>>" + year + ">>"+(monthOfYear + 1) +">>>"+dayOfMonth);
 
            	// monthOfYear is zero-based like Calendar.MONTH, so it is stored as it is. For
            	// example, March arrives as 2, while the log above prints 3.
            	setCalendar.set(Calendar.YEAR, year);
            	setCalendar.set(Calendar.MONTH, monthOfYear);
            	setCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            	birthDate.setText(DateUtils.calendarToStringWithoutTime(setCalendar));
            }

        }, setCalendar.get(Calendar.YEAR), setCalendar.get(Calendar.MONTH), setCalendar.get(Calendar.DAY_OF_MONTH));
	
		// Hiding the calendar view leaves only the spinner pickers.
		datePickerDlg.getDatePicker().setCalendarViewShown(false);
		datePickerDlg.setTitle("选择日期");		
		datePickerDlg.setCanceledOnTouchOutside(true);
		datePickerDlg.setCancelable(true);
		datePickerDlg.show();
	}
	
	/**
	 * 跳出有单选菜单的对话框
	 */
	void changeSexDlg(Context mContext, int setting ) { 
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext,
                R.style.DateSelectTheme_Dialog);
		builder.setTitle("请选择性别");
		// setting preselects the current index. Each tap updates sexIndex and the label at once,
		// and the builder adds no confirm button, so the last tap is what counts.
		builder.setSingleChoiceItems(sex, setting,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MLog.logv("zxxinfo", "setSingleChoiceItems>>>>>>>"+which);
						sexIndex = which;
						sexText.setText(sex[sexIndex]);
					}
				});
		builder.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public void customClick(View v)
    {
        switch (v.getId()) {
        case R.id.btn_top_back:
            this.onBackPressed();
            Log.v("zxxbring", ">>>>>>>back");
            break;
        case R.id.sex_layout:
        	changeSexDlg(mContext, sexIndex);
            break;
        case R.id.birth_day_layout:
        	selectDateDlg(mContext, setCalendar);
            break;
        case R.id.next:
        	// A uid below 1 clears login info and takes the all-null request path; 1 or more saves
        	// the stage on the server under that uid.
        	if(AppContext.getInstance().getUserUid() < 1){
				AppContext.getInstance().cleanLoginInfo();
				forStatic();
			}else{
				saveStageSet(sexIndex, DateUtils.calendarToStringWithoutTime(setCalendar));
			}
        	
            break;
		default:
		    break;
        }
    }

}

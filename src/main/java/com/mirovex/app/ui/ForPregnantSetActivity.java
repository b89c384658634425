/*
 * Lets the user pick a last-period date, a period length and a cycle length, then submits them as
 * guide data and opens the home screen. initData fills the three text views from defaults. Tapping
 * a row opens a date picker or a wheel dialog, and its callback updates setCalendar, lastIndex or
 * cycleIndex along with the matching text. On the next button, a user whose uid is below 1 goes
 * through forStatic, which sends all-null data and stores the choices locally on success; any
 * other user goes through saveStageSet, which sends them with the uid. Both requests show a
 * progress dialog that each handler's onFinish hides.
 */
package com.mirovex.app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.UIHelper;
import com.mirovex.app.widget.MyDatePickerDialog;
import com.mirovex.app.widget.WheelView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class ForPregnantSetActivity extends BaseActivity {
    /**
     * Period-length choices shown in the wheel dialog; lastIndex indexes this array, and the
     * chosen string is sent as mensesDays.
     */
    private static final String[] LAST_DAYS = new String[] {"2", "3", "4", "5", "6", "7","8", "9", "10"};
    /**
     * Cycle-length choices, 20 through 35; cycleIndex indexes this array, and the chosen string is
     * parsed with StringUtils.toInt before saving.
     */
    private static final String[] CIRCLES = new String[] {"20", "21", "22", "23", "24", "25","26", "27", "28", "29","30", "31", "32", "33","34", "35",};

    private Context mContext = null;
    TextView yjDate = null;
    TextView lastDays = null;
    TextView circle = null;
    /**
     * An index into LAST_DAYS, not a day count: 5 selects "7". It is reset in initData and
     * afterwards changed only by the wheel listener.
     */
    int lastIndex = 5;
    /**
     * An index into CIRCLES: 8 selects "28".
     */
    int cycleIndex = 8;

    /**
     * The chosen last-period date. The date dialog mutates this same instance, so later reads in
     * customClick and statisticsHandler see the picked date.
     */
    Calendar setCalendar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_for_pregnant_set);
        // Kept for the dialogs and the response handlers, which run after onCreate returns.
        mContext = this;
        // initView must run before initData, because initData writes into the views that initView
        // looks up.
        initView();
        initData();
    }

    void initView() {
        yjDate = (TextView) this.findViewById(R.id.last_yj_date);
        lastDays = (TextView) this.findViewById(R.id.last_days);
        circle = (TextView) this.findViewById(R.id.cycle);
    }

    void initData() {
        lastIndex = 5;
        cycleIndex = 8;
        // Starts at the current date and time; only year, month and day are later changed or
        // shown.
        setCalendar = Calendar.getInstance();
        yjDate.setText(DateUtils.calendarToStringWithoutTime(setCalendar));
        lastDays.setText(LAST_DAYS[lastIndex]);
        circle.setText(CIRCLES[cycleIndex]);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 未登录用户提交空的引导数据
     */
    void forStatic() {
        // The dialog stays up until statisticsHandler.onFinish, which runs after both success and
        // failure.
        CustomProgressDialog.showProgressDialog(mContext, getResources().getString(R.string.loading_msg));
        // Every field, the uid included, is null, so none of the chosen values go into this
        // request; statisticsHandler stores them in AppContext instead.
        WTJApi.saveNewGuideData(null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, null,
                null, statisticsHandler);
    }

    /**
     * Sends the choices under the current uid with stage STAGE_BEI_YUN: lastMenses is a date
     * string without time, mensesDays is a LAST_DAYS entry, and menstrualCycle is the parsed
     * CIRCLES entry. The result goes to stageSetHandler.
     */
    void saveStageSet(String lastMenses, String mensesDays, Integer menstrualCycle) {
        CustomProgressDialog.showProgressDialog(mContext, getResources().getString(R.string.loading_msg));
        WTJApi.saveNewGuideData(AppContext.getInstance().getUserUid(),
                AppConfig.STAGE_BEI_YUN,
                null,
                null,
                null,
                null,
                lastMenses,
                mensesDays,
                menstrualCycle,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, stageSetHandler);
    }

    /**
     * 统计接口回调
     */
    protected AsyncHttpResponseHandler statisticsHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            // Only HTTP 200 is handled; any other status reported as success only hides the dialog
            // in onFinish.
            if (HttpStatus.SC_OK == statusCode) {
                try {
                    // The body is decoded only to be logged; its content does not affect what
                    // follows.
                    String str = new String(response, "UTF-8");
                    MLog.loge("zxxstage", ">>>>>>result="+str);
                    AppContext.getInstance().Logout();
                    // The choices are written to AppContext after Logout, read from the fields as
                    // they stand when the response arrives; with the defaults that is mensesDays
                    // "7" and cycle "28".
                    AppContext.getInstance().setMensesDays(LAST_DAYS[lastIndex]);
                    AppContext.getInstance().setMenstrualCycle(CIRCLES[cycleIndex]);
                    AppContext.getInstance().setLastMenses(DateUtils.calendarToStringWithoutTime(setCalendar));
                    AppContext.getInstance().setUserStage(AppConfig.STAGE_BEI_YUN);
                    UIHelper.goToHome(mContext);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    MLog.loge("zxxstage", ">>>>>>e="+e.toString());
                }


            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            // Failures are only logged; no message is shown and the user stays on this screen.
            Log.v("zxxstage", "fail>>>statusCode="+statusCode+">>>>>e="+e);
        }

        @Override
        public void onFinish() {
            CustomProgressDialog.hideProgressDialog();
        }
    };

    /**
     * 保存孕期设定接口回调
     */
    protected AsyncHttpResponseHandler stageSetHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            if (HttpStatus.SC_OK == statusCode) {
                try {
                    String str = new String(response, "UTF-8");
                    MLog.loge("zxxstage", "set>>>>>>result="+str);
                    // A null result from GsonTools leaves the user on this screen with no message.
                    BeanData mBeanData = GsonTools.getMyClass(str, BeanData.class);
                    if (mBeanData != null) {
                        switch (mBeanData.code) {
                            // On CODE_SUCCESS the app only navigates; unlike statisticsHandler, it
                            // writes no values to AppContext.
                            case AppConfig.CODE_SUCCESS:
                                UIHelper.goToHome(mContext);
                                break;
                            // A not-logged-in code clears the local login data before opening the
                            // login screen.
                            case AppConfig.CODE_NOT_LOGIN:
                                AppContext.getInstance().cleanLoginInfo();
                                AppContext.getInstance().showCenterLongToast("用户未登录");
                                UIHelper.goToLogin(mContext);
                                break;
                            default:
                                // Any other code shows the server's message as a toast.
                                AppContext.getInstance().showCenterLongToast(mBeanData.getMsg());
                                break;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    MLog.loge("zxxstage", ">>>>>>e="+e.toString());
                }


            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
            Log.v("zxxstage", "fail>>>statusCode="+statusCode+">>>>>e="+e);
        }

        @Override
        public void onFinish() {
            CustomProgressDialog.hideProgressDialog();
        }
    };

    /**
     * The setCalendar parameter hides the field of the same name. customClick passes the field, so
     * the listener mutates the activity's own date.
     */
    void selectDateDlg(Context mContext, final Calendar setCalendar) {
        MyDatePickerDialog datePickerDlg = new MyDatePickerDialog(mContext, R.style.DateSelectTheme_Dialog, new DatePickerDialog.OnDateSetListener(){

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                MLog.logv("zxxdate", ">>>"+year+">>"+(monthOfYear+1)+">>>"+dayOfMonth);
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is; only the
                // log adds 1. For example, March arrives as 2.
                setCalendar.set(Calendar.YEAR, year);
                setCalendar.set(Calendar.MONTH, monthOfYear);
                setCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                yjDate.setText(DateUtils.calendarToStringWithoutTime(setCalendar));
            }}, setCalendar.get(Calendar.YEAR), setCalendar.get(Calendar.MONTH), setCalendar.get(Calendar.DAY_OF_MONTH));

        // 不显示日历视图
        datePickerDlg.getDatePicker().setCalendarViewShown(false);

        datePickerDlg.setTitle("选择日期");
        // 设置点击对话框外部即可取消对话框
        datePickerDlg.setCanceledOnTouchOutside(true);
        // 设置可取消
        datePickerDlg.setCancelable(true);
        datePickerDlg.show();
    }

    void selectLastDaysWheelDlg(Context mContext, int selectIndex) {
        View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_wheel_view, null);
        WheelView wv = (WheelView) dlgView.findViewById(R.id.wheel_view);
        // With an offset of 1, the code treats the listener's index as one past the array index;
        // see the subtraction in onSelected.
        wv.setOffset(1);
        wv.setItems(Arrays.asList(LAST_DAYS));
        // selectIndex is the current lastIndex, so the wheel opens on the value already shown.
        wv.setSeletion(selectIndex);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                MLog.logv("zxxdlg","[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Converts the wheel index back to an array index: a reported 4 gives lastIndex 3,
                // which is "5" days. The text updates as the wheel moves, not when the button is
                // pressed.
                lastIndex = selectedIndex - 1;
                lastDays.setText(LAST_DAYS[lastIndex]);
            }
        });

        new AlertDialog.Builder(this, R.style.DateSelectTheme_Dialog)
                .setTitle("持续天数")
                .setView(dlgView)
                .setPositiveButton("确定", null)
                .show();
    }


    void selectCircleWheelDlg(Context mContext, int selectIndex) {
        View dlgView = LayoutInflater.from(this).inflate(R.layout.dlg_wheel_view, null);
        WheelView wv = (WheelView) dlgView.findViewById(R.id.wheel_view);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(CIRCLES));
        wv.setSeletion(selectIndex);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                MLog.logv("zxxdlg","[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                // Uses the same shift as the period-length wheel: a reported 9 gives cycleIndex 8,
                // which is "28".
                cycleIndex = selectedIndex - 1;
                circle.setText(CIRCLES[cycleIndex]);
            }
        });

        new AlertDialog.Builder(this, R.style.DateSelectTheme_Dialog)
                .setTitle("请选择周期")
                .setView(dlgView)
                .setPositiveButton("确定", null)
                .show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Dispatches by view id across the back button, the next button and the three setting rows.
     */
    public void customClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top_back:
                this.onBackPressed();
                Log.v("zxxaccount", ">>>>>>>back");
                break;
            case R.id.next:
                // A uid below 1 is treated as not logged in: local login info is cleared, and the
                // empty statistics request is sent instead of saving.
                if(AppContext.getInstance().getUserUid()< 1) {
                    AppContext.getInstance().cleanLoginInfo();
                    this.forStatic();
                } else {
                    // Builds the request from the current state: the date string from setCalendar,
                    // the LAST_DAYS string, and the CIRCLES value as an int, so "28" becomes 28.
                    saveStageSet(DateUtils.calendarToStringWithoutTime(setCalendar), LAST_DAYS[lastIndex], StringUtils.toInt(CIRCLES[cycleIndex]));
                }
                break;
            case R.id.last_yj_date_layout:
                selectDateDlg(mContext, setCalendar);
                break;
            case R.id.last_days_layout:
                selectLastDaysWheelDlg(mContext, lastIndex);
                break;
            case R.id.cycle_layout:
                selectCircleWheelDlg(mContext, cycleIndex);
                break;
            default:
                break;
        }
    }


}

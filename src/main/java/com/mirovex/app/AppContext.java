/*
 * Acts as the process-wide Application object. onCreate stores the single instance in a static
 * field, gives ApiHttpClient one shared AsyncHttpClient carrying the app's user agent, and
 * initialises the image loader with default settings. Everything else reads and writes string
 * key/value pairs through AppConfig, in two groups of keys: account fields ("user.*") and stage
 * fields ("stage.*"). Typed getters parse the stored text with a default of 0, and the three
 * logout methods each remove a different subset of the keys. The static helpers (the toasts and
 * getPhoneId) go through the stored instance, so they only work after onCreate has run.
 */
package com.mirovex.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.mirovex.app.api.ApiClientHelper;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.bean.User;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.ValueUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Properties;
import java.util.UUID;

/**
 * 全局应用程序类：用户信息与阶段信息的存取、Toast、网络与图片加载的初始化
 */
public class AppContext extends Application {

	/**
	 * Account keys. saveUserInfo writes all five in one batch, and cleanLoginInfo removes exactly
	 * these five.
	 */
	private static final String KEY_UID = "user.uid";
	private static final String KEY_NICK_NAME = "user.nickName";
	private static final String KEY_HEAD_ICON = "user.headIcon";
	private static final String KEY_PHONE = "user.phone";
	private static final String KEY_SEX = "user.sex";

	/**
	 * Stage keys. Only Logout removes them, so they survive both cleanLoginInfo and
	 * LogoutOnlyCleanUid.
	 */
	private static final String KEY_USER_STAGE = "stage.userStage";
	private static final String KEY_DUE_DATE = "stage.dueDate";
	private static final String KEY_LAST_MENSES = "stage.lastMenses";
	private static final String KEY_MENSES_DAYS = "stage.mensesDays";
	private static final String KEY_MENSTRUAL_CYCLE = "stage.menstrualCycle";
	private static final String KEY_BABY_BIRTHDAY = "stage.babyBirthday";
	private static final String KEY_BABY_SEX = "stage.babySex";

	/**
	 * Set in onCreate and null before it, so showToast, showToastShort, showCenterLongToast and
	 * getPhoneId must not be called earlier.
	 */
	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// One client serves the whole process: ApiHttpClient.get and post send every request
		// through it, so the user agent set here applies to all API calls.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setUserAgent(ApiClientHelper.getUserAgent(this));
		ApiHttpClient.setHttpClient(client);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * Returns an empty PackageInfo instead of throwing, so callers such as VersionInfoActivity
	 * always get an object, though its fields may be unset.
	 */
	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			MLog.loge("zxxapp", ">>>>>>e=" + e);
			return new PackageInfo();
		}
	}

	/**
	 * 客户端唯一标识：首次取用时生成并保存
	 */
	public String getAppId() {
		// Reads first and creates only when the value is empty: the first call generates a random
		// UUID and saves it, and every later call returns the saved value. An empty stored string
		// also triggers a new UUID.
		String uniqueID = getProperty(AppConfig.CONF_APP_UNIQUEID);
		if (TextUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString();
			setProperty(AppConfig.CONF_APP_UNIQUEID, uniqueID);
		}
		return uniqueID;
	}

	public static String getPhoneId() {
		return instance.getAppId();
	}

	/**
	 * Compares the running API level with the given one. For example, on API 21
	 * isMethodsCompat(19) is true and isMethodsCompat(23) is false.
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		return Build.VERSION.SDK_INT >= VersionCode;
	}

	/**
	 * Every read passes through ValueUtils.StirngNotNull, so the getters below return its result
	 * for a key that is absent rather than AppConfig's raw value.
	 */
	private String getProperty(String key) {
		return ValueUtils.StirngNotNull(AppConfig.getAppConfig(this).get(key));
	}

	private void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, ValueUtils.StirngNotNull(value));
	}

	public String getUid() {
		return getProperty(KEY_UID);
	}

	/**
	 * 未登录时小于1
	 */
	public Long getUserUid() {
		// Parses the stored uid with 0L passed as the default, which is what the "less than 1 when
		// logged out" rule relies on after Logout or LogoutOnlyCleanUid remove the key.
		return StringUtils.toLong(getUid(), 0L);
	}

	public void setUid(String uid) {
		setProperty(KEY_UID, uid);
	}

	public String getNickName() {
		return getProperty(KEY_NICK_NAME);
	}

	public void setNickName(String nickName) {
		setProperty(KEY_NICK_NAME, nickName);
	}

	public String getHeadIcon() {
		return getProperty(KEY_HEAD_ICON);
	}

	public void setHeadIcon(String headIcon) {
		setProperty(KEY_HEAD_ICON, headIcon);
	}

	public int getSex() {
		// Stored as text by setSex and saveUserInfo, and read back with 0 as the default.
		return StringUtils.toInt(getProperty(KEY_SEX), 0);
	}

	public void setSex(int sex) {
		setProperty(KEY_SEX, String.valueOf(sex));
	}

	public String getUserStage() {
		return getProperty(KEY_USER_STAGE);
	}

	public void setUserStage(String userStage) {
		setProperty(KEY_USER_STAGE, userStage);
	}

	public String getDueDate() {
		return getProperty(KEY_DUE_DATE);
	}

	public void setDueDate(String dueDate) {
		setProperty(KEY_DUE_DATE, dueDate);
	}

	public String getLastMenses() {
		return getProperty(KEY_LAST_MENSES);
	}

	public void setLastMenses(String lastMenses) {
		setProperty(KEY_LAST_MENSES, lastMenses);
	}

	public String getMensesDays() {
		return getProperty(KEY_MENSES_DAYS);
	}

	public void setMensesDays(String mensesDays) {
		setProperty(KEY_MENSES_DAYS, mensesDays);
	}

	public String getMenstrualCycle() {
		return getProperty(KEY_MENSTRUAL_CYCLE);
	}

	public void setMenstrualCycle(String menstrualCycle) {
		setProperty(KEY_MENSTRUAL_CYCLE, menstrualCycle);
	}

	public String getBabyBirthday() {
		return getProperty(KEY_BABY_BIRTHDAY);
	}

	public void setBabyBirthday(String babyBirthday) {
		setProperty(KEY_BABY_BIRTHDAY, babyBirthday);
	}

	public String getBabySex() {
		return getProperty(KEY_BABY_SEX);
	}

	public void setBabySex(String babySex) {
		setProperty(KEY_BABY_SEX, babySex);
	}

	/**
	 * Writes the five account fields together as one Properties set. Each value first goes through
	 * a ValueUtils NotNull helper, then through String.valueOf for the numeric id and sex. The
	 * phone is saved here but has no getter in this class.
	 */
	public void saveUserInfo(User user) {
		Properties props = new Properties();
		props.setProperty(KEY_UID, String.valueOf(ValueUtils.LongNotNull(user.getId())));
		props.setProperty(KEY_NICK_NAME, ValueUtils.StirngNotNull(user.getNickName()));
		props.setProperty(KEY_HEAD_ICON, ValueUtils.StirngNotNull(user.getIcon()));
		props.setProperty(KEY_PHONE, ValueUtils.StirngNotNull(user.getMobilePhone()));
		props.setProperty(KEY_SEX, String.valueOf(ValueUtils.IntegerNotNull(user.getSex())));
		AppConfig.getAppConfig(this).set(props);
	}

	/**
	 * 清除用户信息和阶段信息
	 */
	public void Logout() {
		// Removes every account key and every stage key. Afterwards getUserUid falls back to 0 and
		// all stage getters read an absent value.
		AppConfig.getAppConfig(this).remove(KEY_UID, KEY_NICK_NAME, KEY_HEAD_ICON, KEY_PHONE, KEY_SEX,
				KEY_USER_STAGE, KEY_DUE_DATE, KEY_LAST_MENSES, KEY_MENSES_DAYS, KEY_MENSTRUAL_CYCLE,
				KEY_BABY_BIRTHDAY, KEY_BABY_SEX);
	}

	/**
	 * Drops only the uid. getUserUid then returns the default 0, while nickname, icon, phone, sex
	 * and all stage values stay stored.
	 */
	public void LogoutOnlyCleanUid() {
		AppConfig.getAppConfig(this).remove(KEY_UID);
	}

	/**
	 * 清除用户登录信息，保留阶段信息
	 */
	public void cleanLoginInfo() {
		AppConfig.getAppConfig(this).remove(KEY_UID, KEY_NICK_NAME, KEY_HEAD_ICON, KEY_PHONE, KEY_SEX);
	}

	/**
	 * Uses the application instance as the context, so any class can call it without an Activity,
	 * as long as onCreate has already run.
	 */
	public static void showToast(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same as showToast, but centred on the screen with zero x and y offsets.
	 */
	public static void showCenterLongToast(String message) {
		Toast toast = Toast.makeText(instance, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

/*
 * Holds app-wide constants (request and result codes, preference keys, stage and type labels, home
 * image sizes, storage paths and server URL patterns) and one lazily created instance that keeps
 * key-value settings in a properties file in the app's private storage. Every write goes through
 * get() to load the whole file, changes the loaded Properties in memory, then calls setProps() to
 * rewrite the whole file, so each call keeps all other keys. getAppConfig must receive a Context
 * before any read or write, since the file location comes from that context.
 */
package com.mirovex.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.mirovex.app.utils.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 配置文件类：存取配置信息等
 * 
 */
public class AppConfig {
	// 主界面
	public static final int TYPE_CALENDAR_TITLE = 0;
	public static final int TYPE_CALENDAR_CONTENT = 1;

	// 其他活动界面
	public static final int REQUEST_CODE_EDIT_INFO_DONE = 10;
	// 主页图标大小
	public static final float HOME_BUY_IMG_W = 290;
	public static final float HOME_BUY_IMG_H = 168;
	public static final float HOME_ADS_IMG_W = 710;
	public static final float HOME_ADS_IMG_H = 350;
	public static final String KEY_DOUBLE_CLICK_EXIT = "KEY_DOUBLE_CLICK_EXIT"; //双击退出APP

	public static final String APP_TYPE = "Android";
	
	public static final int CODE_SUCCESS = 1;
	public static final int CODE_ERROR = -1;
	public static final int CODE_NOT_LOGIN = -2;

	/**
	 * Built once when the class loads, from the external storage root at that moment; both paths
	 * end with a separator so a file name can be appended directly.
	 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "OSChina"
			+ File.separator + "osc_img" + File.separator;
	public static final String DEFAULT_SAVE_FILE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "OSChina"
			+ File.separator + "download" + File.separator;

	/**
	 * Serves both as the private directory name passed to getDir and as the file name inside that
	 * directory.
	 */
	private final static String APP_CONFIG = "config";

	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";

	public final static String CONF_COOKIE = "cookie";

	public static final String KEY_LOGIN_DATA = "key_login_data";

	public static final String KEY_PWD_SHOW = "key_pwd_show";

	public static final String SMS_TYPE_REGISTER = "Register";
	public static final String SMS_TYPE_PASSWORD = "Password";

	/**
	 * 婴儿所处阶段
	 */
	public static final String STAGE_BEI_YUN = "BeiYun";
	public static final String STAGE_YUN = "Yun";
	public static final String STAGE_BRING_UP = "ChuSheng";

	/**
	 * 我的关注类型
	 */
	public static final String MY_ATTENTION_TYPE_LABEL = "Tag";// 标签类型
	public static final String MY_ATTENTION_TYPE_USER = "User";// 用户类型

	/**
	 * 我的点赞内容类型
	 */
	public static final String MY_FAVOR_TYPE_PRODUCT = "Product";// 产品类型
	public static final String MY_FAVOR_TYPE_TALK = "Content"; // 讨论或参数(话题)

	public final static String SET_FILE = "set_file";

	private static AppConfig appConfig;

	/**
	 * The instance is created on the first call and keeps that call's context; contexts passed on
	 * later calls are ignored.
	 */
	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	/**
	 * Returns the default shared preferences, a store separate from the properties file handled by
	 * get, set and remove.
	 */
	public static SharedPreferences getSharedPreferences(Context mContext) {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	private Context mContext;

	/**
	 * Reloads the whole file on every call; returns null when the key is absent.
	 */
	public String get(String key) {
		Properties props = get();
		return (props != null) ? props.getProperty(key) : null;
	}

	/**
	 * Any failure while opening or parsing is swallowed, so a missing or unreadable file yields an
	 * empty Properties rather than an error; in that case fis stays null, and the close in finally
	 * throws into its empty catch.
	 */
	public Properties get() {
		MLog.logv("zxxapp","get>>>>>>>");
		FileInputStream fis = null;
		Properties props = new Properties();
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator
					+ APP_CONFIG);

			props.load(fis);
		} catch (Exception e) {
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	/**
	 * Replaces the file's whole content with p; a write failure is only printed, so callers are
	 * not told the change was not saved.
	 */
	private void setProps(Properties p) {
		MLog.logv("zxxapp","setProps>>>>>>>");
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);

			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Keys in ps overwrite stored ones; other stored keys survive because the full file is loaded
	 * first.
	 */
	public void set(Properties ps) {
		Properties props = get();
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		props.setProperty(key, value);
		setProps(props);
	}

	/**
	 * Keys that are not stored are skipped silently, and the file is rewritten even when nothing
	 * was removed.
	 */
	public void remove(String... key) {
		Properties props = get();
		for (String k : key)
			props.remove(k);
		setProps(props);
	}

	// 图片地址：原图、大图、中图、缩略图
	public static final String ORIGINAL_IMG_URL = "http://203.0.113.10/image%s"; // 原尺寸图
	public static final String LARGE_IMG_URL = "http://203.0.113.10/pic/large%s"; // 大尺寸图
	public static final String MIDDLE_IMG_URL = "http://203.0.113.10/pic/middle%s"; // 中尺寸图
	public static final String SMALL_IMG_URL = "http://203.0.113.10/pic/small%s"; // 缩略图

	// 我购买的
	public static final String BUY_LIST_PART_URL = "/app/nec.do?act=index";
	// 我吃的
	public static final String EAT_WHAT_PART_URL = "/app/recipe.do?act=search";
	// 可以吃的
	public static final String EAT_CAN_PART_URL = "/app/food.do?act=index";
	// 为生孩子准备的食谱
	public static final String EAT_FOR_WOMAN_PART_URL = "/app/recipe.do?act=search";
	// 帮我买吧
	public static final String BUY_WHAY_PART_URL = "/app/guide.do?act=index";
	// 搜索
	public static final String SEARCH_PART_URL = "/app/search.do?act=hotWord";
	// 知识百科
	public static final String KNOW_WIKI_URL = "/app/know.do?act=index";

}

/*
 * Shows the signed-in user's nickname, sex and head icon, read from the shared AppContext, and
 * lets the user change each one on the server. Each change first puts the chosen value in a tmp
 * field (tmpSexIndex, tmpNickName or tmpIconUrl) and sends it through WTJApi. Only when the
 * response carries the success code is that value copied into the view, the current field and
 * AppContext. A new icon takes the longest path: a picker dialog starts a gallery pick or a camera
 * capture, onActivityResult sends either result into a square crop, the crop result starts the
 * upload of the cropped file, and the file path returned by that upload is then saved as the
 * user's icon. Fields set by one step and read by a later one (origUri, protraitPath,
 * protraitFile, protraitBitmap, tmpIconUrl) carry state between these asynchronous callbacks.
 */
package com.mirovex.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.Options;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.bean.BeanData;
import com.mirovex.app.bean.UploadFileData;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.DialogHelp;
import com.mirovex.app.utils.FileUtil;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.ImageUtils;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class AccountInformationActivity extends BaseActivity {
	/**
	 * Request code 0 is the one startActionCrop uses, so a result with this code is the finished
	 * crop and leads to the upload. Code 1 is the camera capture, and the literal code 2 is the
	 * gallery pick.
	 */
	public static final int ACTION_TYPE_ALBUM = 0;// 来自相册
	public static final int ACTION_TYPE_PHOTO = 1;// 来自相机
	private Context mContext = null;
	private int screenWidth = 0;
	private int screenHeight = 0;
	TextView mTvCacheSize = null;
	TextView mSex = null;
	TextView nickName = null;
	private boolean isChangeFace = false;
	ImageView mUserFace = null;
	/**
	 * sexIndex and tmpSexIndex index into this array. The position picked in the sex dialog is
	 * sent to the server unchanged as the sex value.
	 */
	final String[] sex = {"保密", "男", "女"};
	
	String iconUrl = "";
	String bindEmail = "";
	String bindPhone = "";
	
	/**
	 * sexIndex is the confirmed value on screen. tmpSexIndex holds the dialog choice until
	 * changeSexHandler sees the success code.
	 */
	int sexIndex = 0;
	int tmpSexIndex = 0;
	
	Long province = -1L;
	Long city = -1L;
	
	String intro = "";
	
	/**
	 * tmpNickName holds the name that was sent. curNickName takes it only after the server reports
	 * success.
	 */
	String tmpNickName = "";
	String curNickName = "";
	/**
	 * Set from the upload response's file path before changeHeadIcon is called, and read by
	 * changeHeadIconHandler when that save succeeds.
	 */
	String tmpIconUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_account_information);
		mContext = this;
		getScreenSize();
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		MLog.logv("zxxinfo", ">>>>oncreate");
		initData();
	}

	void initView() {
		mUserFace = (ImageView) findViewById(R.id.userIcon);
		mSex = (TextView) findViewById(R.id.sex);
		nickName = (TextView) findViewById(R.id.nickName);
	}

	void initData() {
		nickName.setText(AppContext.getInstance().getNickName());
		// A negative stored sex is reset to 0 in AppContext before it is used as an array index,
		// so the first label is shown.
		if(AppContext.getInstance().getSex() < 0) {
			AppContext.getInstance().setSex(0);
		}
		sexIndex = AppContext.getInstance().getSex();
		mSex.setText(sex[sexIndex]);
		// Loads the stored icon path as a middle-size image URL into the face view, with the
		// girl_large_icon drawable as the loading image.
		UIHelper.imageLoader2DisplayWithoutListener(mContext, ImageLoader.getInstance(), Options
				.getDisplayImageOptionsWithLoadingNoFlash(
						R.drawable.girl_large_icon),
						ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, AppContext.getInstance().getHeadIcon()),
				mUserFace);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MLog.logv("zxxinfo", ">>>>onResume");
	}

	/**
	 * Only a 200 response is parsed. On CODE_SUCCESS the dialog choice becomes sexIndex and is
	 * stored in AppContext. On CODE_NOT_LOGIN the stored login info is cleared and the login
	 * screen is opened. Any other code shows the server's message. A null parse result changes
	 * nothing.
	 */
	protected AsyncHttpResponseHandler changeSexHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			if (HttpStatus.SC_OK == statusCode) {
				String str;
				try {
					str = new String(responseBytes, "UTF-8");
					MLog.logv("zxxinfo", "success>>>statusCode=" + statusCode + ">>>>str=" + str);
					BeanData mResult = GsonTools.getMyClass(str, BeanData.class);
					if (null != mResult) {
						switch (mResult.code) {
							case AppConfig.CODE_SUCCESS:
								sexIndex = tmpSexIndex;
								mSex.setText(sex[sexIndex]);
								AppContext.getInstance().setSex(sexIndex);
								break;
							case AppConfig.CODE_NOT_LOGIN:
								AppContext.getInstance().cleanLoginInfo();
								AppContext.showCenterLongToast("用户未登录");
								UIHelper.goToAccountAccess(mContext);
								break;
							default:
								AppContext.showCenterLongToast(mResult.getMsg());
							break;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.logv("zxxinfo", ">>>>e=" + e);
					AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
			MLog.logv("zxxinfo", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);
			AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
		}

		@Override
		public void onFinish() {
			// onFinish runs after both success and failure, so the progress dialog is hidden on
			// every outcome.
			CustomProgressDialog.hideProgressDialog();
		}
	};

	/**
	 * Follows the same flow as changeSexHandler, but for the nickname: on success tmpNickName
	 * becomes curNickName, is shown, and is stored in AppContext.
	 */
	protected AsyncHttpResponseHandler changeNickNameHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			if (HttpStatus.SC_OK == statusCode) {
				String str;
				try {
					str = new String(responseBytes, "UTF-8");
					MLog.logv("zxxinfo", "success>>>statusCode=" + statusCode + ">>>>str=" + str);
					BeanData mResult = GsonTools.getMyClass(str, BeanData.class);
					if (null != mResult) {
						switch (mResult.code) {
							case AppConfig.CODE_SUCCESS:
								curNickName = tmpNickName;
								nickName.setText(curNickName);
								AppContext.getInstance().setNickName(curNickName);
								break;
							case AppConfig.CODE_NOT_LOGIN:
								AppContext.showCenterLongToast("用户未登录");
								UIHelper.goToAccountAccess(mContext);
								break;
							default:
								AppContext.showCenterLongToast(mResult.getMsg());
							break;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.logv("zxxinfo", ">>>>e=" + e);
					AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
			MLog.logv("zxxinfo", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);
			AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
		}

		@Override
		public void onFinish() {
			CustomProgressDialog.hideProgressDialog();
		}
	};

	/**
	 * On success this shows protraitBitmap, which uploadNewPhoto decoded, and stores tmpIconUrl as
	 * the head icon. Its onFinish closes the progress dialog that uploadNewPhoto opened and left
	 * up for this request.
	 */
	protected AsyncHttpResponseHandler changeHeadIconHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			if (HttpStatus.SC_OK == statusCode) {
				String str;
				try {
					str = new String(responseBytes, "UTF-8");
					MLog.logv("zxxinfo", "success>>>statusCode=" + statusCode + ">>>>str=" + str);
					BeanData mResult = GsonTools.getMyClass(str, BeanData.class);
					if (null != mResult) {
						switch (mResult.code) {
							case AppConfig.CODE_SUCCESS:
								AppContext.showCenterLongToast("更换成功");
								mUserFace.setImageBitmap(protraitBitmap);
								isChangeFace = true;
								AppContext.getInstance().setHeadIcon(tmpIconUrl);
								break;
							case AppConfig.CODE_NOT_LOGIN:
								AppContext.showCenterLongToast("用户未登录");
								UIHelper.goToAccountAccess(mContext);
								break;
							default:
								AppContext.showCenterLongToast(mResult.getMsg());
							break;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.logv("zxxinfo", ">>>>e=" + e);
					AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
			MLog.logv("zxxinfo", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);
			AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
		}

		@Override
		public void onFinish() {
			CustomProgressDialog.hideProgressDialog();
		}
	};

	/**
	 * Each saveUserInfo call fills only the field being changed and passes null or -1 for the
	 * others. The handler passed in decides which tmp value is committed on success.
	 */
	private void changeSex(Long userId, Integer sex) {
		WTJApi.saveUserInfo(userId, null, null, sex, changeSexHandler);
	}

	private void changeNickName(Long userId, String nickName) {
		WTJApi.saveUserInfo(userId, null, nickName, -1, changeNickNameHandler);
	}

	private void changeHeadIcon(Long userId, String iconUrl) {
		WTJApi.saveUserInfo(userId, iconUrl, null, -1, changeHeadIconHandler);
	}

	private void changeHeadPicture(Context mContext) {
		// Item 0 of the picker starts a gallery pick and item 1 a camera capture, through
		// goToSelectPicture. Any other position does nothing.
		DialogHelp.getSelectDialog(mContext, "选择图片",
				getResources().getStringArray(R.array.choose_picture),
				new DialogInterface.OnClickListener() {
					@Override
				public void onClick(DialogInterface dialogInterface, int i) {
						goToSelectPicture(i);
					}
		}).show();
	}

	private void goToSelectPicture(int position) {
		switch (position) {
			case 0:
				startImagePick();
				break;
			case 1:
				startTakePhoto();
				break;
			default:
				break;
		}
	}

	private void startImagePick() {
		// Below KitKat this uses ACTION_GET_CONTENT, and otherwise ACTION_PICK on external images.
		// Both use request code 2, whose returned data URI is passed to the crop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 2);
		}
	}

	private Uri origUri;

	private String theLarge;

	/**
	 * Makes the camera write to a timestamped file and keeps its URI in origUri. On return,
	 * onActivityResult crops origUri rather than reading the returned intent.
	 */
	private void startTakePhoto() {
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/wtj/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		// savePath stays empty when external storage is not mounted. That case ends here with a
		// toast, and the camera is not launched.
		if (StringUtils.isEmpty(savePath)) {
			AppContext.showToastShort("无法保存照片，请检查SD卡是否挂载");
			return;
		}
		// The pattern gives 14 digits at one-second resolution, so two captures within the same
		// second get the same file name.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "wtj_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		origUri = uri;
		theLarge = savePath + fileName;// 该照片的绝对路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, ACTION_TYPE_PHOTO);
	}

	private Uri cropUri;

	/**
	 * getUploadTempFile runs here, so protraitPath and protraitFile for the later upload are fixed
	 * when the crop starts, not when it returns. The crop is 1:1 at CROP by CROP pixels, scaled up
	 * if the source is smaller, and its result comes back with request code 0.
	 */
	private void startActionCrop(Uri data) {// 启动裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AccountInformationActivity.CROP);
		intent.putExtra("outputY", AccountInformationActivity.CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, ACTION_TYPE_ALBUM);
	}

	/**
	 * Static, so it is computed once when the class loads. Cropped portraits go here, apart from
	 * the camera folder used by startTakePhoto.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WTJ/Portrait/";

	private String protraitPath;
	private File protraitFile;
	private Bitmap protraitBitmap;
	/**
	 * Side length in pixels, used both for the crop output and for the thumbnail decoded before
	 * upload.
	 */
	private static final int CROP = 200;

	/**
	 * Fills screenWidth and screenHeight from the default display's metrics.
	 */
	void getScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		MLog.logv("zxxdisplay", ">>>>>>>>sw=" + screenWidth + ">>>>>>sh=" + screenHeight);
	}

	// 获取保存裁剪的头像的临时文件
	private Uri getUploadTempFile(Uri uri) {
		// When storage is not mounted this shows a toast and returns null. Otherwise it makes sure
		// FILE_SAVEPATH exists before naming a file inside it.
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			AppContext.showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// 获取系统时间 然后将裁剪后的图片保存至指定的文件夹
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}
		String imageName = timeStamp;
		String cropFileName;
		// The crop file keeps the source image's extension. For example, a source path ending in
		// .png gives wtj_crop_ plus the 14-digit timestamp plus .png, and an empty extension falls
		// back to jpg.
		String ext = FileUtil.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		cropFileName = "wtj_crop_" + imageName + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		// Sets protraitPath and protraitFile as side effects for uploadNewPhoto, and cropUri as a
		// file URI for the same file, which the crop writes to.
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/**
	 * Opens the progress dialog first. Every path that does not hand off to changeHeadIcon hides
	 * it again: the else branch, the catch, and the handler's callbacks. A missing file or empty
	 * path shows a toast and leaves protraitBitmap null.
	 */
	private void uploadNewPhoto() {
		CustomProgressDialog.showProgressDialog(mContext, "正在上传头像...");
		// 获取头像临时文件
		if (!StringUtils.isEmpty(protraitPath)  && protraitFile.exists()) {
			// The CROP x CROP thumbnail is only for display after a successful change; the cropped
			// file itself is what gets uploaded.
			protraitBitmap = ImageUtils.loadImgThumbnail(protraitPath, CROP, CROP);
		} else {
			AppContext.showToast("图像不存在，上传失败");
			protraitBitmap = null;
		}
		// The upload goes ahead only when the thumbnail decodes. A null bitmap falls to the else
		// branch, which hides the dialog.
		if (null != protraitBitmap) {
			try {
				// The cropped file itself is sent. The FileNotFoundException catch below hides the
				// dialog and shows the same missing-image toast.
				WTJApi.updatePortrait(AppContext.getInstance().getUserUid(), protraitFile, new AsyncHttpResponseHandler() {
					// Set when the uploaded path goes on to changeHeadIcon.
					boolean mSaving;

					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							byte[] responseBytes) {
						if (HttpStatus.SC_OK == statusCode) {
							String str;
							try {
								str = new String(responseBytes, "UTF-8");
								MLog.logv("zxxinfo", "change icon success>>>statusCode=" + statusCode + ">>>>result=" + str);
								UploadFileData mResult = GsonTools.getMyClass(str, UploadFileData.class);
								if (null != mResult) {
									switch (mResult.code) {
										case AppConfig.CODE_SUCCESS:
											// A success code without data leaves mSaving false, so
											// onFinish hides the dialog and no icon is saved.
											if(null != mResult.data) {
												tmpIconUrl = mResult.data.getFilePath();
												mSaving = true;
												changeHeadIcon(AppContext.getInstance().getUserUid(), tmpIconUrl);
											}
											break;
										case AppConfig.CODE_NOT_LOGIN:
											CustomProgressDialog.hideProgressDialog();
											AppContext.showCenterLongToast("用户未登录");
											UIHelper.goToAccountAccess(mContext);
											break;
										default:
											CustomProgressDialog.hideProgressDialog();
											AppContext.showCenterLongToast(mResult.getMsg());
										break;
									}
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								MLog.logv("zxxinfo", ">>>>e=" + e);
								CustomProgressDialog.hideProgressDialog();
								AppContext.showCenterLongToast(AppContext.getInstance().getResources().getString(R.string.server_error));
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
							Header[] heads,
							byte[] bytes,
							Throwable e) {
						CustomProgressDialog.hideProgressDialog();
						AppContext.showToast("更换头像失败");
					}

					// On code 1 with data the dialog stays up through the changeHeadIcon request,
					// whose handler hides it. Every other outcome hides it here.
					@Override
					public void onFinish() {
						if (!mSaving)
							CustomProgressDialog.hideProgressDialog();
					}
				});
			} catch (FileNotFoundException e) {
				CustomProgressDialog.hideProgressDialog();
				AppContext.showToast("图像不存在，上传失败");
				return;
			}
		} else {
			CustomProgressDialog.hideProgressDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		// Only RESULT_OK is acted on, so a cancelled pick, capture or crop leaves everything as it
		// was. Code 2 reads the picked URI from the returned intent.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACTION_TYPE_ALBUM:
				uploadNewPhoto();
				break;
			case ACTION_TYPE_PHOTO:
				startActionCrop(origUri);
				break;
			case 2:
				startActionCrop(imageReturnIntent.getData());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Pre-checks the current sexIndex. Tapping an item sends the change at once, and tapping the
	 * same item again sends it again. The single-choice list has no buttons and does not dismiss
	 * itself.
	 */
	void changeSexDlg(Context mContext) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("请选择性别");
			builder.setSingleChoiceItems(sex, sexIndex, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					MLog.logv("zxxinfo", "setSingleChoiceItems>>>>>>>" + which);
					tmpSexIndex = which;
					changeSex(AppContext.getInstance().getUserUid(), tmpSexIndex);
				}
			});

			builder.show();
	}
	/**
	 * Pre-fills the field with content and puts the cursor at its end, so content must be
	 * non-null. Empty input is ignored, and Cancel sends nothing.
	 */
	private void inputTitleDialog(Context mContext, String content) {
		final EditText inputServer = new EditText(mContext);
		inputServer.setFocusable(true);

		inputServer.setText(content);
		inputServer.setSelection(content.length());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改昵称").setView(inputServer)
		.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = inputServer.getText().toString();
				MLog.logv("zxxinfo", ">>>>>>"+inputName);
				if (!TextUtils.isEmpty(inputName)) {
					tmpNickName = inputName;
					changeNickName(AppContext.getInstance().getUserUid(), tmpNickName);
				}
			}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {
		MLog.logv("zxxinfo", ">>>>>>>activity result back");
		// Sets RESULT_OK before finishing, so the caller gets RESULT_OK whether or not anything
		// was changed.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void customClick(View v) {
		// Dispatches by clicked view id, and ids not listed are ignored. The nickname dialog is
		// pre-filled with the name stored in AppContext.
		switch (v.getId()) {
		case R.id.btn_top_back:
			onBackPressed();
			MLog.logv("zxxaccount", ">>>>>>>back");
			break;
		case R.id.changeIconLayout:
			changeHeadPicture(mContext);
			MLog.logv("zxxaccount", ">>>>>>>change icon");
			break;
		case R.id.changeSex:
			MLog.logv("zxxaccount", ">>>>>>>change sex");
			changeSexDlg(mContext);
			break;
		case R.id.changeNickName:
			MLog.logv("zxxaccount", ">>>>>>>change sex");
			inputTitleDialog(mContext, AppContext.getInstance().getNickName());
			break;
		}
	}

}

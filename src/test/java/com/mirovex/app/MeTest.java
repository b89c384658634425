/*
 * Tests the me tab of MainActivity and the screens it leads to: account information, settings and
 * about. The tab is opened as position 2 of the tab host, and its profile comes from the stub for
 * the logged-in uid. Its buttons are checked by taking each started intent off the shadow's queue.
 * The account information test drives the sex and nick name dialogs and both avatar routes through
 * the crop step, writing the files the picker and the crop would provide. The settings test fills
 * the files and cache directories, clears them and logs out.
 */
package com.mirovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.ui.AccountAccessActivity;
import com.mirovex.app.ui.AccountInformationActivity;
import com.mirovex.app.ui.AccountSettingsActivity;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.ui.MyAttentionActivity;
import com.mirovex.app.ui.MyLikeActivity;
import com.mirovex.app.ui.VersionInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The me tab, account information, settings and about.
 */
public class MeTest extends AppTestBase {

	private static View openMe(MainActivity main) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idle();
		// Tab position 2 is the me tab, and its fragment is found by tag after idle().
		return main.getSupportFragmentManager().findFragmentByTag("我").getView();
	}

	private static Intent started(Activity from, Class<?> cls) {
		// Consumes the next started intent, so calls in a row check the screens in the order they
		// were started; the intent is returned so a result can be sent back for it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void meTabShowsProfileAndOpensItsScreens() throws Exception {
		app.setUid("1");
		MainActivity main = start(MainActivity.class);
		View me = openMe(main);
		TextView nickName = (TextView) me.findViewById(R.id.nickName);
		ImageView userIcon = (ImageView) me.findViewById(R.id.userIcon);
		// The nick name comes from the stub for uid 1; the head icon path and sex from the same
		// answer are stored on the app.
		waitFor(() -> "演示妈妈".equals(nickName.getText().toString()));
		assertTrue(userIcon.isEnabled());
		assertEquals("/demo/mama.png", app.getHeadIcon());
		assertEquals(2, app.getSex());
		// The avatar served by the stub (80 px) replaces the placeholder (64 px).
		waitFor(() -> userIcon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) userIcon.getDrawable()).getBitmap().getWidth() == 80);

		me.findViewById(R.id.btn_settings).performClick();
		started(main, AccountSettingsActivity.class);
		me.findViewById(R.id.my_attention_layout).performClick();
		started(main, MyAttentionActivity.class);
		me.findViewById(R.id.my_favor_layout).performClick();
		started(main, MyLikeActivity.class);

		// Back from account information reloads the profile.
		userIcon.performClick();
		Intent information = started(main, AccountInformationActivity.class);
		// The stub's record changes before the result is delivered, so only a new request after
		// RESULT_OK can show the new name.
		stub.user(1).addProperty("nickName", "改过的名字");
		shadowOf(main).receiveResult(information, Activity.RESULT_OK, null);
		waitFor(() -> "改过的名字".equals(nickName.getText().toString()));
	}

	@Test
	public void meTabWithNobodyLoggedInOpensAccountAccess() throws Exception {
		MainActivity main = start(MainActivity.class);
		openMe(main);
		// Peeking leaves the intent queued for started() to check and consume.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		started(main, AccountAccessActivity.class);
	}

	@Test
	public void leavingTheMeTabBeforeItsAnswerIsSafe() throws Exception {
		MainActivity main = start(MainActivity.class);
		leaveBeforeAnswer(() -> openMe(main));
	}

	@Test
	public void accountInformationSavesSexNickNameAndAvatar() throws Exception {
		app.setUid("1");
		app.setNickName("演示妈妈");
		app.setSex(2);
		AccountInformationActivity information = start(AccountInformationActivity.class);
		assertEquals("演示妈妈", text(information, R.id.nickName));
		// Sex 2 shows as "女"; the dialog's item 1 sets it to 1, checked on the stub and the app.
		assertEquals("女", text(information, R.id.sex));

		click(information, R.id.changeSex);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> "男".equals(text(information, R.id.sex)));
		assertEquals(1, stub.user(1).get("sex").getAsInt());
		assertEquals(1, app.getSex());

		// An empty nick name sends nothing; another one is saved.
		click(information, R.id.changeNickName);
		// The nick name dialog's input is found by searching its decor view; it opens with the
		// current name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = findEditText(dialog.getWindow().getDecorView());
		assertEquals("演示妈妈", input.getText().toString());
		input.setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Each tap on the row shows a new dialog, so the latest one is fetched again.
		click(information, R.id.changeNickName);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		findEditText(dialog.getWindow().getDecorView()).setText("新昵称");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "新昵称".equals(text(information, R.id.nickName)));
		assertEquals("新昵称", stub.user(1).get("nickName").getAsString());
		assertEquals("新昵称", app.getNickName());

		// A picked image goes through the crop, is uploaded and saved as the avatar.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		byte[] png = Files.readAllBytes(new File("stubs/img/demo/user.png").toPath());
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		Files.write(picked.toPath(), png);
		click(information, R.id.changeIconLayout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		Intent pick = shadowOf(information).getNextStartedActivity();
		// The picker's answer carries the file's Uri as its data, and a crop intent follows.
		shadowOf(information).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		idle();
		Intent crop = shadowOf(information).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// No crop app runs, so the image is written to the path in the crop intent's EXTRA_OUTPUT
		// before its result is delivered.
		try (FileOutputStream out = new FileOutputStream(cropped)) {
			out.write(png);
		}
		shadowOf(information).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload answers with the path /upload/1.png, which is saved on both the app and the
		// stub user.
		waitFor(() -> "/upload/1.png".equals(app.getHeadIcon()));
		assertEquals("/upload/1.png", stub.user(1).get("icon").getAsString());
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());

		// A photo taken with the camera goes to the crop too.
		click(information, R.id.changeIconLayout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		Intent camera = shadowOf(information).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's result has no data; the crop takes as its input the EXTRA_OUTPUT Uri the
		// capture intent was given.
		shadowOf(information).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		Intent photoCrop = shadowOf(information).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", photoCrop.getAction());
		assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photoCrop.getData());

		information.onBackPressed();
		// Back reports RESULT_OK, the result on which the me tab reloads the profile in the first
		// test.
		assertEquals(Activity.RESULT_OK, shadowOf(information).getResultCode());
	}

	/**
	 * Depth-first search in child order; returns the first EditText found, or null when the tree
	 * has none.
	 */
	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = findEditText(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void settingsShowAndClearCacheOpenAboutAndLogOut() throws Exception {
		AccountSettingsActivity loggedOut = start(AccountSettingsActivity.class);
		// Without a uid, the log-out row is disabled.
		assertFalse(loggedOut.findViewById(R.id.loginOut).isEnabled());

		app.setUid("1");
		// 2048 + 1024 = 3072 bytes, at least 3.00KB whether a KB is 1000 or 1024 bytes. Other
		// files may add to it, hence the >= 3.0 check next to the two-decimal format check.
		Files.write(new File(app.getFilesDir(), "a.bin").toPath(), new byte[2048]);
		Files.write(new File(app.getCacheDir(), "b.bin").toPath(), new byte[1024]);
		AccountSettingsActivity settings = start(AccountSettingsActivity.class);
		assertTrue(text(settings, R.id.cacheSize).matches("[0-9]+\\.[0-9]{2}KB"));
		assertTrue(Double.parseDouble(text(settings, R.id.cacheSize).replace("KB", "")) >= 3.0);
		click(settings, R.id.clear_cache_layout);
		// Confirming the dialog deletes both files; idle() lets the size text update to 0.00KB.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("0.00KB", text(settings, R.id.cacheSize));
		assertFalse(new File(app.getFilesDir(), "a.bin").exists());
		assertFalse(new File(app.getCacheDir(), "b.bin").exists());

		click(settings, R.id.about_us_layout);
		VersionInfoActivity about = next(settings, VersionInfoActivity.class);
		assertEquals("版本 1.0", text(about, R.id.versionName));

		// A uid of 1 counts as logged in here as everywhere else.
		assertTrue(settings.findViewById(R.id.loginOut).isEnabled());
		click(settings, R.id.loginOut);
		// Logging out empties the uid, shows a toast and starts MainActivity.
		assertEquals("", app.getUid());
		assertEquals("成功退出登录", ShadowToast.getTextOfLatestToast());
		next(settings, MainActivity.class);
	}
}

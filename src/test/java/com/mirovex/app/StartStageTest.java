package com.mirovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.ui.AppStart;
import com.mirovex.app.ui.BringUpSetActivity;
import com.mirovex.app.ui.ForPregnantSetActivity;
import com.mirovex.app.ui.LoginActivity;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.ui.PregnantSetActivity;
import com.mirovex.app.ui.StageSetActivity;
import com.mirovex.app.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Start, stage choice and the three stage screens.
 */
public class StartStageTest extends AppTestBase {

	/** Picks the date in the shown date dialog and confirms it. */
	private static void pickDate(String date) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		String[] ymd = date.split("-");
		dialog.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the item of the shown wheel dialog. */
	private static void pickWheel(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		WheelView wheel = (WheelView) dialog.findViewById(R.id.wheel_view);
		android.view.ViewGroup items = (android.view.ViewGroup) wheel.getChildAt(0);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
				items.getChildAt(i).performClick();
			}
		}
		idle();
		dialog.dismiss();
	}

	@Test
	public void freshInstallChoosesPregnantAndGoesHome() throws Exception {
		StageSetActivity stages = next(start(AppStart.class), StageSetActivity.class);
		PregnantSetActivity pregnant = next(clickThen(stages, R.id.pregnant), PregnantSetActivity.class);
		assertEquals(day(0), text(pregnant, R.id.due_date));
		click(pregnant, R.id.due_date_layout);
		pickDate(day(100));
		assertEquals(day(100), text(pregnant, R.id.due_date));

		click(pregnant, R.id.next);
		waitFor(() -> "Yun".equals(app.getUserStage()));
		// The server counted the anonymous statistics call (when it runs in this test).
		assertTrue(stub == null || stub.anonymousGuideCount == 1);
		assertEquals(day(100), app.getDueDate());
		MainActivity home = next(pregnant, MainActivity.class);
		waitFor(() -> home.findViewById(R.id.title) != null && text(home, R.id.title).startsWith("孕"));
		show(home);

		// Starting again goes straight home.
		next(start(AppStart.class), MainActivity.class);
	}

	private static <T extends android.app.Activity> T clickThen(T activity, int id) {
		click(activity, id);
		return activity;
	}

	@Test
	public void startRoutesByLoginAndStoredStage() {
		app.setUserStage("Other");
		app.setNickName("旧用户");
		next(start(AppStart.class), StageSetActivity.class);
		assertEquals("", app.getUserStage());
		assertEquals("", app.getNickName());

		app.setUserStage("ChuSheng");
		next(start(AppStart.class), MainActivity.class);

		app.setUserStage("");
		app.setUid("1");
		next(start(AppStart.class), MainActivity.class);
	}

	@Test
	public void stageChoiceOpensEachStageScreen() {
		StageSetActivity stages = start(StageSetActivity.class);
		assertNull(stages.findViewById(R.id.login));
		next(clickThen(stages, R.id.pregnant), PregnantSetActivity.class);
		next(clickThen(stages, R.id.forPregnant), ForPregnantSetActivity.class);
		next(clickThen(stages, R.id.bringUp), BringUpSetActivity.class);

		Intent access = new Intent(app, StageSetActivity.class).putExtra(StageSetActivity.EXTRA_ACCESS, true);
		next(clickThen(start(StageSetActivity.class, access), R.id.login), LoginActivity.class);
	}

	@Test
	public void preparingStoresDateAndWheels() throws Exception {
		ForPregnantSetActivity preparing = start(ForPregnantSetActivity.class);
		assertEquals("7", text(preparing, R.id.last_days));
		assertEquals("28", text(preparing, R.id.cycle));
		click(preparing, R.id.last_yj_date_layout);
		pickDate(day(-3));
		click(preparing, R.id.last_days_layout);
		pickWheel("5");
		click(preparing, R.id.cycle_layout);
		pickWheel("30");
		assertEquals(day(-3), text(preparing, R.id.last_yj_date));
		assertEquals("5", text(preparing, R.id.last_days));
		assertEquals("30", text(preparing, R.id.cycle));

		click(preparing, R.id.next);
		waitFor(() -> "BeiYun".equals(app.getUserStage()));
		assertEquals(day(-3), app.getLastMenses());
		assertEquals("5", app.getMensesDays());
		assertEquals("30", app.getMenstrualCycle());
		next(preparing, MainActivity.class);
	}

	@Test
	public void babyBornStoresBirthdayAndSex() throws Exception {
		BringUpSetActivity babyBorn = start(BringUpSetActivity.class);
		assertEquals("未知", text(babyBorn, R.id.sex));
		click(babyBorn, R.id.sex_layout);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		click(babyBorn, R.id.birth_day_layout);
		pickDate(day(-20));
		assertEquals("男", text(babyBorn, R.id.sex));

		click(babyBorn, R.id.next);
		waitFor(() -> "ChuSheng".equals(app.getUserStage()));
		assertEquals("1", app.getBabySex());
		assertEquals(day(-20), app.getBabyBirthday());
		next(babyBorn, MainActivity.class);
	}

	@Test
	public void loggedInStageIsSavedOnServerAndUsedByHome() throws Exception {
		app.setUid("2");
		PregnantSetActivity pregnant = start(PregnantSetActivity.class);
		click(pregnant, R.id.next);
		waitFor(() -> shadowOf(pregnant).peekNextStartedActivity() != null);
		assertEquals(day(0), stub.user(2).getAsJsonObject("stage").get("dueDate").getAsString());
		assertEquals("", app.getUserStage());
		MainActivity home = next(pregnant, MainActivity.class);
		waitFor(() -> home.findViewById(R.id.title) != null && text(home, R.id.title).length() > 0);
		assertEquals("孕40周0天", text(home, R.id.title));
	}

	@Test
	public void loggedInSaveRefusedByServer() throws Exception {
		app.setUid("99");
		PregnantSetActivity pregnant = start(PregnantSetActivity.class);
		click(pregnant, R.id.next);
		waitFor(() -> shadowOf(pregnant).peekNextStartedActivity() != null);
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		next(pregnant, LoginActivity.class);

		app.setUid("2");
		PregnantSetActivity past = start(PregnantSetActivity.class);
		click(past, R.id.due_date_layout);
		pickDate(day(-1));
		click(past, R.id.next);
		waitFor(() -> "预产期已过".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(past).getNextStartedActivity());
		assertTrue(stub.user(2).getAsJsonObject("stage").size() == 0);
	}
}

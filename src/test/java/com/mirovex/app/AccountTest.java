/*
 * Robolectric tests of the account screens, run against the StubServer set up by AppTestBase:
 * registering with an SMS code, logging in, and the access screen that leads to either one. Each
 * test drives real views by typing and clicking, waits for the asynchronous server answers, then
 * checks which screen was started next, what the app context stored and what the server recorded.
 * They also cover field checks that must stop a request before it is sent, and server refusals
 * shown as toasts.
 */
package com.mirovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.ui.AccountAccessActivity;
import com.mirovex.app.ui.LoginActivity;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.ui.RegisterActivity;
import com.mirovex.app.ui.StageSetActivity;
import com.mirovex.app.utils.PreferenceHelper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, log in and account access.
 */
public class AccountTest extends AppTestBase {

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerWithSmsCodeUploadsStoredStage() throws Exception {
		// The stage and due date are stored before registering, so the test can check that
		// registration uploads them to the new user's record.
		app.setUserStage("Yun");
		app.setDueDate(day(30));
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.name, "13700000001");
		click(register, R.id.phoneAuthCode);
		TextView getCode = (TextView) register.findViewById(R.id.phoneAuthCode);
		// The get-code button is disabled as soon as it is clicked and shows the seconds
		// remaining.
		assertFalse(getCode.isEnabled());
		assertEquals("59s重新发送", getCode.getText().toString());
		waitFor(() -> stub.smsCodes.containsKey("13700000001"));
		// Advancing the main looper clock by 30 seconds drives the countdown without real waiting:
		// 59 becomes 29, and another 30 seconds ends the countdown and enables the button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("29s重新发送", getCode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());

		// Uses the code that the StubServer recorded for this phone, so the server accepts it.
		type(register, R.id.code, stub.smsCodes.get("13700000001"));
		type(register, R.id.pwd, "abcdef");
		type(register, R.id.nickName, "新妈妈");
		click(register, R.id.register);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		next(register, MainActivity.class);
		// The StubServer assigns this new account the id 4.
		assertEquals(4L, (long) app.getUserUid());
		assertEquals("新妈妈", app.getNickName());
		// The locally stored due date has reached the server's record of the new user.
		assertEquals(day(30), stub.user(4).getAsJsonObject("stage").get("dueDate").getAsString());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithoutStoredStageOpensStageChoice() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.name, "13700000002");
		click(register, R.id.phoneAuthCode);
		waitFor(() -> stub.smsCodes.containsKey("13700000002"));
		type(register, R.id.code, stub.smsCodes.get("13700000002"));
		type(register, R.id.pwd, "abcdef");
		click(register, R.id.register);
		waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
		// With no stored stage, the app asks for one after registering, and the nickname falls
		// back to the phone number.
		next(register, StageSetActivity.class);
		assertEquals("13700000002", app.getNickName());
	}

	@Test
	public void registerChecksFieldsBeforeSending() {
		RegisterActivity register = start(RegisterActivity.class);
		// A number that is too short is refused before any request is sent, so the get-code button
		// stays enabled.
		type(register, R.id.name, "1370000");
		click(register, R.id.phoneAuthCode);
		assertEquals("手机号码位数不够", ShadowToast.getTextOfLatestToast());
		assertTrue(register.findViewById(R.id.phoneAuthCode).isEnabled());
		click(register, R.id.register);
		assertEquals("手机号码位数不够", ShadowToast.getTextOfLatestToast());
		type(register, R.id.name, "13700000003");
		type(register, R.id.pwd, "abc");
		click(register, R.id.register);
		assertEquals("密码位数不够", ShadowToast.getTextOfLatestToast());
		type(register, R.id.pwd, "abcdef");
		click(register, R.id.register);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// No code was requested and no user was created, which shows that each check stopped
		// before sending.
		assertTrue(stub.smsCodes.isEmpty());
		assertNull(stub.user(4));
	}

	@Test
	public void registerRefusedPhoneAndWrongCodeShowTheServerMessage() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		TextView getCode = (TextView) register.findViewById(R.id.phoneAuthCode);
		// The StubServer treats this phone as already registered, so the code request fails and
		// the button comes back enabled while the server's message is shown.
		type(register, R.id.name, "13800138000");
		click(register, R.id.phoneAuthCode);
		waitFor(() -> getCode.isEnabled());
		assertEquals("获取验证码", getCode.getText().toString());
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

		type(register, R.id.name, "13700000004");
		click(register, R.id.phoneAuthCode);
		waitFor(() -> stub.smsCodes.containsKey("13700000004"));
		// Picks a code that is certain to differ from the one sent, whatever value the StubServer
		// generated.
		type(register, R.id.code, "000000".equals(stub.smsCodes.get("13700000004")) ? "111111" : "000000");
		type(register, R.id.pwd, "abcdef");
		click(register, R.id.register);
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(getCode.isEnabled());
		// A failed registration leaves the app without a uid.
		assertEquals("", app.getUid());
		assertNull(stub.user(4));
	}

	@Test
	public void showPasswordIsKeptWhileTheScreenIsOpen() {
		// The controller is built directly, instead of through start, so this screen can be
		// destroyed later while a second copy is open.
		ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = controller.get();
		EditText pwd = (EditText) register.findViewById(R.id.pwd);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.getInputType());
		((CheckBox) register.findViewById(R.id.pwdShow)).setChecked(true);
		// Checking the box switches the field to a visible password and saves the choice.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, pwd.getInputType());
		assertTrue(PreferenceHelper.readBoolean(app, "set_file", "key_pwd_show", false));
		// A second copy of the screen reads the saved choice and starts with the box checked.
		RegisterActivity again = start(RegisterActivity.class);
		assertTrue(((CheckBox) again.findViewById(R.id.pwdShow)).isChecked());

		// Destroying the first screen clears the saved choice, so the setting only lasts while the
		// screen is open.
		controller.destroy();
		// The default of true makes this check meaningful: false must have been written, not
		// merely be missing.
		assertFalse(PreferenceHelper.readBoolean(app, "set_file", "key_pwd_show", true));
	}

	@Test
	public void loginWithServerStageGoesHome() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.name, "13800138000");
		type(login, R.id.pwd, "123456");
		click(login, R.id.login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, MainActivity.class);
		// The uid, nickname and sex come from the StubServer's record for this account.
		assertEquals(1L, (long) app.getUserUid());
		assertEquals("演示妈妈", app.getNickName());
		assertEquals(2, app.getSex());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithoutServerStageUploadsStoredOneOrAsks() throws Exception {
		// Stage data stored before login, which the app uploads when the account's server record
		// has no stage.
		app.setUserStage("BeiYun");
		app.setLastMenses(day(-5));
		app.setMensesDays("6");
		app.setMenstrualCycle("30");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.name, "13900000002");
		type(login, R.id.pwd, "654321");
		click(login, R.id.login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, MainActivity.class);
		// Both stage values reached the server's record.
		assertEquals("30", stub.user(2).getAsJsonObject("stage").get("menstrualCycle").getAsString());
		assertEquals(day(-5), stub.user(2).getAsJsonObject("stage").get("lastMenses").getAsString());

		// After logout, a second account that also has no server stage is sent to the stage choice
		// instead of home.
		app.Logout();
		LoginActivity again = start(LoginActivity.class);
		type(again, R.id.name, "13900000003");
		type(again, R.id.pwd, "654321");
		click(again, R.id.login);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, StageSetActivity.class);
		assertEquals(3L, (long) app.getUserUid());
	}

	@Test
	public void loginChecksFieldsAndShowsWrongPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// Empty fields are refused in order, name before password, each with its own toast.
		click(login, R.id.login);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.name, "13800138000");
		click(login, R.id.login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A uid set beforehand shows that a refused login clears it.
		app.setUid("5");
		type(login, R.id.pwd, "wrong");
		click(login, R.id.login);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", app.getUid());
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void accountAccessLeadsToLoginOrRegisterOrCloses() {
		AccountAccessActivity access = start(AccountAccessActivity.class);
		// Pressing login finishes the access screen while it opens the login screen.
		click(access, R.id.login);
		assertTrue(access.isFinishing());
		next(access, LoginActivity.class);
		AccountAccessActivity again = start(AccountAccessActivity.class);
		// Pressing register opens registration; this test does not check whether the access screen
		// finishes.
		click(again, R.id.register);
		next(again, RegisterActivity.class);
		AccountAccessActivity closed = start(AccountAccessActivity.class);
		// The close button finishes the screen without starting anything.
		click(closed, R.id.btn_close_login);
		assertTrue(closed.isFinishing());
		assertNull(shadowOf(closed).getNextStartedActivity());
	}
}

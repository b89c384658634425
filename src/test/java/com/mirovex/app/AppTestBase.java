/*
 * Shared Robolectric setup for the app tests. Before each test it resets the AppConfig singleton,
 * starts a StubServer unless a url is given by the stub.url property, and points the API host
 * setting at it. After each test it cancels open requests and stops the server. The static helpers
 * drive screens on the main looper: start opens an activity and remembers it, next opens the
 * screen another one asked for, and waitFor and settle let answers from the http threads reach the
 * looper.
 */
package com.mirovex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.utils.DateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs each test against a fresh stub server on 127.0.0.1 (or the one named by -Dstub.url) with
 * a fresh config store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected StubServer stub;
	protected AppContext app;

	@Before
	public void startStub() throws Exception {
		// AppConfig keeps the context of its first caller; each test has a new Application.
		Field appConfig = AppConfig.class.getDeclaredField("appConfig");
		appConfig.setAccessible(true);
		// Setting the static field to null makes the next getAppConfig call build it again with
		// this test's context.
		appConfig.set(null, null);
		app = AppContext.getInstance();
		String url = System.getProperty("stub.url");
		if (url == null) {
			stub = new StubServer(new File("stubs"));
			// Port 0 lets the system pick a free port, and start returns the port it chose.
			url = "http://127.0.0.1:" + stub.start(0) + "/";
		}
		// Every API request in the test goes to this url.
		AppConfig.getAppConfig(app).set(ApiHttpClient.CONF_API_HOST, url);
	}

	@After
	public void stopStub() throws Exception {
		// Requests still under way end here, not in the next test.
		client().cancelAllRequests(true);
		// ImageLoader is a singleton, so destroying it keeps its state from carrying into the next
		// test.
		ImageLoader.getInstance().destroy();
		if (stub != null) {
			stub.stop();
		}
	}

	private static AsyncHttpClient client() throws Exception {
		// Reads the private static AsyncHttpClient, so tests can cancel its requests and swap its
		// thread pool.
		Field client = ApiHttpClient.class.getDeclaredField("client");
		client.setAccessible(true);
		return (AsyncHttpClient) client.get(null);
	}

	/** The screen that start() opened last. */
	private static ActivityController<?> shown;

	/**
	 * Takes the step, and what it posts, with the requests that it sends held back, as on a slow network, then leaves
	 * the last opened screen and lets their answers arrive.
	 */
	protected static void leaveBeforeAnswer(Runnable step) throws Exception {
		AsyncHttpClient client = client();
		ExecutorService pool = client.getThreadPool();
		// The only thread of this pool first waits on the latch, so every request queued behind it
		// waits until the screen is gone.
		ExecutorService held = Executors.newSingleThreadExecutor();
		CountDownLatch left = new CountDownLatch(1);
		held.execute(() -> {
			try {
				left.await();
			} catch (InterruptedException e) {
			}
		});
		// Only requests sent while this pool is installed are held back.
		client.setThreadPool(held);
		step.run();
		idle();
		// The original pool is restored before the latch opens, so later requests run normally.
		client.setThreadPool(pool);
		// Pauses, stops and destroys the last started screen, as a user leaving it would.
		shown.pause().stop().destroy();
		left.countDown();
		held.shutdown();
		// Waits until the held requests have run; the idle that follows then delivers their
		// callbacks to the destroyed screen.
		held.awaitTermination(10, TimeUnit.SECONDS);
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the http threads answer until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to 10 seconds, idling the main looper each round so callbacks
		// posted by the http threads run. The assert fails the test on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Lets pending answers arrive where nothing on screen tells that they did. */
	protected static void settle() throws InterruptedException {
		// Runs a fixed 50 rounds of about 10 ms, for cases with no condition to wait on.
		for (int i = 0; i < 50; i++) {
			idle();
			Thread.sleep(10);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(AppContext.getInstance(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs the lifecycle through create, start and resume until the screen is visible.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shown = controller;
		idle();
		show(controller.get());
		return controller.get();
	}

	/** With -Dshow, prints the screen's text. */
	protected static void show(Activity activity) {
		if (System.getProperty("show") != null) {
			System.out.println("== " + activity.getClass().getSimpleName() + "\n" + screenText(activity.getWindow().getDecorView()));
		}
	}

	/** Starts the screen that the given one asked for. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen is taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen started", intent != null);
		assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(cls.getName()));
		// The requested intent is reused, so its extras reach the new screen.
		return start(cls, intent);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted, but not the answers from the http threads; use
		// waitFor for those.
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** yyyy-MM-dd of today plus the given days. */
	protected static String day(int fromToday) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, fromToday);
		// Test dates use the app's own formatter, so they match what the app stores and sends.
		return DateUtils.calendarToStringWithoutTime(calendar);
	}

	/** The texts of the shown views, one a line, as a user reads the screen. */
	protected static String screenText(View view) {
		StringBuilder text = new StringBuilder();
		// Hidden views and everything inside them are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text.append(screenText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return text.toString();
	}
}

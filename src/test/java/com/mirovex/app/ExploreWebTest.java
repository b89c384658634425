/*
 * Exercises the explore tab of MainActivity and JSWebDetailActivity, the web screen that every
 * explore item opens. The explore tests set the user's stage, switch the tab host to position 1,
 * wait for the knowledge tags, then tap tags, the food grid and the fixed buttons, reading back
 * the bundle each tap puts in the intent for the web screen. The web test starts that screen
 * directly and calls the methods of its registered JavaScript interface by reflection, as a page's
 * script would. It checks the title, the top bar, the loaded url and the back key.
 */
package com.mirovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mirovex.R;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.ui.JSWebDetailActivity;
import com.mirovex.app.ui.LoginActivity;
import com.mirovex.app.ui.MainActivity;

import org.junit.Test;

import java.lang.reflect.Method;

/**
 * The explore tab, and the web page with its script bridge.
 */
public class ExploreWebTest extends AppTestBase {

	/** Opens the explore tab and waits for its tags. */
	private static View openExplore(MainActivity main) throws Exception {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The fragment is looked up by its tag only after idle(), so the tab switch has been
		// carried out.
		idle();
		View explore = main.getSupportFragmentManager().findFragmentByTag("发现").getView();
		// Tags come from the server, so the wait is on the tag row's children rather than on the
		// fragment.
		waitFor(() -> ((ViewGroup) explore.findViewById(R.id.tags)).getChildCount() > 0);
		return explore;
	}

	/** The web page the screen opened: its bundle. */
	private static Bundle web(MainActivity main) {
		// Takes the intent off the shadow's queue, so each tap's page is read once and the next
		// call sees the next tap's page.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(JSWebDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getBundleExtra("bundle");
	}

	@Test
	public void exploreShowsTagsAndEatGridAndOpensPages() throws Exception {
		// This pregnancy stage with a due date 60 days away gives the tab its four tags; the
		// BeiYun user in the third test gets none from the server.
		app.setUserStage("Yun");
		app.setDueDate(day(60));
		MainActivity main = start(MainActivity.class);
		View explore = openExplore(main);
		ViewGroup tags = (ViewGroup) explore.findViewById(R.id.tags);
		assertEquals(4, tags.getChildCount());
		assertEquals("孕期饮食", ((TextView) tags.getChildAt(0)).getText().toString());
		// The index tag comes after the served tags; with none served it is the only child.
		assertEquals("全部", ((TextView) tags.getChildAt(3)).getText().toString());
		GridView eat = (GridView) explore.findViewById(R.id.gridView);
		assertEquals(2, eat.getAdapter().getCount());
		assertEquals(View.GONE, explore.findViewById(R.id.eatContent).getVisibility());

		tags.getChildAt(1).performClick();
		// A tag's url is passed on as served, without the host, while the index link below is
		// built with the host and more parameters after the "&".
		assertEquals("/app/know.do?act=detail&id=2", web(main).getString("url"));
		tags.getChildAt(3).performClick();
		assertTrue(web(main).getString("url").startsWith(ApiHttpClient.getHost() + "/app/know.do?act=index&"));
		eat.getAdapter().getView(0, null, eat).findViewById(R.id.icon).performClick();
		Bundle food = web(main);
		assertEquals("核桃", food.getString("title"));
		assertEquals(ApiHttpClient.getHost() + "/app/food.do?act=detail&id=1", food.getString("url"));

		// The three arrays are parallel: button i must open a page titled titles[i] whose url
		// starts with pages[i]. Two buttons share the recipe search prefix, and only the search
		// button (i == 0) asks the web screen to hide its top bar.
		int[] buttons = { R.id.searchLayout, R.id.buyList, R.id.buyWay, R.id.eatWhatLayout, R.id.eatForWoman, R.id.eatCan };
		String[] titles = { "搜索", "必备清单", "购买攻略", "吃什么好", "孕妇吃什么", "能不能吃" };
		String[] pages = { "/app/search.do?act=hotWord&", "/app/nec.do?act=index&", "/app/guide.do?act=index&",
				"/app/recipe.do?act=search&", "/app/recipe.do?act=search&", "/app/food.do?act=index&" };
		for (int i = 0; i < buttons.length; i++) {
			explore.findViewById(buttons[i]).performClick();
			Bundle page = web(main);
			assertEquals(titles[i], page.getString("title"));
			// The url is the assertion's message, so a mismatch shows the whole url.
			assertTrue(page.getString("url"), page.getString("url").startsWith(pages[i]));
			assertEquals(i == 0, page.getBoolean("hideTopBar"));
		}
	}

	@Test
	public void leavingBeforeExploreAnswersIsSafe() throws Exception {
		app.setUserStage("Yun");
		app.setDueDate(day(60));
		MainActivity main = start(MainActivity.class);
		leaveBeforeAnswer(() -> ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1));
	}

	@Test
	public void exploreWithoutTagsShowsOnlyTheIndex() throws Exception {
		// User 2 gets the BeiYun stage on the stub, with the last menses three days ago and a
		// 28-day cycle; with it the tab receives no tags.
		JsonObject stage = new JsonObject();
		stage.addProperty("userStage", "BeiYun");
		stage.addProperty("lastMenses", day(-3));
		stage.addProperty("menstrualCycle", "28");
		stub.user(2).add("stage", stage);
		app.setUid("2");
		MainActivity main = start(MainActivity.class);
		ViewGroup tags = (ViewGroup) openExplore(main).findViewById(R.id.tags);
		assertEquals(1, tags.getChildCount());
		assertEquals("全部", ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		assertTrue(web(main).getString("url").contains("/app/know.do?act=index&"));
	}

	/**
	 * The bridge is known only as an Object, so its method is found by name with one String
	 * parameter per argument: goUrl with two arguments is looked up as goUrl(String, String).
	 * idle() afterwards lets any UI work the method posts take effect before the checks.
	 */
	private static void call(Object bridge, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = bridge.getClass().getMethod(name, types);
		method.setAccessible(true);
		method.invoke(bridge, (Object[]) args);
		idle();
	}

	@Test
	public void webPageLoadsUrlAndFollowsItsScriptBridge() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("url", "/app/know.do?act=index");
		bundle.putString("title", "知识");
		Intent intent = new Intent(app, JSWebDetailActivity.class).putExtra("bundle", bundle);
		JSWebDetailActivity web = start(JSWebDetailActivity.class, intent);
		WebView webView = (WebView) web.findViewById(R.id.web_detail_webview);
		View topBar = web.findViewById(R.id.topBar);
		// The relative url from the bundle is loaded with the API host in front.
		assertEquals(ApiHttpClient.getHost() + "/app/know.do?act=index", shadowOf(webView).getLastLoadedUrl());
		assertEquals("知识", text(web, R.id.title));
		assertEquals(View.VISIBLE, topBar.getVisibility());

		// This is the name the screen registers its interface under, the one a page's script
		// calls.
		Object bridge = shadowOf(webView).getJavascriptInterface("HSShEatDetailViewController");
		call(bridge, "setDetailTitle", "新标题");
		assertEquals("新标题", text(web, R.id.title));
		call(bridge, "hiddenTitle");
		assertEquals(View.GONE, topBar.getVisibility());
		// goUrl with "false" shows the top bar again and clears the title, and its relative url
		// gets the host like the first load.
		call(bridge, "goUrl", "/app/a.do", "false");
		assertEquals(View.VISIBLE, topBar.getVisibility());
		assertEquals("", text(web, R.id.title));
		assertEquals(ApiHttpClient.getHost() + "/app/a.do", shadowOf(webView).getLastLoadedUrl());
		// goToView takes an absolute url and loads it unchanged, sets the given title and, with
		// "true", hides the top bar.
		call(bridge, "goToView", "http://127.0.0.1:9/b.do", "详情", "true");
		assertEquals(View.GONE, topBar.getVisibility());
		assertEquals("详情", text(web, R.id.title));
		assertEquals("http://127.0.0.1:9/b.do", shadowOf(webView).getLastLoadedUrl());

		// Back goes through the page history before it closes (Robolectric's WebView keeps the
		// history of the pages it is told have loaded).
		shadowOf(webView).pushEntryToHistory(ApiHttpClient.getHost() + "/app/know.do?act=index");
		shadowOf(webView).pushEntryToHistory(ApiHttpClient.getHost() + "/app/a.do");
		// With two history entries, the first back goes back one page; the second finds nothing to
		// go back to and closes the screen.
		web.onBackPressed();
		assertFalse(web.isFinishing());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		// A second screen is started because the first one is finishing.
		JSWebDetailActivity other = start(JSWebDetailActivity.class, intent);
		Object otherBridge = shadowOf((WebView) other.findViewById(R.id.web_detail_webview)).getJavascriptInterface("HSShEatDetailViewController");
		// Login opens LoginActivity and keeps the web screen open, while SearchIndex closes it.
		call(otherBridge, "goAppPage", "Login");
		assertEquals(LoginActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
		assertFalse(other.isFinishing());
		call(otherBridge, "goAppPage", "SearchIndex");
		assertTrue(other.isFinishing());
	}
}

/*
 * Drives the attention screen and the likes screen under Robolectric against the stub, checking
 * the two pager pages of each screen, the page a tapped item opens, and what happens when answers
 * come late, are refused or are empty. The helpers find a pager page by the tag
 * FragmentPagerAdapter gives it, switch pages, wait for rows and read the started activity. Each
 * test sets a uid first, since the rows served depend on it. MyLikeActivity goes through the same
 * helpers because it is a MyAttentionActivity.
 */
package com.mirovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.ui.AccountAccessActivity;
import com.mirovex.app.ui.JSWebDetailActivity;
import com.mirovex.app.ui.MyAttentionActivity;
import com.mirovex.app.ui.MyLikeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * My attention and my likes.
 */
public class AttentionLikeTest extends AppTestBase {

	/** The view of the pager's page at the position. */
	private static View page(MyAttentionActivity activity, int position) {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
		// position 1 is found as "android:switcher:" + R.id.pager + ":1".
		Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return page.getView();
	}

	/** Shows the page and waits for rows in its grid or list. */
	private static AbsListView rows(MyAttentionActivity activity, int position, int id) throws Exception {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
		// The view is looked up again on each check and must have at least one row, so this helper
		// only suits pages expected to fill; the empty case below is read directly after settle().
		waitFor(() -> page(activity, position).findViewById(id) != null
				&& ((AbsListView) page(activity, position).findViewById(id)).getAdapter().getCount() > 0);
		return (AbsListView) page(activity, position).findViewById(id);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the image of the item and returns the title and url of the page it opened. */
	private static String open(MyAttentionActivity activity, AbsListView grid, int position) {
		// getView with a null convertView builds a fresh, unattached row, which is enough because
		// the click is made on the row's icon; the intent it starts is then taken off the shadow's
		// queue.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.icon).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(JSWebDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Title and url are joined by one space so one assertion checks both, e.g. "<title>
		// <host>/app/know.do?act=detail&id=1".
		return intent.getBundleExtra("bundle").getString("title") + " " + intent.getBundleExtra("bundle").getString("url");
	}

	@Test
	public void myAttentionShowsFollowedTagsThenUsers() throws Exception {
		// Uid 1 is the user whose follows and likes are served; the last test uses 99 for a
		// refused session and 2 for an empty list.
		app.setUid("1");
		MyAttentionActivity attention = start(MyAttentionActivity.class);
		ViewPager pager = (ViewPager) attention.findViewById(R.id.pager);
		assertEquals("标签", pager.getAdapter().getPageTitle(0));
		assertEquals("用户", pager.getAdapter().getPageTitle(1));

		// Position 0 is the tags grid; three tags are served and the third one's text is read from
		// a freshly built row.
		AbsListView tags = rows(attention, 0, R.id.gridView);
		assertEquals(3, tags.getAdapter().getCount());
		assertEquals("胎教", text(tags.getAdapter().getView(2, null, tags), R.id.text));
		assertEquals("孕期饮食 " + ApiHttpClient.getHost() + "/app/know.do?act=detail&id=1", open(attention, tags, 0));
		// The users' page loads only when first shown.
		assertNull(page(attention, 1).findViewById(R.id.list_view));

		// Switching to position 1 starts the users' load, so rows waits for that list to appear
		// and fill.
		AbsListView users = rows(attention, 1, R.id.list_view);
		assertEquals(2, users.getAdapter().getCount());
		View first = users.getAdapter().getView(0, null, users);
		assertEquals("小雨妈妈", text(first, R.id.text));
		assertEquals("发布2个话题", text(first, R.id.tag));
		assertEquals("发布1个话题", text(users.getAdapter().getView(1, null, users), R.id.tag));
	}

	@Test
	public void myLikesShowsLikedProductsThenTalks() throws Exception {
		app.setUid("1");
		MyLikeActivity likes = start(MyLikeActivity.class);
		ViewPager pager = (ViewPager) likes.findViewById(R.id.pager);
		assertEquals("商品", pager.getAdapter().getPageTitle(0));
		assertEquals("话题", pager.getAdapter().getPageTitle(1));

		AbsListView products = rows(likes, 0, R.id.gridView);
		assertEquals(2, products.getAdapter().getCount());
		assertEquals("防辐射服", text(products.getAdapter().getView(1, null, products), R.id.text));

		AbsListView talks = rows(likes, 1, R.id.gridView);
		assertEquals(2, talks.getAdapter().getCount());
		View liked = talks.getAdapter().getView(0, null, talks);
		assertEquals("第一次胎动", text(liked, R.id.text));
		assertEquals("3", text(liked, R.id.commentNum));
		assertEquals("12", text(liked, R.id.favorNum));
		// The favor count's left compound drawable tells liked from not liked: the shadow reports
		// the drawable resource it was made from, red for the first talk and the empty one for the
		// second.
		assertEquals(R.drawable.icon_favor_red, shadowOf(((TextView) liked.findViewById(R.id.favorNum)).getCompoundDrawables()[0]).getCreatedFromResId());
		View notLiked = talks.getAdapter().getView(1, null, talks);
		assertEquals(R.drawable.icon_favor_null, shadowOf(((TextView) notLiked.findViewById(R.id.favorNum)).getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals("待产包清单分享 " + ApiHttpClient.getHost() + "/app/content.do?act=detail&id=2", open(likes, talks, 1));
	}

	@Test
	public void leavingBeforeThePagesAnswerIsSafe() throws Exception {
		app.setUid("1");
		// MyLikeActivity passes here as a MyAttentionActivity, so the same two steps run on both
		// screens.
		for (Class<? extends MyAttentionActivity> screen : Arrays.asList(MyAttentionActivity.class, MyLikeActivity.class)) {
			// The first page, then the second, answers after the user has left.
			leaveBeforeAnswer(() -> start(screen));
			// A fresh screen is needed for the second page, since the first one was left.
			MyAttentionActivity opened = start(screen);
			leaveBeforeAnswer(() -> ((ViewPager) opened.findViewById(R.id.pager)).setCurrentItem(1));
		}
	}

	@Test
	public void refusedSessionOpensAccountAccessAndEmptyListKeepsTheGrid() throws Exception {
		app.setUid("99");
		MyAttentionActivity refused = start(MyAttentionActivity.class);
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it for the class check.
		waitFor(() -> shadowOf(refused).peekNextStartedActivity() != null);
		assertEquals("用户未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(AccountAccessActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());

		// Uid 2 has no likes; settle lets the load finish before the grid is read, since rows
		// would wait for a row that never comes.
		app.setUid("2");
		MyLikeActivity empty = start(MyLikeActivity.class);
		settle();
		AbsListView grid = (AbsListView) page(empty, 0).findViewById(R.id.gridView);
		assertEquals(0, grid.getAdapter().getCount());
		// An empty answer starts no activity, unlike the refused session above.
		assertNull(shadowOf(empty).getNextStartedActivity());
	}
}

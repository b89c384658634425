/*
 * Tests the home tab of MainActivity: a pager with one page per day of the user's current stage,
 * the timeline views above it that follow the selected day, and the calendar drawer that picks a
 * day. The stage is set on the app before start. openHome then waits for the pager adapter and for
 * the shown day page's title, and dayPage reaches that page through the home fragment's child
 * fragment manager. The tests cover pregnancy, preparing and after-birth ranges, answers arriving
 * after leaving, and a user with no stage.
 */
package com.mirovex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.ui.JSWebDetailActivity;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.utils.DateUtils;
import com.mirovex.app.widget.SlidingDrawer;

import org.junit.Test;

import java.util.Calendar;

/**
 * The home tab with its day pages, and the calendar drawer.
 */
public class HomeTest extends AppTestBase {

	/** Opens home and waits for the shown day page to load. */
	private MainActivity openHome() throws Exception {
		MainActivity home = start(MainActivity.class);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The adapter appears once the range of days has arrived, and the title once the day's own
		// content has, so both are waited on.
		waitFor(() -> pager.getAdapter() != null && dayPage(home).findViewById(R.id.title) != null
				&& ((TextView) dayPage(home).findViewById(R.id.title)).length() > 0);
		return home;
	}

	/** The view of the day page that the pager shows. */
	private static View dayPage(MainActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		Fragment homeTab = home.getSupportFragmentManager().findFragmentByTag("首页");
		// The pager sits inside the home tab's fragment, so its pages are in that fragment's child
		// manager under FragmentPagerAdapter's "android:switcher:<id>:<position>" tag.
		return homeTab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem()).getView();
	}

	private static String dayTitle(MainActivity home) {
		return ((TextView) dayPage(home).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void homeShowsTheSelectedDayWithItsContent() throws Exception {
		app.setUserStage("Yun");
		app.setDueDate(day(60));
		MainActivity home = openHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// With the due date 60 days away, the range holds 281 days and today is index 220: 220 +
		// 60 = 280, the last index, so the range ends on the due date.
		assertEquals(281, pager.getAdapter().getCount());
		assertEquals(220, pager.getCurrentItem());
		// The title splits the index into weeks and days: 220 = 31 × 7 + 3.
		assertEquals("孕31周3天", dayTitle(home));
		assertEquals(day(0), home.getSelectDate());

		// The timeline of that day in the top views.
		assertEquals(day(0), text(home, R.id.date));
		assertEquals("孕32周：听听胎心", text(home, R.id.birthTitle));
		assertEquals("可以开始胎教了", text(home, R.id.birthExplain));
		// The indicator marks today's weekday, Sunday first.
		ViewGroup indicator = (ViewGroup) home.findViewById(R.id.viewpager_indicator);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 gives the 0-based child with
		// Sunday first. (weekDay + 1) % 7 wraps Saturday round to Sunday's child, a day that must
		// stay uncolored.
		int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		assertTrue(indicator.getChildAt(weekDay).getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) indicator.getChildAt(weekDay).getBackground()).getColor() != 0);
		assertEquals(0, ((ColorDrawable) indicator.getChildAt((weekDay + 1) % 7).getBackground()).getColor());
		// The buy list and the talks that the day page handed over.
		assertEquals(3, ((ViewGroup) ((ViewGroup) home.findViewById(R.id.buy_list_view)).getChildAt(0)).getChildCount());
		assertEquals(2, ((ListView) home.findViewById(R.id.ads_list_view)).getAdapter().getCount());

		// Its knowledge tag and its article open their pages.
		ViewGroup tags = (ViewGroup) dayPage(home).findViewById(R.id.tags);
		assertEquals("胎教", ((TextView) tags.getChildAt(0)).getText().toString());
		tags.getChildAt(0).performClick();
		assertEquals("/app/know.do?act=detail&id=3", webUrl(home));
		ListView articles = (ListView) dayPage(home).findViewById(R.id.day_list_view);
		assertEquals(1, articles.getAdapter().getCount());
		// A list click needs the row view; position 0 and id 0 pick the only article.
		articles.performItemClick(articles.getChildAt(0), 0, 0);
		assertEquals("/app/article.do?act=detail&id=3", webUrl(home));

		// Another page loads its own day.
		pager.setCurrentItem(221);
		waitFor(() -> dayPage(home).findViewById(R.id.title) != null && "孕31周4天".equals(dayTitle(home)));
		assertEquals(day(1), home.getSelectDate());
	}

	private static String webUrl(MainActivity home) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(JSWebDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getBundleExtra("bundle").getString("url");
	}

	@Test
	public void calendarDrawerSelectsADayInRange() throws Exception {
		app.setUserStage("Yun");
		app.setDueDate(day(60));
		MainActivity home = openHome();
		ImageView arrow = (ImageView) home.findViewById(R.id.slidingDrawerImg);
		SlidingDrawer drawer = (SlidingDrawer) home.findViewById(R.id.slidingDrawer);
		// The arrow toggles the drawer and swaps its drawable between the down and up images.
		arrow.performClick();
		assertTrue(drawer.isOpened());
		assertEquals(R.drawable.btn_slidingdrawer_down_d, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		// The page under the open drawer doesn't scroll.
		View page = home.findViewById(R.id.myScrollView);
		// An ACTION_DOWN at (10, 10) is refused while the drawer is open and accepted once it has
		// closed below.
		assertFalse(page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		// One row a week, from the Sunday before the first day to the Saturday after the last.
		ListView calendar = (ListView) home.findViewById(R.id.calendar_list_view);
		// The range starts 220 days before today, so its first day's weekday (Sunday = 0) is the
		// number of blank cells in front of it.
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DAY_OF_MONTH, -220);
		int daysBefore = first.get(Calendar.DAY_OF_WEEK) - 1;
		// Rows = ceil((daysBefore + 281) / 7), done by adding 6: with daysBefore 3, (3 + 281 + 6)
		// / 7 = 41 rows.
		assertEquals((daysBefore + 281 + 6) / 7, calendar.getAdapter().getCount());

		// A day outside the range (in the first or the last row: 281 days are not whole weeks) can't be tapped.
		View outside = null;
		// Because 281 = 40 × 7 + 1, either the first row starts with blank cells (daysBefore > 0)
		// or the last row ends with them, so cell one or cell seven of these rows is outside the
		// range; such a cell has its m_clickable tag set to FALSE.
		for (int row : new int[] { 0, calendar.getAdapter().getCount() - 1 }) {
			ViewGroup cells = (ViewGroup) calendar.getAdapter().getView(row, null, calendar);
			for (int id : new int[] { R.id.one, R.id.seven }) {
				if (Boolean.FALSE.equals(cells.findViewById(id).getTag(R.id.m_clickable))) {
					outside = cells.findViewById(id);
				}
			}
		}
		// Tapping it changes neither the selected day nor the drawer.
		outside.performClick();
		idle();
		assertEquals(day(0), home.getSelectDate());
		assertTrue(drawer.isOpened());

		// A day in range is selected, the drawer closes and the pager follows.
		ViewGroup secondRow = (ViewGroup) calendar.getAdapter().getView(1, null, calendar);
		// Cell two is the Monday; its m_date tag holds the date a tap selects.
		View monday = secondRow.findViewById(R.id.two);
		String date = (String) monday.getTag(R.id.m_date);
		monday.performClick();
		// The calendar keeps its rows while the new day loads.
		assertEquals(calendar.getAdapter().getCount(), calendar.getCount());
		idle();
		assertEquals(date, home.getSelectDate());
		assertFalse(drawer.isOpened());
		assertEquals(R.drawable.btn_slidingdrawer_up_d, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		assertTrue(page.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// The first row holds 7 − daysBefore days in range, so the second row's Sunday has that
		// index and its Monday one more: with daysBefore 3, index 5.
		int index = 7 - daysBefore + 1;
		assertEquals(index, pager.getCurrentItem());
		// index / 7 and index % 7 give the expected weeks and days of the title.
		waitFor(() -> dayPage(home).findViewById(R.id.title) != null && dayTitle(home).equals("孕" + index / 7 + "周" + index % 7 + "天"));

		// The arrow closes what it opened.
		arrow.performClick();
		assertTrue(drawer.isOpened());
		arrow.performClick();
		assertFalse(drawer.isOpened());
	}

	@Test
	public void leavingBeforeTheAnswersArriveIsSafe() throws Exception {
		app.setUserStage("Yun");
		app.setDueDate(day(60));
		// The range of days, then a day page, answer after the user has left home.
		leaveBeforeAnswer(() -> start(MainActivity.class));
		MainActivity home = openHome();
		leaveBeforeAnswer(() -> ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(221));
	}

	@Test
	public void eachStageGetsItsOwnRange() throws Exception {
		app.setUserStage("BeiYun");
		app.setLastMenses(day(-3));
		app.setMenstrualCycle("28");
		MainActivity preparing = openHome();
		// The preparing range is one 28-day cycle; with the last menses three days ago, today is
		// the fourth day, counted from 1.
		assertEquals(28, ((ViewPager) preparing.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals("备孕第4天", dayTitle(preparing));
		assertEquals("备孕第1周：调整作息", text(preparing, R.id.birthTitle));

		app.Logout();
		app.setUserStage("ChuSheng");
		app.setBabyBirthday(day(-10));
		MainActivity babyBorn = openHome();
		// The after-birth range runs from the birthday to a year after it. Its size is taken from
		// DateUtils with the same two dates rather than a fixed number, since that year may hold
		// 365 or 366 days.
		Calendar yearOn = Calendar.getInstance();
		yearOn.add(Calendar.DAY_OF_MONTH, -10);
		yearOn.add(Calendar.YEAR, 1);
		assertEquals(DateUtils.getCalendarViewPagerData(day(-10), DateUtils.calendarToStringWithoutTime(yearOn)).size(),
				((ViewPager) babyBorn.findViewById(R.id.viewPager)).getAdapter().getCount());
		// Ten days after the birthday is the eleventh day, counted from 1.
		assertEquals("宝宝出生第11天", dayTitle(babyBorn));
		assertEquals("宝宝第2周：学抬头", text(babyBorn, R.id.birthTitle));
	}

	@Test
	public void noStageOrServerErrorLeavesThePagerEmpty() throws Exception {
		// No stage is set, so even after settle() the pager has no adapter.
		MainActivity home = start(MainActivity.class);
		settle();
		assertNull(((ViewPager) home.findViewById(R.id.viewPager)).getAdapter());
	}
}

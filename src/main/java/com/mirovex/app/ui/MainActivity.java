/*
 * Hosts three tabs in a FragmentTabHost and implements UIRefreshListener and
 * SelectCalendarDateListener, so the home tab's fragments call back here to fill views that live
 * in that tab's layout. It keeps the stage range (mStartDay and mEndDay) and the selected date.
 * The calendar drawer lists the weeks built from a range, and both picking a calendar day and
 * swiping the day pager update mSelectDate. The day list for pager positions is rebuilt from
 * mStartDay and mEndDay on every call, so setStartDay and setEndDay must be called first; until
 * then the list is empty and selections are ignored.
 */
package com.mirovex.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.Options;
import com.mirovex.app.adapter.ListViewCalendarAdapter;
import com.mirovex.app.adapter.ListViewHomePageAdsAdapter;
import com.mirovex.app.adapter.ListViewHomePageBuyAdapter;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.base.BaseActivity;
import com.mirovex.app.bean.CustomCalendarData;
import com.mirovex.app.bean.CustomCalendarShowData;
import com.mirovex.app.bean.HomePageData;
import com.mirovex.app.fragment.AccountCenterFragment;
import com.mirovex.app.fragment.ExploreFragment;
import com.mirovex.app.fragment.HomeFragment;
import com.mirovex.app.interf.SelectCalendarDateListener;
import com.mirovex.app.interf.UIRefreshListener;
import com.mirovex.app.utils.DateUtils;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.mirovex.app.widget.HorizontalListView;
import com.mirovex.app.widget.NoScrollListView;
import com.mirovex.app.widget.SlidingDrawer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 首页：首页、发现、我三个标签页；首页的日历抽屉、时间轴、购买清单和话题由这里显示
 */
public class MainActivity extends BaseActivity implements UIRefreshListener, SelectCalendarDateListener {

	private FragmentTabHost mTabHost = null;
	private SlidingDrawer mSlidingDrawer = null;
	private ListView mCalendarListView = null;
	private int mScreenWidth = 0;

	private String mStartDay = "";
	private String mEndDay = "";
	/**
	 * 当前选中的日期，默认为今天
	 */
	private String mSelectDate = "";
	private ArrayList<HomePageData.Data.BuyItem> mBuyDatas = new ArrayList<HomePageData.Data.BuyItem>();
	private ArrayList<HomePageData.Data.Content_page.AdsItem> mAdsDatas = new ArrayList<HomePageData.Data.Content_page.AdsItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// Stored as yyyy-MM-dd, matching the strings in the calendar cells and in the pager's day
		// list.
		mSelectDate = DateUtils.calendarToStringWithoutTime(Calendar.getInstance());
		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		mCalendarListView = (ListView) findViewById(R.id.calendar_list_view);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Tab fragments are placed into R.id.realtabcontent, and each tab's spec tag is its
		// localized name.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		addTab(R.string.main_tab_name_home, HomeFragment.class);
		addTab(R.string.main_tab_name_explore, ExploreFragment.class);
		addTab(R.string.main_tab_name_me, AccountCenterFragment.class);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// 日历抽屉只属于首页
				if (mSlidingDrawer.isOpened()) {
					mSlidingDrawer.closeDrawer();
				}
			}
		});
	}

	private void addTab(int nameId, Class<?> cls) {
		TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.tab_indicator, null);
		indicator.setText(nameId);
		// No arguments Bundle is passed, so each tab fragment starts without extras.
		mTabHost.addTab(mTabHost.newTabSpec(getString(nameId)).setIndicator(indicator), cls, null);
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public void setStartDay(String startDay) {
		mStartDay = startDay;
	}

	public void setEndDay(String endDay) {
		mEndDay = endDay;
	}

	public String getSelectDate() {
		return mSelectDate;
	}

	public void setSelectDate(String selectDate) {
		mSelectDate = selectDate;
	}

	public void setBuyDatas(ArrayList<HomePageData.Data.BuyItem> buyDatas) {
		mBuyDatas = buyDatas;
	}

	public void setAdsDatas(ArrayList<HomePageData.Data.Content_page.AdsItem> adsDatas) {
		mAdsDatas = adsDatas;
	}

	/**
	 * 日历：从开始日期所在周的周日到结束日期所在周的周六，每周一行，范围外的日期不可点
	 */
	@Override
	public void onMainUIReresh(String data1, String startDay, String endDay) {
		List<CustomCalendarShowData> weeks = new ArrayList<CustomCalendarShowData>();
		Date start = DateUtils.toDateWithoutTime(startDay);
		Date end = DateUtils.toDateWithoutTime(endDay);
		// Dates that cannot be parsed leave the current calendar adapter unchanged.
		if (start == null || end == null) {
			return;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(start);
		// Steps back to the Sunday of the start week. DAY_OF_WEEK is 1 for Sunday, so a Wednesday
		// start (4) moves back 3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		// Each pass consumes seven days, so the loop stops after the week that contains end. For
		// example, starting on a Wednesday and ending on the following Tuesday gives two rows: the
		// first greys out Sunday to Tuesday, the second Wednesday to Saturday.
		while (!day.getTime().after(end)) {
			CustomCalendarShowData week = new CustomCalendarShowData();
			// Rows are numbered from 1 in order, for example "第2周" for the second row. The gap
			// date is the row's Sunday written as month.day, with the 0-based Calendar month
			// shifted to start at 1.
			week.setWeek("第" + (weeks.size() + 1) + "周");
			week.setGapDate((day.get(Calendar.MONTH) + 1) + "." + day.get(Calendar.DAY_OF_MONTH));
			week.calendarDataList = new ArrayList<CustomCalendarData>();
			for (int weekDay = 1; weekDay <= 7; weekDay++) {
				CustomCalendarData mData = new CustomCalendarData();
				mData.setWeekDay(weekDay);
				mData.setDate(DateUtils.calendarToStringWithoutTime(day));
				// A day is clickable only from start through end inclusive. day begins at start's
				// time of day and moves in whole calendar days, so equal dates count as neither
				// before nor after.
				mData.setClickAble(!day.getTime().before(start) && !day.getTime().after(end));
				week.calendarDataList.add(mData);
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
			weeks.add(week);
		}
		// The adapter receives mSelectDate as it is at build time; later selection changes are not
		// passed to it.
		mCalendarListView.setAdapter(new ListViewCalendarAdapter(this, weeks, mScreenWidth, R.layout.calendar_listitem, mSelectDate));
	}

	/**
	 * 时间轴：日期、标题、说明和图片
	 */
	@Override
	public void onFragmentUIReresh(String date, String name, String intro, String imageUrl) {
		TextView dateView = (TextView) findViewById(R.id.date);
		// 首页标签页不在时没有这些视图
		if (dateView == null) {
			return;
		}
		dateView.setText(date);
		((TextView) findViewById(R.id.birthTitle)).setText(name);
		((TextView) findViewById(R.id.birthExplain)).setText(intro);
		// ApiHttpClient.getUrl fills the image path into AppConfig.MIDDLE_IMG_URL and swaps in the
		// configured host.
		UIHelper.imageLoader2DisplayWithoutListener(this, ImageLoader.getInstance(), Options.getDisplayImageOptionsWithNoFlash(R.drawable.round),
				ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, imageUrl), (ImageView) findViewById(R.id.topImgRight));
	}

	@Override
	public void onFragmentBuyListViewUIReresh(ArrayList<HomePageData.Data.BuyItem> datas) {
		// Null when the home tab's layout is not attached, in which case the items are dropped.
		HorizontalListView lvBuy = (HorizontalListView) findViewById(R.id.buy_list_view);
		if (lvBuy != null) {
			lvBuy.setAdapter(new ListViewHomePageBuyAdapter(this, datas, mScreenWidth, R.layout.home_page_buy_list_item));
		}
	}

	@Override
	public void onFragmentAdsListViewUIReresh(ArrayList<HomePageData.Data.Content_page.AdsItem> datas) {
		NoScrollListView lvAds = (NoScrollListView) findViewById(R.id.ads_list_view);
		if (lvAds != null) {
			lvAds.setAdapter(new ListViewHomePageAdsAdapter(this, datas, mScreenWidth, R.layout.home_page_ad_list_item));
		}
	}

	@Override
	public void onFragmentViewPagerUIReresh(ArrayList<HomePageData.Data.Know_content_list_item> datas) {
	}

	@Override
	public void onViewPagerSelect(int select) {
		// Rebuilds the full day list on every page change, where position 0 is the start day and
		// position 3 is the fourth day. A position out of range, including every position while
		// the range is unset, keeps the previous selection.
		ArrayList<String> days = DateUtils.getCalendarViewPagerData(mStartDay, mEndDay);
		if (select < days.size()) {
			mSelectDate = days.get(select);
		}
	}

	/**
	 * 日历中点选日期：关闭抽屉，日期页切换到该日期
	 */
	@Override
	public void onDateSelect(String date) {
		MLog.logv("zxxs", ">>>>>select date=" + date);
		mSelectDate = date;
		mSlidingDrawer.closeDrawer();
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		// indexOf returns -1 for a date outside the range or when no range is set. The pager then
		// stays where it is, while mSelectDate has still changed.
		int index = DateUtils.getCalendarViewPagerData(mStartDay, mEndDay).indexOf(date);
		if (viewPager != null && index >= 0) {
			viewPager.setCurrentItem(index);
		}
	}
}

/*
 * Shows the home screen: once its view exists it sends the stored user profile to the home-page
 * request, and on a good answer it builds one DayFragment per date between the returned start and
 * end days inside a swipeable pager with a weekday indicator. The start and end days go to
 * MainActivity, and page selections go to the host activity when it implements UIRefreshListener.
 * That link is set in onAttach and cleared in onDetach. A button toggles a sliding drawer that
 * lives in the host activity's layout, and the page's scroll view is frozen while the drawer is
 * open.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.base.BaseFragment;
import com.mirovex.app.bean.HomePageData;
import com.mirovex.app.interf.OnTabReselectListener;
import com.mirovex.app.interf.UIRefreshListener;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.utils.DateUtils;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.widget.CustomScrollView;
import com.mirovex.app.widget.HorizontalListView;
import com.mirovex.app.widget.NoScrollListView;
import com.mirovex.app.widget.SViewPager;
import com.mirovex.app.widget.SlidingDrawer;
import com.mirovex.app.widget.ViewPagerIndicator;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class HomeFragment extends BaseFragment implements
		OnTabReselectListener, SlidingDrawer.OnInteractListener,
		ViewPagerIndicator.PageOnchangeListener {

	private ViewPagerIndicator mIndicator;
	ImageView slidingDrawerImg = null;

	SlidingDrawer mSlidingDrawer = null;

	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter = null;
	private SViewPager mViewPager = null;
	/**
	 * Seven weekday titles, Sunday first, which the indicator shows as its tab labels.
	 */
	private List<String> mIndicatorTitleList = Arrays.asList("日", "一", "二", "三",
			"四", "五", "六");
	/**
	 * Filled from the "selectDate" argument in onCreate and empty otherwise; page selection below
	 * matches against MainActivity's select date instead.
	 */
	String selectDate = "";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MLog.logv("zxx", ">>>>>>>onCreateView");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutId(), container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		MLog.logv("zxx", "home fragment>>>>>>>onViewCreated");
		// initView runs before the request so the pager and indicator exist when the handler fills
		// them. For the uid, "42" is sent as 42L while "0" fails the < 1 check and goes as null;
		// the menstrual cycle gets the same check as an int. Baby sex has no such check, so "0" is
		// sent as 0.
		initView(view);
		// Profile values that are empty or invalid are sent as null
		WTJApi.getHomePageData(
				StringUtils.emptyToNull(AppContext.getInstance().getUid()) == null ? null
						: StringUtils.toLong(AppContext.getInstance().getUid(),
								0l) < 1l ? null : StringUtils.toLong(
								AppContext.getInstance().getUid(), 0l),
				null,
				StringUtils.emptyToNull(AppContext.getInstance()
						.getUserStage()),
				null,
				null,
				null,
				null,
				StringUtils.emptyToNull(AppContext.getInstance()
						.getLastMenses()),
				StringUtils.emptyToNull(AppContext.getInstance()
						.getMensesDays()),
				StringUtils.emptyToNull(AppContext.getInstance()
						.getMenstrualCycle()) == null ? null : StringUtils
						.toInt(AppContext.getInstance().getMenstrualCycle(), 0) < 1 ? null
						: StringUtils.toInt(AppContext.getInstance()
								.getMenstrualCycle(), 0),
				StringUtils.emptyToNull(AppContext.getInstance().getDueDate()),
				StringUtils.emptyToNull(AppContext.getInstance()
						.getBabyBirthday()), null, null, null, null,
				null,
				StringUtils.emptyToNull(AppContext.getInstance().getBabySex()) == null ? null
						: StringUtils.toInt(AppContext.getInstance()
								.getBabySex(), 0), getHomePageDataHandler);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.logv("zxx", ">>>>>>>oncreate");
		selectDate = "";
		// Without arguments or the key, selectDate stays empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			MLog.logv("zxxs", "rc>>>>>" + bundle.getString("selectDate", ""));
			selectDate = bundle.getString("selectDate", "");
		}
	}

	@Override
	public void initView(View view) {
		myScrollView = (CustomScrollView) view
				.findViewById(R.id.myScrollView);
		initViewPager(view);
		lvAds = (NoScrollListView) view.findViewById(R.id.ads_list_view);
		lvBuy = (HorizontalListView) view.findViewById(R.id.buy_list_view);

		slidingDrawerImg = (ImageView) view
				.findViewById(R.id.slidingDrawerImg);
		// The drawer is looked up in the activity's views, not this fragment's, so the host layout
		// must contain R.id.slidingDrawer or the listener call below fails.
		mSlidingDrawer = (SlidingDrawer) getActivity().findViewById(
				R.id.slidingDrawer);
		mSlidingDrawer.setOnInteractListener(this);

		// The click only opens or closes the drawer; the icon and scroll lock change later in
		// onOpened and onClosed.
		slidingDrawerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLog.logv("zxxclick", ">>>>>>>>>slidingDrawerImg");
				if (mSlidingDrawer != null) {
					if (mSlidingDrawer.isOpened()) {
						mSlidingDrawer.closeDrawer();
					} else {
						mSlidingDrawer.openDrawer();
					}
				}

			}
		});
	}

	private void initDatas() {

	}

	private void initViewPager(View view) {
		mViewPager = (SViewPager) view.findViewById(R.id.viewPager);
		mViewPager.setCanScroll(true);
		// ViewPager keeps up to seven pages on each side of the current one alive, so a week of
		// day pages is not rebuilt while swiping.
		mViewPager.setOffscreenPageLimit(7);

		mIndicator = (ViewPagerIndicator) view
				.findViewById(R.id.viewpager_indicator);
		mIndicator.setTabItemTitles(mIndicatorTitleList);
		// Page changes reach this fragment's onPageSelected through the indicator.
		mIndicator.setOnPageChangeListener(this);

	}

	NoScrollListView lvAds = null;
	HorizontalListView lvBuy = null;
	ArrayList<HomePageData.Data.Content_page.AdsItem> lvAdsDatas = new ArrayList<HomePageData.Data.Content_page.AdsItem>();
	/**
	 * One date string per pager page, replaced on each good response; the adapter's getCount reads
	 * this field when called.
	 */
	ArrayList<String> viewPagerDatas = new ArrayList<String>();

	private UIRefreshListener mainUIRefreshListener = null;
	CustomScrollView myScrollView = null;
	/**
	 * onFinish and onFailure change nothing on screen, so a failed request leaves the pager as it
	 * was.
	 */
	protected AsyncHttpResponseHandler getHomePageDataHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes,
				Throwable e) {
			Log.v("zxx", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] resultBytes) {
			// The user left before the answer came: there is no screen to update.
			if (getActivity() == null)
				return;
			// One counter serves both loops below.
			int i = 0;

			// Only HTTP 200 bodies are parsed; other statuses are ignored.
			if (HttpStatus.SC_OK == statusCode) {
				String result;
				try {
					result = new String(resultBytes, "UTF-8");
					MLog.logv("zxxhome", "home fragment>>>>>result=" + result);
					HomePageData mHomePageData = GsonTools.getMyClass(result,
							HomePageData.class);
					if (mHomePageData != null) {
						MLog.logv("zxxhome", ">>>>>>>" + mHomePageData.code);
						// The server code must be CODE_SUCCESS and data must be present, otherwise
						// nothing changes.
						if (AppConfig.CODE_SUCCESS == mHomePageData.code && mHomePageData.data != null) {
							String start_day_str = mHomePageData.data
									.getStart_day();
							DateUtils.toDateWithoutTime(start_day_str);
							// day is only used below, as day - 1 passed to the indicator.
							int day = DateUtils
									.getDayOfWeek(start_day_str);
							viewPagerDatas = DateUtils
									.getCalendarViewPagerData(
											start_day_str,
											mHomePageData.data.getEnd_day());// 获取viewpagers数据

							MLog.logv("zxxt",
									"000>>>>>>>" + "viewPagerDatas="
											+ viewPagerDatas.toString());
							// An empty or null date list leaves the current pager and activity
							// dates untouched.
							if (viewPagerDatas != null
									&& viewPagerDatas.size() > 0) {
								((MainActivity) getActivity()).setStartDay(start_day_str);// 开始时间
								((MainActivity) getActivity()).setEndDay(mHomePageData.data.getEnd_day());// 结束时间
								// The activity gets an empty first argument and trimmed start and
								// end days.
								if (mainUIRefreshListener != null) {
									mainUIRefreshListener
											.onMainUIReresh(
													"",
													start_day_str.trim(),
													mHomePageData.data
															.getEnd_day()
															.trim());
								}

								// A new list is built on each response, and getItem reads this
								// field when it is called.
								mTabContents = new ArrayList<Fragment>();
								for (i = 0; i < viewPagerDatas.size(); i++) {
									DayFragment fragment = DayFragment
											.newInstance(viewPagerDatas
													.get(i));
									mTabContents.add(fragment);
								}
								// FragmentPagerAdapter calls getItem only for positions whose
								// fragment the child fragment manager does not already hold.
								FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
										getChildFragmentManager()) {
									@Override
									public int getCount() {
										return viewPagerDatas.size();
									}

									@Override
									public Fragment getItem(int position) {
										return mTabContents.get(position);
									}
								};

								// The first page whose date equals the activity's select date is
								// chosen, or 0 if none match; for pages A, B, C with select date
								// B, selectIndex is 1.
								int selectIndex = 0;
								for (i = 0; i < viewPagerDatas.size(); i++) {
									if (StringUtils.isEqual(viewPagerDatas
											.get(i), ((MainActivity) getActivity()).getSelectDate())) {
										selectIndex = i;
										break;
									}
								}

								mViewPager.setAdapter(mAdapter);
								MLog.logv("zxxs",
										"home fragment>>>>>>>selectIndex="
												+ selectIndex);
								// The indicator takes the pager, the page to show, the page count
								// and day - 1 from the start day's weekday.
								mIndicator.setViewPager(mViewPager,
										selectIndex, mAdapter.getCount(),
										day - 1);
							}
						}

					}

				} catch (UnsupportedEncodingException e) {
					// Java platforms must support UTF-8, so this branch only logs.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public void onTabReselect() {
	}

	@Override
	public void onOpened() {
		MLog.logv("zxx", ">>>>>>>>open slid");
		// The icon changes only when the drawer was found; the scroll lock below runs either way.
		if (mSlidingDrawer != null) {
			MLog.logv("zxx", "0>>>>>>>>open slid");
			slidingDrawerImg
					.setImageResource(R.drawable.btn_slidingdrawer_down_d);
		}
		// The page under the open drawer stays still; onClosed lets it scroll again.
		myScrollView.setCanScroll(false);
	}

	@Override
	public void onClosed() {
		if (mSlidingDrawer != null) {
			slidingDrawerImg
					.setImageResource(R.drawable.btn_slidingdrawer_up_d);
		}
		// Undoes the lock set in onOpened.
		myScrollView.setCanScroll(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Hosts that don't implement UIRefreshListener get no callbacks, because each use checks
		// for null.
		if (activity instanceof UIRefreshListener)
			mainUIRefreshListener = (UIRefreshListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so later handler or page callbacks don't reach a detached activity.
		if (mainUIRefreshListener != null)
			mainUIRefreshListener = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		MLog.logv("zxxs", ">>>>>position=" + pos);
		// Forwards the pager index, counted from the first date, to the host.
		if (mainUIRefreshListener != null) {
			mainUIRefreshListener.onViewPagerSelect(pos);
		}
	}
}

/*
 * Shows one day's content on the home tab: a title, tappable topic tags and a list of articles,
 * all fetched for a date. The fragment is built lazily. It reads the date from its arguments and
 * pushes it to MainActivity when it looks like a date. It then requests home page data using that
 * date plus the stage, cycle, pregnancy and baby details held in AppContext. The reply fills this
 * fragment's own views and hands the date range, timeline, guide list and ad list to MainActivity
 * setters and to the activity's UIRefreshListener callbacks. newInstance is the way to create one,
 * because the date only arrives through the arguments bundle.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.adapter.ListViewDayAdapter;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.bean.HomePageData;
import com.mirovex.app.interf.UIRefreshListener;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.utils.UIHelper;
import com.mirovex.app.widget.NoScrollListView;
import com.mirovex.app.widget.TagCloudView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * Views are bound in onCreateViewLazy, so the view fields below stay null until that method has
 * run.
 */
public class DayFragment extends LazyFragment {

    private Context mContext = null;
    /**
     * The argument key that newInstance writes the title under and onCreateViewLazy reads it from.
     */
    public static final String BUNDLE_TITLE = "day_title";

    NoScrollListView mListView = null;
    /**
     * Backs the article list. When a reply arrives, this list is replaced together with its
     * adapter rather than changed in place.
     */
    private List<HomePageData.Data.Know_content_list_item> lvDayData = new ArrayList<>();
    private ListViewDayAdapter lvDayAdapter = null;

    /**
     * Holds the host activity when it implements UIRefreshListener, otherwise null. It is set in
     * onAttach, cleared in onDetach, and checked for null before each callback.
     */
    private UIRefreshListener mainUIRefreshListener = null;
    /**
     * The date from the arguments, or empty when none was given. It is also stamped onto each
     * parsed reply through setLoadDay.
     */
    String selectDate = "";
    TextView title  = null;
    /**
     * Tag names rebuilt in the same order as know_list, so a tag's position is also the index of
     * its item.
     */
    ArrayList<String> tags = new ArrayList<>();
    TagCloudView  tagsView = null;
    /**
     * Items behind the tag cloud. The tag click listener looks up URLs here by position.
     */
    ArrayList<HomePageData.Data.Know_list_item> know_list =new ArrayList<>();

    LinearLayout attentionLayout = null;


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // The empty default means later checks see an empty string rather than null.
            selectDate =  bundle.getString(BUNDLE_TITLE,"");
        }
        MLog.logv("zxxday", ">>>>" + selectDate);
        setContentView(R.layout.fragment_day);
        initView();
        initListView();
        // Only a value containing a dash is written to MainActivity. Any other title leaves the
        // activity's date unchanged, and the request below then uses that older date.
        if(!TextUtils.isEmpty(selectDate) && selectDate.contains("-"))
            ((MainActivity)getActivity()).setSelectDate(selectDate);

        MLog.logv("zxxday", "get >>>>>>>selectDate=" + ((MainActivity)getActivity()).getSelectDate());
        // Hidden in the handler's onFinish, which also reveals attentionLayout.
        CustomProgressDialog.showProgressDialog(mContext, getResources().getString(R.string.loading_msg));
        // Arguments are passed by position. Blank strings become null through emptyToNull. The
        // user id and the cycle length also become null when they don't parse to at least 1: for
        // example, a uid of "0" or "abc" falls back to the 0 default, fails the < 1 test and is
        // sent as null, while "42" is sent as 42. Baby sex has no lower bound, so an unparsable
        // value is sent as 0.
        WTJApi.getHomePageData(

        // 用户id
        StringUtils.emptyToNull(AppContext.getInstance().getUid()) == null ? null
                : StringUtils.toLong(AppContext.getInstance().getUid(), 0L) < 1 ? null
                : StringUtils.toLong(AppContext.getInstance().getUid(), 0L) ,

        // 搜索日期
        ((MainActivity)getActivity()).getSelectDate(),

        StringUtils.emptyToNull(AppContext.getInstance().getUserStage()),

        null,

        null,

        null,

        null,

        // 生理期-用户本次生理期开始日期
        StringUtils.emptyToNull(AppContext.getInstance().getLastMenses()),

        // 生理期-生理期天数
        StringUtils.emptyToNull(AppContext.getInstance().getMensesDays()),

        // 生理期-生理周期
        StringUtils.emptyToNull(AppContext.getInstance().getMenstrualCycle()) == null ? null
                : StringUtils.toInt(AppContext.getInstance().getMenstrualCycle(), 0) < 1 ? null
                : StringUtils.toInt(AppContext.getInstance().getMenstrualCycle(), 0),

        // 准妈-预产期
        StringUtils.emptyToNull(AppContext.getInstance().getDueDate()),

        // 宝宝-生日
        StringUtils.emptyToNull(AppContext.getInstance().getBabyBirthday()),

        null,

        null,

        null,

        null,

        null,

        // 宝宝性别
        StringUtils.emptyToNull(AppContext.getInstance().getBabySex()) == null ? null : StringUtils.toInt(AppContext.getInstance().getBabySex(), 0),

        getHomePageDataHandler);
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    void initView()
    {
        mListView = (NoScrollListView)findViewById(R.id.day_list_view);
        title = (TextView)findViewById(R.id.title);
        tagsView = (TagCloudView)findViewById(R.id.tags);
        attentionLayout = (LinearLayout)findViewById(R.id.attentionLayout);
    }

    void initListView()
    {
        // Created over the still-empty list so the view has an adapter before any data arrives.
        // The reply later swaps in a new adapter.
        lvDayAdapter = new ListViewDayAdapter(mContext,lvDayData,0,R.layout.activity_home_daily_list_item_has_detail);
        mListView.setAdapter(lvDayAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Reads lvDayData at click time, so a tap opens the item from the latest reply's
               // list.
               UIHelper.goToJSWebActivity(mContext,lvDayData.get(position).getInfo_url(),"",false);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that doesn't implement UIRefreshListener still shows the fragment. Only the
        // callbacks to it are skipped.
        if (activity instanceof UIRefreshListener) {
            mainUIRefreshListener = (UIRefreshListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mainUIRefreshListener != null) {
            mainUIRefreshListener = null;
        }
    }

    protected AsyncHttpResponseHandler getHomePageDataHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {

            // The user left before the answer came: there is no screen to update.
            if (getActivity() == null)
                return;
            // A success status other than 200 is ignored. Only onFinish's cleanup runs.
            if(HttpStatus.SC_OK == statusCode) {
                String result = null;
                try {
                    result = new String(responseBytes,"UTF-8");
                    MLog.logv("zxxhome", "day fragment>>>>>result=" + result);
                    HomePageData mHomePageData = GsonTools.getMyClass(result, HomePageData.class);
                    if (mHomePageData != null) {
                        MLog.logv("zxxhome", ">>>>>>>"+mHomePageData.toString());
                        switch (mHomePageData.code) {
                            case AppConfig.CODE_SUCCESS: {
                                // Records on the parsed object which date this reply was loaded
                                // for.
                                mHomePageData.setLoadDay(selectDate);

                                if (mHomePageData.data != null) {
                                    MLog.logv("zxxhome", ">>>>>>>normal");
                                    title.setText(mHomePageData.data.getDays().trim());
                                    // Tags are only updated for a non-empty know_list. Otherwise
                                    // the cloud keeps whatever it showed before.
                                    if (mHomePageData.data.know_list != null && mHomePageData.data.know_list.size() > 0) {
                                        // Takes the reply's list in place of the old one, then
                                        // rebuilds tags from it so index n names the same item in
                                        // both lists. The click listener depends on this.
                                        know_list = (ArrayList)mHomePageData.data.know_list;
                                        tags.clear();
                                        for (HomePageData.Data.Know_list_item item : know_list) {
                                            tags.add(item.getName());
                                        }
                                        tagsView.setTags(tags);
                                        tagsView.setVisibility(View.VISIBLE);

                                        tagsView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                                            @Override
                                            public void onTagClick(int position) {
                                                MLog.logv("zxxtag", "click>>>>>position=" + position +">>>url="+ know_list.get(position).getInfo_url());
                                                UIHelper.goToJSWebActivity(mContext, know_list.get(position).getInfo_url(),"",false);
                                            }
                                        });
                                    }

                                    ((MainActivity)getActivity()).setStartDay(mHomePageData.data.getStart_day());
                                    ((MainActivity)getActivity()).setEndDay(mHomePageData.data.getEnd_day());
                                    // The host gets the trimmed start and end days, while
                                    // MainActivity has just stored the untrimmed values.
                                    if (mainUIRefreshListener != null){
                                        mainUIRefreshListener.onMainUIReresh("",mHomePageData.data.getStart_day().trim(),mHomePageData.data.getEnd_day().trim());
                                    }

                                    if(mHomePageData.data.know_content_list != null) {
                                        // A new adapter is built instead of notifying the old one,
                                        // because the field now points at a different list than
                                        // the old adapter holds.
                                        lvDayData = mHomePageData.data.know_content_list;
                                        lvDayAdapter = new ListViewDayAdapter(mContext,lvDayData,0,R.layout.activity_home_daily_list_item_has_detail);
                                        mListView.setAdapter(lvDayAdapter);

                                        if(mainUIRefreshListener != null)
                                            mainUIRefreshListener.onFragmentViewPagerUIReresh((ArrayList)lvDayData);
                                    }

                                    if(mHomePageData.data.timeline != null) {
                                        MLog.logv("zxxtimeline", ">>>>>>>>>>mHomePageData.data.timeline.getName()=" + mHomePageData.data.timeline.getName());
                                        // The timeline is sent with the activity's current
                                        // selected date, not with selectDate.
                                        if(mainUIRefreshListener != null)
                                            mainUIRefreshListener.onFragmentUIReresh(((MainActivity)getActivity()).getSelectDate(),mHomePageData.data.timeline.getName(),mHomePageData.data.timeline.getIntro(),mHomePageData.data.timeline.getImage_url());
                                    }

                                    MLog.logv("zxxbuy", ">>>>>>>>>>mHomePageData.data.guide_list=" + mHomePageData.data.guide_list);
                                    // Guide and ad lists each follow the same pattern: stored on
                                    // MainActivity, then pushed to the listener, and only when the
                                    // reply contains them.
                                    if(mHomePageData.data.guide_list != null) {
                                        MLog.logv("zxxbuy", ">>>>>>>>>>not null");
                                        ((MainActivity)getActivity()).setBuyDatas((ArrayList)mHomePageData.data.guide_list);
                                        if(mainUIRefreshListener != null)
                                            mainUIRefreshListener.onFragmentBuyListViewUIReresh((ArrayList)mHomePageData.data.guide_list);
                                    }

                                    if(mHomePageData.data.content_Page != null && mHomePageData.data.content_Page.list != null) {
                                        MLog.logv("zxxads", ">>>>>>>>>>not null");
                                        ((MainActivity)getActivity()).setAdsDatas((ArrayList)mHomePageData.data.content_Page.list);
                                        if(mainUIRefreshListener != null)
                                            mainUIRefreshListener.onFragmentAdsListViewUIReresh((ArrayList)mHomePageData.data.content_Page.list);
                                    }

                                }
                                break;
                            }
                            // Codes other than success are dropped without telling the user.
                            default: {
                                break;
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only logged. The views keep their earlier content.
                    e.printStackTrace();
                    MLog.loge("zxxhome", ">>>>>>e=" + e.toString());
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] heads, byte[] bytes, Throwable e) {
            // Failures are only logged and the user sees no message. onFinish still hides the
            // dialog.
            Log.v("zxx", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);
        }

        @Override
        public void onFinish() {
            // Runs after success or failure alike, so attentionLayout becomes visible either way,
            // even after the early return in onSuccess.
            attentionLayout.setVisibility(View.VISIBLE);
            CustomProgressDialog.hideProgressDialog();
        }
    };

    /**
     * Puts the title into the arguments bundle, which the framework keeps when it re-creates the
     * fragment, so onCreateViewLazy can read it back.
     */
    public static DayFragment newInstance(String title)
    {
        MLog.logv("zxxday", "title>>>>" + title);
        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, title);

        final DayFragment tab = new DayFragment();
        tab.setArguments(bundle);

        return tab;
    }

}

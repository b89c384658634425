/*
 * Builds a discovery screen: once the view exists it finds its buttons, tag cloud and grid, sizes
 * two buttons from the screen width, then sends one network request whose handler fills the tag
 * cloud from the response's know list and the grid from its eat list. Fixed entries and tags open
 * web pages through UIHelper, each time using one shared StringBuilder that is cleared and then
 * filled with a path constant, "&" and the common request parameters. A progress dialog is shown
 * before the request and hidden in the handler's onFinish.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.adapter.GridViewExploreEatAdapter;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.base.BaseFragment;
import com.mirovex.app.bean.ExploreData;
import com.mirovex.app.bean.ExploreData.Data.Eat_list_item;
import com.mirovex.app.bean.ExploreData.Data.Know_list_item;
import com.mirovex.app.interf.OnTabReselectListener;
import com.mirovex.app.ui.MainActivity;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.mirovex.app.utils.ValueUtils;
import com.mirovex.app.widget.TagCloudView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 发现页面
 *
 */
public class ExploreFragment extends BaseFragment implements OnTabReselectListener,
        View.OnClickListener
        {
    TagCloudView tagsView=null;
    Button buyList=null;
    Button buyWay=null;
    ArrayList<String> tags=new ArrayList<String>();
    /**
     * Replaced by the response's know list on success; the tag listener indexes into it, so its
     * order must match the order of the names in tags.
     */
    ArrayList<Know_list_item> know_list=new ArrayList<Know_list_item>();
    /**
     * Shared by onClick and both tag listeners; every user clears it with setLength(0) before
     * appending, so text from an earlier URL never carries over.
     */
    StringBuilder mStringBuilder=new StringBuilder();
    GridView gridView=null;
    GridViewExploreEatAdapter gvAdapter=null;
    /**
     * Each successful response with a non-empty eat list replaces this with the response's list,
     * and a new adapter is built over it.
     */
    List<Eat_list_item> gvDatas=new ArrayList<Eat_list_item>();
    LinearLayout eatContent=null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_explore;
    }

    /**
     * Inflates without attaching to the container; the view is returned so that onViewCreated
     * receives it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.logv("zxx", ">>>>>>>onCreateView");
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    /**
     * Runs initView before initDatas because the response handler writes into views that initView
     * looks up. A new request is sent every time the view is created again.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MLog.logv("zxx", "home fragment>>>>>>>onViewCreated");
       initView(view);
       initDatas();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.logv("zxx", ">>>>>>>oncreate");
    }

    @Override
    public void initView(View view) {
        tagsView=(TagCloudView)view.findViewById(R.id.tags);
        buyList=(Button)view.findViewById(R.id.buyList);
        buyWay=(Button)view.findViewById(R.id.buyWay);
        // Integer width for each of the two buttons: the screen width minus five space_10
        // dimensions, cast to int, then halved with integer division. For example, a 1000 px
        // screen and a 20 px dimension give (1000 - 100) / 2 = 450. The cast requires the host
        // activity to be a MainActivity.
        int imgW=(int)( ((MainActivity)getActivity()).getScreenWidth()-5 *getActivity().getResources().getDimension(R.dimen.space_10))/2;
        // The height is the width times a fixed ratio, truncated; a width of 450 gives 261.29, so
        // 261.
        int imgH=(int)(imgW*0.5806451612903226);
        MLog.logv("zxxexplore",">>>>>"+imgW+">>>>"+imgH);
        // One params object serves both buttons, so they always get the same size.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(imgW,imgH);
        buyList.setLayoutParams(params);
        buyWay.setLayoutParams(params);

        // All six views share this fragment as their listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.searchLayout).setOnClickListener(this);
        view.findViewById(R.id.eatWhatLayout).setOnClickListener(this);
        view.findViewById(R.id.buyWay).setOnClickListener(this);
        view.findViewById(R.id.buyList).setOnClickListener(this);
        view.findViewById(R.id.eatForWoman).setOnClickListener(this);
        view.findViewById(R.id.eatCan).setOnClickListener(this);
        gridView=(GridView)view.findViewById(R.id.gridView);
        eatContent=(LinearLayout)view.findViewById(R.id.eatContent);
    }

    private void initDatas() {
       getExploreData();
    }

    /**
     * Shows the loading dialog, then starts the request; the dialog stays up until the handler's
     * onFinish hides it.
     */
    void getExploreData(){
        CustomProgressDialog.showProgressDialog(getActivity(), getResources().getString(R.string.loading_msg));
        // Sends the user id, a stage constant and a fixed date string, with null for every other
        // filter; the response goes to getExploreDataHandler.
        WTJApi.getExploreData(AppContext.getInstance().getUserUid(), null, AppConfig.STAGE_YUN, null, null, null, null, null, null, null, "2016-05-08", null, null, null, null, null, null, null,getExploreDataHandler);
    }
    /**
     * A single handler instance held in a field, so each request sent by getExploreData reports to
     * the same object.
     */
    protected AsyncHttpResponseHandler getExploreDataHandler=new AsyncHttpResponseHandler() {
        public void onSuccess(int statusCode,Header[] headers,byte[] responseBytes){
            // The user left before the answer came: there is no screen to update.
            if (getActivity() == null)
                return;
            // A status other than 200 that still reaches onSuccess is ignored: no view changes and
            // no message.
            if (HttpStatus.SC_OK == statusCode) {
                try {
                    String result=new String(responseBytes, "UTF-8");
                    MLog.logv("zxxexplore","explore fragment>>>>>result=" + result);
                    // If parsing yields null, nothing is shown; onFinish still closes the dialog.
                    ExploreData mExploreData=GsonTools.getMyClass(result, ExploreData.class);
                    if(mExploreData!=null){
                        // Only the success code updates views; any other code shows the server's
                        // message as a toast.
                        switch (mExploreData.code) {
                            case AppConfig.CODE_SUCCESS:
                                if(mExploreData.data!=null){
                                    //TAG处理
                                    if(mExploreData.data.know_list!=null&&mExploreData.data.know_list.size()>0){
                                        MLog.logv("zxxtag",">>>not null");
                                        // The cast assumes the parsed list is an ArrayList.
                                        know_list=(ArrayList<Know_list_item>)mExploreData.data.know_list;
                                        tags.clear();
                                        for(Know_list_item mItem:know_list){
                                            tags.add(mItem.getName());

                                        }
                                        // A trailing catch-all tag sits after the item names, so
                                        // its position always equals know_list.size().
                                        tags.add("全部");
                                        tagsView.setTags(tags);
                                        tagsView.setVisibility(View.VISIBLE);
                                        tagsView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                                            @Override
                                            public void onTagClick(int position) {
                                                // Positions below the list size map to the item at
                                                // the same index. For example, with 3 items the tags
                                                // are indexes 0 to 3, and tapping 3 opens the wiki
                                                // URL instead of an item page.
                                                if(position<know_list.size()){
                                                    UIHelper.goToJSWebActivity(getActivity(),
                                                            know_list.get(position).getInfo_url(), "", false);
                                                }else{
                                                    // Builds the wiki page URL from the wiki constant
                                                    // plus the request parameters and makes it absolute
                                                    // before opening it.
                                                    mStringBuilder.setLength(0);
                                                    mStringBuilder.append(AppConfig.KNOW_WIKI_URL);
                                                    mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                                                    UIHelper.goToJSWebActivity(getActivity(),
                                                            ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()), "", false);
                                                }
                                            }
                                        });
                                    }else{
                                        // With no know items the cloud still shows, holding only
                                        // the catch-all tag.
                                        MLog.logv("zxxtag",">>>null");
                                        tags.clear();
                                        tags.add("全部");
                                        tagsView.setTags(tags);
                                        tagsView.setVisibility(View.VISIBLE);
                                        // Any tap opens the wiki page, because the catch-all tag
                                        // is the only tag.
                                        tagsView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                                            @Override
                                            public void onTagClick(int position) {
                                                    mStringBuilder.setLength(0);
                                                    mStringBuilder.append(AppConfig.KNOW_WIKI_URL);
                                                    mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                                                    UIHelper.goToJSWebActivity(getActivity(),
                                                            ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()), "", false);

                                            }
                                        });
                                    }
                                    //eat what处理
                                    if(mExploreData.data.eat_list!=null&&mExploreData.data.eat_list.size()>0){
                                        // A non-empty eat list hides eatContent and fills the
                                        // grid; an empty or missing list leaves both as they were.
                                        eatContent.setVisibility(View.GONE);
                                        gvDatas=mExploreData.data.eat_list;
                                        gvAdapter=new GridViewExploreEatAdapter(getActivity(), 0, gvDatas, R.layout.explore_eat_griditem);
                                        // Uses one column per item, so every item lands in a
                                        // single row; for example, 4 items make 4 columns.
                                        gridView.setNumColumns(gvDatas.size());
                                        gridView.setAdapter(gvAdapter);
                                    }

                                }
                                break;
                            default:
                                AppContext.getInstance().showCenterLongToast(mExploreData.getMsg());
                                break;
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                   MLog.loge("zxxexplore", ">>>>>>e=" + e.toString());
                }
            }
        }
        // A failure is only logged, and the screen keeps whatever it showed before.
        public void onFailure(int statusCode,Header[] heads,byte[] bytes,Throwable e){
            Log.v("zxx","fail>>>statusCode="+statusCode+">>>>>e="+e);
        }
        // Called after both success and failure, so the dialog opened in getExploreData is closed
        // on either path.
        public void onFinish(){
            CustomProgressDialog.hideProgressDialog();
        }
    };

    /**
     * Reselecting this tab does nothing.
     */
    @Override
    public void onTabReselect() {

    }

    /**
     * These lifecycle overrides only defer to the superclass.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
    public void onClick(View v) {
        // Every case follows the same steps: clear the builder, append a path constant, "&" and
        // the request parameters, then open the result with a title.
        switch (v.getId()) {
            case R.id.searchLayout:
                mStringBuilder.setLength(0);
                mStringBuilder.append(AppConfig.SEARCH_PART_URL);
                mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                // The log shows the absolute form of the URL, while the next call receives the
                // builder's text as it is.
                MLog.logv("zxxfind",">>>>>>>search="+ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()));
                // Search passes true as the last flag; the other five entries pass false.
                UIHelper.goToJSWebActivity(getActivity(),mStringBuilder.toString(),"搜索", true);
                break;
            case R.id.buyList:
                MLog.logv("zxxfind",">>>>>buy list");
                mStringBuilder.setLength(0);
                mStringBuilder.append(AppConfig.BUY_LIST_PART_URL);
                mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                MLog.logv("zxxfind",">>>>>>>buy list="+ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()));
                UIHelper.goToJSWebActivity(getActivity(),mStringBuilder.toString(),"必备清单",false);
                break;
            case R.id.buyWay:
                MLog.logv("zxxfind",">>>>>buy way");
                mStringBuilder.setLength(0);
                mStringBuilder.append(AppConfig.BUY_WHAY_PART_URL);
                mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                MLog.logv("zxxfind",">>>>>>>buy way="+ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()));
                UIHelper.goToJSWebActivity(getActivity(),mStringBuilder.toString(),"购买攻略",false);
                break;
            case R.id.eatWhatLayout:
                MLog.logv("zxxfind",">>>>>eat what");
                mStringBuilder.setLength(0);
                mStringBuilder.append(AppConfig.EAT_WHAT_PART_URL);
                mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                MLog.logv("zxxfind",">>>>>>>eat what="+ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()));
                UIHelper.goToJSWebActivity(getActivity(),mStringBuilder.toString(),"吃什么好",false);
                break;
            case R.id.eatForWoman:
                MLog.logv("zxxfind",">>>>>eatForWoman");
                mStringBuilder.setLength(0);
                mStringBuilder.append(AppConfig.EAT_FOR_WOMAN_PART_URL);
                mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                MLog.logv("zxxfind",">>>>>>>eatForWoman="+ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()));
                UIHelper.goToJSWebActivity(getActivity(),mStringBuilder.toString(),"孕妇吃什么",false);
                break;
            case R.id.eatCan:
                MLog.logv("zxxfind",">>>>>eatCan");
                mStringBuilder.setLength(0);
                mStringBuilder.append(AppConfig.EAT_CAN_PART_URL);
                mStringBuilder.append("&").append(ValueUtils.getRequestParams());
                MLog.logv("zxxfind",">>>>>>>eatCan="+ApiHttpClient.getAbsoluteApiUrl(mStringBuilder.toString()));
                UIHelper.goToJSWebActivity(getActivity(),mStringBuilder.toString(),"能不能吃",false);
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }
            }

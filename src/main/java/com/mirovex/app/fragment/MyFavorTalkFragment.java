/*
 * Shows the current user's followed talk content in a grid. On lazy view creation, it inflates the
 * layout, binds the grid to an adapter over an empty list, and requests the user's favors of the
 * talk type from WTJApi. The response handler parses the reply's content page and, when it holds
 * items, replaces the list and attaches a fresh adapter. It also hides the progress dialog once
 * the request finishes.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.adapter.GridViewMyFavorTalkAdapter;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.bean.FavorTalkData;
import com.mirovex.app.ui.dialog.CustomProgressDialog;
import com.mirovex.app.utils.GsonTools;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

/**
 * 我的关注-聊
 */
public class MyFavorTalkFragment extends LazyFragment {

	GridView gridView = null;

	GridViewMyFavorTalkAdapter gvAdapter = null;

	/**
	 * Empty at first so the grid can be bound before data arrives. A successful load replaces this
	 * list object rather than adding to it.
	 */
	List<FavorTalkData.Data.Content_page.Item> gvDatas = new ArrayList<FavorTalkData.Data.Content_page.Item> ();

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// The layout must exist before initView finds the grid. initGridView needs that grid, so
		// the three calls must run in this order.
		setContentView(R.layout.fragment_my_favor_talk);// 加载布局
		initView();
		initGridView();

		initData();// 加载数据
	}

	void initView()
	{
		gridView = (GridView) findViewById(R.id.gridView);
	}

	void initData()
	{
		getTagData(AppContext.getInstance().getUserUid());
		MLog.logv("zxxfavor",">>>>>>>"+screenWidth+">>"+screenHeight);

	}

	void initGridView()
	{
		// Until the request succeeds, this adapter reads the empty gvDatas and the grid stays
		// blank.
		gvAdapter = new GridViewMyFavorTalkAdapter(getActivity(), screenWidth, gvDatas, R.layout.myfavor_talk_griditem);

		gridView.setAdapter(gvAdapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	protected void onDestroyViewLazy() {
		super.onDestroyViewLazy();
	}

	void getTagData(Long userId)
	{
		// The reply arrives asynchronously and is handled only by getFavorTalkDataHandler.
		WTJApi.getUserFavor(userId,AppConfig.MY_FAVOR_TYPE_TALK,-1,-1,getFavorTalkDataHandler);
	}
	protected AsyncHttpResponseHandler getFavorTalkDataHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			// The user left before the answer came: there is no screen to update.
			if (getActivity() == null)
				return;
			if (HttpStatus.SC_OK == statusCode) 
			{
				try {
					// The bytes are decoded as UTF-8; the catch below handles only a failure of
					// that charset lookup.
					String result = new String(responseBytes, "UTF-8");
					MLog.logv("zxxfavor", "my attention fragment>>>>>result="+result);
					FavorTalkData mFavorTalkData = GsonTools.getMyClass(result, FavorTalkData.class);
					// A null parse result leaves the grid unchanged and shows no message.
					if (mFavorTalkData != null) 
					{
						switch (mFavorTalkData.code) 
						{
						case AppConfig.CODE_SUCCESS:
							// A success code without a non-empty content list leaves the grid's
							// earlier items in place.
							if ((mFavorTalkData.data!=null) && (mFavorTalkData.data.content_page!=null) && (mFavorTalkData.data.content_page.list!=null) && (mFavorTalkData.data.content_page.list.size()>0)) 
							{
								gvDatas = mFavorTalkData.data.content_page.list;
								// Reassigning gvDatas does not reach the adapter built over the
								// earlier list, so a new adapter is created and set on the grid.
								gvAdapter = new GridViewMyFavorTalkAdapter(getActivity(), screenWidth, gvDatas, R.layout.myfavor_talk_griditem);

								gridView.setAdapter(gvAdapter);

							}
							break;
						case AppConfig.CODE_NOT_LOGIN:
							AppContext.showCenterLongToast("用户未登录");
							// A not-logged-in reply shows a toast and then opens the account
							// screen.
							UIHelper.goToAccountAccess(getActivity());
							break;
						default:
							// For other codes, the server's message is shown as a toast.
							AppContext.showCenterLongToast(mFavorTalkData.getMsg());
							break;
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.loge("zxxfavor",">>>>>>e="+e.toString());
				}
			}
		};
		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes,
				Throwable e) {
			// Only logged; no toast is shown and the grid is left unchanged.
			Log.v("zxx", "fail>>>statusCode=" + statusCode +">>>>>e=" +e);
		};
		public void onFinish() {

			// loopj runs onFinish after success or failure alike, so the dialog is always
			// dismissed when the request ends.
			CustomProgressDialog.hideProgressDialog();
		};
	};
}

/*
 * Shows the users the current user follows in a list, building it when the lazy fragment creates
 * its view. onCreateViewLazy sets the layout, binds the list to an empty adapter and then requests
 * the follow list with the user type. The handler swaps in a new adapter for a non-empty result. A
 * not-logged-in code sends the user to account access, and other codes show the server's message.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.adapter.ListViewMyAttentionUserAdapter;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.bean.AttentionUserData;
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

public class MyAttentionUserFragment extends LazyFragment {

	ListView lv = null;
	ListViewMyAttentionUserAdapter lvAdapter = null;
	List<AttentionUserData.Data.User_page.Item> lvDatas = new ArrayList<AttentionUserData.Data.User_page.Item>();

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// The layout has to be set before initView can find R.id.list_view in it.
		setContentView(R.layout.fragment_my_attention_user);

		initView();
		// The list is bound to an empty adapter before the request, so it has an adapter at all
		// times.
		initListView();
		initData();
	}

	void initView() {
		lv = (ListView) findViewById(R.id.list_view);
	}

	void initListView() {
		lvAdapter = new ListViewMyAttentionUserAdapter(getActivity(), lvDatas,
				screenWidth, R.layout.myattention_user_listitem);
		lv.setAdapter(lvAdapter);
	}

	void initData() {
		// Requests with the current user's uid; screenWidth and screenHeight are only logged.
		getTagData(AppContext.getInstance().getUserUid());
		MLog.logv("zxxuser", ">>>>>>>" + screenWidth + ">>" + screenHeight);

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

	void getTagData(Long userId) {
		// Same request as the tag grid, with MY_ATTENTION_TYPE_USER selecting followed users.
		WTJApi.getUserAttention(userId, AppConfig.MY_ATTENTION_TYPE_USER, -1, -1,
				getAttentionUserDataHandler);
	}

	protected AsyncHttpResponseHandler getAttentionUserDataHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
			// onFinish runs after success or failure, so the progress dialog is hidden whatever
			// the outcome.
			CustomProgressDialog.hideProgressDialog();
		}

		@Override
		public void onFailure(int statusCode, Header[] heads, byte[] bytes,
				Throwable e) {
			Log.v("zxx", "fail>>>statusCode=" + statusCode + ">>>>>e=" + e);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] resultBytes) {
			// The user left before the answer came: there is no screen to update.
			if (getActivity() == null)
				return;
			// Only a 200 body is parsed; any other status is ignored.
			if (HttpStatus.SC_OK == statusCode) {
				String result;
				try {
					result = new String(resultBytes, "UTF-8");
					MLog.logv("zxxuser", "my attention fragment>>>>>result="
							+ result);
					AttentionUserData mAttentionUserData = GsonTools.getMyClass(
							result, AttentionUserData.class);
					if (mAttentionUserData != null) {
						switch (mAttentionUserData.code) {
						case AppConfig.CODE_SUCCESS:
							// An empty user list changes nothing on screen.
							if (mAttentionUserData.data != null
									&& mAttentionUserData.data.user_page != null
									&& mAttentionUserData.data.user_page.list != null
									&& mAttentionUserData.data.user_page.list
											.size() > 0) {
								// The server list becomes the adapter's data through a fresh
								// adapter.
								lvDatas = mAttentionUserData.data.user_page.list;

								lvAdapter = new ListViewMyAttentionUserAdapter(
										getActivity(), lvDatas, screenWidth,
										R.layout.myattention_user_listitem);
								lv.setAdapter(lvAdapter);
							}
							break;
						case AppConfig.CODE_NOT_LOGIN:
							AppContext.showCenterLongToast("用户未登录");
							// A not-logged-in code leads to account access after the toast.
							UIHelper.goToAccountAccess(getActivity());
							break;
						default:
							// Any other code shows the message the server sent.
							AppContext.showCenterLongToast(mAttentionUserData
									.getMsg());
							break;
						}

					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.loge("zxxuser", ">>>>>>e=" + e.toString());
				}
			}
		}
	};

}

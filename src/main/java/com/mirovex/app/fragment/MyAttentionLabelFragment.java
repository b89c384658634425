/*
 * Shows the tags the current user follows as a grid, building it when the lazy fragment creates
 * its view. onCreateViewLazy sets the layout, binds the grid to an empty adapter and then starts
 * the request. The handler replaces the adapter when a non-empty list comes back. A not-logged-in
 * code shows a toast and opens account access, and any other code shows the server's message.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.adapter.GridViewMyAttentionLabelAdapter;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.bean.AttentionLabelData;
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

public class MyAttentionLabelFragment extends LazyFragment {

	GridView gridView = null;
	GridViewMyAttentionLabelAdapter gvAdapter = null;
	List<AttentionLabelData.Data.Tag_page.Item> gvDatas = new ArrayList<AttentionLabelData.Data.Tag_page.Item>();

	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// setContentView must come before initView, which looks the grid up in this layout.
		setContentView(R.layout.fragment_my_attention_label);

		initView();
		// The grid gets an adapter over the empty list first, so it has one before the response
		// arrives.
		initGridView();
		initData();

	}

	void initView() {
		gridView = (GridView) findViewById(R.id.gridView);
	}

	void initData() {
		// The request is keyed on the current user's uid; screenWidth and screenHeight are only
		// logged here.
		getTagData(AppContext.getInstance().getUserUid());
		MLog.logv("zxxtag", ">>>>>>>" + screenWidth + ">>" + screenHeight);
	}

	void initGridView() {
		// The adapter is given screenWidth along with the item layout.
		gvAdapter = new GridViewMyAttentionLabelAdapter(getActivity(),
				screenWidth, gvDatas, R.layout.myattention_label_griditem);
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

	void getTagData(Long userId) {
		WTJApi.getUserAttention(userId, AppConfig.MY_ATTENTION_TYPE_LABEL, -1, -1,
				getAttentionTagDataHandler);
	}

	protected AsyncHttpResponseHandler getAttentionTagDataHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFinish() {
			// AsyncHttpResponseHandler calls onFinish after success or failure, so the progress
			// dialog is hidden either way.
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
			// Non-200 statuses are dropped without any message.
			if (HttpStatus.SC_OK == statusCode) {
				String result;
				try {
					result = new String(resultBytes, "UTF-8");
					MLog.logv("zxxtag", "my attention fragment>>>>>result="
							+ result);
					AttentionLabelData mAttentionLabelData = GsonTools
							.getMyClass(result, AttentionLabelData.class);
					if (mAttentionLabelData != null) {
						switch (mAttentionLabelData.code) {
						case AppConfig.CODE_SUCCESS:
							// A success with no tags leaves the earlier grid in place and shows
							// nothing.
							if (mAttentionLabelData.data != null
									&& mAttentionLabelData.data.tag_page != null
									&& mAttentionLabelData.data.tag_page.list != null
									&& mAttentionLabelData.data.tag_page.list
											.size() > 0) {
								// A new adapter is built over the server list instead of filling
								// the old one.
								gvDatas = mAttentionLabelData.data.tag_page.list;

								gvAdapter = new GridViewMyAttentionLabelAdapter(
										getActivity(), screenWidth, gvDatas,
										R.layout.myattention_label_griditem);
								gridView.setAdapter(gvAdapter);
							}
							break;
						case AppConfig.CODE_NOT_LOGIN:
							AppContext.showCenterLongToast("用户未登录");
							// Non-login codes lead to the account access screen.
							UIHelper.goToAccountAccess(getActivity());
							break;
						default:
							// The server's message is shown as is.
							AppContext.showCenterLongToast(mAttentionLabelData
									.getMsg());
							break;
						}

					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					MLog.loge("zxxtag", ">>>>>>e=" + e.toString());
				}
			}
		}
	};

}

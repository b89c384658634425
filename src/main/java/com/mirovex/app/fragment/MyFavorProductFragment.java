/*
 * Shows the current user's followed products in a grid. When the lazy view is created, the
 * fragment inflates its layout, binds the grid to an adapter over an empty list, and then asks
 * WTJApi for the user's favors of the product type. The response handler parses the JSON reply
 * and, when the list is non-empty, swaps in the new list with a fresh adapter. When the request
 * ends, the handler also hides the progress dialog.
 */
package com.mirovex.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.AppContext;
import com.mirovex.app.adapter.GridViewMyFavorProductAdapter;
import com.mirovex.app.api.remote.WTJApi;
import com.mirovex.app.bean.FavorProductData;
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
 * 我的关注-商品
 */
public class MyFavorProductFragment extends LazyFragment {

	GridView gridView = null;

	GridViewMyFavorProductAdapter gvAdapter = null;

	/**
	 * Starts empty so the grid can get an adapter before any data arrives. A successful load
	 * replaces the whole list instead of filling this one.
	 */
	List<FavorProductData.Data.Product_page.Item> gvDatas = new ArrayList<FavorProductData.Data.Product_page.Item> ();
	@Override
	protected void onCreateViewLazy(Bundle savedInstanceState) {
		super.onCreateViewLazy(savedInstanceState);
		// The layout must be set before initView looks up the grid in it. initGridView needs
		// gridView to be non-null, so these calls must keep this order.
		setContentView(R.layout.fragment_my_favor_product);// 加载布局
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

		// The adapter reads the still-empty gvDatas, so the grid shows nothing until the request
		// succeeds.
		gvAdapter = new GridViewMyFavorProductAdapter(getActivity(), screenWidth, gvDatas, R.layout.myfavor_product_griditem);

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
		// The request is asynchronous, and its result reaches the fragment only through
		// getFavorProductDataHandler below.
		WTJApi.getUserFavor(userId,AppConfig.MY_FAVOR_TYPE_PRODUCT,-1,-1,getFavorProductDataHandler);
	}
	protected AsyncHttpResponseHandler getFavorProductDataHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
			// The user left before the answer came: there is no screen to update.
			if (getActivity() == null)
				return;
			if (HttpStatus.SC_OK == statusCode) 
			{
				try {
					// The body is decoded as UTF-8 before parsing; the catch below covers only
					// this charset lookup.
					String result = new String(responseBytes, "UTF-8");
					MLog.logv("zxxfavor", "my attention fragment>>>>>result="+result);
					FavorProductData mFavorProductData = GsonTools.getMyClass(result, FavorProductData.class);
					// If parsing yields null, no message is shown and the grid keeps its current
					// items.
					if (mFavorProductData != null) 
					{
						switch (mFavorProductData.code) 
						{
						case AppConfig.CODE_SUCCESS:
							// With a success code but a missing or empty list, the grid keeps its
							// previous contents.
							if ((mFavorProductData.data!=null) && (mFavorProductData.data.product_page!=null) && (mFavorProductData.data.product_page.list!=null) && (mFavorProductData.data.product_page.list.size()>0)) 
							{
								gvDatas = mFavorProductData.data.product_page.list;
								// The old adapter was built over the previous list object, so
								// reassigning gvDatas alone would not change the grid; a new
								// adapter is attached instead.
								gvAdapter = new GridViewMyFavorProductAdapter(getActivity(), screenWidth, gvDatas, R.layout.myfavor_product_griditem);

								gridView.setAdapter(gvAdapter);

							}
							break;
						case AppConfig.CODE_NOT_LOGIN:
							AppContext.showCenterLongToast("用户未登录");
							// After the toast, the user is sent to the account screen.
							UIHelper.goToAccountAccess(getActivity());
							break;
						default:
							// Any other code shows the server's own message.
							AppContext.showCenterLongToast(mFavorProductData.getMsg());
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
			// Failures are only logged, so the user sees no message and the grid stays as it was.
			Log.v("zxx", "fail>>>statusCode=" + statusCode +">>>>>e=" +e);
		};
		public void onFinish() {

			// The loopj client calls onFinish after both success and failure, so the progress
			// dialog is hidden whichever way the request ends.
			CustomProgressDialog.hideProgressDialog();
		};
	};
}

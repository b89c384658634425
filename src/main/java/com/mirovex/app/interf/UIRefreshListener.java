/*
 * Callback set for pushing loaded data into the UI: main-screen header strings, a fragment's date,
 * name, intro and image, three lists of home page items, and the selected pager page index.
 */
package com.mirovex.app.interf;

import com.mirovex.app.bean.HomePageData;

import java.util.ArrayList;

public interface UIRefreshListener
{
	void onMainUIReresh(String data1,String startDay,String endDay);

	void onFragmentUIReresh(String date,String name,String intro,String imageUrl);

	void onFragmentBuyListViewUIReresh(ArrayList<HomePageData.Data.BuyItem> datas);

	void onFragmentAdsListViewUIReresh(ArrayList<HomePageData.Data.Content_page.AdsItem> datas);

	void onFragmentViewPagerUIReresh(ArrayList<HomePageData.Data.Know_content_list_item> datas);

	void onViewPagerSelect(int select);
}

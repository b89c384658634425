package com.mirovex.app.interf;

import com.mirovex.app.bean.HomePageData;

import java.util.ArrayList;

/**
 * Callbacks that push refreshed home page data to the main screen and its fragments.
 */
public interface UIRefreshListener
{
	void onMainUIReresh(String data1,String data2,String data3);

	void onFragmentUIReresh(String data1,String data2,String data3,String data4);

	void onFragmentBuyListViewUIReresh(ArrayList<HomePageData.Data.BuyItem> datas);

	void onFragmentAdsListViewUIReresh(ArrayList<HomePageData.Data.Content_page.AdsItem> datas);

	void onFragmentViewPagerUIReresh(ArrayList<HomePageData.Data.Know_content_list_item> datas);

	void onViewPagerSelect(int select);
}

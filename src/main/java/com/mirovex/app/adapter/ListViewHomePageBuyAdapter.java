/*
 * Binds BuyItem entries into list rows that each show one image, loaded from the item's image path
 * with a loading placeholder drawable chosen in the constructor. The image's size is fixed once
 * per inflated row, so recycled rows keep it.
 */
package com.mirovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.Options;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.bean.HomePageData;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewHomePageBuyAdapter extends BaseAdapter {


	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private int itemViewResource; // 自定义项视图源
	private List<HomePageData.Data.BuyItem> listItems;
	private int screenWidth=0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public ListViewHomePageBuyAdapter(Context context, List<HomePageData.Data.BuyItem> mdata,
									  int screenWidth, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = mdata;
		this.screenWidth=screenWidth;
		options = Options.getDisplayImageOptionsWithLoadingNoFlash(R.drawable.home_buy_img_loading);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * ListView Item设置
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();
			listItemView.img = (ImageView) convertView.findViewById(R.id.img);

			// screenWidth only decides whether the size is applied; the size itself comes from the
			// buy_img_height dimension. The width is that height scaled by HOME_BUY_IMG_W over
			// HOME_BUY_IMG_H, so the image keeps the constants' ratio.
			if(screenWidth>0) {
				int imgH = (int) context.getResources().getDimension(R.dimen.buy_img_height);
				// RelativeLayout.LayoutParams fit only if the image's parent is a RelativeLayout;
				// FIT_XY then stretches the bitmap to the computed box.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(imgH/AppConfig.HOME_BUY_IMG_H*AppConfig.HOME_BUY_IMG_W),
						imgH);

				listItemView.img.setLayoutParams(layoutParams);
				listItemView.img.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			convertView.setTag(listItemView);

		} else {

			listItemView = (ListItemView) convertView.getTag();
		}
		// Logs every bind. The image is requested again each time a row is shown, including when a
		// recycled row moves to a new position.
		MLog.logv("zxxbuy", ">>>>>>>>>>get view");
		HomePageData.Data.BuyItem item= listItems.get(position);
		UIHelper.imageLoader2DisplayWithoutListener(context, imageLoader, options,
				ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, item.getImage_url()),listItemView.img);

		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public ImageView img;


	}
}

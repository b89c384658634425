/*
 * Binds AdsItem entries into list rows with a user icon, the user name, the text from
 * getRealse_time and a large image. The large image is resized once, when a row is inflated, to
 * span the screen width minus the horizontal list margins while keeping the ratio of the two
 * AppConfig image constants. Recycled rows keep that size. All image loads share one loader and
 * one set of display options built in the constructor.
 */
package com.mirovex.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.Options;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.bean.HomePageData;
import com.mirovex.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewHomePageAdsAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private int itemViewResource; // 自定义项视图源
	private List<HomePageData.Data.Content_page.AdsItem> listItems;	
	private int screenWidth=0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public ListViewHomePageAdsAdapter(Context context, List<HomePageData.Data.Content_page.AdsItem> mdata,
			int screenWidth,int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = mdata;
		this.screenWidth=screenWidth;
		options = Options.getDisplayImageOptionsWithLoadingNoFlash(R.drawable.round);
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
			listItemView.icon = (ImageView)convertView.findViewById(R.id.icon);
			listItemView.text = (TextView) convertView.findViewById(R.id.text);

			listItemView.tag = (TextView) convertView.findViewById(R.id.tag);
			listItemView.img = (ImageView) convertView.findViewById(R.id.img);
			// With a screen width of zero or less, the layout's own size for the image is kept.
			// Otherwise, for a 1080 px screen and a 24 px margin, the width is 1080 - 2 * 24 =
			// 1032 px, and the height is that width scaled by HOME_ADS_IMG_H over HOME_ADS_IMG_W.
			if(screenWidth>0) {
				int wid = (int) (screenWidth - context.getResources().getDimension(R.dimen.home_page_list_margin_h) * 2F);
				// LinearLayout.LayoutParams fit only if the image's parent is a LinearLayout.
				// Gravity centres the image there, and FIT_XY stretches the picture to fill the
				// computed box.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(wid,
						(int) (wid / AppConfig.HOME_ADS_IMG_W * AppConfig.HOME_ADS_IMG_H));
				layoutParams.gravity = Gravity.CENTER;
				listItemView.img.setLayoutParams(layoutParams);
				listItemView.img.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			convertView.setTag(listItemView);

		} else {

			listItemView = (ListItemView) convertView.getTag();
		}
		HomePageData.Data.Content_page.AdsItem item= listItems.get(position);
		// Both the icon and the large image go through ApiHttpClient.getUrl with
		// AppConfig.MIDDLE_IMG_URL, and both are requested again on every bind.
		UIHelper.imageLoader2DisplayWithoutListener(context,imageLoader,options,
				ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, item.getUser_icon()),listItemView.icon);
		listItemView.text.setText(item.getUser_name());
		listItemView.tag.setText(item.getRealse_time());
		UIHelper.imageLoader2DisplayWithoutListener(context,imageLoader,options,
				ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, item.getImage_url()),listItemView.img);

		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public TextView tag;
		public ImageView icon;
		public TextView text;
		public ImageView img;

	}
}

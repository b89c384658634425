/*
 * Binds the given content items into list rows showing a title, an intro text, an optional image
 * and a divider. The image loader and its display options are set up once per adapter and reused
 * for every row. Each bind sets the visibility of both the image and the divider, because rows are
 * recycled and may carry state from an earlier item.
 */
package com.mirovex.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class ListViewDayAdapter extends BaseAdapter {
	
	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private int itemViewResource; // 自定义项视图源
	private List<HomePageData.Data.Know_content_list_item> listItems;	
	private int screenWidth=0;
	StringBuilder tagStringBuilder = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	public ListViewDayAdapter(Context context, List<HomePageData.Data.Know_content_list_item> mdata,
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
		// Logs the list size on every call; getView also calls this method to find the last row.
		Log.v("zxxlist", ">>>>>>listItems.size()="+listItems.size());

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
			listItemView.img = (ImageView)convertView.findViewById(R.id.img);
			listItemView.title = (TextView) convertView.findViewById(R.id.title);
			listItemView.digest = (TextView) convertView.findViewById(R.id.digest);
			listItemView.divider = convertView.findViewById(R.id.divider);

			convertView.setTag(listItemView);

		} else {

			listItemView = (ListItemView) convertView.getTag();
		}
		HomePageData.Data.Know_content_list_item item= listItems.get(position);
		listItemView.title.setText(item.getName());
		listItemView.digest.setText(item.getIntro());

		// An item with a null or empty image path hides the image. The else branch must set
		// VISIBLE again, because a recycled row may have been hidden by an earlier item.
		if(TextUtils.isEmpty(item.getImage_url())) listItemView.img.setVisibility(View.GONE);
		else {
			listItemView.img.setVisibility(View.VISIBLE);
			// The full URL comes from ApiHttpClient.getUrl with AppConfig.MIDDLE_IMG_URL and the
			// item's image path, and it is loaded into the row's ImageView with the shared
			// options.
			UIHelper.imageLoader2DisplayWithoutListener(context,imageLoader,options,
					ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL, item.getImage_url()),listItemView.img);
		}
		// Only the last row hides its divider. With five items, position 4 gets GONE and positions
		// 0 to 3 get VISIBLE, which also undoes any GONE left on a reused row.
		if (position==getCount()-1){
			listItemView.divider.setVisibility(View.GONE);
		}else {
			listItemView.divider.setVisibility(View.VISIBLE);

		}
		return convertView;
	}
	static class ListItemView { // 自定义控件集合
		public ImageView img;
		public TextView title;

		public TextView digest;
		public View divider;

	}
}

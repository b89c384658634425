/*
 * Feeds a three-column grid with the tags the user follows: each cell shows a tag's name and its
 * medium-size image, sized as a square computed from the screen width, and tapping the image opens
 * the tag's page in a web activity. Cells are reused through a holder kept in each view's tag, and
 * the title and link are stored on the image so the click handler reads the entry the cell shows
 * at that moment.
 */
package com.mirovex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.AppConfig;
import com.mirovex.app.Options;
import com.mirovex.app.api.ApiHttpClient;
import com.mirovex.app.bean.AttentionLabelData;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 
 * 功能：我关注的标签适配器
 */
public class GridViewMyAttentionLabelAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	int screenWidth = 0;
	/**
	 * Used both to divide the width and to count the gaps in the size formula.
	 */
	final int COLUMNS = 3;// 3个为一行

	int imgW = 0;
	int picMarginH = 0;

	/** Remember our context so we can use it when constructing views. */
	private Context context;

	private int itemViewResource;

	private List<AttentionLabelData.Data.Tag_page.Item> listItems;

	private LayoutInflater listContainer;

	/**
	 * Custom list item view interface
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView img;

		public TextView title;
	}

	protected DisplayImageOptions options;

	public GridViewMyAttentionLabelAdapter(Context context, int screenWidth,
			List<AttentionLabelData.Data.Tag_page.Item> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.screenWidth = screenWidth;
		this.listItems = data;
		// R.drawable.loading_sq is shown while loading, for an empty URL and when loading fails.
		options = Options.getDisplayImageOptionsWithLoadingNoFlash(R.drawable.loading_sq);
		// Cell width for three columns with four gaps, one at each edge and one between each pair:
		// a 1080 px screen with a 15 px gap gives (1080 - 15 * 4) / 3 = 340. With a width of 0 or
		// less, imgW stays 0 and the size from the XML is kept.
		if (screenWidth > 0)
			imgW = (int) ((screenWidth - context.getResources().getDimension(
					R.dimen.my_attention_label_item_space_h)
					* (COLUMNS + 1)) / COLUMNS);
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取list_item布局文件的视图
		ListItemView listItemView = null;
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null); // 获取控件对象
			listItemView = new ListItemView();
			listItemView.img = (ImageView) convertView.findViewById(R.id.icon);
			// The square size is set only when a cell is first inflated; reused cells already
			// carry it. New RelativeLayout.LayoutParams replace the XML ones, dropping any
			// alignment rules or margins declared on the icon.
			if (imgW > 0) {
				// 设置宽和高
				RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
						imgW, imgW);
				listItemView.img.setLayoutParams(para);
			}
			listItemView.title = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(listItemView); // 设置控件集到convertView
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 设置文字和图片
		AttentionLabelData.Data.Tag_page.Item item = listItems.get(position);
		listItemView.title.setText(item.getName());
		UIHelper.imageLoader2DisplayWithoutListener(context, imageLoader,
				options, ApiHttpClient.getUrl(AppConfig.MIDDLE_IMG_URL,item.getImage_url()),
				listItemView.img);
		// Read back by the listener when tapped, so a recycled cell opens the entry it is bound to
		// now.
		listItemView.img.setTag(R.id.m_title, item.getName());// 保存标题
		listItemView.img.setTag(R.id.m_url, item.getInfo_url());// 保存正文链接
		listItemView.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLog.logv("zxxa", ">>>>>click");
				// 打开网页详情
				UIHelper.goToJSWebActivity(context, ApiHttpClient.getAbsoluteApiUrl((String) v
						.getTag(R.id.m_url)), (String) v.getTag(R.id.m_title), false);
			}
		});
		return convertView;
	}
}

/*
 * Binds a list of followed users to rows of a list view: each row shows the user's name, an icon
 * loaded through the shared Universal ImageLoader, and a topic-count label. Row views are inflated
 * once and then recycled. Their child views are cached in a holder stored as the view's tag, so
 * getView only rebinds data.
 */
package com.mirovex.app.adapter;

import android.content.Context;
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
import com.mirovex.app.bean.AttentionUserData;
import com.mirovex.app.utils.UIHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewMyAttentionUserAdapter extends BaseAdapter{
	private Context context;// 运行上下文
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<AttentionUserData.Data.User_page.Item> listItems;// 数据集合
	private int screenWidth = 0;
	protected DisplayImageOptions options;
	/**
	 * Every getView call on this adapter reuses this builder for the count label. It is cleared
	 * before each use, so it holds no text from an earlier row.
	 */
	StringBuilder tagStringBuilder = null;
	/**
	 * 实例化Universal ImageLoader
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Holds the three child views of one row so a recycled row needs no findViewById lookups.
	 */
	static class ListItemView { // 自定义控件集合  
        public ImageView img;  
        public TextView title;  
        public TextView tag;
   }  

	/**
	 * The list is kept by reference, so later changes to it show once the adapter refreshes.
	 * resource must be a layout holding authorIcon, text and tag views, because getView casts and
	 * uses each of them.
	 */
	public ListViewMyAttentionUserAdapter(Context context,
			List<AttentionUserData.Data.User_page.Item> data,
			int screenWidth, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		this.screenWidth = screenWidth;
		this.options = Options.getDisplayImageOptionsWithNoFlash(R.drawable.loading_sq);
		tagStringBuilder = new StringBuilder();
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("zxxlist", ">>>>>>getview");
		ListItemView listItemView = null;
		// A new row is inflated only when the list view has no recycled one to hand back;
		// otherwise the holder cached in the tag is reused.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.img = (ImageView) convertView.findViewById(R.id.authorIcon);
			listItemView.title = (TextView) convertView.findViewById(R.id.text);
			listItemView.tag = (TextView) convertView.findViewById(R.id.tag);
			// 设置控件集到convertView
			convertView.setTag(listItemView);  
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		AttentionUserData.Data.User_page.Item item = listItems.get(position);

		listItemView.title.setText(item.getUser_name());
		// Both branches set visibility because a recycled row may still show the label from an
		// earlier item. For a content_num of 3 the label reads 发布3个话题. At zero or below the label
		// is hidden, and INVISIBLE keeps its space in the layout.
		if(item.getContent_num() > 0){
			listItemView.tag.setVisibility(View.VISIBLE);
			tagStringBuilder.setLength(0);
			tagStringBuilder.append("发布").append(item.getContent_num()).append("个话题");
			listItemView.tag.setText(tagStringBuilder.toString()); 
		}else{
			listItemView.tag.setVisibility(View.INVISIBLE);
		}

		// ApiHttpClient.getUrl builds the icon address from AppConfig.SMALL_IMG_URL and the item's
		// icon value, and the image is loaded into the row's cached ImageView.
		UIHelper.imageLoader2DisplayWithoutListener(context,imageLoader, options, ApiHttpClient.getUrl(AppConfig.SMALL_IMG_URL, item.getUser_icon()), listItemView.img);

		return convertView;
	}

}

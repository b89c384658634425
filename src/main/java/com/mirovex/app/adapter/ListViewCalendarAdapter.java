/*
 * Binds a list of week rows into a calendar picker, where each row shows a gap-date label, a week
 * label and seven circular day cells built from the row's calendarDataList. The adapter keeps one
 * selected date string that all rows share. getView first paints every cell of a row as
 * unselected, then highlights the cell whose date equals that string. Tapping a cell whose stored
 * clickable flag is true replaces the selected date and asks the list to rebind so the highlight
 * moves. It then passes the date to the hosting context when that context implements
 * SelectCalendarDateListener.
 */
package com.mirovex.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirovex.R;
import com.mirovex.app.bean.CustomCalendarShowData;
import com.mirovex.app.interf.SelectCalendarDateListener;
import com.mirovex.app.utils.MLog;
import com.mirovex.app.utils.StringUtils;
import com.mirovex.app.widget.CircleTextImageView;

import java.util.List;

public class ListViewCalendarAdapter extends BaseAdapter {

	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private int itemViewResource; // 自定义项视图源
	private List<CustomCalendarShowData> listItems;
	private int screenWidth=0;
	/**
	 * Labels indexed by each cell's week-day value. Slot 0 is an empty string, so values 1 through
	 * 7 pick the seven labels directly, and a value outside 0 to 7 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String days[]={"","日","一","二","三","四","五","六"};
	StringBuilder tagStringBuilder = null;
	/**
	 * Currently highlighted date, shared by every row. It is set by the constructor, replaced by
	 * cell clicks, and compared against each cell's date on every bind.
	 */
	String selectDate="";
	/**
	 * Stays null unless the constructor's context implements SelectCalendarDateListener, in which
	 * case clicks are reported to it.
	 */
	private SelectCalendarDateListener selectCalendarDateListener = null ;
	
	public ListViewCalendarAdapter(Context context,
			List<CustomCalendarShowData> data,int screenWidth, int resource,String selectDate) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
		this.screenWidth=screenWidth;
		this.selectDate = selectDate;
		// The listener is taken from the context itself, so a host that does not implement the
		// interface still gets highlighting but no selection callback.
		if(context instanceof SelectCalendarDateListener){
						MLog.logv("zxxs", ">>>>>>>");

			selectCalendarDateListener = (SelectCalendarDateListener)context;
		}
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

		// Inflate and look up the child views only for a fresh row; a recycled row brings its
		// ListItemView holder back through the view tag set below.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(itemViewResource, null);

			listItemView = new ListItemView();

			listItemView.gapDate = (TextView) convertView
					.findViewById(R.id.gapDate);

			listItemView.week = (TextView) convertView.findViewById(R.id.week);
			listItemView.one = (CircleTextImageView) convertView.findViewById(R.id.one);
			listItemView.two = (CircleTextImageView) convertView.findViewById(R.id.two);
			listItemView.three = (CircleTextImageView) convertView.findViewById(R.id.three);
			listItemView.four = (CircleTextImageView) convertView.findViewById(R.id.four);
			listItemView.five = (CircleTextImageView) convertView.findViewById(R.id.five);
			listItemView.six = (CircleTextImageView) convertView.findViewById(R.id.six);
			listItemView.seven = (CircleTextImageView) convertView.findViewById(R.id.seven);



			convertView.setTag(listItemView);

		} else {

			listItemView = (ListItemView) convertView.getTag();
		}
		// Each row must carry at least seven entries in calendarDataList, because cells one to
		// seven read indexes 0 to 6 without a size check.
		CustomCalendarShowData mItem = listItems.get(position);
							
		listItemView.gapDate.setText(mItem.getGapDate());
		listItemView.week.setText(mItem.getWeek());
		String date1,date2,date3,date4,date5,date6,date7;
		// Each cell's text colour is white when its day is clickable and the light green colour
		// otherwise; notSelectView repeats the same choice further down.
		listItemView.one.setText(days[mItem.calendarDataList.get(0).getWeekDay()]);
		listItemView.one.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(0).getClickAble()? android.R.color.white:R.color.color_light_green));
		listItemView.one.setFillColor(Color.RED);
		listItemView.one.setBorderWidth(0);

		 // The date and clickable flag are stored as view tags, so the click handler reads them
		 // from the clicked view instead of from the row data.
		 date1 = mItem.calendarDataList.get(0).getDate();
		listItemView.one.setTag(R.id.m_date,date1);
		listItemView.one.setTag(R.id.m_clickable,mItem.calendarDataList.get(0).getClickAble());
		listItemView.one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks on a cell flagged not clickable are ignored: selectDate is unchanged, no
				// rebind happens and the listener is not called.
				if ((Boolean) v.getTag(R.id.m_clickable)){
					selectDate=(String) v.getTag(R.id.m_date);
					
					// Notifying a change rebinds every visible row, which clears the old
					// highlight elsewhere in the list and draws the new one. The listener is
					// called afterwards.
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener!=null)
					selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		// Cells two to seven repeat the binding of cell one, using calendarDataList indexes 1 to 6
		// in turn.
		listItemView.two.setText(days[mItem.calendarDataList.get(1).getWeekDay()]);
		listItemView.two.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(1).getClickAble()? android.R.color.white:R.color.color_light_green));
		 date2 = mItem.calendarDataList.get(1).getDate();
		listItemView.two.setTag(R.id.m_date,date2);
		listItemView.two.setTag(R.id.m_clickable,mItem.calendarDataList.get(1).getClickAble());

		listItemView.two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag(R.id.m_clickable)) {
					selectDate=(String) v.getTag(R.id.m_date);
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener != null)
						selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		listItemView.three.setText(days[mItem.calendarDataList.get(2).getWeekDay()]);
		listItemView.three.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(2).getClickAble()? android.R.color.white:R.color.color_light_green));
		date3 = mItem.calendarDataList.get(2).getDate();
		listItemView.three.setTag(R.id.m_date,date3);
		listItemView.three.setTag(R.id.m_clickable,mItem.calendarDataList.get(2).getClickAble());

		listItemView.three.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag(R.id.m_clickable)) {
					selectDate=(String) v.getTag(R.id.m_date);
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener != null)
						selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		listItemView.four.setText(days[mItem.calendarDataList.get(3).getWeekDay()]);
		listItemView.four.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(3).getClickAble()? android.R.color.white:R.color.color_light_green));

		date4 = mItem.calendarDataList.get(3).getDate();
		listItemView.four.setTag(R.id.m_date,date4);
		listItemView.four.setTag(R.id.m_clickable,mItem.calendarDataList.get(3).getClickAble());

		listItemView.four.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag(R.id.m_clickable)) {
					selectDate=(String) v.getTag(R.id.m_date);
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener != null)
						selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		listItemView.five.setText(days[mItem.calendarDataList.get(4).getWeekDay()]);
		listItemView.five.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(4).getClickAble()? android.R.color.white:R.color.color_light_green));
		 date5 = mItem.calendarDataList.get(4).getDate();
		listItemView.five.setTag(R.id.m_date,date5);
		listItemView.five.setTag(R.id.m_clickable,mItem.calendarDataList.get(4).getClickAble());

		listItemView.five.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag(R.id.m_clickable)) {
					selectDate=(String) v.getTag(R.id.m_date);
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener != null)
						selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		listItemView.six.setText(days[mItem.calendarDataList.get(5).getWeekDay()]);
		listItemView.six.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(5).getClickAble()? android.R.color.white:R.color.color_light_green));
		 date6 = mItem.calendarDataList.get(5).getDate();
		listItemView.six.setTag(R.id.m_date,date6);
		listItemView.six.setTag(R.id.m_clickable,mItem.calendarDataList.get(5).getClickAble());

		listItemView.six.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag(R.id.m_clickable)) {
					selectDate=(String) v.getTag(R.id.m_date);
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener != null)
						selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		listItemView.seven.setText(days[mItem.calendarDataList.get(6).getWeekDay()]);
		listItemView.seven.setTextColor(context.getResources().getColor(mItem.calendarDataList.get(6).getClickAble()? android.R.color.white:R.color.color_light_green));
		 date7 = mItem.calendarDataList.get(6).getDate();
		listItemView.seven.setTag(R.id.m_date,date7);
		listItemView.seven.setTag(R.id.m_clickable,mItem.calendarDataList.get(6).getClickAble());

		listItemView.seven.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((Boolean) v.getTag(R.id.m_clickable)) {
					selectDate=(String) v.getTag(R.id.m_date);
					ListViewCalendarAdapter.this.notifyDataSetChanged();
					if (selectCalendarDateListener != null)
						selectCalendarDateListener.onDateSelect(selectDate);
				}	}
		});
		// Reset all seven cells to a transparent fill before highlighting, because a recycled row
		// may still show a highlight from the row it last displayed.
		notSelectView(listItemView.one,mItem.calendarDataList.get(0).getClickAble());
		notSelectView(listItemView.two,mItem.calendarDataList.get(1).getClickAble());
		notSelectView(listItemView.three,mItem.calendarDataList.get(2).getClickAble());
		notSelectView(listItemView.four,mItem.calendarDataList.get(3).getClickAble());
		notSelectView(listItemView.five,mItem.calendarDataList.get(4).getClickAble());
		notSelectView(listItemView.six,mItem.calendarDataList.get(5).getClickAble());
		notSelectView(listItemView.seven,mItem.calendarDataList.get(6).getClickAble());
		// The else-if chain highlights only the first cell whose date matches selectDate. For
		// example, with selectDate equal to date3, cells one and two stay plain, cell three turns
		// white with black text, and later cells are not checked.
		if (StringUtils.isEqual(selectDate,date1)){

			selectView(listItemView.one);
		}else if (StringUtils.isEqual(selectDate,date2)){

			selectView(listItemView.two);
		}else if (StringUtils.isEqual(selectDate,date3)){

			selectView(listItemView.three);
		}else if (StringUtils.isEqual(selectDate,date4)){

			selectView(listItemView.four);
		}else if (StringUtils.isEqual(selectDate,date5)){

			selectView(listItemView.five);
		}else if (StringUtils.isEqual(selectDate,date6)){

			selectView(listItemView.six);
		}else if (StringUtils.isEqual(selectDate,date7)){

			selectView(listItemView.seven);
		}
		return convertView;
	}
		/**
		 * Unselected look: transparent fill, no border, and text that is white for a clickable day
		 * or light green otherwise.
		 */
		void notSelectView(CircleTextImageView customImageview,Boolean enable){
		customImageview.setFillColor(Color.TRANSPARENT);
			customImageview.setBorderWidth(0);
			customImageview.setTextColor(context.getResources().getColor(enable? android.R.color.white:R.color.color_light_green));
	}
	/**
	 * Selected look: white fill, no border and black text. It is applied after notSelectView, so
	 * it wins for that cell.
	 */
	void selectView(CircleTextImageView customImageview){
		customImageview.setFillColor(Color.WHITE);
		customImageview.setBorderWidth(0);
		customImageview.setTextColor(Color.BLACK);

	}
	/**
	 * Holder for one row's child views, stored as the row view's tag so findViewById runs only
	 * once per inflated row.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView gapDate;
		public TextView week;
		public CircleTextImageView one;
		public CircleTextImageView two;
		public CircleTextImageView three;
		public CircleTextImageView four;
		public CircleTextImageView five;
		public CircleTextImageView six;
		public CircleTextImageView seven;



	}

}

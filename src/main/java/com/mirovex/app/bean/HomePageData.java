/*
 * Holds one day of home page data: the status code and message, the nested Data payload, and
 * loadDay, which the requesting page sets so the data can be matched to the date it asked for. The
 * inner classes mirror the nested objects and lists of the response. Their getters pass each
 * string through ValueUtils.StirngNotNull, while the public fields stay raw, so reading a field
 * directly skips that step.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.util.List;

/**
 * 首页某一天的数据：阶段的起止日期、当天的时间轴、知识标签、文章、购买清单和话题
 */
public class HomePageData {

	/**
	 * Status code and message of the response; nothing in this class checks them.
	 */
	public int code;
	public String msg;
	public Data data;
	/**
	 * 这份数据所属的日期，由请求的页面设置
	 */
	public String loadDay;

	public void setLoadDay(String loadDay) {
		this.loadDay = loadDay;
	}

	public class Data {

		/**
		 * Boundaries of the stage range, plus the days value, all kept as strings; the getters
		 * below hand them back through StirngNotNull.
		 */
		public String start_day;
		public String end_day;
		public String days;
		public Timeline timeline;
		public List<Know_list_item> know_list;
		public List<Know_content_list_item> know_content_list;
		public List<BuyItem> guide_list;
		public Content_page content_Page;

		public String getStart_day() {
			return ValueUtils.StirngNotNull(start_day);
		}

		public String getEnd_day() {
			return ValueUtils.StirngNotNull(end_day);
		}

		public String getDays() {
			return ValueUtils.StirngNotNull(days);
		}

		public class Timeline {

			public String name;
			public String intro;
			public String image_url;

			public String getName() {
				return ValueUtils.StirngNotNull(name);
			}

			public String getIntro() {
				return ValueUtils.StirngNotNull(intro);
			}

			public String getImage_url() {
				return ValueUtils.StirngNotNull(image_url);
			}
		}

		public class Know_list_item {

			public String name;
			public String info_url;

			public String getName() {
				return ValueUtils.StirngNotNull(name);
			}

			public String getInfo_url() {
				return ValueUtils.StirngNotNull(info_url);
			}
		}

		/**
		 * Extends Know_list_item, so each content item carries name and info_url in addition to
		 * its own intro and image.
		 */
		public class Know_content_list_item extends Know_list_item {

			public String intro;
			public String image_url;

			public String getIntro() {
				return ValueUtils.StirngNotNull(intro);
			}

			public String getImage_url() {
				return ValueUtils.StirngNotNull(image_url);
			}
		}

		public class BuyItem {

			public String image_url;

			public String getImage_url() {
				return ValueUtils.StirngNotNull(image_url);
			}
		}

		public class Content_page {

			public List<AdsItem> list;

			/**
			 * A non-static nested class three levels deep, so creating an AdsItem with new needs
			 * enclosing Content_page, Data and HomePageData instances.
			 */
			public class AdsItem {

				public String user_icon;
				public String user_name;
				public String realse_time;
				public String image_url;

				public String getUser_icon() {
					return ValueUtils.StirngNotNull(user_icon);
				}

				public String getUser_name() {
					return ValueUtils.StirngNotNull(user_name);
				}

				public String getRealse_time() {
					return ValueUtils.StirngNotNull(realse_time);
				}

				public String getImage_url() {
					return ValueUtils.StirngNotNull(image_url);
				}
			}
		}
	}
}

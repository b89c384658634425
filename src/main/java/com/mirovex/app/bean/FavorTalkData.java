/*
 * Holds a response made of an int code, a msg string and a Data object. Data carries a type string
 * and a Content_page, whose list holds Item entries with an id, a name, an intro, two URL strings
 * and comment and like counts. The nested classes are non-static inner classes, so each needs an
 * enclosing instance to be created. Every level prints itself with the same reflective toString,
 * and the list prints through its own toString, which calls each Item's, so one call on the outer
 * object renders the whole tree.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.lang.reflect.Field;
import java.util.List;

public class FavorTalkData {

	public int code;
	public String msg;
	public Data data;

	public void setCode(int code){
		this.code=code;
	}
	public int getCode(){
		return code;
	}
	public void setMsg(String msg){
		this.msg=msg;
	}
	/**
	 * Returns msg through ValueUtils.StirngNotNull, while getCode and getType return their fields
	 * as they are.
	 */
	public String getMsg(){
		return ValueUtils.StirngNotNull(msg);
	}
	/**
	 * Reads every public field by reflection in the order getFields gives, which is not fixed;
	 * with code=0 and nothing else set it yields "FavorTalkData[code=0\n,msg=null\n,data=null\n]".
	 */
	@Override
	public String toString() {

		String result = "";
		Field[] fields = getClass().getFields();
		for (Field field : getClass().getFields()) {
			try {
				// A field whose read throws is left out silently; each entry gets a newline and a
				// comma appended.
				result += field.getName() + "=" + field.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Drops only the last character, the trailing comma; the length check stops substring from
		// getting a negative end on an empty result.
		result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
		return result;
	}


	public class Data {

		public String type;
		/**
		 * No accessor exists for content_page, so it is set directly and stays null until then.
		 */
		public Content_page content_page;

		public void setType(String type){
			this.type=type;
		}
		public String getType(){
			return type;
		}
		@Override
		public String toString() {

			String result = "";
			Field[] fields = getClass().getFields();
			for (Field field : getClass().getFields()) {
				try {
					result += field.getName() + "=" + field.get(this) + "\n,";
				} catch (Exception e) {
				}
			}
			result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
			return result;
		}


		/**
		 * page_num and current_page are plain ints that default to 0, and list is null until
		 * assigned because only the two ints have setters.
		 */
		public class Content_page {

			public int page_num;
			public int current_page;
			public List<Item> list;

			public void setPage_num(int page_num){
				this.page_num=page_num;
			}
			public int getPage_num(){
				return page_num;
			}
			public void setCurrent_page(int current_page){
				this.current_page=current_page;
			}
			public int getCurrent_page(){
				return current_page;
			}
			@Override
			public String toString() {

				String result = "";
				Field[] fields = getClass().getFields();
				for (Field field : getClass().getFields()) {
					try {
						result += field.getName() + "=" + field.get(this) + "\n,";
					} catch (Exception e) {
					}
				}
				result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
				return result;
			}


			/**
			 * comment_num, like_num and id are boxed and may be null; their getters pass them
			 * through ValueUtils.IntegerNotNull or ValueUtils.LongNotNull, whereas unboxing a null
			 * raw field would throw.
			 */
			public class Item {

				public Integer comment_num;
				public Long id;
				public String name;
				public Integer like_num;
				public String intro;
				public String info_url;
				public String image_url;

				public void setId(Long id){
					this.id=id;
				}
				public Long getId(){
					return ValueUtils.LongNotNull(id);
				}
				public void setName(String name){
					this.name=name;
				}
				public String getName(){
					return ValueUtils.StirngNotNull(name);
				}
				public void setComment_num(Integer comment_num){
					this.comment_num=comment_num;
				}
				public Integer getComment_num(){
					return ValueUtils.IntegerNotNull(comment_num);
				}
				public void setLike_num(Integer like_num){
					this.like_num=like_num;
				}
				public Integer getLike_num(){
					return ValueUtils.IntegerNotNull(like_num);
				}
				public void setIntro(String intro){
					this.intro=intro;
				}
				public String getIntro(){
					return ValueUtils.StirngNotNull(intro);
				}
				public void setInfo_url(String info_url){
					this.info_url=info_url;
				}
				public String getInfo_url(){
					return ValueUtils.StirngNotNull(info_url);
				}
				public void setImage_url(String image_url){
					this.image_url=image_url;
				}
				public String getImage_url(){
					return ValueUtils.StirngNotNull(image_url);
				}
				/**
				 * Prints all seven raw fields rather than the getter results, so an item with only
				 * id=9 set shows "id=9" next to six "=null" entries, ordered as getFields returns
				 * them.
				 */
				@Override
				public String toString() {

					String result = "";
					Field[] fields = getClass().getFields();
					for (Field field : getClass().getFields()) {
						try {
							result += field.getName() + "=" + field.get(this) + "\n,";
						} catch (Exception e) {
						}
					}
					result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
					return result;
				}


			}
		}
	}
}

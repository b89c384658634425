/*
 * Holds a response made of an int code, a msg string and a Data object. Data carries a type string
 * and a User_page, whose list holds Item entries describing a user: an id, an icon string, a
 * content count and a name. All three nested classes are non-static inner classes, so each needs
 * an enclosing instance to be created. Every level prints itself with the same reflective
 * toString, and the list prints through its own toString, which calls each Item's.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.lang.reflect.Field;
import java.util.List;

public class AttentionUserData {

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
	 * Returns msg through ValueUtils.StirngNotNull, while getCode and getType hand back their
	 * fields as they are.
	 */
	public String getMsg(){
		return ValueUtils.StirngNotNull(msg);
	}
	/**
	 * Lists each public field as name=value in the order getFields gives, which is not fixed; with
	 * only code=3 set the text is "AttentionUserData[code=3\n,msg=null\n,data=null\n]".
	 */
	@Override
	public String toString() {

		String result = "";
		Field[] fields = getClass().getFields();
		for (Field field : getClass().getFields()) {
			try {
				// A field whose read throws is simply left out of the text.
				result += field.getName() + "=" + field.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Removes only the final comma, keeping the last newline; with no fields the empty string
		// is used as is, so substring never gets a negative end.
		result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
		return result;
	}


	public class Data {

		public String type;
		public User_page user_page;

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
		 * page_num and current_page default to 0 and list to null; only the two ints have setters,
		 * so the list is assigned directly.
		 */
		public class User_page {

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
			 * content_num and user_id are boxed, so they can hold null; their getters pass them
			 * through ValueUtils.IntegerNotNull and ValueUtils.LongNotNull, whereas unboxing the
			 * raw field while it is null would throw.
			 */
			public class Item {

				public Long user_id;
				public String user_icon;
				public Integer content_num;
				public String user_name;

				public void setUser_name(String user_name){
					this.user_name=user_name;
				}
				public String getUser_name(){
					return ValueUtils.StirngNotNull(user_name);
				}
				public void setUser_icon(String user_icon){
					this.user_icon=user_icon;
				}
				public String getUser_icon(){
					return ValueUtils.StirngNotNull(user_icon);
				}
				public void setContent_num(Integer content_num){
					this.content_num=content_num;
				}
				public Integer getContent_num(){
					return ValueUtils.IntegerNotNull(content_num);
				}
				public void setUser_id(Long user_id){
					this.user_id=user_id;
				}
				public Long getUser_id(){
					return ValueUtils.LongNotNull(user_id);
				}
				/**
				 * Prints the raw fields, not the getter results, so an unset user_name shows as
				 * "user_name=null".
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

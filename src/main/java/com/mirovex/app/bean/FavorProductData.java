/*
 * Holds a response made of an int code, a msg string and a Data object. Data carries a type string
 * and a Product_page, whose list holds Item entries with an id, a name and two URL strings. The
 * nested classes are non-static inner classes, so each needs an instance of its enclosing class to
 * be created. Every level prints itself through the same reflective toString, and the list field
 * prints through the list's own toString, which calls each Item's.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.lang.reflect.Field;
import java.util.List;

public class FavorProductData {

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
	 * Goes through ValueUtils.StirngNotNull, unlike getCode and getType, which return their raw
	 * fields.
	 */
	public String getMsg(){
		return ValueUtils.StirngNotNull(msg);
	}
	/**
	 * Lists each public field as name=value in getFields order, which is not fixed; with code=2
	 * and nothing else set it gives "FavorProductData[code=2\n,msg=null\n,data=null\n]".
	 */
	@Override
	public String toString() {

		String result = "";
		Field[] fields = getClass().getFields();
		for (Field field : getClass().getFields()) {
			try {
				// A field whose read throws is skipped, so the output can hold fewer entries than
				// the class has fields.
				result += field.getName() + "=" + field.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Takes off only the final comma and keeps the last newline; with no fields the empty
		// result is used unchanged.
		result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
		return result;
	}


	/**
	 * product_page has no accessor and stays null until it is assigned directly.
	 */
	public class Data {

		public String type;
		public Product_page product_page;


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
		 * page_num and current_page are ints that read 0 until set, and list stays null, so its
		 * own toString shows "list=null".
		 */
		public class Product_page {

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
			 * The id getter uses ValueUtils.LongNotNull and the string getters use
			 * ValueUtils.StirngNotNull, while toString prints the raw, possibly null, fields.
			 */
			public class Item {

				public Long id;
				public String image_url;
				public String name;
				public String info_url;

				public void setId(Long id){
					this.id=id;
				}
				public Long getId(){
					return ValueUtils.LongNotNull(id);
				}
				public void setImage_url(String image_url){
					this.image_url=image_url;
				}
				public String getImage_url(){
					return ValueUtils.StirngNotNull(image_url);
				}
				public void setName(String name){
					this.name=name;
				}
				public String getName(){
					return ValueUtils.StirngNotNull(name);
				}
				public void setInfo_url(String info_url){
					this.info_url=info_url;
				}
				public String getInfo_url(){
					return ValueUtils.StirngNotNull(info_url);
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


			}
		}
	}
}

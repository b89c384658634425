/*
 * Holds a response with code, msg and a Data object that carries three lists: eat_list of
 * Eat_list_item entries with a name and two URL strings, product_type_list of field-less
 * Product_type_list entries, and know_list of Know_list_item entries with an id, a name and an
 * info_url. The nested classes are non-static inner classes, so each needs an enclosing instance
 * to be created. Every level prints itself with the same reflective toString, and each list prints
 * through its own toString, which calls each element's.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ExploreData {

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
	 * Passes msg through ValueUtils.StirngNotNull, while getCode returns the field unchanged.
	 */
	public String getMsg(){
		return ValueUtils.StirngNotNull(msg);
	}
	/**
	 * Reads each public field by reflection in the order getFields gives, which the platform does
	 * not fix; with code=0 and nothing else set it gives
	 * "ExploreData[code=0\n,msg=null\n,data=null\n]".
	 */
	@Override
	public String toString() {

		String result = "";
		Field[] fields = getClass().getFields();
		for (Field field : getClass().getFields()) {
			try {
				// A field whose read throws is dropped without notice, and every entry ends in a
				// newline and a comma.
				result += field.getName() + "=" + field.get(this) + "\n,";
			} catch (Exception e) {
			}
		}
		// Strips only the last comma; the length check keeps substring from being called on an
		// empty string.
		result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
		return result;
	}


	/**
	 * Has no accessors, so all three lists are public fields only and stay null until assigned.
	 */
	public class Data {

		public List<Eat_list_item> eat_list;
		public List<Product_type_list> product_type_list;
		public List<Know_list_item> know_list;

		/**
		 * With all lists null it prints
		 * "Data[eat_list=null\n,product_type_list=null\n,know_list=null\n]", with the entries in
		 * getFields order.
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


		/**
		 * Each getter passes its raw field through ValueUtils.StirngNotNull, but toString reads
		 * the raw fields, so it can show null values.
		 */
		public class Eat_list_item {

			public String name;
			public String image_url;
			public String info_url;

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
		/**
		 * Declares no fields, so getFields returns an empty array, the loop never runs and
		 * toString returns "Product_type_list[]".
		 */
		public class Product_type_list {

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
				// The length check is what makes the empty case work, because calling substring(0,
				// -1) on the empty string would throw.
				result = getClass().getSimpleName() + "[" + (fields.length == 0 ? result : result.substring(0, result.length() - 1)) + "]";
				return result;
			}


		}
		/**
		 * id is a boxed Long that can be null; getId passes it through ValueUtils.LongNotNull,
		 * whereas unboxing the raw field would throw on null.
		 */
		public class Know_list_item {

			public Long id;
			public String name;
			public String info_url;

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
			public void setInfo_url(String info_url){
				this.info_url=info_url;
			}
			public String getInfo_url(){
				return ValueUtils.StirngNotNull(info_url);
			}
			/**
			 * With only id=5 set, the entries read "id=5", "name=null" and "info_url=null", each
			 * ending in a newline and joined by commas inside "Know_list_item[...]".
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

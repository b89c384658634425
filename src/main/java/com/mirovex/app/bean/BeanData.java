/*
 * Holds only a response code and msg, with accessors and the same reflective toString that the
 * other response beans use.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.lang.reflect.Field;

public class BeanData {

	public int code;
	public String msg;

	public void setCode(int code){
		this.code=code;
	}
	public int getCode(){
		return code;
	}
	public void setMsg(String msg){
		this.msg=msg;
	}
	public String getMsg(){
		return ValueUtils.StirngNotNull(msg);
	}
	/**
	 * With code=1 and msg unset this yields "BeanData[code=1\n,msg=null\n]", because it reads the
	 * raw field rather than getMsg.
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

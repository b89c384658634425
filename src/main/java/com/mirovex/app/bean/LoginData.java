/*
 * Carries the user returned by the login, registration and login-info calls on top of BeanData.
 * The getters pass null fields through the ValueUtils NotNull helpers, while stageJson has no
 * getter and is read directly.
 */
package com.mirovex.app.bean;

import com.mirovex.app.utils.ValueUtils;

import java.util.Map;

/**
 * 登录、注册和登录信息接口返回的用户
 */
public class LoginData extends BeanData {

	public Data data;

	public class Data {

		public Long id;
		public String userName;
		public String nickName;
		public String icon;
		public Integer sex;
		/**
		 * 服务器保存的阶段信息，没有时为空
		 */
		public Map<String, String> stageJson;

		public Long getId() {
			return ValueUtils.LongNotNull(id);
		}

		public String getUserName() {
			return ValueUtils.StirngNotNull(userName);
		}

		public String getNickName() {
			return ValueUtils.StirngNotNull(nickName);
		}

		public String getIcon() {
			return ValueUtils.StirngNotNull(icon);
		}

		public Integer getSex() {
			return ValueUtils.IntegerNotNull(sex);
		}
	}
}

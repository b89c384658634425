/*
 * Plain holder of the local user's id, icon, nickname, phone and sex. The fields use boxed types
 * and may be null, which AppContext.saveUserInfo handles with the ValueUtils NotNull helpers
 * before storing them as strings.
 */
package com.mirovex.app.bean;

/**
 * 保存在本地的登录用户
 */
public class User {

	private Long id;
	private String icon;
	private String nickName;
	private String mobilePhone;
	private Integer sex;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}
}

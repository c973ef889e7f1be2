package com.fenberen.imuapp.model;

/**
 * 登录后的用户信息
 */
public class User {

	private int mUserId;

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int userId) {
		mUserId = userId;
	}
}

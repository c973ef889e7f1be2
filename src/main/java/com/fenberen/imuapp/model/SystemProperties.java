package com.fenberen.imuapp.model;

/**
 * 音乐服务器下发的系统参数：UAC 地址、支付页面地址
 */
public class SystemProperties {

	private String mUacUrl;
	private String mPlatformPayUrl;

	public String getUacUrl() {
		return mUacUrl;
	}

	public void setUacUrl(String uacUrl) {
		mUacUrl = uacUrl;
	}

	public String getPlatformPayUrl() {
		return mPlatformPayUrl;
	}

	public void setPlatformPayUrl(String platformPayUrl) {
		mPlatformPayUrl = platformPayUrl;
	}
}

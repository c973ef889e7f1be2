package com.obvanex.appcloud.core.appui.beans;

/**
 * 页面的UI参数：url（或其md5）与对应的布局参数（JSON字符串）
 */
public class UIAttribute {

	private String mUrl;
	private String mAttribute;

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getAttribute() {
		return mAttribute;
	}

	public void setAttribute(String attribute) {
		mAttribute = attribute;
	}
}

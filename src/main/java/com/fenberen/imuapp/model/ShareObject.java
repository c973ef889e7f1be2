package com.fenberen.imuapp.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 微信分享源对象
 * type: 0 文本, 1 图片, 2 网页
 * 图片可以是 Bitmap(不随序列化传递)、网络地址或本地路径
 */
public class ShareObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One of 0 text, 1 image or 2 web page; nothing here checks the range.
	 */
	private int mType;
	private String mText;
	/**
	 * Transient because a Bitmap is not Serializable: after deserialization this is null and only
	 * mImageUrl is left.
	 */
	private transient Bitmap mImage;
	private String mImageUrl;
	private String mWebPageUrl;
	private String mWebPageTitle;
	private String mWebPageDescription;

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public String getWebPageUrl() {
		return mWebPageUrl;
	}

	public void setWebPageUrl(String webPageUrl) {
		mWebPageUrl = webPageUrl;
	}

	public String getWebPageTitle() {
		return mWebPageTitle;
	}

	public void setWebPageTitle(String webPageTitle) {
		mWebPageTitle = webPageTitle;
	}

	public String getWebPageDescription() {
		return mWebPageDescription;
	}

	public void setWebPageDescription(String webPageDescription) {
		mWebPageDescription = webPageDescription;
	}
}

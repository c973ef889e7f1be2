package com.fenberen.imuapp.model;

/**
 * 搜索关键字：关键字|显示名|热度
 */
public class Keyword {

	private String mKeyword;
	private String mDisplayName;
	private int mRate;
	// 在关键字文件中的行号
	private int mKeywordIndex;

	public String getKeyword() {
		return mKeyword;
	}

	public void setKeyword(String keyword) {
		mKeyword = keyword;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public int getRate() {
		return mRate;
	}

	public void setRate(int rate) {
		mRate = rate;
	}

	public int getKeywordIndex() {
		return mKeywordIndex;
	}

	public void setKeywordIndex(int keywordIndex) {
		mKeywordIndex = keywordIndex;
	}
}

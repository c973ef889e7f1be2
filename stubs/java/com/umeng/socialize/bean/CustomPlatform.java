/*
 * Stand-in for the Umeng social SDK (not served by any registry): a share
 * platform the app adds to the board, with its click listener.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {

	public String mKeyword;
	public String mShowWord;
	public int mIcon;
	public SocializeListeners.OnCustomPlatformClickListener mClickListener;

	public CustomPlatform(String keyword, String showWord, int icon) {
		mKeyword = keyword;
		mShowWord = showWord;
		mIcon = icon;
	}
}

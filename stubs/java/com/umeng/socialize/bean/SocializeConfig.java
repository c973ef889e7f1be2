/*
 * Stand-in for the Umeng social SDK (not served by any registry): the share
 * configuration: SSO handlers by request code, WeChat app ids, custom platforms.
 */
package com.umeng.socialize.bean;

import android.content.Context;
import android.util.SparseArray;

import com.umeng.socialize.controller.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class SocializeConfig {

	private final SparseArray<UMSsoHandler> mSsoHandlers = new SparseArray<UMSsoHandler>();
	// 微信平台 -> {appId, 内容地址}
	private final HashMap<SHARE_MEDIA, String[]> mWXPlatforms = new HashMap<SHARE_MEDIA, String[]>();
	private final ArrayList<CustomPlatform> mCustomPlatforms = new ArrayList<CustomPlatform>();

	public UMSsoHandler getSsoHandler(int requestCode) {
		return mSsoHandlers.get(requestCode);
	}

	public void setSsoHandler(UMSsoHandler handler) {
		mSsoHandlers.put(handler.getRequstCode(), handler);
	}

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
		mWXPlatforms.put(SHARE_MEDIA.WEIXIN, new String[] { appId, contentUrl });
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		mWXPlatforms.put(SHARE_MEDIA.WEIXIN_CIRCLE, new String[] { appId, contentUrl });
	}

	public void addCustomPlatform(CustomPlatform platform) {
		mCustomPlatforms.add(platform);
	}
}

/*
 * Stand-in for the Tencent WeChat open SDK (not served by any registry): makes the
 * IWXAPI. No WeChat client is reachable from this build: the API registers the app id, reports
 * WeChat not installed (support level 0) and sends nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(appId);
	}

	private static class WXApiImpl implements IWXAPI {

		private static final String TAG = "WXApiImpl";
		// 支持分享的最低微信 API 版本
		private static final int SDK_SUPPORT_API = 0x21010001;

		private String mAppId;

		WXApiImpl(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			mAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// 没有可以连接的微信客户端
			return false;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return getWXAppSupportAPI() >= SDK_SUPPORT_API;
		}

		@Override
		public int getWXAppSupportAPI() {
			// 微信未安装，不支持任何 API 版本
			return 0;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Log.i(TAG, "sendReq " + req.transaction + " for " + mAppId + ": WeChat not installed, not sent");
			return false;
		}
	}
}

package com.obvanex.appcloud.activity;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用网页的 WebViewClient：页面里的链接交给 SchemaProcesser 处理
 */
public class AppWebClient extends WebViewClient {
	private static final String TAG = "AppWebClient";
	protected AppcloudActivity mActivity;

	public AppWebClient(AppcloudActivity webActivity) {
		mActivity = webActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i(TAG, "shouldOverrideUrlLoading:" + url);
		return mActivity.mSchemaProcesser.dealWithHref(url);
	}
}

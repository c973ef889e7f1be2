package com.obvanex.appcloud.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 窗口主浏览器的 WebViewClient：通知页面开始和结束加载的监听
 */
public class ActWebClient extends AppWebClient {

	public ActWebClient(AppcloudActivity webActivity) {
		super(webActivity);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		mActivity.mBrowserDiv.onWebviewPageStartListeners.run(mActivity, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mActivity.mBrowserDiv.onWebviewPageFinishedListeners.run(mActivity, url);
	}
}

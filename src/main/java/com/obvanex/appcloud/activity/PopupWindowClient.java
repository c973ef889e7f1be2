/*
 * WebView client for popups that loads each requested URL in the same view and returns true, so
 * WebView does not handle it.
 */
package com.obvanex.appcloud.activity;

import android.util.Log;
import android.webkit.WebView;

public class PopupWindowClient extends AppWebClient {
	
	public PopupWindowClient(AppcloudActivity webActivity) {
		super(webActivity);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.i("shouldOverrideUrlLoading", "pop:url");
		view.loadUrl(url);
		return true;
	}
  
}

/*
 * Exposes an ad view to page script under the name "adview". The constructor builds one AdsView
 * for the activity, and each call hands its work to that view on the UI thread.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.AdsView;

import org.json.JSONObject;

public class ADViewAPI extends Base_API {
	public static String TAG = ADViewAPI.class.getSimpleName();
	public static String INTERFACE_NAME = "adview";
	
	private AdsView mAdsView;
	
	public ADViewAPI(AppcloudActivity context) {
		super(context);
		mAdsView = new AdsView(context);
	}
	
	/**
	 * Takes a JSONObject, so Base_API.receiveOpt does not reach it, because that method looks up
	 * only no-arg or single-String methods.
	 */
	public void setAttribute(final JSONObject jsonObject){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdsView.setAttribute(jsonObject);
			}
		});
	}
	
	public void hideAdsView() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdsView.hideAdsView();
			}
		});
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	
}

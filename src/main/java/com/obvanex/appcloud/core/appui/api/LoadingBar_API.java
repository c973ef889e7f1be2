/*
 * Forwards a page's loading-bar calls to a single LoadingBar, posting each call onto the UI
 * thread.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.LoadingBar;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;

public class LoadingBar_API extends Base_API{
	public static final String TAG = "LoadingBar_API";
	public static final String INTERFACE_NAME = "loadingbar";
	/**
	 * Built when the instance is created. Field initializers run after the Base_API constructor,
	 * so this receives whatever mActivity that constructor set.
	 */
	LoadingBar mLoadingBar = new LoadingBar(mActivity);
	
	public LoadingBar_API(AppcloudActivity context) {
		super(context);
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
	
	/**
	 * The raw string is handed to LoadingBar without parsing.
	 */
	public void setAttribute(final String jsonString){
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mLoadingBar.setAttribute(jsonString);
			}
		});
	}
	
	public void showLoadingBar(){
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mLoadingBar != null) {
					mLoadingBar.showLoadingBar();
				}
			}
		});
	}
	
	public void hideLoadingBar(){
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mLoadingBar != null) {
					mLoadingBar.hideLoadingBar();
				}
			}
		});
	}
}

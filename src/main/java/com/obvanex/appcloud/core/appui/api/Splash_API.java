/*
 * Controls the launch splash screen: initStartAnim creates it and starts its animation, the
 * progress methods update it, and stopStartAnim ends it and then handles the launch intent. Every
 * view call is posted to the UI thread. mSplash is the shared state the later calls check, so
 * progress calls made before initStartAnim or after stopStartAnim do nothing.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.AppcloudMainActivity;
import com.obvanex.appcloud.core.appui.Splash;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;

public class Splash_API extends Base_API {

	public static final String TAG = "Splash_API";
	public static final String INTERFACE_NAME = "splash";
	Splash mSplash;

	public Splash_API(AppcloudActivity ctx) {
		super(ctx);
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView webview) {
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView webview) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	public void initStartAnim() {
		mSplash = new Splash(mActivity);
		mActivity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// The field may already have been cleared by stopStartAnim before this posted
				// runnable runs.
				if (mSplash != null) {
					mSplash.initStartAnim();
				}
			}
		});
	}

	public void setProgress(final int progress) {
		if (mSplash != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSplash.setProgress(progress);
				}
			});
		}
	}
	
	public void addProgress(final int progress) {
		if (mSplash != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSplash.addProgress(progress);
				}
			});
		}
	}

	public void stopStartAnim() {
		if (mSplash != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSplash.stopStartAnim();
					// Clearing the field here turns later progress and stop calls into no-ops. The
					// intent handling below casts the activity, so it requires an
					// AppcloudMainActivity.
					mSplash = null;
					// 首页显示后，打开启动意图里的 home_url（冷启动时的通知栏点击）
					mActivity.mBrowserDiv.post(new Runnable() {
						@Override
						public void run() {
							((AppcloudMainActivity) mActivity).dealWithIntent(mActivity.getIntent());
						}
					});
				}
			});
		}
	}
}

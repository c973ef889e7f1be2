/*
 * Shows or hides the shared layout's progress bar from a small JSON attribute string. The enable
 * flag decides whether showing is allowed at all, and the visible flag picks show or hide. Both
 * flags persist across calls. Showing is skipped while the browser's current pull-to-refresh web
 * view is refreshing.
 */
package com.obvanex.appcloud.core.appui;

import android.view.View;
import android.widget.ProgressBar;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UIModule;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

// 值，如{"enable":true,"visible":false}
public class LoadingBar extends UIModule {

	public static String TAG = "loadingbar";

	private ProgressBar mLoadingBar;

	private boolean mEnableLoadingBar = true;

	private boolean mVisible = false;

	public LoadingBar(AppcloudActivity context) {
		super(context);
		// Reuses the progress bar already held by the shared layout instead of creating one.
		mLoadingBar = mLayout.mProgressBar;
	}

	public void setAttribute(String jsonString) {

		// Keys missing from the JSON keep their earlier values, so {"visible":true} alone shows
		// the bar only if enable was not set false before.
		parseJsonStyle(jsonString);

		if (mVisible && mEnableLoadingBar) {
			showLoadingBar();
		} else {
			hideLoadingBar();
		}
	}

	private void parseJsonStyle(String jsonString) {
		JSONObject jsonObject = null;
		if ((jsonObject = JSONUtil.getJsonObjectFromString(jsonString)) != null) {
			mEnableLoadingBar = JSONUtil.getJSONBoolean(jsonObject, "enable",
					mEnableLoadingBar);
			mVisible = JSONUtil.getJSONBoolean(jsonObject, "visible", mVisible);
		}
	}

	/**
	 * 显示加载框
	 */
	public void showLoadingBar() {
		// Acts only when the bar is GONE, so a bar set INVISIBLE elsewhere is left as is.
		if (mEnableLoadingBar && mLoadingBar.getVisibility() == View.GONE) {
			if (mBrowserDiv == null
					|| mBrowserDiv.mCurrentPtrWebView == null
					|| (mBrowserDiv.mCurrentPtrWebView != null && !mBrowserDiv.mCurrentPtrWebView
							.isRefreshing())) { // 如果触发了下拉刷新事件，就不显示loading..
				mLoadingBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏加载框
	 */
	public void hideLoadingBar() {
		if (mLoadingBar.getVisibility() == View.VISIBLE) {
			mLoadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public String getModuleName() {
		return TAG;
	}

}

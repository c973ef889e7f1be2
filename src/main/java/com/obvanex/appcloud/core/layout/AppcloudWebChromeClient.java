/*
 * Handles browser callbacks for a BrowserDiv. It ends the pull-to-refresh when a page finishes
 * loading, copies page titles to the activity, grows the app cache quota and plays HTML5 video
 * fullscreen. For fullscreen it takes the VideoView out of the WebView's frame and makes it the
 * activity's whole content view in landscape. It restores the saved layout in portrait when the
 * video ends or fails, or when removeCustomView is called. mVideoView and mCustomViewCallback are
 * set and cleared together and mark fullscreen.
 */
package com.obvanex.appcloud.core.layout;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.obvanex.appcloud.app_imusicapp4125.R;

public final class AppcloudWebChromeClient extends WebChromeClient {
	CustomViewCallback mCustomViewCallback = null;
	private VideoView mVideoView;

	private final BrowserDiv browserDiv;
	private final PullToRefreshWebView pullToRefreshWebView;

	AppcloudWebChromeClient(BrowserDiv browserDiv,
			PullToRefreshWebView pullToRefreshWebView) {
		this.browserDiv = browserDiv;
		this.pullToRefreshWebView = pullToRefreshWebView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress 100 means the page has loaded, so the refresh spinner is stopped.
		if (newProgress == 100) {
			pullToRefreshWebView.onRefreshComplete();
		}
		super.onProgressChanged(view, newProgress);
	}

	public boolean inCustomView() {
		return (mVideoView != null);
	}

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
	}

	/**
	 * 移除全屏播放
	 */
	public void removeCustomView() {
		if (mVideoView != null) {
			// Tells the WebView the fullscreen view is gone before the page layout is restored.
			mCustomViewCallback.onCustomViewHidden();
			ViewGroup viewContent = (ViewGroup) browserDiv.mActivity
					.findViewById(android.R.id.content);
			for (int i = 0; i < viewContent.getChildCount(); i++) {
				View view = viewContent.getChildAt(i);
				if (view == mVideoView) {
					viewContent.removeView(mVideoView);
				}
			}

			((Activity) mVideoView.getContext())
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			browserDiv.mActivity
					.setContentView(browserDiv.mActivity.mLayout);
			mVideoView = null;
			mCustomViewCallback = null;
		}
	}

	@Override
	public void onShowCustomView(View view,
			CustomViewCallback customViewCallback) {
		super.onShowCustomView(view, customViewCallback);
		if (view instanceof FrameLayout) {
			FrameLayout frameLayout = (FrameLayout) view;
			final View focusedChild = frameLayout.getFocusedChild();
			if (focusedChild instanceof VideoView) {
				// If a video is already fullscreen, its callback is answered and the page restored
				// before the new video replaces it.
				if (mVideoView != null) {
					removeCustomView();
				}
				this.mCustomViewCallback = customViewCallback;
				this.mVideoView = (VideoView) focusedChild;
				// A view can have only one parent, so the video leaves the WebView's frame before
				// it becomes the content view.
				frameLayout.removeView(mVideoView);
				((Activity) view.getContext())
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				browserDiv.mActivity
						.setContentView(mVideoView);
				mVideoView
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							public void onCompletion(MediaPlayer arg0) {
								removeCustomView();
							}
						});
				mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
						// removeCustomView clears mVideoView, so any later call for the same video
						// does nothing.
						removeCustomView();
						return false;
					}
				});
				mVideoView.start();
			}
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		String nowTitle = view.getTitle();
		if (nowTitle == null)
			nowTitle = "";
		browserDiv.mActivity.setTitle(nowTitle);
		// The title also goes to the UI API, but only while the external-link node is current.
		String nodeStr = browserDiv.mActivity.mNodeProcesser.getNodeString();
		if (nodeStr != null
				&& nodeStr
						.equalsIgnoreCase(browserDiv.mActivity
								.getString(R.string.external_link_node))) {
			browserDiv.mActivity.mInterfaceList.ui_API
					.setTitle(title);
		}

		super.onReceivedTitle(view, title);
	}

	@Override
	public void onReachedMaxAppCacheSize(long spaceNeeded,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		super.onReachedMaxAppCacheSize(spaceNeeded, totalUsedQuota,
				quotaUpdater);
		// Grants twice the requested space: 3 MB needed gives a 6 MB quota.
		quotaUpdater.updateQuota(2 * spaceNeeded);
	}

}

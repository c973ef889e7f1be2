/*
 * Owns one PlayListPanel, created the first time its view is requested, and refreshes that panel
 * on the UI thread on demand.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.View;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.PlayListPanel;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;

public class PlayListAPI extends Base_API {
	
	public final static String TAG = "PlayListAPI";
	public final static String INTERFACE_NAME = "playlist";
	
	private PlayListPanel mPlayListPanel;

	public PlayListAPI(AppcloudActivity context) {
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
	 * Builds the panel lazily, so repeated calls return the view of the same panel.
	 */
	public View getPlaylistView() {
		if (mPlayListPanel == null) {
			mPlayListPanel = new PlayListPanel(mActivity);
		}
		return mPlayListPanel.getPlaylistView();
	}
	
	public void updateDisplay() {
		// Until getPlaylistView has been called there is no panel, so the refresh is skipped.
		if (mPlayListPanel != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mPlayListPanel.updateDisplay();
				}
			});
		}
	}

}

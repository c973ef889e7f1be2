/*
 * Holds at most one PlayerPagePanel, and its existence also serves as the showing state.
 * showPlayerPage creates the panel, onDestroy destroys and clears it, and every other call is
 * ignored while it is absent. Lyric, item and status updates run on the caller's thread, while
 * position switches and playlist toggling are posted to the UI thread.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.PlayerPagePanel;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;

import java.io.File;

public class PlayerPageAPI extends Base_API {

	public static final String TAG = "PlayerPageAPI";
	public static final String INTERFACE_NAME = "playerpage";
	
	private PlayerPagePanel mPlayerPage;

	public PlayerPageAPI(AppcloudActivity context) {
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
	 * 
	 * 创建播放页面，多次调用只存在一个实例
	 */
	public void showPlayerPage(){
		if (mPlayerPage == null) {
			mPlayerPage = new PlayerPagePanel(mActivity);
		}
	}
	
	public boolean isShowing() {
		// True from showPlayerPage until onDestroy; nothing else in this class clears the panel.
		return mPlayerPage != null;
	}
	
	/**
	 * A lyric file that arrives before showPlayerPage is dropped, not queued.
	 */
	public void onGetLyricFile(File file, PlayItem playItem){
		if (mPlayerPage != null) {
			mPlayerPage.setLyricFile(file, playItem);
		}
	}
	
	
	/**
	 * 
	 * @param playItem  playItem 为当前播放所需要的对象
	 */
	public void setPlayItem(PlayItem playItem) {
		if (mPlayerPage != null) {
			mPlayerPage.setPlayItem(playItem);
		}
	}

	public void setStatus(int state) {
		if (mPlayerPage != null) {
			mPlayerPage.setStatus(state);
		}
	}
	
	@Override
	public void onDestroy(AppcloudActivity activity) {
		super.onDestroy(activity);
		if (mPlayerPage != null) {
			mPlayerPage.onDestroy(activity);
			// Clearing the reference makes isShowing false and lets a later showPlayerPage build a
			// new panel.
			mPlayerPage = null;
		}
	}
	
	/**
	 * pos is final so the posted Runnable can use it.
	 */
	public void switchToPos(final int pos) {
		if (mPlayerPage != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mPlayerPage.switchToPos(pos);
				}
			});
		}
	}
	
	public void showOrHidePlaylist() {
		if (mPlayerPage != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mPlayerPage.showOrHidePlaylist();
				}
			});
		}
	}

}

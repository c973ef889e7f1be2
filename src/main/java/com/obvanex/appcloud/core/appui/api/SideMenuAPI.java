/*
 * Builds a left-side slide menu once from style data, and exposes toggle and query calls on it
 * under the interface name sidemenu. setStyle creates the SideMenuPanel, adds it to the left of
 * the layout, posts the style to the UI thread and then sets mInited, so later setStyle calls are
 * ignored. The query methods answer false or -1 until the panel exists.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.core.layout.SideMenuPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SideMenuAPI extends Base_API {
	private final static String TAG = "SideMenuAPI";
	private static final String INTERFACE_NAME = "sidemenu";
	protected AppcloudActivity mCtx;
	public SideMenuPanel mSideMenuPanel = null;
	private boolean mInited = false;
	private static boolean isBadgeUpdated = false;

	public SideMenuAPI(AppcloudActivity appContext) {
		super(appContext);
		mCtx = appContext;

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

	@Override
	public void setStyle(JSONObject attr, JSONArray content) {
		// Skips a repeat setup and any call whose attribute object or content array is null or
		// empty; mInited stays false in that case, so a later valid style can still build the
		// menu.
		if (mInited || attr == null || attr.length() == 0 || content == null
				|| content.length() == 0) {
			return;
		}
		if (mSideMenuPanel == null) {
			mSideMenuPanel = new SideMenuPanel(mActivity);
			mLayout.addChild(Layout.LAYOUT_LEFT, -1, mSideMenuPanel);
		}
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mSideMenuPanel.setStyle(attr, content);
			}
		});
		// Set right after posting, so it is already true before the posted style has run on the UI
		// thread.
		mInited = true;
	}

	public void showOrHideSidebar() {

		if (mSideMenuPanel != null) {
			mCtx.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mSideMenuPanel.showOrHideSidebar();
				}
			});
		}
	}

	public boolean isSlideMenuOut() {
		if(mSideMenuPanel == null) {
			return false;
		}
		return mSideMenuPanel.isSlideMenuOut();
	}

	/**
	 * 在滑动菜单定义的url中找到返回的url对应的第几个Column的index
	 */
	public int hasColumn(String url) {
		if(mSideMenuPanel == null){
			return -1;
		}
		return mSideMenuPanel.hasColumn(url);
	}

	public boolean isInited() {
		return mInited;
	}

}

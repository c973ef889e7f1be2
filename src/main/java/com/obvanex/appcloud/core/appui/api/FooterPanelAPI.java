package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.FooterPanel;
import com.obvanex.appcloud.core.layout.Layout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部TAB栏接口
 */
public class FooterPanelAPI extends ToolPanelAPI {
	private static final String TAG = "FooterPanelAPI";
	private static final String INTERFACE_NAME = "footer";
	public int mCurSelectViewId = -1; // 本窗口选中的栏目，底部栏重建后保持

	public FooterPanelAPI(AppcloudActivity context) {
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

	@Override
	public void setStyle(JSONObject attr, JSONArray content) {
		setAttribute(attr);
		setContent(content);
	}

	@Override
	public void setContent(final JSONArray content) {
		super.setContent(content);
		if (mToolbarPanel == null) {
			mToolbarPanel = new FooterPanel(mActivity);
		}

		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				mToolbarPanel.setContent(content);
			}
		});
	}

	@Override
	public void setAttribute(final JSONObject attr) {
		super.setAttribute(attr);
		if (mToolbarPanel == null) {
			mToolbarPanel = new FooterPanel(mActivity);

			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					mLayout.addChild(Layout.LAYOUT_BOTTOM, -1,
							mToolbarPanel.getRootView());
				}
			});
		}
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				mToolbarPanel.setAttribute(attr);
			}
		});
	}

	/**
	 * 在底部TAB定义的url中找到对应的viewId，-1不存在
	 */
	public int hasColumn(String url) {
		if (mToolbarPanel == null) {
			return -1;
		}
		return ((FooterPanel) mToolbarPanel).hasColumn(url);
	}

	@Override
	public void onGotNewStyle() {
		super.onGotNewStyle();

		mToolbarPanel = null;
	}
}

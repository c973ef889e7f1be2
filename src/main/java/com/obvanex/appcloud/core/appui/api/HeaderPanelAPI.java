/*
 * Drives the top header bar by creating a HeaderPanel on demand and attaching it to the layout's
 * top area. It forwards attributes and content to that panel on the UI thread, after the
 * ToolPanelAPI superclass has received them.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.HeaderPanel;
import com.obvanex.appcloud.core.layout.Layout;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeaderPanelAPI extends ToolPanelAPI {
	private static final String TAG = "HeaderPanelAPI";
	private static final String INTERFACE_NAME = "header";
	
	public HeaderPanelAPI(AppcloudActivity context) {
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
	 * Attributes go first because setAttribute is the only path here that adds a newly created
	 * panel to the layout.
	 */
	@Override
	public void setStyle(JSONObject attr, JSONArray content) {
		setAttribute(attr);
		setContent(content);
	}

	@Override
	public void setContent(final JSONArray content) {
		super.setContent(content);
		// If content arrives before any attribute, the panel is created here but is not added to
		// the layout.
		if (mToolbarPanel == null) {
			mToolbarPanel = new HeaderPanel(mActivity);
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
			mToolbarPanel = new HeaderPanel(mActivity);
			
			// The add is posted before the attribute update below, so the view is already in the
			// layout when its attributes are applied.
			mActivity.runOnUiThread(new Runnable(){
				public void run() {
					mLayout.addChild(Layout.LAYOUT_TOP, -1,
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

	@Override
	public void onGotNewStyle() {
		super.onGotNewStyle();

		// Dropping the reference makes the next setAttribute create and attach a new panel.
		mToolbarPanel = null;
	}
}

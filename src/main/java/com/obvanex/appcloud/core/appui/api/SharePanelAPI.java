/*
 * Drives a SharePanel toolbar from style data under the interface name sharebar. setStyle applies
 * attributes before content, so setAttribute is the call that builds the panel and adds it to the
 * bottom of the layout, and setContent then fills that same panel. After onGotNewStyle the parent
 * detaches the old view and this class drops the reference, so the next style builds a fresh
 * panel.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.core.layout.SharePanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharePanelAPI extends ToolPanelAPI {

	private static final String TAG = "SharePanelAPI";
	private static final String INTERFACE_NAME = "sharebar";

	public SharePanelAPI(AppcloudActivity appContext) {
		super(appContext);
		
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
	public void setContent(final JSONArray content){
		// Records in the parent that content has been set, before the panel itself is touched.
		super.setContent(content);
		if (mToolbarPanel == null){
		    mToolbarPanel = new SharePanel( mActivity );
	    }
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mToolbarPanel.setContent(content);
			}
		});
	}
	
	@Override
	public void setAttribute(final JSONObject attr) {
		super.setAttribute(attr);
		if (mToolbarPanel == null){
		    mToolbarPanel = new SharePanel( mActivity );
			mLayout.addChild(Layout.LAYOUT_BOTTOM, -1, mToolbarPanel.getRootView());
	    }
      
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToolbarPanel.setAttribute(attr);
			}
		});
		
	}
	@Override
	public void onGotNewStyle(){
		super.onGotNewStyle();
		// Clearing the reference after the parent has detached its view makes the next
		// setAttribute create and attach a new panel.
		mToolbarPanel = null;
	}
	
	@Override
	public void setStyle(JSONObject attr, JSONArray content) {
		setAttribute(attr);
		setContent(content);
	}

}

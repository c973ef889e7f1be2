/*
 * Drives the menu panel by creating a MenuPanel on demand and forwarding attributes and content to
 * it on the UI thread, after the ToolPanelAPI superclass has received them. It also pops the panel
 * up on request. Unlike the header, the panel is not added to the layout in this class.
 */
package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.MenuPanel;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuPanelAPI extends ToolPanelAPI {
	public static final String TAG = "MenuPanelAPI";
	public static final String INTERFACE_NAME = "menupanel";
	
	public MenuPanelAPI(AppcloudActivity context) {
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
		// Attributes are applied before content, and each of these calls creates the panel if it
		// is still missing.
		setAttribute(attr);
		setContent(content);
	}

	@Override
	public void setContent(final JSONArray content) {
		super.setContent(content);
		if (mToolbarPanel == null) {
			mToolbarPanel = new MenuPanel(mActivity);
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
			mToolbarPanel = new MenuPanel(mActivity);
		}
		
		mActivity.runOnUiThread(new Runnable(){
			public void run() {
				mToolbarPanel.setAttribute(attr);
			}
		});
	}
	
	/**
	 * 显示 MenuPanel 菜单
	 */
	public void showPopup(){
		// Does nothing before the first setAttribute or setContent, or after a new style has
		// cleared the panel.
		if (mToolbarPanel != null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					((MenuPanel)mToolbarPanel).showPopup();
				}
			});
		}
	}

	@Override
	public void onGotNewStyle() {
		super.onGotNewStyle();

		// Cleared so the next style call builds a fresh MenuPanel.
		mToolbarPanel = null;
	}

}

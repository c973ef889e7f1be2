/*
 * Shared base for bottom toolbar APIs: it holds the ToolbarPanel that subclasses create, records
 * whether content has been set, and on a new style detaches the panel's root view from its parent.
 */
package com.obvanex.appcloud.core.appui.api;

import android.view.ViewGroup;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.layout.ToolbarPanel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 底部TAB栏和按钮栏抽象
 *
 */
public abstract class ToolPanelAPI extends Base_API {

	protected ToolbarPanel mToolbarPanel;
	private boolean mContentInited = false;

	public ToolPanelAPI(AppcloudActivity appContext) {
		super(appContext);
	}

	public void setContent(JSONArray content) {
		// Only this flag is recorded here; subclasses call super and then update their own panel.
		mContentInited = true;
	}

	public void setAttribute(JSONObject attr) {
		
	}

	public void setViewAttribute(JSONArray jsonArray) {
	
	}
	@Override
	public void onGotNewStyle(){
		super.onGotNewStyle();
		if (mToolbarPanel != null){
			ViewGroup parentView = (ViewGroup) mToolbarPanel.getRootView().getParent();
			if (parentView != null) {
				parentView.removeView(mToolbarPanel.getRootView());
			}
		}
	}

	public boolean hasContentInited() {
		return mContentInited;
	}

}

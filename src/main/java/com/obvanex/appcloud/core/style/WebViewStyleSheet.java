/*
 * Holds web view display and pull-to-refresh settings parsed from a JSON string. parseJsonStyle
 * turns the string into an object and, if that yields one, overwrites fields from matching keys
 * with their current values as fallbacks, then returns the same instance.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;

import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

public class WebViewStyleSheet {

	public boolean visible = true;
	public boolean pullToRefreshEnabled = true;
	public int pullToRefreshMode = 1;
	public String pullDownCallbackJS = null;
	public String pullUpCallbackJS = null;
	/**
	 * These are the default labels for the pull-up states, and each can be replaced by the JSON
	 * key of the same name.
	 */
	public String pullUpText = "上拉刷新";
	public String pullUpRefreshingText = "正在刷新";
	public String releaseUpText = "松开刷新";
	public int bgColor = 0;
	public boolean mHardwareAccelerated = false;
	public boolean mEnableScrollToFinish = true;
	public boolean enLarge = false;;

	/**
	 * The Context is neither stored nor used.
	 */
	public WebViewStyleSheet(Context ctx) {

	}

	public WebViewStyleSheet parseJsonStyle(String jsonstyle) {
		// A string that yields no object leaves every field at its current value.
		JSONObject jsonObj =JSONUtil.getJsonObjectFromString(jsonstyle);

		if (jsonObj != null) {
			visible = JSONUtil.getJSONBoolean(jsonObj, "visible", visible);
			mEnableScrollToFinish = JSONUtil.getJSONBoolean(jsonObj, "enableScrollToFinish",
					mEnableScrollToFinish);

			
				pullToRefreshEnabled = JSONUtil.getJSONBoolean(jsonObj,
						"pullToRefreshEnabled", pullToRefreshEnabled);
				
				// Unlike the other keys, bgColor falls back to an empty string rather than its
				// current value, so every parsed object rewrites bgColor even without the key.
				String colorString = JSONUtil.getJSONString(jsonObj, "bgColor", "");
				bgColor =GlobalConst.parseHexStr(colorString);
						
	
				pullToRefreshMode = JSONUtil.getJSONInt(jsonObj,
						"pullToRefreshMode", pullToRefreshMode);
				pullDownCallbackJS = JSONUtil.getJSONString(jsonObj,
						"pullDownCallbackJS", pullDownCallbackJS);
				pullUpCallbackJS = JSONUtil.getJSONString(jsonObj,
						"pullUpCallbackJS", pullUpCallbackJS);
				pullUpText=JSONUtil.getJSONString(jsonObj,
						"pullUpText",pullUpText);
				pullUpRefreshingText=JSONUtil.getJSONString(jsonObj,
						"pullUpRefreshingText",pullUpRefreshingText);
				// The JSON key hardwareAccelerated fills mHardwareAccelerated, just as
				// enableScrollToFinish fills mEnableScrollToFinish above.
				mHardwareAccelerated=JSONUtil.getJSONBoolean(jsonObj,
							"hardwareAccelerated", mHardwareAccelerated);
				releaseUpText = JSONUtil.getJSONString(jsonObj,
						"releaseUpText",releaseUpText);
				
				// 是否开启放大
				enLarge = JSONUtil.getJSONBoolean(jsonObj, "enlarge", enLarge);
		}

		return this;
	}
}

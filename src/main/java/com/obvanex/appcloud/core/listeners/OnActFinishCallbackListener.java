/*
 * A one-shot return path to a previous activity. When it runs, it builds a JavaScript call named
 * by mCallbackFun with mReturnData as its argument text and hands it to that activity's schema
 * processor.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import org.json.JSONObject;

public class OnActFinishCallbackListener implements OnActFinishListeners.OnActFinishListener {

	public AppcloudActivity mPreActivity;
	public String mCallbackFun;
	public String mReturnData;
	public void run(AppcloudActivity activity) {
		if(mPreActivity != null && mCallbackFun != null){
			if(mReturnData == null){
				mReturnData = "";
			}
			// With mCallbackFun "onBack" and data "{a:1}" this is "javascript:onBack({a:1})"; null
			// data gives "javascript:onBack()".
			String href = "javascript:"+mCallbackFun +"("+mReturnData+")";
			JSONObject object = new JSONObject();
			try {
				object.put("href", href);
				mPreActivity.mSchemaProcesser.dealWithCommand(href, "");
			} catch (Exception e) {
			}
			// Any exception above is ignored, yet the fields are still cleared, so it fires at
			// most once per setup.
			mPreActivity = null;
			mCallbackFun = null;
			mReturnData = null;
		}
	}

}

/*
 * Lets page script open pages under the name "page" and hand a result back to the activity. open
 * parses a JSON string and checks its href. It then sends the href to the schema processor, either
 * as a plain navigation or as a new activity whose finish calls a named callback. setReturn passes
 * its raw string to the activity.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.UrlParser;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_API extends Base_API {
	public static String TAG = Activity_API.class.getSimpleName();
	public static String INTERFACE_NAME = "page";
	
	public Activity_API(AppcloudActivity context) {
		super(context);
	}
	
	public void open(String jsonString){
		Log.i("js", "activity.open:"+jsonString);
		JSONObject jsonObject = null;
		// Malformed JSON only prints a stack trace; jsonObject stays null and the call does
		// nothing.
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonObject != null){
			String href = JSONUtil.getJSONString(jsonObject, "href", null);
			if(UrlParser.urlValid(href)){
				String callbackFun = JSONUtil.getJSONString(jsonObject, GlobalConst.STRING_CALLBACK_FUN, null);
				// An absent or empty callback name falls through to plain href handling, so no
				// finish callback is set up.
				if(callbackFun!=null && callbackFun.length()>0){
					mSchemaProcessing.startNewActivityForFinishCallback(href, callbackFun);
				}else{
					mSchemaProcessing.dealWithHref(href);
				}
			}
		}
	}
	
	public void setReturn(String jsonString){
		getCtx().setReturnData(jsonString);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView childBrowser) {
		return null;
	}

}

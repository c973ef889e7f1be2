/*
 * Shared base for the script-facing APIs. It captures the activity, its layout, browser div and
 * schema processor at construction, gives empty defaults for the lifecycle and style hooks, and
 * dispatches calls by method name through reflection.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.util.SchemaProcesser;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Base_API implements JavascriptInterface {
	public String TAG = Base_API.class.getSimpleName();
	
	protected AppcloudActivity mActivity;
	protected Layout mLayout;
	protected BrowserDiv mBrowserDiv;
	protected SchemaProcesser mSchemaProcessing;
	

	public Base_API(AppcloudActivity context){
		this.mActivity = context;
		this.mLayout = context.mLayout;
		mBrowserDiv = mLayout.mBrowserDiv;
		mSchemaProcessing = this.mActivity.mSchemaProcesser;
	}

	@Override
	public void onPause(AppcloudActivity activity) {
		
	}

	@Override
	public void onResume(AppcloudActivity activity) {
		
	}

	@Override
	public void onDestroy(AppcloudActivity activity) {
		
	}

	// Invokes the named no-arg or single-String method on this API by reflection
	@Override
	public boolean receiveOpt(String funName,String params){
		
		try {
			Method m = null;
			// A null params selects the no-arg overload and any other value the overload taking
			// one String; getMethod sees only public methods, so other signatures are never found.
			if(params == null){
				m = this.getClass().getMethod(funName);
				if(isApiMethod(m)){
					m.invoke(this);
				}else{
					return false;
				}
			}else{
				m = this.getClass().getMethod(funName,String.class);
				if(isApiMethod(m)){
					m.invoke(this,params);
				}else{
					return false;
				}
			}
			
		} catch (Exception e) {
			Log.i(TAG, String.valueOf(e.getMessage()));
			return false;
		}
		return true;
	}
	
	/**
	 * Rejects methods declared outside Base_API and its subclasses, such as toString inherited
	 * from Object.
	 */
	private static boolean isApiMethod(Method m){
		return m != null && Base_API.class.isAssignableFrom(m.getDeclaringClass());
	}
	
	public boolean isCorrespondingAPI(String apiName){
		return apiName.equalsIgnoreCase(getInterfaceName());
	}

	/**
	 * Replaces only the activity; the layout, browser div and schema processor captured by the
	 * constructor stay unchanged.
	 */
	public void setCtx(AppcloudActivity ctx){
		this.mActivity = ctx;
	}
	public AppcloudActivity getCtx(){
		return  mActivity;
	}

	@Override
	public void setStyle(JSONObject attr, JSONArray content) {
		
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
	
	@Override
	public void onGotNewStyle() {
		
	}
	
	@Override
	public abstract String getInterfaceName();
}

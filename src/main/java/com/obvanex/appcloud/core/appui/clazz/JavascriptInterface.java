/*
 * Contract for each scripted API object: JavascriptInterfaceList registers it in a WebView under
 * getInterfaceName and sends it text actions through receiveOpt. The list also tells it when
 * styles switch and passes on activity lifecycle and result callbacks.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JavascriptInterface {

	/**
	 * Name used to register the object in a WebView and, compared ignoring case, to look it up in
	 * the list.
	 */
	public String getInterfaceName();

	public void setStyle(JSONObject thisStyle, JSONArray pStyles);

	public void onGotNewStyle(); // 当切换新节点时调用此方法

	public JavascriptInterface getNewInterface(WebView nWebview);

	public JavascriptInterface getInheritInterface(WebView nWebview);

	/**
	 * @param function
	 *            动作名
	 * @param param
	 *            参数，可为空
	 * @return 是否处理了该动作
	 */
	public boolean receiveOpt(String function, String param);
	
	/** 当界面关闭后，一般清除数据可放在此方法内*/
	public void onDestroy(AppcloudActivity activity);
	
	/** 当界面退到后台，一般无数据处理（如监听回调注销、视频播放功能等）可放在此方法内*/
	public void onPause(AppcloudActivity activity);
	
	/** 当界面重新前台显示，一般数据重刷可放在此方法内（如判断是否登录、更新登录Token等）*/
	public void onResume(AppcloudActivity activity);
	
	
	/**
	 * Called by JavascriptInterfaceList.onActivityResult on every registered object.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Exposes login and payment to the web page through the UserApi SDK and returns each outcome as
 * JSON to a page callback. login runs UserApi.loginUac on a background thread, guarded so a second
 * login while one is pending is ignored; a false return becomes a cancelled login result on the UI
 * thread. Results arrive in onActivityResult, where request code 200 means login and 199 payment;
 * each builds JSON, calls the stored callback once and clears it. pay calls payReq directly and
 * only reports failure itself.
 */
package com.obvanex.appcloud.core.appui.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.UserApi;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.LocalConfig;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class User_API extends Base_API{
	public static String TAG = "UserApi";
	public static String INTERFACE_NAME = "userapi";
	private String mCallbackFunString = null;
	/**
	 * Lets the inner Runnable call this object's onActivityResult.
	 */
	private User_API mUser_API= this;
	/**
	 * True from the start of a login until any onActivityResult call; while true, login calls are
	 * ignored.
	 */
	private boolean mPreparing=false;
	
	public User_API(AppcloudActivity activity) {
		super(activity);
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

	public void login(final String sessionId,final String srcSysId,final String digitalSign, String jsCallbackFun){
		if(GlobalConst.DEBUG){
			Toast.makeText(mActivity, "login()", Toast.LENGTH_SHORT).show();
		}
		// The callback is stored before the thread starts, so an ignored second call keeps the
		// first caller's callback.
		if(!mPreparing){
			mCallbackFunString = jsCallbackFun;
			mPreparing=true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A false return is turned into a login result with null data on the UI
						// thread, giving the page {"ticket":"","state":0,...}.
						if(!UserApi.loginUac(mActivity, sessionId, srcSysId, digitalSign)){
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mUser_API.onActivityResult(200, Activity.RESULT_CANCELED, null);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	public void pay(final String subProduct, final String productQuantity, final String consumedAmount, final String operate, final String mobileNum,
			final String businessId, final String productDesc, final String productId, final String productType, final String orderId, 
			final String timestamp,final String sig, boolean useBestPay,String jsCallbackFun){
		Log.i(TAG,"call pay()");
		// Replaces any stored callback, including one from a pending login.
		mCallbackFunString = jsCallbackFun;
		int bestpayClientId=0;
		// 0 when not using it, else the raw resource id passed to payReq.
		if(useBestPay){
			bestpayClientId = R.raw.bestpayclientlite;
		}
		boolean flag=false;
		try {
			flag = UserApi.payReq(subProduct, productQuantity, consumedAmount, mActivity, operate ,mobileNum, businessId, productDesc, productId, productType, orderId, timestamp, sig, bestpayClientId);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (MusicException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// flag also stays false when payReq throws. The page then gets type 0 and state 0; a
		// started payment reports later under request code 199 with type 1.
		if(flag==false){
			Toast.makeText(mActivity, "打开支付页面失败，请检查网络", Toast.LENGTH_SHORT).show();
			JSONObject result = new JSONObject();
			try {
				result.put("type", 0);
				result.put("state", 0);
				result.put("description", "打开支付页面失败，请检查网络");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(mCallbackFunString!=null){
				mBrowserDiv.loadJs(GlobalConst.SCHEMA_COMMAND_JAVASCRIPT+mCallbackFunString+"("+result.toString()+")");
			}
		}
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reset for every request code so login can be called again.
		mPreparing=false;
		// 200: login result, 199: payment result
		if(requestCode==200){
			String ticket="";
			int state=0;
			// state is 1 whenever any data comes back, whatever the "Ticket" extra holds.
			if(data!=null){
				ticket =data.getStringExtra("Ticket");
				state =1;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("ticket", ticket);
				jsonObject.put("state", state);
				jsonObject.put("appid", LocalConfig.getInstance(mActivity).getAppId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG,"login result:"+jsonObject);
			if(GlobalConst.DEBUG){
				Toast.makeText(mActivity, "callback:"+mCallbackFunString+jsonObject, Toast.LENGTH_SHORT).show();
			}
			if(mCallbackFunString!=null){
				mBrowserDiv.loadJs(GlobalConst.SCHEMA_COMMAND_JAVASCRIPT+mCallbackFunString+"("+jsonObject+")");
				// Cleared so each callback fires at most once per request.
				mCallbackFunString=null;
			}
		}else if(requestCode==199){
			String showText="";
			// Each code from 0 to 5 gets its own toast text and any other a generic one, while the
			// JSON passes the raw resultCode as state.
			if(resultCode==0){
				showText="支付成功";
			}else if(resultCode==1){
				showText="支付请求发送成功";
			}else if(resultCode==2){
				showText="用户取消操作";
			}else if(resultCode==3){
				showText="未完成支付，订购已取消";
			}else if(resultCode==4){
				showText="支付失败，内部异常";
			}else if(resultCode==5){
				showText="支付情况未知";
			}else{
				showText="数据错误";
			}
			Toast.makeText(mActivity, showText, Toast.LENGTH_SHORT).show();
			JSONObject result = new JSONObject();
			try {
				result.put("type", 1);
				result.put("state", resultCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Log.i(TAG,mCallbackFunString+"("+result.toString()+")");
			if(mCallbackFunString!=null){
				mBrowserDiv.loadJs(GlobalConst.SCHEMA_COMMAND_JAVASCRIPT+mCallbackFunString +"("+result.toString()+")");
				mCallbackFunString=null;
			}
		}
	}

	
}

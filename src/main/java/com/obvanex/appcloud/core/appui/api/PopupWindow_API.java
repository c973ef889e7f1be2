/*
 * Exposes a popup dialog to page scripts under the interface name popwindow, forwarding show, HTML
 * show, close and return-data calls to one PopWindowDialog created with the activity. Each of
 * those forwards is posted with runOnUiThread, so the dialog is touched on the UI thread even when
 * the call arrives from another thread, while setData is passed straight through on the calling
 * thread. The dialog is released in onDestroy.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.dialog.PopWindowDialog;
import com.obvanex.appcloud.core.layout.BrowserDiv;

/**
 * 信息框
 */
public class PopupWindow_API extends Base_API{	
	
	public static String TAG = PopupWindow_API.class.getSimpleName();
	
	public String MODULE = "popwindow";
	public static  String INTERFACE_NAME = "popwindow";

	PopWindowDialog mPopupWindow = null;
	
	BrowserDiv mBrowserDiv;
	
	public PopupWindow_API( AppcloudActivity appContext ) {
		super(appContext);
		if (mPopupWindow == null) {
			mPopupWindow = new PopWindowDialog(appContext);
		}
		
		// Reads the browser container from the activity's layout, so that layout must already
		// exist when this object is constructed.
		mBrowserDiv = appContext.mLayout.mBrowserDiv;
		
	}
	
	/**
	 * 数据交互后，弹出信息框
	 * @param jsonString
	 */
	public void show( final String jsonString) {
		
		Log.i("js", "popupWindow,show:"+getCtx());
		
		// The call is dropped when no dialog exists; the argument is final so the posted runnable
		// can read it.
		if( mPopupWindow != null){
			getCtx().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mPopupWindow.show(jsonString);
				}
			});
		}
		
	}
	
	/**
	 * 弹出网页信息框
	 * @param jsonString
	 */
	public void showHtml( final String jsonString) {
		if( mPopupWindow != null){
			getCtx().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mPopupWindow.showHtml(jsonString);
				}
			});
		}
	}
	
	public void close() {
		if( mPopupWindow != null){
			getCtx().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mPopupWindow.close();
				}
			});
		}
	}
	
	public void setReturn( final String data ) {
		if( mPopupWindow != null)
		{
			getCtx().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mPopupWindow.setReturnData(data);
				}
			});
		}
	}
	
	/**
	 * 网页加载后，设置网页中的数据数组
	 * @param data
	 */
	public void setData( String data ) {
		
		// Unlike the other forwards, this runs on the caller's thread, not through runOnUiThread.
		if( mPopupWindow != null) {
			mPopupWindow.setData(data);
		}
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView webview) {
		// Both interface getters return null, so no JavascriptInterface instance is supplied for
		// either the inherited or the new WebView case.
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView webview) {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
    public void onDestroy(AppcloudActivity activity) {
        super.onDestroy(activity);
		if( mPopupWindow != null)
	    {
		    mPopupWindow.onDestroy(activity);
	    }
    }

}

/*
 * Forwards web-page requests about the browser container to the BrowserDiv taken from the layout
 * at construction: styling, pull-to-refresh, scrolling, paging and history. Some methods post the
 * view change to the UI thread with runOnUiThread, while several setters call directly and swallow
 * any exception. Back navigation tries, in order, dismissing a custom view, leaving the player
 * page, going back in the current WebView when online, and finally closing. In AppMain, a second
 * press within 2000 ms broadcasts a close-all action; elsewhere the activity finishes with a slide
 * animation. After going back or refreshing all, a one-shot page-start listener reloads the layout
 * style for the new URL.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appcloud.core.listeners.OnWebviewPageStartListeners;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.GlobalConst;

/**
 * WebView和窗口层接口类
 */
public class Webview_API extends Base_API {

	/**
	 * The same object as mLayout.mBrowserDiv at construction; every view call in this class goes
	 * through it.
	 */
	private BrowserDiv mBrowserDiv;
	
	public static final String INTERFACE_NAME = "webview";
	public static final String TAG = "Webview_API";
	
	public Webview_API(AppcloudActivity context) {
		super(context);
		mBrowserDiv = mLayout.mBrowserDiv;
	}

	/**
	 * 样式设置
	 */
	public void set(final String jsonsString) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrowserDiv.setJsonStyle(jsonsString);
			}
		});
	}

	
	public void disablePullToRefresh()
	{
		// Any exception is swallowed, so a failure here is silent to the caller.
		try{
		mBrowserDiv.disablePullToRefresh();
		}catch(Exception e){}
	}
	
	public void setPullToRefreshMode(int mode)
	{
		try{
			mBrowserDiv.setPullToRefreshMode(mode);
		}catch(Exception e){}
	}
	
	public void onRefreshComplete()
	{
		Log.i(TAG, "onRefreshComplete");
		// Posted to the UI thread so the view is touched only there, whatever thread the call
		// comes from.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrowserDiv.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 设置WebView是否可以滚动
	 */
	public void enableScroll(boolean canScroll) {
		try {
			mBrowserDiv.enableScroll(canScroll);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置下拉刷新数据时是否禁止WebView滚动
	 */
	public void setDisableScrollingWhileRefreshing(
			boolean disableScrollingWhileRefreshing) {
		try {
			mBrowserDiv
					.setDisableScrollingWhileRefreshing(disableScrollingWhileRefreshing);
		} catch (Exception e) {
		}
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
	}

	private void webviewGoBack(WebView webView)
	{
		webView.goBack();
		// Registered after goBack so the next page start reloads the layout style for the page
		// returned to.
		registerLoadListener();
	}
	
	
	public void goBackToWindow() {
		// A true result means a custom view was closed, and that alone uses up the back press.
		if (!mBrowserDiv.removeCustomView()){
			if (mActivity instanceof AppMain){//AppMain
				
				// Double-press exit: with exitTime at 0 the first press always exceeds 2000 ms and
				// shows the tip, and a second press 1500 ms later broadcasts close-all.
				if ((System.currentTimeMillis() - exitTime) > 2000) {  
					new TipDialog(mActivity).showToast(mActivity.getString(R.string.exit_tip),2000);
					exitTime = System.currentTimeMillis();   
				} else {
					// The package name is appended to the action, so the close-all action string
					// differs for each app package.
					Intent intent = new Intent(GlobalConst.ACTION_CLOSE_ALL +mActivity.getPackageName());
					mActivity.sendBroadcast(intent);
				} 
			}else {
				finishActivity();
			}
			
		}
		
	}
	
	/**
	 * Time of the last exit tip; goBack and goBackToWindow share it, so a press in either one
	 * counts toward the same 2000 ms window.
	 */
	private long exitTime = 0;
	
	public void goBack() {
		if (!mBrowserDiv.removeCustomView()){
				
				// The player page takes priority over WebView history: back is handled by
				// goBackToWindow, which never navigates the WebView.
				if (mActivity.mInterfaceList.playerPageAPI.isShowing()) {//播放器界面
					goBackToWindow();
					return;
				}
				
				PullToRefreshWebView pullToRefreshWebView = mBrowserDiv.mCurrentPtrWebView;
				// History navigation needs a current WebView, history to return to and a network
				// connection; without a network the press falls through to the exit or finish
				// branch.
				if (null != pullToRefreshWebView
	 					&& pullToRefreshWebView.getRefreshableView().canGoBack() && NetWork.checkNetwork(mActivity)) {
	 				webviewGoBack(pullToRefreshWebView.getRefreshableView());
				}else if (mActivity instanceof AppMain){//AppMain
					if ((System.currentTimeMillis() - exitTime) > 2000) {  
						new TipDialog(mActivity).showToast(mActivity.getString(R.string.exit_tip),2000);
						exitTime = System.currentTimeMillis();   
					} else {
						exitApp();
					} 
				}else {
					finishActivity();
				}
		}
	}
	
	
	public void finishActivity()
	{
	    mActivity.finish();
	    // Called right after finish to set the slide-right exit animation.
	    mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	public void exitApp() {
		Intent intent = new Intent(GlobalConst.ACTION_CLOSE_ALL +mActivity.getPackageName());
		mActivity.sendBroadcast(intent);
	}

	public void pageDown(final boolean bottom) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrowserDiv.mCurrentPtrWebView.getRefreshableView().pageDown(bottom);
			}
		});
	}

	public void pageUp(final boolean top) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrowserDiv.mCurrentPtrWebView.getRefreshableView().pageUp(top);
			}
		});
	}

	public void clearHistory() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrowserDiv.mCurrentPtrWebView.getRefreshableView().clearHistory();
			}
		});
	}

	@Override
	public void onDestroy(AppcloudActivity activity) {
		mBrowserDiv.onDestroy();
		super.onDestroy(activity);
	}

	public void refresh()
	{
		mBrowserDiv.dorefresh();
	}
	
	public void refreshAll()
	{
		refresh();
		// Unlike refresh alone, this also reloads the layout style once the refreshed page starts.
		registerLoadListener();
	}
	
	private void registerLoadListener()
	{
		// Each call adds a listener, and a listener clears mActivity.mBrowserDiv's whole listener
		// list after loading the style; this makes it one-shot and also drops any other listeners
		// in that list.
		mBrowserDiv.onWebviewPageStartListeners.Add(new OnWebviewPageStartListeners.OnWebviewPageStartListener() {
			
			@Override
			public void run(AppcloudActivity activity, String url) {
				mActivity.mNodeProcesser.loadLayoutStyle(url , null);
				mActivity.mBrowserDiv.onWebviewPageStartListeners.clear();
			}
		});
	}
	
	public void setEnableScrollToFinish(final boolean enable)
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBrowserDiv.setFlyToFinish(enable);
			}
		});
	}
}

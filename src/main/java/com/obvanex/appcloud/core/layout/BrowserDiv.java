/*
 * Hosts one pull-to-refresh WebView at a time in a vertical layout, and keeps every WebView it
 * creates in a map keyed by start URL so that going back to a tab reuses its page. Each load first
 * passes the URL and a callback to the activity's node processor through loadLayoutStyle. The
 * callback then creates a new WebView, switches to a cached one, or reloads the current one.
 * Activity finish, pause and resume reach this class through listener collections that the
 * constructor fills; pause and resume also call the page's JavaScript onDisappear/onAppear. Most
 * of the refresh and scroll helpers expect a current WebView to exist already.
 */
package com.obvanex.appcloud.core.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.layout.control.WebviewCacheNotify;
import com.obvanex.appcloud.core.listeners.NetDisconnectListeners;
import com.obvanex.appcloud.core.listeners.OnActFinishListeners;
import com.obvanex.appcloud.core.listeners.OnActPauseListeners;
import com.obvanex.appcloud.core.listeners.OnActResumeListeners;
import com.obvanex.appcloud.core.listeners.OnWebviewPageFinishedListeners;
import com.obvanex.appcloud.core.listeners.OnWebviewPageStartListeners;
import com.obvanex.appcloud.core.listeners.OnWebviewSwitchListeners;
import com.obvanex.appcloud.util.CacheManifest;
import com.obvanex.appcloud.util.CacheUtil;
import com.obvanex.appcloud.util.NodeProcesser;
import com.obvanex.appcloud.util.UrlParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BrowserDiv extends LinearLayout{

	/**
	 * State codes passed to notifyLifecycle: 0 maps to the JavaScript onAppear() and 1 maps to
	 * onDisappear().
	 */
	public static final int STATE_RESUME = 0;
	public static final int STATE_PAUSE = 1;
	/**
	 * Node key passed with the URL to both tab-change listeners in loadUrlBlank.
	 */
	public static final String URL_NODE_KEY="sname";
	
	
	
	// 保存 url->webview 的对应关系
	private HashMap<String, PullToRefreshWebView> mPtrWebviewMap = new HashMap<String, PullToRefreshWebView>();
	/**
	 * The WebView on screen: null until the first addNewWebview, and replaced by switchWebview and
	 * addNewWebview.
	 */
	public PullToRefreshWebView mCurrentPtrWebView;
	
	/**
	 * Start URL of the current WebView. load() reloads it, and loadUrlBlank compares against it to
	 * decide whether a switch is needed.
	 */
	public String mCurrentStartUrl;
	AppcloudActivity mActivity;
	/**
	 * Pending JSON style set by setJsonStyle. The next addNewWebview consumes it once.
	 */
	String mStyle;
	
	/**
	 * Told the requested URL by loadUrlBlank so the toolbar, and with the next field the side
	 * menu, can mark the matching tab selected.
	 */
	public ToolbarPanel.OnTabChangedByUrlListener onTabChangedByUrlListener;
	public ToolbarPanel.OnTabChangedByUrlListener onSideMenuTabChangedByUrlListener;
	
	/**
	 * Listener collections that other code runs. Only the handlers registered in registerListeners
	 * are added here at construction.
	 */
	public final NetDisconnectListeners netDisconnectListeners = new NetDisconnectListeners();
	public final OnWebviewSwitchListeners onWebviewSwitchListeners = new OnWebviewSwitchListeners();
	public final OnActFinishListeners onActFinishListeners = new OnActFinishListeners();
	public final OnActPauseListeners onActPauseListeners = new OnActPauseListeners();
	public final OnActResumeListeners onActResumeListeners = new OnActResumeListeners();
	public final OnWebviewPageStartListeners onWebviewPageStartListeners = new OnWebviewPageStartListeners();
	public final OnWebviewPageFinishedListeners onWebviewPageFinishedListeners = new OnWebviewPageFinishedListeners();
	
	public BrowserDiv(Context context) {
		super(context);
		// The context must be an AppcloudActivity, otherwise this cast throws ClassCastException.
		mActivity = (AppcloudActivity)context;
		setOrientation(VERTICAL);
		
		registerListeners();
	}
	
	private void registerListeners(){
		//网络监听
		netDisconnectListeners.add(new NetDisconnectListeners.NetDisconnectListener(){
			@Override
			public void onNetDisconnect(AppcloudActivity activity) {
				Toast.makeText(mActivity, R.string.no_net, Toast.LENGTH_LONG).show();
			}
		});
		
		//释放资源
		onActFinishListeners.add(new OnActFinishListeners.OnActFinishListener(){
			@Override
			public void run(AppcloudActivity aAct) {
				// The interface list always gets onDestroy. The shared caches and temp files are
				// released only when the finishing activity is AppMain.
				mActivity.mInterfaceList.onDestroy(aAct);
				if(aAct instanceof AppMain){
					WebviewCacheNotify.getInstance().destroy();
					CacheUtil.cleanAllTempFiles(mActivity);
					CacheManifest.getInstance().onDestroy();
				}
			}});
		
		//生命周期
		onActPauseListeners.add(new OnActPauseListeners.OnActPauseListener() {
			@Override
			public void run(AppcloudActivity aAct) {
				mActivity.mInterfaceList.onPause(aAct);
			}
		});
		
		onActResumeListeners.add(new OnActResumeListeners.OnActResumeListener() {
			@Override
			public void run(AppcloudActivity aAct) {
				mActivity.mInterfaceList.onResume(aAct);
			}
		});
		
		// Pause gets two handlers: the interface list's onPause above, and this one, which calls
		// the page's onDisappear().
		onActPauseListeners.add(new OnActPauseListeners.OnActPauseListener(){
			@Override
			public void run(AppcloudActivity aAct) {
				notifyLifecycle(STATE_PAUSE);
		}});
		
		onActResumeListeners.add(new OnActResumeListeners.OnActResumeListener() {
			@Override
			public void run(AppcloudActivity aAct) {
				notifyLifecycle(STATE_RESUME);
		}});
		
	}
	
	public void setOnTabChangedByUrlListener(ToolbarPanel.OnTabChangedByUrlListener onTabChangedByUrlListener) {
		this.onTabChangedByUrlListener = onTabChangedByUrlListener;
	}
	
	public void setOnSideMenuTabChangedByUrlListener(ToolbarPanel.OnTabChangedByUrlListener onSideMenuTabChangedByUrlListener) {
		this.onSideMenuTabChangedByUrlListener = onSideMenuTabChangedByUrlListener;
	}
	
	/**
	 * Makes an already cached WebView current and the only child. The map is not touched, and key
	 * becomes the new mCurrentStartUrl.
	 */
	private void switchWebview(PullToRefreshWebView ptrWebView, String key){
		mCurrentPtrWebView = ptrWebView;
		mCurrentStartUrl = key;
		removeAllviews();
		addView(mCurrentPtrWebView, new LinearLayout.LayoutParams(-1, -1));
	} 
	
	private void removeAllviews(){
		removeAllViews();
	}
	
	/**
	 * Detaches the current WebView from this layout but leaves it current and in the map. Returns
	 * null when no page has been loaded.
	 */
	public PullToRefreshWebView takeOutCurWebview(){
		if(mCurrentPtrWebView != null){
			removeView(mCurrentPtrWebView);
		}
		return mCurrentPtrWebView;
	}
	
	/**
	 * Creates a fresh WebView with any pending style and registers it under startUrl, replacing a
	 * map entry with the exact same key. It then shows it as the only child, filling the layout
	 * (-1 is MATCH_PARENT).
	 */
	private void addNewWebview(String startUrl){
		mCurrentStartUrl = startUrl;
		mCurrentPtrWebView = new PullToRefreshWebView(mActivity, PullToRefreshWebView.MODE_PULL_DOWN_TO_REFRESH,mStyle);
		// Cleared so that one setJsonStyle call styles at most one new WebView.
		mStyle=null;
		mPtrWebviewMap.put(startUrl, mCurrentPtrWebView);
		removeAllViews();
		addView(mCurrentPtrWebView, new LinearLayout.LayoutParams(-1, -1));
	}
	
	public void setJsonStyle(String json_str){
		mStyle=json_str;
		
		// mStyle is checked after this call. So if the call leads to addNewWebview, which clears
		// mStyle, the style is not applied to the current view again here.
		mActivity.mNodeProcesser.excuteUrlListener();
		
		if(mStyle!=null&&mCurrentPtrWebView!=null){
		mCurrentPtrWebView.setStyle(json_str);
		}
	}
	
	/**
	 * Stores the flag both in the current view's style and on its WebView. Does nothing when there
	 * is no current view.
	 */
	public void setFlyToFinish(boolean b){
		if(mCurrentPtrWebView != null){
		mCurrentPtrWebView.getStyle().mEnableScrollToFinish = b;
		}
		
		if(mCurrentPtrWebView != null){
			(mCurrentPtrWebView.getRefreshableView()).setScrollToFinish(b);
		}
	}
	
	/**
	 * Scans all keys with UrlParser.judgeUrlTheSame rather than an exact lookup. Returns the first
	 * match in HashMap order, or null if none match.
	 */
	private PullToRefreshWebView findWebview(String web_url){
		PullToRefreshWebView ptrWebView = null;
		
		Set<String> keys = mPtrWebviewMap.keySet();		
		Iterator<String> iterator = keys.iterator();
		while(iterator.hasNext()){
			String key = iterator.next();
			if(UrlParser.judgeUrlTheSame(web_url, key)){
				ptrWebView = mPtrWebviewMap.get(key);
				break;
			}
		}
		return ptrWebView;
	}

	/**
	 * Reloads mCurrentStartUrl into the current WebView; a null or empty URL is only logged.
	 */
	public void load(){
		loadUrlSelf(mCurrentStartUrl);
	}
	
	
	/**
	 * 相当于激活应用时，加载web
	 * @param startUrl
	 */
	public void initializeWindow(final String startUrl){
		if(startUrl == null || startUrl.length() == 0){
			Log.i("loadurl", "url:null, return");
			return;
		}
		// Runs after the node processor's layout-style step and always creates a new WebView, even
		// if one already exists for this URL.
		NodeProcesser.LoadUrlListener loadUrlListener = new NodeProcesser.LoadUrlListener(){
			@Override
			public void run() {
				addNewWebview(startUrl);
				mCurrentPtrWebView.getRefreshableView().loadUrl(startUrl);
			}};
			
		mActivity.mNodeProcesser.loadLayoutStyle(startUrl,loadUrlListener);
	}
	
	
	/**
	 * 在 startUrl loading 页, 想再加载一次 startUrl
	 * @param url
	 */
	public void loadUrlSelf(final String url){
		if(url == null || url.length() == 0){
			Log.i("loadurl", "url:null, return");
			return;
		}
		// Captured now, so the callback loads into the view that was current at call time even if
		// the current view changes before it runs.
		final PullToRefreshWebView pullToRefreshWebView = mCurrentPtrWebView;
		NodeProcesser.LoadUrlListener loadUrlListener = new NodeProcesser.LoadUrlListener(){
			@Override
			public void run() {
				pullToRefreshWebView.getRefreshableView().loadUrl(url);
			}};
			
		mActivity.mNodeProcesser.loadLayoutStyle(url,loadUrlListener);
	}
	
	/**
	 * 在非 startUrl loading 页, 加载 tab_url_xxx
	 * ①根据参数 url 找到 webview
	 * ②webview 已经加载该url, 对该 webview 执行切换 
	 * ③webview 未加载该url, 重新加载
	 * @param url
	 */
	public void loadUrlBlank(final String url){
		if(url == null || url.length() == 0){
			Log.i("loadurl", "url:null, return");
			return;
		}
		
		NodeProcesser.LoadUrlListener loadUrlListener = new NodeProcesser.LoadUrlListener(){
			@Override
			public void run() {
				// Same page as the current one, so nothing is switched or reloaded.
				if(UrlParser.judgeUrlTheSame(url, mCurrentStartUrl)){
					// 已是当前页，不做切换
				}else{
					// 选择另一个 tab
					PullToRefreshWebView ptrWebView = findWebview(url);
					// A cached WebView matched, so it is shown and not reloaded unless
					// WebviewCacheNotify reports an update.
					if(ptrWebView != null){
						switchWebview(ptrWebView, url);
						
						//执行onWebviewSwitchListeners
						onWebviewSwitchListeners.run(mActivity);
						
						// 对加载完成的 webview 做刷新
						if(WebviewCacheNotify.getInstance().hasUpdate(url)){
							dorefresh();
						}
					}else{
						// 找不到对应的 webview，直接加载该页
						addNewWebview(url);
						// No cached view matched, so a new one is created and loaded, and the
						// pending switch listeners are discarded.
						mCurrentPtrWebView.getRefreshableView().loadUrl(url);
						//清空onWebviewSwitchListeners
						onWebviewSwitchListeners.clear();
						// 对加载刚开始的 webview 做刷新
						if(WebviewCacheNotify.getInstance().hasUpdate(url)){
							//页面加载完成后刷新
							onWebviewPageFinishedListeners.Add(new OnWebviewPageFinishedListeners.OnWebviewPageFinishedListener() {
								@Override
								public void run(AppcloudActivity a,String url) {
									dorefresh();
									// Clearing the whole collection after the first page finish
									// makes this refresh run once. It also drops any other
									// page-finished listeners.
									onWebviewPageFinishedListeners.clear();
								}
							});
						}
					}
				}
			}};
			
		// The tab listeners below are notified right after this call, without waiting for the
		// callback.
		mActivity.mNodeProcesser.loadLayoutStyle(url,loadUrlListener);
		
		//设置tab按钮为选择状态
		if(onTabChangedByUrlListener!=null){
			onTabChangedByUrlListener.tabChangedByUrl(url,URL_NODE_KEY);
		}
		if(onSideMenuTabChangedByUrlListener!=null){
			onSideMenuTabChangedByUrlListener.tabChangedByUrl(url,URL_NODE_KEY);
		}
	}
	
	
	/**
	 * Skips null or blank strings and runs only when a current view exists. Callers pass
	 * "javascript:..." URLs to run script in the page.
	 */
	public void loadJs(String jString){
		if (jString != null && jString.trim().length() > 0 && mCurrentPtrWebView != null) {
			mCurrentPtrWebView.getRefreshableView().loadUrl(jString);
		}
	}
	
	
	/******************* pull to refresh *********************/
	public void dorefresh(){
		// Reloads the page and shows the refreshing header.
		mCurrentPtrWebView.reload();
		mCurrentPtrWebView.setRefreshingInternal(true);
	}
	
	public void disablePullToRefresh(){
		mCurrentPtrWebView.setPullToRefreshEnabled(false);
	}

	public void setPullToRefreshMode(int mode){
		mCurrentPtrWebView.setMode(mode);
	}
	
	public void onRefreshComplete(){
		mCurrentPtrWebView.onRefreshComplete();
	}
	
	public void setDisableScrollingWhileRefreshing(boolean disable){
		mCurrentPtrWebView.setDisableScrollingWhileRefreshing(disable);
	}
	
	/**
	 * The scrollbar style is set to outside-overlay whether scrolling is enabled or disabled.
	 */
	public void enableScroll(boolean enable){
		WebView webView = mCurrentPtrWebView.getRefreshableView();
		webView.setHorizontalScrollBarEnabled(enable);
		webView.setVerticalScrollBarEnabled(enable);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}
	
	/**
	 * Returns true only when the current view's chrome client was showing a custom view and
	 * removed it. The chrome client is assumed to be an AppcloudWebChromeClient.
	 */
	public boolean removeCustomView(){
		boolean retValue = false;
		if(mCurrentPtrWebView != null){
			AppcloudWebChromeClient appcloudWebChromeClient = (AppcloudWebChromeClient)mCurrentPtrWebView.getRefreshableView().getWebChromeClient();
			
			if(appcloudWebChromeClient.inCustomView()){
				retValue = true;
				appcloudWebChromeClient.removeCustomView();
			}
		}
		return retValue;
		
	}
	
	/**
	 * Destroys every cached WebView. The map and mCurrentPtrWebView still refer to the destroyed
	 * views afterwards.
	 */
	public void onDestroy() {
		for (PullToRefreshWebView ptrWebView : mPtrWebviewMap.values()) {
			WebView webView = ptrWebView.getRefreshableView();
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);
			webView.destroy();
		}
	}
	
	/**
	 * For example STATE_PAUSE produces "javascript:onDisappear()"; any other state value sends
	 * nothing.
	 */
	private void notifyLifecycle(int state){
		String jsFunName = null;
		switch(state){
		case STATE_RESUME:
			jsFunName = "onAppear";
			break;
		case STATE_PAUSE:
			jsFunName = "onDisappear";
			break;
		}
		if(jsFunName != null){
			loadJs("javascript:" + jsFunName + "()");
		}
	}
}

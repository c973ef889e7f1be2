/*
 * Wraps an AppcloudWebview in a pull-to-refresh container and configures it for the hosting
 * AppcloudActivity. The three-argument constructor parses a JSON style into a WebViewStyleSheet
 * and then applies it. The style sets the refresh mode, the labels, the background, the visibility
 * and the refresh listener. createRefreshableView builds the web view, and configWebview sets its
 * settings, cache and storage paths, the activity's JS interfaces and its chrome and web clients.
 * On refresh, the view either runs the style's pull-down or pull-up JS callback, or reloads the
 * page. The pull gestures only start when the view is scrolled to its top or bottom edge.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.obvanex.appcloud.activity.ActWebClient;
import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.AppcloudWebview;
import com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase.PullToRefreshBase;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.core.style.WebViewStyleSheet;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.DeviceUtil;

import java.lang.reflect.Field;
import java.util.List;

public class PullToRefreshWebView extends PullToRefreshBase<AppcloudWebview> {

	/**
	 * Owning activity; configuration and refresh read its JS interface list, browser div and node
	 * processor.
	 */
	private AppcloudActivity mActivity;
	/**
	 * Only the three-argument constructor assigns this, so it stays null for views built with the
	 * other constructors.
	 */
	private WebViewStyleSheet mStyle;


	public PullToRefreshWebView(Context context) {
		super(context);

		// Default behaviour: any refresh just reloads the page, subject to the network check in
		// reload().
		setOnRefreshListener(defaultOnRefreshListener);
	}

	public PullToRefreshWebView(Context mContext, int mode, String style) {
		super(mContext, mode);

		// The context must be an AppcloudActivity, otherwise this cast throws ClassCastException.
		mActivity = (AppcloudActivity) mContext;

		mStyle = new WebViewStyleSheet(mContext);
		// The style is parsed before setWebviewStyle below reads its fields.
		mStyle.parseJsonStyle(style);

		init(mContext,null);
		// Set first and then replaced by the style-aware listener that setWebviewStyle installs.
		setOnRefreshListener(defaultOnRefreshListener);
		setWebviewStyle();
	}

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOnRefreshListener(defaultOnRefreshListener);
	}

	public void setStyle(String jsonString){
		// Needs mStyle to be non-null, so it only works on views built with the three-argument
		// constructor.
		mStyle.parseJsonStyle(jsonString);
		setWebviewStyle();
	}

	public WebViewStyleSheet getStyle(){
		return mStyle;
	}

	@Override
	protected AppcloudWebview createRefreshableView(Context context, AttributeSet attrs) {
		AppcloudWebview webView;
		webView = new AppcloudWebview(context, attrs);
		// A destroyed view is returned without being configured.
		if(!webView.isDestroyed())
			configWebview(webView);
		setDisableScrollingWhileRefreshing(false);
		return webView;
	}
	public void configWebview(WebView webView){

		WebView.enablePlatformNotifications();

		// 滚动清除滚动条
		webView.setInitialScale(100);
		webView.setVerticalScrollBarEnabled(false);
		webView.setFocusable(true);

		WebSettings s = webView.getSettings();
		s.setUserAgentString(DeviceUtil.getUserAgent());
		s.setLightTouchEnabled(true);
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		//storage
		s.setDomStorageEnabled(true);
		s.setDatabaseEnabled(true);
		// 保存表单数据
		s.setSaveFormData(true);
		s.setSavePassword(false);
		//内置缩放
		s.setBuiltInZoomControls(true);

		s.setPluginsEnabled(true);
		// SDK_INT > 7 means API level 8 and above.
		if (android.os.Build.VERSION.SDK_INT > 7) {
			s.setPluginState(WebSettings.PluginState.ON);
		}

		//注册监听
		registerWebviewListeners(webView);
		//设置缓存模式
		if(mActivity instanceof AppMain)
			s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		else
			s.setCacheMode(WebSettings.LOAD_DEFAULT);

		// 设置是否启用应用缓存
		if (android.os.Build.VERSION.SDK_INT < 8) {
			s.setAppCacheEnabled(false);
		} else {
			s.setAppCacheEnabled(true);
		}
		// 设置缓存容量
		s.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = webView.getContext().getCacheDir().getAbsolutePath();
		s.setAllowFileAccess(true);
		// 设置应用缓存路径
		s.setAppCachePath(appCachePath);
		//(本地存储图片加载)自动加载图片
		s.setLoadsImagesAutomatically(true);

		String databasePath = webView.getContext().getDir("database", Context.MODE_PRIVATE).getPath();
		s.setDatabasePath(databasePath);

		// Colour 0 is fully transparent, so the container's background shows through.
		webView.setBackgroundColor(0);

		if (Build.VERSION.SDK_INT >= 11) {

			// Software rendering is used unless a style exists and enables hardware acceleration;
			// a null style always gets software rendering.
			if(mStyle == null || !getStyle().mHardwareAccelerated)
				webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}

		// When enlarging is allowed, zoom and a wide viewport are both turned on; otherwise only
		// zoom is turned off.
		if(getStyle().enLarge){
			s.setSupportZoom(true);
			s.setUseWideViewPort(true);
		}else{
			s.setSupportZoom(false);
		}

		if (Build.VERSION.SDK_INT < 14) {
			// Below API 14, the view asks for focus on touch down and up so page inputs can
			// receive keyboard focus; returning false lets the WebView still handle the event.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
		}
		//加入接口
		mActivity.mInterfaceList.addJsToWebview(webView);

		// 开启同步管理功能
		CookieSyncManager.getInstance().startSync();

		//输出 js console 控制台信息
		AppcloudWebChromeClient webChromeClient = new AppcloudWebChromeClient(mActivity.mBrowserDiv,this);
		webView.setWebChromeClient(webChromeClient);

		webView.requestFocusFromTouch();

	}
	private void registerWebviewListeners(final WebView webview){

		//APP可以发起下载或浏览器调服务下载文件
		webview.setDownloadListener(new DownloadListener() {

			public void onDownloadStart(String url, String userAgent,

					String contentDisposition, String mimetype,

					long contentLength) {

				// Only downloads that carry a MIME type are handled; the URL is offered to any
				// activity that can VIEW it.
				if (mimetype != null && mimetype.length() > 0) {

					Intent vIntent = new Intent(Intent.ACTION_VIEW);

					vIntent.setData(Uri.parse(url));

					List<ResolveInfo> list =mActivity.getPackageManager().queryIntentActivities(vIntent, PackageManager.MATCH_DEFAULT_ONLY);

					// When no app resolves the intent, a 2000 ms tip naming the MIME type is shown
					// instead.
					if(list.size() == 0){

						new TipDialog(mActivity).showToast("您的手机无法访问"+mimetype+"类型的文件", 2000);

					}else{ 

						mActivity.startActivity(vIntent);

						mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

					}

				}

			}

		});
		webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus==true){
					try {
						// On gaining focus, reflection sets WebView's private mDefaultScale to
						// 1.0; any failure is only printed and the view stays usable.
						Field defaultScale = WebView.class.getDeclaredField("mDefaultScale");
						defaultScale.setAccessible(true);
						defaultScale.setFloat(webview, 1.0F);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		webview.setWebViewClient(new ActWebClient(mActivity));
	}

	private final void setWebviewStyle(){
		 
	    if(!mStyle.visible){

	    }
		setPullToRefreshEnabled(mStyle.pullToRefreshEnabled);
		setMode(mStyle.pullToRefreshMode);
		// With a non-null callback, the JS runs only when the string is non-empty, and the refresh
		// is completed at once in both cases. A null callback reloads the page instead, or reloads
		// the browser div when the last node load failed.
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int mode) {
				if(mode == MODE_PULL_DOWN_TO_REFRESH){ // 下拉刷新
					if (mStyle.pullDownCallbackJS != null) {
						if (mStyle.pullDownCallbackJS.length() > 0) {
							mActivity.mBrowserDiv.loadJs(mStyle.pullDownCallbackJS); // 执行刷新回调函数
							
							Log.i("js", "load pull down js: " + mStyle.pullDownCallbackJS);
						}
						onRefreshComplete();
					}else{
						if (mActivity.mNodeProcesser.mNodeLoadFailed) { // 加载失败
							mActivity.mBrowserDiv.load();
						} else {
							reload();
						}
					}
				}else if(mode == MODE_PULL_UP_TO_REFRESH){     // 上拉刷新
					if (mStyle.pullUpCallbackJS != null) {
						if (mStyle.pullUpCallbackJS.length() > 0) {
							mActivity.mBrowserDiv.loadJs(mStyle.pullUpCallbackJS); // 执行刷新回调函数
							Log.i("js", "load pull up js: " + mStyle.pullUpCallbackJS);
						}
						onRefreshComplete();
					} else {
						if (mActivity.mNodeProcesser.mNodeLoadFailed) { // 加载失败
							mActivity.mBrowserDiv.load();
						} else {
							reload();
						}
					}
				}
			}
		});
		

		// Only the pull-up labels are taken from the style here.
		setPullLabel(mStyle.pullUpText,MODE_PULL_UP_TO_REFRESH);
		setRefreshingLabel(mStyle.pullUpRefreshingText,MODE_PULL_UP_TO_REFRESH);
		setReleaseLabel(mStyle.releaseUpText,MODE_PULL_UP_TO_REFRESH);

		// -2 marks "no colour", which falls back to a transparent background.
		if(mStyle.bgColor != -2){
			getRefreshableView().setBackgroundDrawable(new ColorDrawable(mStyle.bgColor)); // 设置背景颜色
		} else {
			getRefreshableView().setBackgroundColor(0); // 透明底色
		}
		
		getRefreshableView().setScrollToFinish(mStyle.mEnableScrollToFinish);
		// Visibility is applied last; an invisible style yields GONE, so the view takes no layout
		// space.
		setVisibility(mStyle.visible?View.VISIBLE:View.GONE);
		
	
	}

	
	private final PullToRefreshBase.OnRefreshListener defaultOnRefreshListener = new PullToRefreshBase.OnRefreshListener() {
		public void onRefresh(int id) {
			reload();
		}
	};
 
	@Override
	protected boolean isReadyForPullDown() {
		// Pull-down may start only at the very top of the page.
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		// Pull-up may start once the bottom is reached, e.g. content 2000 and height 800 need
		// scrollY >= 1200.
		return refreshableView.getScrollY() >= (refreshableView.getContentHeight() - refreshableView.getHeight());
	}

	public void reload() {
		// Without a network, the refresh is ended so the refreshing header does not stay visible.
		if (NetWork.checkNetwork(getContext())) {
			getRefreshableView().reload();
		} else {
			Toast.makeText(getContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
			onRefreshComplete();
		}
	}


}

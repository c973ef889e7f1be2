/*
 * Manages popup windows that show web content over the activity layout, driven by JSON requests
 * from the page. show and showHtml find or build a window keyed by "key", URL or HTML, load
 * content into its WebView, record a callback name, apply a CSS-like style string and display it.
 * The view tree is built once per window, while styling runs on every show. All windows live in
 * one static map shared by every instance. The loading bar, setData, close and touch handling act
 * on the first showing window found in that map. setData passes a value back to the page by
 * invoking the stored JavaScript callback through the activity's interface list, and the closing
 * paths dismiss the window and drop it from the map.
 */
package com.obvanex.appcloud.core.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.PopupWindowClient;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask.OnCompleteCallback;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出窗口管理类
 *
 */
public class PopWindowDialog {
	/**
	 * View ids are assigned inside each window's own tree, and findViewById is always called on a
	 * window's root or its children, so every window can reuse the same numbers.
	 */
	private static int LINEARLAYOUTCONTENT_ID = 1;
	private static int LINEARLAYOUTWV_ID = 2;
	private static int WEBVIEW_ID = 3;
	private static int LOADINGBAR_ID = 4;
	private static int IMAGE_ID = 5;
	public static String TAG = "popwindow";
	/**
	 * Owner activity, set by init; supplies resources, the parent layout for showing and closing,
	 * and the JS interface list.
	 */
	private AppcloudActivity mCtx;
	/**
	 * Main browser area; it receives onClickPhysicalKey() each time any popup is dismissed.
	 */
	BrowserDiv mBrowserDiv;

	/** 可以同时做多个窗口在树上，但是同时只有一个显示 */
	private static Map<String, PopupWindowStylePkg> mMapPopupWindows;

	public PopWindowDialog(AppcloudActivity context) {
		// Only the first instance creates the map and later instances share it, so clearAll or
		// onDestroy on any instance removes every window.
		if (mMapPopupWindows == null) {
			mMapPopupWindows = new HashMap<String, PopupWindowStylePkg>();
		}
		init(context);
		mBrowserDiv = context.mLayout.mBrowserDiv;
	}

	/**
	 * 初使化Context
	 * 
	 * @param ctx
	 */
	public void init(AppcloudActivity ctx) {
		mCtx = ctx;
	}

	// 动画对象
	AnimationDrawable mAnimationDrawable;

	/**
	 * 开启loading动画
	 */
	protected void startAnim() {
		// The frame animation is loaded once and reused for whichever window is showing.
		if (mAnimationDrawable == null) {
			mAnimationDrawable = (AnimationDrawable) mCtx.getResources()
					.getDrawable(R.drawable.boot_loading);
		}
		// Stopping a running animation first makes start() replay from its first frame.
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		// With no window showing, the drawable is prepared but nothing is displayed.
		PopupWindowStylePkg pkg = getShowing();
		if (pkg != null) {
			RelativeLayout relativeLayoutRoot = (RelativeLayout) pkg.popupWindow
					.getContentView();
			ImageView imageView = (ImageView) relativeLayoutRoot
					.findViewById(LOADINGBAR_ID);
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundDrawable(mAnimationDrawable);
			mAnimationDrawable.start();
		}
	}

	/**
	 * 停止动画
	 */
	protected void stopAnim() {
		if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
			mAnimationDrawable.stop();
		}
		PopupWindowStylePkg pkg = getShowing();
		if (pkg != null) {
			RelativeLayout relativeLayoutRoot = (RelativeLayout) pkg.popupWindow
					.getContentView();
			((ImageView) relativeLayoutRoot.findViewById(LOADINGBAR_ID))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示loading
	 */
	public void showLoadingBar() {
		startAnim();
	}

	/**
	 * 隐藏loading
	 */
	public void hideLoadingBar() {
		stopAnim();
	}

	/**
	 * 显示网页窗口
	 * 
	 * @param jsonString
	 *            窗口的参数JSON格式。
	 */
	public void show(String jsonString) {
		// Empty input and unparsable JSON both end quietly, with no window shown.
		if (jsonString == null || jsonString.length() == 0) {
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			String id = JSONUtil.getJSONString(jsonObject, "key", null);
			String url = JSONUtil.getJSONString(jsonObject, "url", null);
			String style = JSONUtil.getJSONString(jsonObject, "style", null);
			boolean cache = JSONUtil.getJSONBoolean(jsonObject, "cache", true);
			String callback = JSONUtil.getJSONString(jsonObject,
					GlobalConst.STRING_CALLBACK_FUN, null);
			PopupWindowStylePkg pkg = null;

			// Lookup order: an existing "key" entry wins; otherwise an entry keyed by the URL is
			// reused only when "cache" is true, which is the default. A new window takes the key,
			// then the URL, then the current millis as its id. For example,
			// {"url":"a.html","cache":false} builds a new window under "a.html", and
			// createPopupWindow first clears any earlier window stored under that id.
			if (id != null && id.length() > 0 && exist(id)) {
				pkg = mMapPopupWindows.get(id);
			} else {
				if (url != null && url.length() > 0 && exist(url) && cache) {
					pkg = mMapPopupWindows.get(url);
				} else {
					if (id == null || id.length() == 0) {
						id = url;
					}
					if (id == null || id.length() == 0) {
						id = Long.toString(System.currentTimeMillis());
					}
					pkg = createPopupWindow(id);
					createContentView(pkg.getPopupWindow());
				}
			}
			// Runs for reused windows too, so a cached window reloads its URL; an empty url leaves
			// the current page in place.
			loadUrlInternal(pkg.getPopupWindow(), url);
			// 注册回调
			registerCallback(pkg, callback);
			// The style is merged into the window's existing stylesheet, so attributes from
			// earlier shows persist unless a later style overrides them.
			updateContentViewAttr(pkg, style);
			showPopup(pkg.getPopupWindow());
		}
	}

	/**
	 * 显示网页窗口
	 * 
	 * @param jsonString
	 *            窗口的参数JSON格式。
	 */
	public void showHtml(String jsonString) {
		if (jsonString == null || jsonString.length() == 0) {
			return;
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			String id = JSONUtil.getJSONString(jsonObject, "key", null);
			String html = JSONUtil.getJSONString(jsonObject, "html", null);
			String style = JSONUtil.getJSONString(jsonObject, "style", null);
			String callback = JSONUtil.getJSONString(jsonObject,
					GlobalConst.STRING_CALLBACK_FUN, null);
			PopupWindowStylePkg pkg = null;

			// Same lookup as show, but the HTML text itself is the fallback key and there is no
			// cache flag, so identical markup always reuses its window.
			if (id != null && id.length() > 0 && exist(id)) {
				pkg = mMapPopupWindows.get(id);
			} else {
				if (html != null && html.length() > 0 && exist(html)) {
					pkg = mMapPopupWindows.get(html);
				} else {
					if (id == null || id.length() == 0) {
						id = html;
					}
					if (id == null || id.length() == 0) {
						id = Long.toString(System.currentTimeMillis());
					}
					pkg = createPopupWindow(id);
					createContentView(pkg.getPopupWindow());
				}
			}
			loadHtmlInternal(pkg.getPopupWindow(), html);
			// 注册回调
			registerCallback(pkg, callback);
			updateContentViewAttr(pkg, style);
			showPopup(pkg.getPopupWindow());
		}
	}

	/**
	 * 设置参数值
	 * 
	 * @param data
	 */
	public void setData(String data) {
		PopupWindowStylePkg pkg = getShowing();
		// Acts only when the showing window has a registered callback.
		if (pkg != null && pkg.getCallback() != null
				&& pkg.getCallback().length() > 0) {
			String callback = pkg.getCallback();
			// data is inserted verbatim as the argument, so it must already be a JavaScript
			// expression; for example, callback "onPick" with data {"a":1} gives
			// javascript:onPick({"a":1}).
			String href = "javascript:" + callback + "(" + data + ")";
			JSONObject jsonObjectCall = new JSONObject();
			try {
				jsonObjectCall.put("href", href);
				jsonObjectCall.put("target", "");
				// Handed to the activity's util API as an open request with an empty target; any
				// exception is swallowed and the callback is still cleared.
				mCtx.mInterfaceList.util_API.open(jsonObjectCall.toString());
			} catch (Exception e) {

			}
			// 数据发送完毕把回调清空
			pkg.setCallback(null);
		}
	}

	/**
	 * 用户强制关闭弹窗时，使用数据调用窗口的回调函数。
	 * 
	 * @param data
	 *            JSON数据格式。
	 */
	public void setReturnData(String data) {
		// The callback runs before close so that getShowing still finds the window; close only
		// posts the dismissal, so the window goes away after this returns.
		setData(data);
		close();
	}

	/**
	 * 清楚指定的窗口
	 * 
	 * @param id
	 */
	public void clear(String id) {
		// Unknown ids are ignored.
		if (exist(id)) {
			PopupWindowStylePkg pkg = mMapPopupWindows.get(id);
			clearPopPkg(pkg);
		}
	}

	/**
	 * 清楚指定的窗口对象
	 * 
	 * @param pkg
	 */
	private void clearPopPkg(PopupWindowStylePkg pkg) {
		PopupWindow popupWindow = pkg.getPopupWindow();
		if (popupWindow.isShowing()) {
			stopAnim();
			popupWindow.dismiss();
		}
		// Removal is by value because callers hold the package, not its key; one entry mapping to
		// pkg is removed.
		mMapPopupWindows.values().remove(pkg);
	}

	/**
	 * 清楚树上所有窗口
	 */
	public void clearAll() {
		Iterator<Map.Entry<String, PopupWindowStylePkg>> iter = mMapPopupWindows
				.entrySet().iterator();
		// Windows are dismissed during iteration and the map is emptied only afterwards, so the
		// map is not modified while it is being iterated.
		while (iter.hasNext()) {
			Map.Entry<String, PopupWindowStylePkg> entry = iter.next();
			String key = entry.getKey();
			PopupWindowStylePkg val = entry.getValue();
			PopupWindow popupWindow = val.getPopupWindow();
			if (popupWindow.isShowing()) {
				stopAnim();
				popupWindow.dismiss();
			}
		}
		mMapPopupWindows.clear();
	}

	/**
	 * 关闭弹窗，当弹窗为显示状态时。
	 */
	public void close() {
		final PopupWindowStylePkg pkg = getShowing();
		if (pkg != null) {
			// Dismissal is posted to the activity layout's queue, so it runs on the UI thread
			// after current work. The window is captured now, so this same window is closed even
			// if another is shown in the meantime.
			final View parentView = mCtx.mLayout;
			parentView.post(new Runnable() {
				public void run() {
					stopAnim();
					pkg.getPopupWindow().dismiss();
					// After dismiss the window no longer reports showing, so clearPopPkg only
					// removes it from the map.
					clearPopPkg(pkg);
				}
			});
		}
	}

	/**
	 * 判断弹窗是否显示状态
	 * 
	 * @return
	 */
	public boolean isShowing() {
		boolean ret = false;
		if (getShowing() != null) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 获取显示状态的窗口对象
	 * 
	 * @return
	 */
	public PopupWindowStylePkg getShowing() {
		// Returns the first showing window in HashMap iteration order, which is unspecified;
		// returns null when none is showing or the map is empty.
		PopupWindowStylePkg pkg = null;
		Iterator<Map.Entry<String, PopupWindowStylePkg>> iter = mMapPopupWindows
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, PopupWindowStylePkg> entry = iter.next();
			pkg = entry.getValue();
			PopupWindow popupWindow = pkg.getPopupWindow();
			if (popupWindow.isShowing()) {
				break;
			}
			pkg = null;
		}
		return pkg;
	}

	/**
	 * 判断指定的窗口是否存在
	 * 
	 * @param id
	 * @return
	 */
	public boolean exist(String id) {
		boolean ret = false;
		if (mMapPopupWindows.containsKey(id)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * 注册回调函数
	 * 
	 * @param pkg
	 * @param callbackFun
	 */
	public void registerCallback(PopupWindowStylePkg pkg, String callbackFun) {
		// A null or empty name keeps any callback already registered, so a reused window can keep
		// a pending callback.
		if (callbackFun != null && callbackFun.length() != 0) {
			pkg.setCallback(callbackFun);
		}
	}

	/**
	 * 获取窗口的WebView
	 * 
	 * @param popupWindow
	 * @return
	 */
	private WebView getWebView(PopupWindow popupWindow) {
		// Walks root, then content layout, then WebView holder, then WebView, matching the tree
		// built by createContentView, which must have run for this window.
		RelativeLayout relativeLayoutRoot = (RelativeLayout) popupWindow
				.getContentView();
		LinearLayout linearLayoutParent = (LinearLayout) relativeLayoutRoot
				.findViewById(LINEARLAYOUTCONTENT_ID);
		LinearLayout linearLayoutWv = (LinearLayout) linearLayoutParent
				.findViewById(LINEARLAYOUTWV_ID);
		return (WebView) linearLayoutWv.findViewById(WEBVIEW_ID);
	}

	/**
	 * 加载网络资源
	 * 
	 * @param popupWindow
	 * @param url
	 */
	private void loadUrlInternal(PopupWindow popupWindow, String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		WebView webView = getWebView(popupWindow);
		if (webView != null) {
			webView.loadUrl(url);
			Log.i("loadurl", "popwindow:" + url);
		}
	}

	/**
	 * 加载内部网页资源
	 * 
	 * @param popupWindow
	 * @param html
	 */
	private void loadHtmlInternal(PopupWindow popupWindow, String html) {
		if (html == null || html.length() == 0) {
			return;
		}
		WebView webView = getWebView(popupWindow);
		String mime = "text/html";
		String encoding = "utf-8";
		if (webView != null) {
			// Null base and history URLs; the content is read as UTF-8 HTML.
			webView.loadDataWithBaseURL(null, html, mime, encoding, null);
		}
	}

	/**
	 * 更新配置
	 * 
	 * @param pkg
	 * @param style
	 */
	private void updateContentViewAttr(PopupWindowStylePkg pkg, String style) {
		final PopupWindow popupWindow = pkg.getPopupWindow();
		RelativeLayout relativeLayoutRoot = (RelativeLayout) popupWindow
				.getContentView();
		LinearLayout linearLayoutContent = (LinearLayout) relativeLayoutRoot
				.findViewById(LINEARLAYOUTCONTENT_ID);
		LinearLayout linearLayoutWv = (LinearLayout) linearLayoutContent
				.findViewById(LINEARLAYOUTWV_ID);
		ImageView imageView = (ImageView) relativeLayoutRoot
				.findViewById(IMAGE_ID);
		// updateAttr changes the window's own stylesheet and returns it.
		PopupWindowStylesheet stylesheet = pkg.getPopupWindowStylesheet()
				.updateAttr(style);
		// Order matters: sizes are set first, then configMargin resets all four margins, then
		// configAlign adds pixel offsets to those margins, so repeated shows do not accumulate
		// offsets.
		configAnimStyle(popupWindow, stylesheet.anim);
		configSize(linearLayoutWv, stylesheet.width, true);
		configSize(linearLayoutWv, stylesheet.height, false);
		configBg(linearLayoutContent, stylesheet.background);
		configImg(imageView, stylesheet);
		configOpacity(linearLayoutContent, stylesheet);
		configMargin(linearLayoutWv, stylesheet);
		configAlign(linearLayoutContent, linearLayoutWv, stylesheet);
		configVisibility(linearLayoutWv, stylesheet);
		configTouchAction(popupWindow, stylesheet);
	}

	/**
	 * 触屏事件处理
	 * 
	 * @param popupWindow
	 * @param stylesheet
	 */
	private void configTouchAction(final PopupWindow popupWindow,
			final PopupWindowStylesheet stylesheet) {
		// Each call replaces the interceptor with one bound to this window's stylesheet object.
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// closeOnTouch "true" closes on any touch, including touches inside the WebView;
				// otherwise closeOnTouchOutsideWebview "true" closes only for touches outside the
				// WebView's rectangle.
				if (stylesheet.closeOnTouch.equalsIgnoreCase("true")) {
					stopAnim();
					clearPopPkg(getShowing());
					popupWindow.dismiss();
				} else {
					if (stylesheet.closeOnTouchOutsideWebview
							.equalsIgnoreCase("true")) {
						View view = getWebView(popupWindow);
						if (!inRangeOfView(view, event)) {
							stopAnim();
							clearPopPkg(getShowing());
							popupWindow.dismiss();
						}
					}
				}
				// Returning false lets the event continue through normal dispatch.
				return false;
			}
		});
	}

	/**
	 * 判断触屏事件是否发生在视图的范围内
	 * 
	 * @param view
	 * @param ev
	 * @return
	 */
	private boolean inRangeOfView(View view, MotionEvent ev) {
		// Compares the event's X and Y against the view's on-screen rectangle, with edges counting
		// as inside; a view at (100,200) sized 300×400 contains (100,600) but not (401,300).
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getX() < x || ev.getX() > (x + view.getWidth())
				|| ev.getY() < y || ev.getY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	/**
	 * 动画风格处理
	 * 
	 * @param popupWindow
	 * @param animStyle
	 */
	private void configAnimStyle(PopupWindow popupWindow, String animStyle) {
		// Unknown animation names fall back to the slide style; matching ignores case.
		int styleResId = R.style.anim_style_slide;
		if (animStyle.equalsIgnoreCase(GlobalConst.anim_style_popup)) {
			styleResId = R.style.mypopwindow_anim_style;
		} else if (animStyle.equalsIgnoreCase(GlobalConst.anim_style_slide)) {
			styleResId = R.style.anim_style_slide;
		}
		popupWindow.setAnimationStyle(styleResId);
	}

	/**
	 * 配置webview
	 * 
	 * @param webview
	 */
	protected void configWebview(final WebView webview) {
		// Applied once per window, from createContentView, before the WebView joins the tree.
		WebView.enablePlatformNotifications();
		webview.setInitialScale(100);// 页面进入是缩放
		webview.setVerticalScrollBarEnabled(false);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// 获取焦点
		webview.setFocusable(true);

		// 创建webview设置类
		WebSettings settings = webview.getSettings();
		// 通过设置此属性告诉服务器客户端能够处理的内容
		settings.setUserAgentString(DeviceUtil.getUserAgent());
		// 设置点击链接需要时间
		settings.setLightTouchEnabled(true);
		// 设置是否启用JS功能
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		// 设置是否允许通过JS打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// 允许在WebView中访问本地资源
		settings.setAllowFileAccess(true);

		settings.setSupportZoom(false);// 不支持browser自带的缩放
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// App cache limit of 8 × 1024 × 1024 = 8,388,608 bytes.
		settings.setAppCacheMaxSize(1024 * 1024 * 8);

		settings.setDatabaseEnabled(true);
		settings.setSaveFormData(true); // 保存表格数据
		settings.setSavePassword(true); // 保存密码

		settings.setBuiltInZoomControls(true); // 设置显示缩放按钮

		// 背景透明
		webview.setBackgroundColor(Color.TRANSPARENT);
		// 使用软件渲染
		if (Build.VERSION.SDK_INT >= 11)
			webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		// onProgressChanged only delegates to the default behavior.
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {

				super.onProgressChanged(view, progress);
			}
		});

		// 获得焦点时通过反射把默认缩放比例重置为1
		webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					try {
						// If the platform WebView has no such field, NoSuchFieldException is
						// printed and focus proceeds normally.
						Field defalutScacleFeild = WebView.class
								.getDeclaredField("mDefaultScale");
						defalutScacleFeild.setAccessible(true);
						defalutScacleFeild.setFloat(webview, 1);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
			}
		});

		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads without a MIME type are ignored.
				if (mimetype == null || mimetype.length() <= 0)
					return;
				Intent vIntent = new Intent(Intent.ACTION_VIEW);
				Uri mUri = Uri.parse(url);
				vIntent.setData(mUri);
				List<ResolveInfo> list = mCtx.getPackageManager()
						.queryIntentActivities(vIntent,
								PackageManager.MATCH_DEFAULT_ONLY);
				// When no activity can handle ACTION_VIEW for the URL, a 2000 ms toast naming the
				// MIME type is shown instead of starting an activity.
				if (list.size() == 0) {
					TipDialog tipDialog = new TipDialog(mCtx);
					tipDialog.showToast("您的手机无法访问" + mimetype + "类型的文件", 2000);
					return;
				}
				mCtx.startActivity(vIntent);
				// 设置Activity切换效果，滑动切换
				mCtx.overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// Page navigation inside the popup is handled by PopupWindowClient.
		webview.setWebViewClient(new PopupWindowClient(mCtx));

		// 加入js
		mCtx.mInterfaceList.addJsToWebview(webview);
		// A CookieSyncManager instance is created and syncing is started each time a WebView is
		// configured.
		CookieSyncManager.createInstance(mCtx);
		CookieSyncManager.getInstance().startSync();
	}

	/**
	 * 透明度
	 * 
	 * @param linearLayout
	 * @param stylesheet
	 */
	private void configOpacity(LinearLayout linearLayout,
			PopupWindowStylesheet stylesheet) {
		// The opacity string is parsed as a float and scaled to an alpha on the layout's current
		// background: "0.5" gives (int)127.5 = 127. A layout with no background is left alone.
		float opacity = Float.valueOf(stylesheet.opacity);

		Drawable drawable = linearLayout.getBackground();
		if (drawable != null) {
			drawable.setAlpha((int) (255 * opacity));
		}
	}

	/**
	 * 对齐方式
	 * 
	 * @param linearLayoutRoot
	 * @param linearLayout
	 * @param stylesheet
	 */
	private void configAlign(LinearLayout linearLayoutRoot,
			LinearLayout linearLayout, PopupWindowStylesheet stylesheet) {
		// Named alignments set the parent's gravity; "px" values instead add offsets to the
		// margins that configMargin has just set.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) linearLayout
				.getLayoutParams();
		boolean hasXGravity = false;
		int xGravity = -1;
		boolean hasYGravity = false;
		int yGravity = -1;
		if (stylesheet.xAlign.equals("left")) {
			hasXGravity = true;
			xGravity = Gravity.LEFT;
		} else if (stylesheet.xAlign.equals("center")) {
			hasXGravity = true;
			xGravity = Gravity.CENTER_HORIZONTAL;
		} else if (stylesheet.xAlign.equals("right")) {
			hasXGravity = true;
			xGravity = Gravity.RIGHT;
		} else if (stylesheet.xAlign.contains("px")) {
			int xAlign = getInt(stylesheet.xAlign);
			int realX = 0;
			if (stylesheet.xStart.equals("left")) {
				realX = 0 + xAlign;
			} else if (stylesheet.xStart.equals("right")) {
				realX = GraphicsUtil.SCREEN_WIDTH + xAlign;
			} else if (stylesheet.xStart.equals("center")) {
				realX = GraphicsUtil.SCREEN_WIDTH / 2 + xAlign;
			}
			lParams.leftMargin += realX;
		}
		if (stylesheet.yAlign.equals("top")) {
			hasYGravity = true;
			yGravity = Gravity.TOP;
		} else if (stylesheet.yAlign.equals("bottom")) {
			hasYGravity = true;
			yGravity = Gravity.BOTTOM;
		}
		if (stylesheet.yAlign.equals("center")) {
			hasYGravity = true;
			yGravity = Gravity.CENTER_VERTICAL;
		} else if (stylesheet.yAlign.contains("px")) {
			// The vertical pixel case mirrors the horizontal one: with yStart "bottom",
			// SCREEN_HEIGHT + yAlign is added to topMargin.
			int yAlign = getInt(stylesheet.yAlign);
			int realY = 0;
			if (stylesheet.yStart.equals("top")) {
				realY = 0 + yAlign;
			} else if (stylesheet.yStart.equals("bottom")) {
				realY = GraphicsUtil.SCREEN_HEIGHT + yAlign;
			} else if (stylesheet.yStart.equals("center")) {
				realY = GraphicsUtil.SCREEN_HEIGHT / 2 + yAlign;
			}
			lParams.topMargin += realY;
		}
		// Gravity is changed only when a named alignment was given, so pixel alignment keeps the
		// gravity from earlier shows.
		if (hasXGravity) {
			linearLayoutRoot.setHorizontalGravity(xGravity);
		}
		if (hasYGravity) {
			linearLayoutRoot.setVerticalGravity(yGravity);
		}
		linearLayout.setLayoutParams(lParams);
	}

	/**
	 * 设置显示隐藏
	 * 
	 * @param linearLayout
	 * @param stylesheet
	 */
	private void configVisibility(LinearLayout linearLayout,
			PopupWindowStylesheet stylesheet) {
		// Any value other than "visible" (already lowercased by the parser) hides the WebView
		// holder with GONE.
		if (stylesheet.visibility.equals("visible")) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 配置margin
	 * 
	 * @param linearLayout
	 * @param stylesheet
	 */
	private void configMargin(LinearLayout linearLayout,
			PopupWindowStylesheet stylesheet) {
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) linearLayout
				.getLayoutParams();
		// A margin without "px" becomes -1 through getInt.
		lParams.topMargin = getInt(stylesheet.topMargin);
		lParams.bottomMargin = getInt(stylesheet.bottomMargin);
		lParams.leftMargin = getInt(stylesheet.leftMargin);
		lParams.rightMargin = getInt(stylesheet.rightMargin);
		linearLayout.setLayoutParams(lParams);
	}

	/**
	 * 获取px结尾的宽高
	 * 
	 * @param str
	 * @return
	 */
	private int getInt(String str) {
		// Takes the text before the first "px" as an integer: "20px" gives 20 and "-15px" gives
		// -15. Values without "px" give -1, and a prefix such as "1.5" makes Integer.valueOf throw
		// NumberFormatException.
		int ret = -1;
		if (str.contains("px")) {
			int index = str.indexOf("px");
			String numStr = str.substring(0, index);
			ret = Integer.valueOf(numStr);
		}
		return ret;
	}

	/**
	 * 设置背景图片
	 * 
	 * @param imageView
	 * @param style
	 */
	private void configImg(final ImageView imageView,
			PopupWindowStylesheet style) {
		// An empty image name skips this step, and the ImageView keeps whatever it already shows.
		if (style.image != null && style.image.length() >= 1) {
			// "center" gives CENTER_INSIDE; any other scaleType stretches the image with FIT_XY.
			if (style.scaleType.equalsIgnoreCase("center")) {
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
			} else {
				imageView.setScaleType(ScaleType.FIT_XY);
			}
			// A cached bitmap is shown at once; otherwise AsyncImgLoad fetches it, and the
			// callback applies the result through runOnUiThread.
			final Bitmap srcBmp = ImageCache.getInstance(mCtx).getBitmap(
					style.image);
			if (srcBmp != null) {
				imageView.setImageBitmap(srcBmp);
			}
			if (srcBmp == null) {
				AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx, imageView,
						srcBmp == null, false, new OnCompleteCallback() {
							public void onComplete(Object result, Object target) {
								final ImageView view = (ImageView) target;
								if (result != null) {
									final Bitmap srcBmp = (Bitmap) result;
									if (view != null) {
										mCtx.runOnUiThread(new Runnable() {
											public void run() {
												view.setImageDrawable(new BitmapDrawable(
														mCtx.getResources(),
														srcBmp));
											}
										});
									}
								}
							}
						});
				asyncImgLoad.execute(new String[] { style.image });
			}
		}
	}

	/**
	 * 背景
	 * 
	 * @param linearLayout
	 * @param background
	 */
	private void configBg(final LinearLayout linearLayout, String background) {
		// An empty background leaves the existing one untouched.
		if (background == null || background.length() == 0) {
			return;
		}
		if (background.startsWith("#")) {
			// A "#" string that Color.parseColor rejects leaves the color at fully transparent 0.
			int color = 0x00000000;
			try {
				color = Color.parseColor(background);
			} catch (Exception e) {
			}
			linearLayout.setBackgroundDrawable(new ColorDrawable(color));
		} else {
			// Any value that is not a color is treated as an image source, read from ImageCache or
			// loaded asynchronously like configImg.
			final String url = background;
			final Bitmap srcBmp = ImageCache.getInstance(mCtx).getBitmap(url);
			if (srcBmp != null) {
				linearLayout.setBackgroundDrawable(new BitmapDrawable(mCtx
						.getResources(), srcBmp));
			}
			if (srcBmp == null) {
				AsyncImgLoad asyncImgLoad = new AsyncImgLoad(mCtx,
						linearLayout, srcBmp == null, false, new OnCompleteCallback() {
							public void onComplete(Object result, Object target) {
								final LinearLayout view = (LinearLayout) target;
								if (result != null) {
									final Bitmap srcBmp = (Bitmap) result;
									if (view != null) {
										mCtx.runOnUiThread(new Runnable() {
											public void run() {
												view.setBackgroundDrawable(new BitmapDrawable(
														mCtx.getResources(),
														srcBmp));
											}
										});
									}
								}
							}
						});
				asyncImgLoad.execute(new String[] { url });
			}
		}
	}

	/**
	 * 设置大小
	 * 
	 * @param linearLayout
	 * @param size
	 * @param isWidth
	 */
	@SuppressWarnings("null")
	private void configSize(LinearLayout linearLayout, String size,
			boolean isWidth) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout
				.getLayoutParams();
		// "auto" means 67% of the screen dimension: on a 1080-pixel-wide screen, (int)(67 × 1080 ×
		// 0.01) = 723.
		if (size.contains("auto")) {
			if (isWidth) {
				params.width = (int) ((67f * GraphicsUtil.SCREEN_WIDTH) * 0.01);
			} else {
				params.height = (int) ((67f * GraphicsUtil.SCREEN_HEIGHT) * 0.01);
			}
		} else if (size.contains("px")) {
			// Pixel sizes are capped at the screen dimension: "2000px" wide on a 1080 screen
			// becomes 1080.
			int sizePx = getInt(size);
			if (isWidth) {
				if (sizePx > GraphicsUtil.SCREEN_WIDTH) {
					sizePx = GraphicsUtil.SCREEN_WIDTH;
				}
				params.width = sizePx;
			} else {
				if (sizePx > GraphicsUtil.SCREEN_HEIGHT) {
					sizePx = GraphicsUtil.SCREEN_HEIGHT;
				}
				params.height = sizePx;
			}
			linearLayout.setLayoutParams(params);
		} else if (size.contains("%")) {
			int index = size.indexOf("%");
			String numStr = size.substring(0, index);
			float scale = Float.valueOf(numStr);
			// Percentages outside 0–100 fall back to 67.
			if (scale < 0 || scale > 100.0f) {
				scale = 67f;
			}
			if (isWidth) {
				// Width "50%" on a 1080 screen gives 540.
				params.width = (int) ((scale * GraphicsUtil.SCREEN_WIDTH) * 0.01);
			} else {
				// Heights below 100% scale SCREEN_HEIGHT_STD by SCALE, while exactly 100% uses
				// DISPLAY_HEIGHT.
				if (scale < 100.0f) {
					params.height = (int) ((GraphicsUtil.SCREEN_HEIGHT_STD
							* GraphicsUtil.SCALE * scale) * 0.01);
				} else {
					params.height = (int) ((scale * GraphicsUtil.DISPLAY_HEIGHT) * 0.01);
				}
			}
			linearLayout.setLayoutParams(params);
		}
	}

	/**
	 * 创建窗口内容对象管理类
	 * 
	 * @param popupWindow
	 */
	private void createContentView(PopupWindow popupWindow) {
		RelativeLayout relativeLayoutRoot = (RelativeLayout) popupWindow
				.getContentView();
		// Builds the tree: the RelativeLayout root holds the content LinearLayout, a full-size
		// image overlay and a centered loading ImageView; the content layout holds the WebView
		// holder, which holds the WebView.
		LinearLayout linearLayoutContent = new LinearLayout(mCtx);
		LayoutParams rParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		linearLayoutContent.setId(LINEARLAYOUTCONTENT_ID);

		ImageView imageView1 = new ImageView(mCtx);
		imageView1.setId(IMAGE_ID);
		relativeLayoutRoot.addView(linearLayoutContent, rParams);
		// Added after the content layout, so the image is drawn above it.
		relativeLayoutRoot.addView(imageView1, rParams);

		LayoutParams rParamsLoading = new RelativeLayout.LayoutParams(
				GraphicsUtil.getDimension(14), GraphicsUtil.getDimension(14));
		rParamsLoading.addRule(RelativeLayout.CENTER_IN_PARENT);

		ImageView imageView = new ImageView(mCtx);
		imageView.setLayoutParams(rParamsLoading);
		imageView.setId(LOADINGBAR_ID);
		relativeLayoutRoot.addView(imageView);

		LinearLayout linearLayoutWv = new LinearLayout(mCtx);
		linearLayoutWv.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		linearLayoutWv.setId(LINEARLAYOUTWV_ID);
		linearLayoutContent.addView(linearLayoutWv);

		WebView webView = new WebView(mCtx);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		webView.setLayoutParams(layoutParams);
		webView.setId(WEBVIEW_ID);

		configWebview(webView);

		linearLayoutWv.addView(webView);

		// Sets the same root back as the window's content.
		popupWindow.setContentView(relativeLayoutRoot);
	}

	/**
	 * 显示窗口
	 * 
	 * @param popupWindow
	 */
	private void showPopup(final PopupWindow popupWindow) {
		// Any showing window, including this one, is dismissed first, which also fires its dismiss
		// listener.
		PopupWindowStylePkg pkg = getShowing();
		if (pkg != null) {
			pkg.getPopupWindow().dismiss();
			Log.i("test", "show popup:" + mCtx + " close old window.");
		}
		if (popupWindow.isShowing()) {
			stopAnim();
			popupWindow.dismiss();
		} else {
			// update() applies the window's current attributes before it is shown.
			popupWindow.update();
			final View parentView = mCtx.mLayout;
			if (parentView != null) {
				WebView webView = getWebView(popupWindow);
				if (webView != null) {
					// Focus is requested before showing so the WebView can take input.
					webView.requestFocus();
				}
				// showAtLocation is posted to the parent layout's queue so it runs on the UI
				// thread after pending work; the window is centered with no offset.
				parentView.post(new Runnable() {
					public void run() {
						popupWindow.showAtLocation(parentView, Gravity.CENTER,
								0, 0);
					}
				});
			}
		}
	}

	/**
	 * 创建窗口
	 * 
	 * @param id
	 * @return
	 */
	private PopupWindowStylePkg createPopupWindow(String id) {
		RelativeLayout relativeLayoutRoot = new RelativeLayout(mCtx);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Full-screen window with a transparent background. It is focusable so the WebView can
		// take keyboard input; the keyboard is shown when needed and pans the window.
		PopupWindow popup = new PopupWindow(relativeLayoutRoot,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		popup.setFocusable(true);
		// 设置软键盘弹出方式
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		PopupWindowStylesheet popupWindowStylesheet = new PopupWindowStylesheet();
		PopupWindowStylePkg pkg = new PopupWindowStylePkg(popup,
				popupWindowStylesheet);

		// 同一id的旧窗口（不缓存时）先关闭移除，免得被新窗口顶掉后无人管理
		clear(id);
		// Must come after clear(id); otherwise clear would remove the package just stored.
		mMapPopupWindows.put(id, pkg);

		// Fires on every dismiss, including the swap in showPopup, touch-closes and close().
		popup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				mBrowserDiv.loadJs("javascript:onClickPhysicalKey()");
			}
		});

		return pkg;
	}

	/**
	 * 获取模块名
	 */
	public String getModuleName() {
		return TAG;
	}

	public void onDestroy(AppcloudActivity activity) {
		// The activity argument is unused; every window in the shared map is dismissed and
		// removed.
		clearAll();
	}

	/**
	 * 自定义窗口样式表
	 * 
	 */
	class PopupWindowStylesheet {
		/**
		 * Defaults for a window with no style: "auto" size of 67% of the screen, zero margins,
		 * transparent background, centered, visible, and no closing on touch.
		 */
		public String width = "auto";
		public String height = "auto";
		public String anim = GlobalConst.anim_style_slide;
		public String leftMargin = "0px";
		public String topMargin = "0px";
		public String rightMargin = "0px";
		public String bottomMargin = "0px";
		public String background = "#00000000";
		public String image = "";
		public String opacity = "1.0";
		public String xStart = "left";
		public String yStart = "top";
		public String xAlign = "center";
		public String yAlign = "center";
		public String visibility = "visible";
		public String closeOnTouch = "false";
		public String closeOnTouchOutsideWebview = "false";
		public String scaleType = "fit_xy";

		public PopupWindowStylesheet() {

		}

		public PopupWindowStylesheet(String style) {
			updateAttr(style);
		}

		/**
		 * Parses "key: value; key: value" pairs split on ';'. The first ':' separates key from
		 * value, keys are lowercased and matched ignoring case, and values are split on single
		 * spaces and lowercased. Entries with no ':' or a leading ':' are skipped, unknown keys
		 * are ignored, and the same stylesheet is returned.
		 */
		public PopupWindowStylesheet updateAttr(String style) {
			if (style == null || style.length() == 0) {
				return this;
			}
			String[] strings = style.split(";");
			for (int i = 0; i < strings.length; i++) {
				int indexKey = strings[i].indexOf(':');
				if (indexKey > 0) {
					String key = strings[i].substring(0, indexKey).trim()
							.toLowerCase();
					String value = strings[i].substring(indexKey + 1).trim();
					// Splitting on single spaces means double spaces yield empty tokens, and these
					// count toward the margin and window-align lengths.
					String values[] = value.split(" ");
					if (values.length > 0) {
						for (int j = 0; j < values.length; j++) {
							values[j] = values[j].trim().toLowerCase();
						}
					}
					if (key.equalsIgnoreCase("width")) {
						width = values[0];
					} else if (key.equalsIgnoreCase("height")) {
						height = values[0];
					} else if (key.equalsIgnoreCase("animation")) {
						anim = values[0];
					} else if (key.equalsIgnoreCase("background")) {
						if (values[0].startsWith("#")) {
							background = values[0];
						} else if (value.startsWith("'") && value.endsWith("'")) {
							background = value.substring(1, value.length() - 1);
						}
					} else if (key.equalsIgnoreCase("image")) {
						// The first and last characters are always dropped, on the expectation
						// that they are quotes: "'a.png'" gives a.png.
						image = value.substring(1, value.length() - 1);
					} else if (key.equalsIgnoreCase("opacity")) {
						opacity = values[0];
					} else if (key.equalsIgnoreCase("margin-left")) {
						leftMargin = values[0];
					} else if (key.equalsIgnoreCase("margin-right")) {
						rightMargin = values[0];
					} else if (key.equalsIgnoreCase("margin-top")) {
						topMargin = values[0];
					} else if (key.equalsIgnoreCase("margin-bottom")) {
						bottomMargin = values[0];
					} else if (key.equalsIgnoreCase("visibility")) {
						visibility = values[0];
					} else if (key.equalsIgnoreCase("margin")) {
						// Follows CSS margin shorthand: "10px 20px" gives top and bottom 10px,
						// left and right 20px; "1px 2px 3px 4px" gives top 1, right 2, bottom 3,
						// left 4. Any other count is ignored.
						int valueNum = values.length;
						switch (valueNum) {
						case 1:
							leftMargin = values[0];
							rightMargin = values[0];
							topMargin = values[0];
							bottomMargin = values[0];
							break;
						case 2:
							leftMargin = values[1];
							rightMargin = values[1];
							topMargin = values[0];
							bottomMargin = values[0];
							break;
						case 3:
							leftMargin = values[1];
							rightMargin = values[1];
							topMargin = values[0];
							bottomMargin = values[2];
							break;
						case 4:
							topMargin = values[0];
							rightMargin = values[1];
							bottomMargin = values[2];
							leftMargin = values[3];
							break;
						default:
							break;
						}
					} else if (key.equalsIgnoreCase("window-align")) {
						int valueNum = values.length;
						switch (valueNum) {
						case 1:
							xAlign = values[0];
							break;
						case 2:
							xAlign = values[0];
							yAlign = values[1];
							break;
						case 3:
							xAlign = values[0];
							yAlign = values[1];
							// A third token such as "right-bottom" sets xStart and yStart; any
							// other form leaves them unchanged.
							String[] pos = values[2].split("-");
							if (pos.length == 2) {
								xStart = pos[0];
								yStart = pos[1];
							}
							break;
						default:
							break;
						}
					} else if (key.equalsIgnoreCase("closeOnTouch")) {
						closeOnTouch = values[0];
					} else if (key
							.equalsIgnoreCase("closeOnTouchOutsideWebview")) {
						closeOnTouchOutsideWebview = values[0];
					} else if (key.equalsIgnoreCase("scaleType")) {
						scaleType = values[0];
					}
				}
			}
			return this;
		}
	}

	/**
	 * 自定义窗口
	 * 
	 */
	class PopupWindowStylePkg {
		/**
		 * Each package owns one window and its persistent stylesheet.
		 */
		PopupWindow popupWindow;
		PopupWindowStylesheet popupWindowStylesheet;
		/**
		 * JavaScript function name set by registerCallback and cleared by setData after a single
		 * use.
		 */
		String callback;

		public PopupWindowStylePkg(PopupWindow popupWindow,
				PopupWindowStylesheet popupWindowStylesheet) {
			this.popupWindow = popupWindow;
			this.popupWindowStylesheet = popupWindowStylesheet;
		}

		public void setCallback(String callback) {
			this.callback = callback;
		}

		public String getCallback() {
			return this.callback;
		}

		public void setPopupWindow(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

		public PopupWindow getPopupWindow() {
			return popupWindow;
		}

		public void setPopupWindowStylesheet(
				PopupWindowStylesheet popupWindowStylesheet) {
			this.popupWindowStylesheet = popupWindowStylesheet;
		}

		public PopupWindowStylesheet getPopupWindowStylesheet() {
			return popupWindowStylesheet;
		}
	}
}

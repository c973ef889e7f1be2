package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * 应用的网页视图：记录当前加载的地址、是否已销毁，右滑关闭窗口
 */
public class AppcloudWebview extends WebView {

	private boolean mIsDestroyed = false;
	/** 右滑是否关闭窗口 */
	private boolean mScrollToFinish = true;
	/** 最后一次加载的页面地址(不含 javascript:) */
	private String mCurUrl;
	private WebChromeClient mWebChromeClient;

	public AppcloudWebview(Context context) {
		super(context);
	}

	public AppcloudWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isDestroyed() {
		return mIsDestroyed;
	}

	@Override
	public void destroy() {
		mIsDestroyed = true;
		super.destroy();
	}

	/**
	 * 页面还没开始加载时 getUrl() 为 null，这里返回最后一次请求加载的地址
	 */
	public String getCurUrl() {
		return mCurUrl;
	}

	@Override
	public void loadUrl(String url) {
		if (url != null && !url.startsWith("javascript:")) {
			mCurUrl = url;
		}
		super.loadUrl(url);
	}

	public void setScrollToFinish(boolean scrollToFinish) {
		mScrollToFinish = scrollToFinish;
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		mWebChromeClient = client;
		super.setWebChromeClient(client);
	}

	@Override
	public WebChromeClient getWebChromeClient() {
		return mWebChromeClient;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 交给窗口布局判断是否右滑关闭
		if (mScrollToFinish && getContext() instanceof AppcloudActivity) {
			((AppcloudActivity) getContext()).mLayout.onTouchEvent(ev);
		}
		return super.onTouchEvent(ev);
	}
}

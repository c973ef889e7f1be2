package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.CommentPanel;
import com.obvanex.appcloud.core.layout.Layout;

import org.json.JSONObject;

/**
 * 评论栏接口
 */
public class CommentAPI extends Base_API {
	public static String TAG = CommentAPI.class.getSimpleName();
	public static String INTERFACE_NAME = "comment";

	private CommentPanel mCommentPanel;

	public CommentAPI(AppcloudActivity context) {
		super(context);
	}

	public void setAttribute(JSONObject jsonObject) {
		if (mCommentPanel == null) {
			mCommentPanel = new CommentPanel(mActivity);
			mLayout.addChild(Layout.LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER, -1, mCommentPanel);
		}
		mCommentPanel.setAttribute(jsonObject);
	}

	@Override
	public void onGotNewStyle() {
		super.onGotNewStyle();
		if (mCommentPanel != null) {
			final CommentPanel commentPanel = mCommentPanel;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mLayout.removeChild(Layout.LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER, commentPanel);
				}
			});
			mCommentPanel = null;
		}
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
}

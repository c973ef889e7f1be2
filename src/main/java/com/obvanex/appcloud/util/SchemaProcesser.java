/*
 * Turns an href string from the web layer into an action. dealWithHref strips an optional target
 * prefix (window, blank, self, auto or loadnode form) and passes the rest, with the matching
 * target, to dealWithCommand; an href without such a prefix goes whole with the self target.
 * dealWithCommand tests scheme prefixes in a fixed order: javascript, internal, external, browser,
 * then mailto, tel and sms. Only when none matches does it open the URL by target in the
 * BrowserDiv, a new AppcloudActivity or a layout node. Every activity start here goes through
 * startActivityForResult on this class's activity.
 */
package com.obvanex.appcloud.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.core.listeners.OnActFinishListeners;
import com.obvanex.appcloud.core.listeners.OnWebviewSwitchListeners;

import java.util.List;

public class SchemaProcesser {
	private static final String TAG = "SchemaProcesser";
	AppcloudActivity mActivity;
	BrowserDiv mBrowserDiv;

	public SchemaProcesser(AppcloudActivity act) {
		mActivity = act;
		mBrowserDiv = act.mLayout.mBrowserDiv;
	}

	public void dealWithCommand(String href, String target) {
		if (href == null || href.trim().length() == 0)
			return;
		Log.i(TAG, "target:" + target + "  href:" + href);
		href = href.trim();
		if (href.length() == 0)
			return;

		// Each scheme constant matches only exactly or fully upper-cased. A mixed-case prefix
		// therefore falls through to the target dispatch and is loaded as a plain URL.
		if (!href.startsWith(GlobalConst.SCHEMA_COMMAND_JAVASCRIPT)
				&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_JAVASCRIPT.toUpperCase())) {
			if (!href.startsWith(GlobalConst.SCHEMA_COMMAND_INTERNAL)
					&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_INTERNAL.toUpperCase())) {
				if (!href.startsWith(GlobalConst.SCHEMA_COMMAND_EXTERNAL)
						&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_EXTERNAL.toUpperCase())) {
					if (!href.startsWith(GlobalConst.SCHEMA_COMMAND_BROWSER)
							&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_BROWSER.toUpperCase())) {
						if (!href.startsWith(GlobalConst.SCHEMA_COMMAND_MAILTO)
								&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_MAILTO.toUpperCase())
								&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_TEL)
								&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_TEL.toUpperCase())
								&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_SMS)
								&& !href.startsWith(GlobalConst.SCHEMA_COMMAND_SMS.toUpperCase())) {
							// Targets are compared ignoring case, and a null or unknown target
							// ends in loadUrlSelf.
							if (target != null && target.equalsIgnoreCase(GlobalConst.SCHEMA_COMMAND_WINDOW)) {// 在新窗口里打开一个url
								startNewActivity(href);
							} else if (target != null && target.equalsIgnoreCase(GlobalConst.SCHEMA_COMMAND_BLANK)) {// 在新窗口里打开一个url
								mBrowserDiv.loadUrlBlank(href);
							} else if (target != null && target.equalsIgnoreCase(GlobalConst.SCHEMA_COMMAND_SELF)) {// 在本窗口里打开一个url
								mBrowserDiv.loadUrlSelf(href);
							} else if (target != null && target.equalsIgnoreCase(GlobalConst.SCHEMA_COMMAND_LOADNODE)) {// 在本窗口里打开一个节点（layout）
								mActivity.mNodeProcesser.loadLayoutStyle(href, null);
							} else if (target != null && target.equalsIgnoreCase(GlobalConst.SCHEMA_COMMAND_AUTO)) {// 自动判断，如果系统配置的栏目url则在divWebView里打开，否则新窗口打开。
								dealWithUrlAuto(href);
							} else {
								// 未识别target,放_self处理
								mBrowserDiv.loadUrlSelf(href);
							}
						} else {
							// mailto, tel and sms keep the whole href, because the scheme is what
							// lets the system choose a mail, dialer or messaging app.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(href));
							startActivityForResultDefault(mActivity, intent);
						}
					} else {
						// The browser prefix is removed and the rest opens in a new
						// AppcloudActivity.
						startNewActivity(href.substring(GlobalConst.SCHEMA_COMMAND_BROWSER.length()));
					}
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(href.substring(GlobalConst.SCHEMA_COMMAND_EXTERNAL.length())));
					List<ResolveInfo> handlers = mActivity.getPackageManager().queryIntentActivities(intent,
							PackageManager.MATCH_DEFAULT_ONLY);
					// Starting an activity that no app can handle throws
					// ActivityNotFoundException. The handler list is checked first, and if it is
					// empty a 2-second toast showing the full href appears instead.
					if (handlers.size() == 0) {
						new TipDialog(mActivity).showToast("您的手机无法处理:" + href, 2000);
					} else
						startActivityForResultDefault(mActivity, intent);
				}
			} else {
				// Internal commands stay inside the app: the text after the prefix goes to
				// mInterfaceList.receiveOpt.
				mActivity.mInterfaceList.receiveOpt(href.substring(GlobalConst.SCHEMA_COMMAND_INTERNAL.length()));// 系统内部命令
			}
		} else {
			// The whole href, prefix included, is handed to loadJs.
			mBrowserDiv.loadJs(href);
		}
	}

	// 处理href，根据前缀决定打开方式
	public boolean dealWithHref(String href) {
		// Returns false only for null, blank, or the literal text null in any case. Every other
		// href returns true once dispatched, whatever dealWithCommand then does.
		if (href == null || href.trim().length() == 0 || href.trim().equalsIgnoreCase("null"))
			return false;
		Log.i(TAG, "href:" + href);
		href = href.trim();

		// 完全是根据href自己完成打开设定
		if (href.startsWith(GlobalConst.SCHEMA_COMMAND_WINDOW_EXT)
				|| href.startsWith(GlobalConst.SCHEMA_COMMAND_WINDOW_EXT.toUpperCase())) {// 在新窗口里打开一个url
			dealWithCommand(href.substring(GlobalConst.SCHEMA_COMMAND_WINDOW_EXT.length()),
					GlobalConst.SCHEMA_COMMAND_WINDOW);
		} else if (href.startsWith(GlobalConst.SCHEMA_COMMAND_BLANK_EXT)
				|| href.startsWith(GlobalConst.SCHEMA_COMMAND_BLANK_EXT.toUpperCase())) {// 在新窗口里打开一个url
			dealWithCommand(href.substring(GlobalConst.SCHEMA_COMMAND_BLANK_EXT.length()),
					GlobalConst.SCHEMA_COMMAND_BLANK);
		} else if (href.startsWith(GlobalConst.SCHEMA_COMMAND_SELF_EXT)
				|| href.startsWith(GlobalConst.SCHEMA_COMMAND_SELF_EXT.toUpperCase())) {// 在本窗口里打开一个url
			dealWithCommand(href.substring(GlobalConst.SCHEMA_COMMAND_SELF_EXT.length()),
					GlobalConst.SCHEMA_COMMAND_SELF);
		} else if (href.startsWith(GlobalConst.SCHEMA_COMMAND_AUTO_EXT)
				|| href.startsWith(GlobalConst.SCHEMA_COMMAND_AUTO_EXT.toUpperCase())) {// 自动判断，如果系统配置的栏目url则在divWebView里打开，否则新窗口打开。
			dealWithCommand(href.substring(GlobalConst.SCHEMA_COMMAND_AUTO_EXT.length()), GlobalConst.SCHEMA_COMMAND_AUTO);
		} else if (href.startsWith(GlobalConst.SCHEMA_COMMAND_LOADNODE_EXT)
				|| href.startsWith(GlobalConst.SCHEMA_COMMAND_LOADNODE_EXT.toUpperCase())) {// 在本窗口里打开一个节点（layout）
			dealWithCommand(href.substring(GlobalConst.SCHEMA_COMMAND_LOADNODE_EXT.length()),
					GlobalConst.SCHEMA_COMMAND_LOADNODE);
		} else {// 未识别前缀,放_self处理
			// The whole href goes on with the self target, so scheme prefixes such as tel are
			// still recognised by dealWithCommand.
			dealWithCommand(href, GlobalConst.SCHEMA_COMMAND_SELF);
		}
		return true;
	}

	// 根据url是否配置到标签中，自动判断是在本页打开还是新窗口打开
	private void dealWithUrlAuto(String currentUrl) {
		// judgeUlrInColumns returns -1 for a URL not configured in the columns. A configured URL
		// opens with the blank target and also registers a switch listener that calls
		// mBrowserDiv.load(); any other URL opens as a new window.
		if (mActivity.mInterfaceList.judgeUlrInColumns(currentUrl) != -1) {// 如果应用系统配置了该url，则在divWebView里加载
			mActivity.mSchemaProcesser.dealWithCommand(currentUrl, GlobalConst.SCHEMA_COMMAND_BLANK);
			mBrowserDiv.onWebviewSwitchListeners.add(new OnWebviewSwitchListeners.OnWebviewSwitchListener() {
				@Override
				public void run() {
					mBrowserDiv.load();
				}
			});
		} else {// 不在应用系统配置中则新打开一个全屏的window
			mActivity.mSchemaProcesser.dealWithCommand(currentUrl, GlobalConst.SCHEMA_COMMAND_WINDOW);
		}
	}

	public void startNewActivity(String url) {
		// When the lowercased url starts with SCHEMA_COMMAND_WINDOW, its first 7 characters are
		// dropped before the url goes into the Intent extra.
		if (url.toLowerCase().startsWith(GlobalConst.SCHEMA_COMMAND_WINDOW))
			url = url.substring(7);
		Intent intent = new Intent();
		intent.setClass(mActivity, AppcloudActivity.class);
		intent.putExtra(GlobalConst.INTENT_ACTION_URL, url);
		startActivityForResultDefault(mActivity, intent);
	}

	public void startNewActivityForFinishCallback(String url, String callback) {
		if (url.toLowerCase().startsWith(GlobalConst.SCHEMA_COMMAND_WINDOW))
			url = url.substring(7);
		Intent intent = new Intent();
		intent.setClass(mActivity, AppcloudActivity.class);
		intent.putExtra(GlobalConst.INTENT_ACTION_URL, url);

		// The previous activity and the callback name are stored on the shared listener object
		// before launch. The launch uses ACTIVITY_REQUEST_CODE rather than the default code, and
		// no slide animation is set.
		OnActFinishListeners.getActFinishCallbackListener().mPreActivity = mActivity;
		OnActFinishListeners.getActFinishCallbackListener().mCallbackFun = callback;
		mActivity.startActivityForResult(intent, GlobalConst.ACTIVITY_REQUEST_CODE);
	}

	public void startActivityForResultDefault(AppcloudActivity act, Intent intent) {
		// overridePendingTransition only takes effect right after a start call, so these two lines
		// must stay in this order. The animation is set on mActivity whichever activity act is.
		act.startActivityForResult(intent, GlobalConst.ACTIVITY_REQUEST_CODE_DEFAULT);
		mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}

package com.obvanex.appcloud.core.appui.api;

import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.ReaderPanel;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

/**
 * 电子书阅读
 */
public class EBook_API extends Base_API {
	public static String TAG = EBook_API.class.getSimpleName();
	public static String INTERFACE_NAME = "ebook";

	private ReaderPanel mReaderPanel;

	public EBook_API(AppcloudActivity context) {
		super(context);
		mReaderPanel = new ReaderPanel(context);
	}

	/**
	 * 打开阅读器
	 * @param jsonString {bookUrl, bookTitle, bookoptions:{show_footer_page, client_download_button, book_link_button}}
	 */
	public void read(String jsonString) {
		final JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mReaderPanel.read(jsonObject);
			}
		});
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

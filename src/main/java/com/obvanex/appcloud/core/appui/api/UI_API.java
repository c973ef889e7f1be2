/*
 * Turns page-script layout calls into native actions under the interface name layout. Toolbar and
 * button calls parse a JSON string into an array, wrapping a lone object, and hand it to the
 * layout style held by the node processor. Dialog and background calls build their helpers and
 * post the display work to the UI thread, while the back and main-screen calls drive activity
 * navigation. Dialog references are cleared on a new style, and the background reference is
 * cleared with them on destroy.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.core.appui.AppBackground;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.dialog.ShowDialog;
import com.obvanex.appcloud.core.dialog.TipDialog;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于界面操作的接口
 *
 */
public class UI_API extends Base_API {
	private AppBackground mAppBackground = null;
	private ShowDialog mShowDialog;
	private TipDialog mTipDialog;
	public static String TAG = UI_API.class.getSimpleName();
	public static String INTERFACE_NAME = "layout";

	public UI_API(AppcloudActivity appContext) {
		super(appContext);
	}

	public void setToolbar(String jsonString) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Falls back to a single object, so {"a":1} becomes the one-element array [{"a":1}]; text
		// that is neither an array nor an object returns without changing the toolbar.
		if (jsonArray == null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject == null) {
				return;
			}
			jsonArray = new JSONArray();
			jsonArray.put(jsonObject);
		}
		mActivity.mNodeProcesser.getLayoutStyle()
				.setToolbarStyleByJs(jsonArray);
	}

	public void setButton(String jsonString) {
		Log.i(TAG, "setButton:" + jsonString);
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the array parse failed, but acts only when it did, wrapping an
			// object the same way as setToolbar; if both parses fail, nothing is applied.
			if (jsonArray == null) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					jsonArray = new JSONArray();
					jsonArray.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (jsonArray != null) {
			mActivity.mNodeProcesser.getLayoutStyle()
					.setBtnStyleByJs(jsonArray);
		}
	}

	public String getButton(String jsonString) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject == null) {
			// Malformed input yields an empty string rather than null.
			return "";
		}
		return mActivity.mNodeProcesser.getLayoutStyle()
				.getButtonStyle(jsonObject);
	}

	public void setBackground(final String jsonString) {
		// One AppBackground is created on first use and reused by later calls.
		if (mAppBackground == null) {
			mAppBackground = new AppBackground(mActivity);
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAppBackground.set(jsonString);
			}
		});
	}

	public void setDialog(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			// A missing type counts as an alert, and types other than confirm and alert are
			// ignored. Each call builds a new dialog, and the field keeps only the latest one.
			final String type = JSONUtil.getJSONString(jsonObject, "type",
					GlobalConst.ALERT_DIALOG);
			if (type.equals(GlobalConst.CONFIRM_DIALOG)) {
				mShowDialog = new ShowDialog(mActivity);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mShowDialog.showExitDialog(jsonString);
					}
				});
			} else if (type.equals(GlobalConst.ALERT_DIALOG)) {
				mTipDialog = new TipDialog(mActivity);
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTipDialog.setAttribute(jsonString);
					}
				});
			}
		}
	}

	public void goBack() {
		// Replays a back key press through the activity's own key handler, passing no KeyEvent
		// object.
		mActivity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
	}

	public void goBackToWindow() {
		mActivity.onBackToWindow(android.view.KeyEvent.KEYCODE_BACK);
	}

	public void goBackToMain() {
		Intent intent = new Intent();
		intent.setClass(mActivity, AppMain.class);
		// CLEAR_TOP together with SINGLE_TOP returns to an AppMain already in the task and
		// finishes the activities above it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mActivity.startActivity(intent);

	}

	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView webview) {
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
	public void onGotNewStyle() {
		super.onGotNewStyle();
		if (mTipDialog != null){
			mTipDialog = null;
		}
		
		if (mShowDialog != null){
			mShowDialog = null;
		}
	}

	public void setTitle(String title){
		if (title == null){
			// A null title is shown as empty text.
			title = "";
		}
		JSONArray jsonArray = null;
        JSONObject jsonObject = new JSONObject();
		try {
			// Builds one header item and routes it through setButton; for example, the title Home
			// becomes a one-element array with the header context, viewId 3 and text Home.
			jsonObject.put("context", GlobalConst.UI_ITEM_HEADER);
			jsonObject.put("viewId", 3);
			jsonObject.put("text", title);
			jsonArray = new JSONArray();
			jsonArray.put(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray != null) {
			this.setButton(jsonArray.toString());
		}
	}

	@Override
    public void onDestroy(AppcloudActivity activity) {
        super.onDestroy(activity);
        // Drops the dialog and background helpers so a later call has to create them again.
        mTipDialog = null;
        mShowDialog = null;
        mAppBackground = null;
    }
}

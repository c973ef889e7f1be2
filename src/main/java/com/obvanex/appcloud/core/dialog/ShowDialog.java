package com.obvanex.appcloud.core.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

/**
 * 确认对话框，确定后退出应用
 */
public class ShowDialog {
	public static String TAG = "ShowDialog";
	private AppcloudActivity mActivity;

	public ShowDialog(AppcloudActivity activity) {
		mActivity = activity;
	}

	public void showExitDialog(String jsonString) {
		JSONObject jsonObject = JSONUtil.getJsonObjectFromString(jsonString);
		String title = JSONUtil.getJSONString(jsonObject, "title", mActivity.getString(R.string.app_name));
		String message = JSONUtil.getJSONString(jsonObject, "message", "");

		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mActivity.mInterfaceList.webview_API.exitApp();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}

/*
 * Stand-in for the Umeng social SDK (not served by any registry): QQ Zone SSO.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.controller.UMSsoHandler;

public class QZoneSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5657;

	private final Activity mActivity;

	public QZoneSsoHandler(Activity activity) {
		super(REQUEST_CODE);
		mActivity = activity;
	}
}

/*
 * Stand-in for the Umeng social SDK (not served by any registry): the SSO
 * authorisation of one platform, keyed by the request code it starts its client with. No platform
 * client is installed for this build, so a callback authorises nothing.
 */
package com.umeng.socialize.controller;

import android.content.Intent;
import android.util.Log;

public abstract class UMSsoHandler {

	private final int mRequestCode;

	protected UMSsoHandler(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequstCode() {
		return mRequestCode;
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		Log.i("UMSsoHandler", getClass().getSimpleName() + " result " + resultCode + " for request " + requestCode
				+ ": no platform client, not authorised");
	}
}

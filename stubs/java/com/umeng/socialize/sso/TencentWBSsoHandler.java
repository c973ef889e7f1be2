/*
 * Stand-in for the Umeng social SDK (not served by any registry): Tencent Weibo
 * SSO.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

public class TencentWBSsoHandler extends UMSsoHandler {

	public static final int REQUEST_CODE = 5658;

	public TencentWBSsoHandler() {
		super(REQUEST_CODE);
	}
}

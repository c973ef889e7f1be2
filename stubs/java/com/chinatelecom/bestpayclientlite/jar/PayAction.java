/*
 * Stand-in for China Telecom BestPay client lite (not served by any registry): starts a
 * payment. The real SDK runs the pay plugin packed as the raw resource payLiteResId; the stand-in
 * opens PayLiteActivity, which takes no payment.
 */
package com.chinatelecom.bestpayclientlite.jar;

import android.app.Activity;
import android.content.Intent;

public class PayAction {

	public static final String EXTRA_ORDER_INFO = "orderInfo";

	public Intent getIntent(OrderInfo orderInfo, int payLiteResId, Activity activity) {
		Intent intent = new Intent(activity, PayLiteActivity.class);
		intent.putExtra(EXTRA_ORDER_INFO, orderInfo);
		return intent;
	}
}

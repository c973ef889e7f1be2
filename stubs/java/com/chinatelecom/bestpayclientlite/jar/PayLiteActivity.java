/*
 * Stand-in for China Telecom BestPay client lite (not served by any registry): the pay plugin's
 * screen. No billing service is reachable from this build, so it answers at once that the order is
 * unpaid: result code RESULT_UNPAID (not 0 = paid, 1 / 2 = outcome unknown), which the caller's
 * onActivityResult (request 199) turns into "pay failed". Billing stays in force: only a test sets
 * m_sResultCode to another answer.
 */
package com.chinatelecom.bestpayclientlite.jar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayLiteActivity extends Activity {

	private static final String TAG = "PayLiteActivity";

	public static final int RESULT_PAID = 0;
	public static final int RESULT_UNPAID = 3;

	/** 返回给调用方的结果码；只有测试会修改 */
	public static int m_sResultCode = RESULT_UNPAID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra(PayAction.EXTRA_ORDER_INFO);
		if (orderInfo != null) {
			Log.i(TAG, "order " + orderInfo.getOrderId() + " (" + orderInfo.getGoodsName() + ", "
					+ orderInfo.getTxnAmount() + "): result " + m_sResultCode);
		}
		setResult(m_sResultCode, new Intent());
		finish();
	}
}

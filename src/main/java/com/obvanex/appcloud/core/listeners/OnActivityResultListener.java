/*
 * A callback that receives an activity result's request code, result code and data intent.
 */
package com.obvanex.appcloud.core.listeners;

import android.content.Intent;

public interface OnActivityResultListener {
	public void run(final int requestCode,
			final int resultCode, Intent data);
}

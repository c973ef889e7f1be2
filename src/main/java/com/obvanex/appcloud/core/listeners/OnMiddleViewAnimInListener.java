/*
 * A callback that takes the activity whose middle view is animating in.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

public interface OnMiddleViewAnimInListener {
	public void run(AppcloudActivity activity);
}

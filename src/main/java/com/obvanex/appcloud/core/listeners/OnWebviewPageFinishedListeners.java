/*
 * Collects callbacks for a WebView page finishing load and calls each with the activity and the
 * URL, in the order added through Add.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class OnWebviewPageFinishedListeners {
	private List<OnWebviewPageFinishedListener> listeners = new ArrayList<OnWebviewPageFinishedListener>(); 
	
	public void Add(OnWebviewPageFinishedListener onWebviewPageFinishedListener) {
		listeners.add(onWebviewPageFinishedListener);
	}

	public void clear() {
		listeners.clear();
	}
	
	public void run(AppcloudActivity activity, String url) {
		for( int i = 0; i < listeners.size(); i++ ) {
			listeners.get( i ).run(activity, url);
		}
	}
	public interface OnWebviewPageFinishedListener {
		public void run(AppcloudActivity activity,String url);
	}
}

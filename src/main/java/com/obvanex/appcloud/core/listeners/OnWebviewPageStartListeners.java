/*
 * Collects callbacks for a WebView page starting to load and calls each with the activity and URL,
 * in insertion order via Add.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class OnWebviewPageStartListeners {
	private List<OnWebviewPageStartListener> listeners = new ArrayList<OnWebviewPageStartListener>(); 
	
	public void Add(OnWebviewPageStartListener onWebviewPageStartListener) {
		listeners.add(onWebviewPageStartListener);
	}

	public void clear() {
		listeners.clear();
	}
	
	public void run(AppcloudActivity activity, String url) {
		for( int i = 0; i < listeners.size(); i++ ) {
			listeners.get( i ).run(activity, url);
		}
	}
	public interface OnWebviewPageStartListener {
		public void run(AppcloudActivity activity,String url);
	}
}

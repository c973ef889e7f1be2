/*
 * Holds callbacks for a WebView switch. run calls each with no arguments and then empties the
 * list, so each registration fires once.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class OnWebviewSwitchListeners {

	private List<OnWebviewSwitchListener> listeners = new ArrayList<OnWebviewSwitchListener>();
	
	public void add(OnWebviewSwitchListener webviewSwitchListener) {
		listeners.add( webviewSwitchListener );
	}
	
	public void clear() {
		listeners.clear();
	}
	
	public void run(AppcloudActivity activity) {
		for( int i = 0; i < listeners.size(); i++ ) {
			OnWebviewSwitchListener listener = listeners.get( i );
			listener.run();
		}
		listeners.clear();
	}
	
	public interface OnWebviewSwitchListener {
		
		public void run();
	}
}

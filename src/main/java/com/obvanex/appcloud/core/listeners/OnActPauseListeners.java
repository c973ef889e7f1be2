/*
 * Keeps pause callbacks and runs each with the paused activity, in the order added; clear empties
 * the list.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class OnActPauseListeners {
	private List<OnActPauseListener> listeners = new ArrayList<OnActPauseListener>();
	
	public void add(OnActPauseListener onActPauseListener) {
		listeners.add(onActPauseListener);
	}

	public void clear() {
		listeners.clear();
	}
	
	public void run(AppcloudActivity activity) {
		for( int i = 0; i < listeners.size(); i++ ) {
			listeners.get( i ).run(activity);
		}
	}
	
	public interface OnActPauseListener {
		public void run(AppcloudActivity activity);
	}
}

/*
 * Keeps resume callbacks and calls each one with the resumed activity in the order they were
 * added; clear removes them all.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class OnActResumeListeners {
	
	private List<OnActResumeListener> listeners = new ArrayList<OnActResumeListener>();
	
	public void add(OnActResumeListener onActResumeListener) {
		listeners.add(onActResumeListener);
	}

	public void clear() {
		listeners.clear();
	}
	
	public void run(AppcloudActivity activity) {
		for( int i = 0; i < listeners.size(); i++ ) {
			listeners.get( i ).run(activity);
		}
	}
	
	public interface OnActResumeListener {
		public void run(AppcloudActivity activity);
	}
}

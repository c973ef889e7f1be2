package com.obvanex.appcloud.core.listeners;

import java.util.ArrayList;
import java.util.List;

public class OnTabButtonClickListeners {

	private List<OnTabButtonClickListener> listeners = new ArrayList<OnTabButtonClickListener>();
	
	public void add(OnTabButtonClickListener onTabButtonClickListener) {
		listeners.add( onTabButtonClickListener );
	}
	
	public void run() {
		for( int i = 0; i < listeners.size(); i++ ) {
			OnTabButtonClickListener listener = listeners.get( i );
			listener.run();
		}
	}
	
	public interface OnTabButtonClickListener {
		
		public void run();
	}
}

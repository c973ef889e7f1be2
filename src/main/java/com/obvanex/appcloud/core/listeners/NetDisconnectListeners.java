/*
 * Holds the callbacks to run when the network drops and passes the activity to each one in the
 * order added.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class NetDisconnectListeners {

	private List<NetDisconnectListener> listeners = new ArrayList<NetDisconnectListener>();
	
	public void add(NetDisconnectListener netDisconnectListener) {
		listeners.add( netDisconnectListener );
	}
	
	public void clear() {
		listeners.clear();
	}
	
	public void onNetDisconnect(AppcloudActivity activity) {
		// The size is re-read every pass, so a listener added during dispatch is called in the
		// same round.
		for( int i = 0; i < listeners.size(); i++ ) {
			NetDisconnectListener listener = listeners.get( i );
			listener.onNetDisconnect( activity );
		}
	}
	
	public interface NetDisconnectListener {
		
		public void onNetDisconnect(AppcloudActivity activity);
	}
}

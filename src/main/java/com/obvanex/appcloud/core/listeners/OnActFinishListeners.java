/*
 * Runs finish callbacks for an activity and keeps a static stack of callback listeners, one pushed
 * for each instance constructed. On run, the instance's own listeners fire in order. Then the top
 * stack entry is popped and the entry below it runs with the finishing activity, delivering any
 * return data to the previous page.
 */
package com.obvanex.appcloud.core.listeners;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.util.ArrayList;
import java.util.List;

public class OnActFinishListeners {
	/**
	 * Shared across all instances; it is created by the first constructor call.
	 */
	public static List<OnActFinishCallbackListener> m_sFinishListeners;
	private List<OnActFinishListener> listeners = new ArrayList<OnActFinishListener>();

	public OnActFinishListeners(){
		if(m_sFinishListeners == null){
			m_sFinishListeners = new ArrayList<OnActFinishCallbackListener>();
		}	
		m_sFinishListeners.add(new OnActFinishCallbackListener());
	}
	
	public void add(OnActFinishListener onActFinishListener) {
		listeners.add(onActFinishListener);
	}

	public void clear() {
		listeners.clear();
	}

	public void run(AppcloudActivity activity) {
		for (int i = 0; i < listeners.size(); i++) {
			OnActFinishListener listener = listeners.get(i);
			listener.run(activity);
		}
		
		if(m_sFinishListeners.size()>0){
			m_sFinishListeners.remove(m_sFinishListeners.size()-1);
		}
		if(m_sFinishListeners.size()>0){
			m_sFinishListeners.get(m_sFinishListeners.size()-1).run(activity);
		}
	}
	/**
	 * Returns the top entry, which is the newest one pushed, or null if the stack is empty, so
	 * callers can fill in its target fields.
	 */
	public static OnActFinishCallbackListener getActFinishCallbackListener(){
		OnActFinishCallbackListener listener = null;
		if(m_sFinishListeners.size()>0){
			listener = m_sFinishListeners.get(m_sFinishListeners.size()-1);
		}
		return listener;
	}
	
	public interface OnActFinishListener {
		public void run(AppcloudActivity activity);
	}

}

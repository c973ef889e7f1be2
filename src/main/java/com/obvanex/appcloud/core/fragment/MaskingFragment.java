/*
 * Base for the overlay fragments: it keeps the AppcloudActivity handed to the constructor in
 * mActivity and makes each subclass refresh itself from a JSON object.
 */
package com.obvanex.appcloud.core.fragment;

import android.support.v4.app.Fragment;

import com.obvanex.appcloud.activity.AppcloudActivity;

import org.json.JSONObject;

public abstract class MaskingFragment extends Fragment{

	protected AppcloudActivity mActivity;
	
	
	public MaskingFragment() {
		super();
	}


	public MaskingFragment(AppcloudActivity activity) {
		super();
		this.mActivity = activity;
	}
	
	public abstract void updateDisplay(JSONObject object);

}

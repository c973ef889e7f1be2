/*
 * Activity whose creation does nothing beyond the inherited AppcloudMainActivity onCreate.
 */
package com.obvanex.appcloud.app_imusicapp4125;

import android.os.Bundle;

import com.obvanex.appcloud.activity.AppcloudMainActivity;

public class AppMain extends AppcloudMainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
}

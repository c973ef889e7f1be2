package com.obvanex.appcloud.app_imusicapp4125;

import android.app.Application;
import android.content.Context;

import com.fenberen.imuapp.app.MusicApplication;

public class WacoApplication extends Application {
	private static Context m_sAppContext;

	@Override
	public void onCreate() {
		super.onCreate();
		m_sAppContext = getApplicationContext();
		MusicApplication.setContext(m_sAppContext);
	}

	public static Context getAppContext() {
		return m_sAppContext;
	}
}

package com.obvanex.appcloud.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 全屏功能界面（视频播放、电子书阅读）的基类，界面内容由子类设置
 */
public class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}

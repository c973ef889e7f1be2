package com.obvanex.appcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.obvanex.appcloud.util.ActionStatistics;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.ResInit;

/**
 * 启动窗口：闪屏、资源解包、版本检查，然后加载全局布局和首页
 */
public class AppcloudMainActivity extends AppcloudActivity {

	/** 1: 资源已就绪，检查版本；0: 版本检查结束，加载全局布局 */
	private final Handler mStartHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (mActDestroyed) {
				return;
			}
			if (msg.what == 1) {
				mInterfaceList.util_API.checkVersion(mStartHandler);
			} else if (msg.what == 0) {
				mNodeProcesser.getGlobalLayoutStyle();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		GlobalConst.SCREEN_WIDTH = dm.widthPixels;
		GlobalConst.SCREEN_HEIGHT = dm.heightPixels;
		GlobalConst.DENSITY = dm.density;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initWindow(Intent intent) {
		DeviceUtil.initDeviceInfo(this);
		ActionStatistics.init(this);

		mInterfaceList.splash_API.initStartAnim();
		new ResInit().updateResFromAssets(this, mStartHandler);
		PushService.initPushServiceAlarm(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dealWithIntent(intent);
	}

	/**
	 * 打开意图里的 home_url / target（通知栏点击）
	 */
	public void dealWithIntent(Intent intent) {
		String url = intent.getStringExtra(GlobalConst.INTENT_ACTION_URL);
		if (url != null) {
			mSchemaProcesser.dealWithCommand(url, intent.getStringExtra("target"));
		}
	}
}

package com.obvanex.appcloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;

import com.obvanex.appcloud.core.appui.clazz.JavascriptInterfaceList;
import com.obvanex.appcloud.core.layout.BrowserDiv;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.core.listeners.OnActFinishCallbackListener;
import com.obvanex.appcloud.core.listeners.OnActFinishListeners;
import com.obvanex.appcloud.multimedia.AudioControlReceiver;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.NodeProcesser;
import com.obvanex.appcloud.util.SchemaProcesser;

/**
 * 应用窗口：布局、浏览器、链接处理、js接口和节点布局的宿主
 */
public class AppcloudActivity extends FragmentActivity {
	private static final String TAG = "AppcloudActivity";

	public Layout mLayout;
	public BrowserDiv mBrowserDiv;
	public JavascriptInterfaceList mInterfaceList;
	public SchemaProcesser mSchemaProcesser;
	public NodeProcesser mNodeProcesser;
	public volatile boolean mActDestroyed = false;

	private AudioControlReceiver mAudioControlReceiver;

	private final BroadcastReceiver mCloseAllReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!NetWork.checkNetwork(AppcloudActivity.this)) {
				mBrowserDiv.netDisconnectListeners.onNetDisconnect(AppcloudActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCore();
		initWindow(getIntent());
	}

	/**
	 * 打开 home_url 指定的页面
	 */
	protected void initWindow(Intent intent) {
		String url = intent.getStringExtra(GlobalConst.INTENT_ACTION_URL);
		if (url != null) {
			mInterfaceList.gallery_API.setViewSinglePicFlag(intent.getBooleanExtra(GlobalConst.INTENT_ACTION_SINGLEPIC, false));
			mInterfaceList.gallery_API.setViewPicIndex(intent.getIntExtra(GlobalConst.INTENT_PIC_INDEX, -1));
			mBrowserDiv.initializeWindow(url);
		}
	}

	/**
	 * 按构造函数互相读取的顺序创建窗口核心
	 */
	protected void initCore() {
		GlobalConst.m_sActivity = this;
		CookieSyncManager.createInstance(this);
		mLayout = new Layout(this);
		mBrowserDiv = mLayout.mBrowserDiv;
		mSchemaProcesser = new SchemaProcesser(this);
		mInterfaceList = new JavascriptInterfaceList(this);
		mNodeProcesser = new NodeProcesser(this);
		setContentView(mLayout);

		registerReceiver(mCloseAllReceiver, new IntentFilter(GlobalConst.ACTION_CLOSE_ALL + getPackageName()));
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		IntentFilter filter = new IntentFilter(AudioPlayer.ACTION_AUDIO);
		filter.addAction(GlobalConst.ACTION_VEDIO_CREATE);
		filter.addAction(GlobalConst.ACTION_VEDIO_BACK);
		filter.addAction(GlobalConst.ACTION_WHISPER_PLAY);
		filter.addAction(GlobalConst.ACTION_WHISPER_STOP);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		mAudioControlReceiver = new AudioControlReceiver(this);
		registerReceiver(mAudioControlReceiver, filter);
	}

	/**
	 * 设置返回给上一个窗口回调的数据
	 */
	public void setReturnData(String data) {
		int size = OnActFinishListeners.m_sFinishListeners.size();
		if (size > 1) {
			OnActFinishCallbackListener listener = OnActFinishListeners.m_sFinishListeners.get(size - 2);
			listener.mReturnData = data;
		}
	}

	public void onBackToWindow(int keyCode) {
		mInterfaceList.webview_API.goBackToWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mInterfaceList.webview_API.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			mInterfaceList.menuPanelAPI.showPopup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GlobalConst.m_sActivity = this;
		mBrowserDiv.onActResumeListeners.run(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBrowserDiv.onActPauseListeners.run(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mInterfaceList.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		mActDestroyed = true;
		try {
			unregisterReceiver(mCloseAllReceiver);
			unregisterReceiver(mNetReceiver);
			unregisterReceiver(mAudioControlReceiver);
		} catch (Exception e) {
			Log.i(TAG, String.valueOf(e.getMessage()));
		}
		mBrowserDiv.onActFinishListeners.run(this);
		super.onDestroy();
	}
}

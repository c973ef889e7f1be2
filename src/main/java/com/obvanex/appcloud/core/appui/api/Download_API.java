package com.obvanex.appcloud.core.appui.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.DownloadMgrService;
import com.obvanex.appcloud.core.appui.beans.Downloadable;
import com.obvanex.appcloud.core.appui.clazz.DownloaderView;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;

import org.json.JSONObject;

/**
 * 歌曲下载和下载管理界面接口
 */
public class Download_API extends Base_API {
	private static final String TAG = "Download_API";
	public static final String INTERFACE_NAME = "downloader";

	private DownloadMgrService mDownloadMgrService;
	private DownloaderView mDownloaderView;
	/** 服务绑定前收到的下载管理界面样式 */
	private boolean mViewPending = false;

	/** 绑定下载服务 */
	private ServiceConnection mDownloadConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownloadMgrService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Once bound, shows any view that setAttribute asked for before the service was ready.
			mDownloadMgrService = ((DownloadMgrService.DldMgrBinder) service).getService();
			Log.i(TAG, "onbind in " + mActivity);
			if (mViewPending) {
				showDownloaderView();
			}
		}
	};

	public Download_API(AppcloudActivity context) {
		super(context);
		// Started as well as bound, so the service outlives unbindService in onDestroy.
		Intent service = new Intent(context, DownloadMgrService.class);
		context.startService(service);
		context.bindService(service, mDownloadConnection, Context.BIND_AUTO_CREATE);
	}

	public void download(Downloadable item, boolean restart) {
		// Before the service is bound the request is dropped, not queued.
		if (mDownloadMgrService != null) {
			mDownloadMgrService.download(item, restart);
		}
	}

	/**
	 * The JSON is not read; any call asks for the view. If the service is not bound yet,
	 * onServiceConnected shows it later.
	 */
	public void setAttribute(JSONObject jsonObject) {
		mViewPending = true;
		if (mDownloadMgrService != null) {
			showDownloaderView();
		}
	}

	private void showDownloaderView() {
		mViewPending = false;
		// The view is built only once; a later request while it exists only clears the pending
		// flag.
		if (mDownloaderView == null) {
			mDownloaderView = new DownloaderView(mActivity, mDownloadMgrService);
			// The service reports through the view's handler; onGotNewStyle and onDestroy set it
			// back to null.
			mDownloadMgrService.setExternalHandler(mDownloaderView.getHandler());
			mDownloaderView.showView();
		}
	}

	/**
	 * 下载管理界面的删除模式切换
	 */
	public void delete() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDownloaderView != null) {
					mDownloaderView.onDeleteBtnClick();
				}
			}
		});
	}

	@Override
	public void onGotNewStyle() {
		super.onGotNewStyle();
		// A new style cancels any request still waiting for the service.
		mViewPending = false;
		if (mDownloaderView != null) {
			// Kept in a local because mDownloaderView is set to null below, before the posted
			// removal runs.
			final DownloaderView downloaderView = mDownloaderView;
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					downloaderView.removeView();
				}
			});
			if (mDownloadMgrService != null) {
				mDownloadMgrService.setExternalHandler(null);
			}
			mDownloaderView = null;
		}
	}

	@Override
	public void onDestroy(AppcloudActivity activity) {
		super.onDestroy(activity);
		if (mDownloadMgrService != null) {
			mDownloadMgrService.setExternalHandler(null);
		}
		// No null check: this relies on the bind made in the constructor.
		mActivity.unbindService(mDownloadConnection);
	}

	@Override
	public JavascriptInterface getInheritInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public JavascriptInterface getNewInterface(WebView childBrowser) {
		return null;
	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
}

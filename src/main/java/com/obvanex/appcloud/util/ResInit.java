/*
 * Refreshes the cached resource files from the APK assets when the offline package's version code
 * is newer than the one stored in a cache file. It then sends message 1 to the caller's Handler so
 * startup can continue. The Context must be an AppcloudActivity, because the version and the
 * splash progress are reached through its mInterfaceList. An update runs on a new thread while a
 * Timer adds splash progress each second; with no update, the full 50 is added at once.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.os.Handler;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResInit {

	private static final String TAG = "ResInit";
	private static final String VERSIONFILENAME = "version";
	private Handler mHandler;
	private int mCount = 0;
	private static final int S_NORMALCOUNT = 10;
	private static final int S_TOTALPROGRESS = 50;
	private Timer mTimer;
	private TimerTask mTimerTask;
	public static volatile boolean m_sCacheUpdated = false;

	/**
	 * Reads the version file as JSON and returns its versionCode, passing 0 as the default. A
	 * missing file or unparsable JSON also gives 0, so the first run updates whenever the package
	 * version is above 0.
	 */
	private int getCachedVerCode(Context context) {
		int versionCode = 0;
		String cachedVersionCode = FileUtils.readFileSdcardFile(CacheUtil.getDirectoryPath(context, ""),
				VERSIONFILENAME);
		if (cachedVersionCode != null) {
			JSONObject json = JSONUtil.getJsonObjectFromString(cachedVersionCode);
			if (json != null) {
				versionCode = JSONUtil.getJSONInt(json, "versionCode", 0);
			}
		}
		return versionCode;
	}

	/**
	 * Save version code to cache directory
	 */
	private void saveVersionToCache(Context context, int verCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("versionCode", verCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FileUtils.writeFileSdcardFile(CacheUtil.getDirectoryPath(context, ""), VERSIONFILENAME, json.toString());
	}

	public void updateResFromAssets(Context context, Handler handler) {
		this.mHandler = handler;
		// The comparison is strictly greater: an equal or lower package version keeps the existing
		// cache.
		if (getVersion(context) > getCachedVerCode(context)) {
			m_sCacheUpdated = true;
			updateDataSync(context, handler);
		} else {
			((AppcloudActivity) context).mInterfaceList.splash_API.addProgress(S_TOTALPROGRESS);
			notifyContinue();
		}
	}

	private void notifyContinue() {// 資源更新結束，通知應用程式初始化流程繼續
		mHandler.sendEmptyMessage(1);
	}

	private void updateDataSync(final Context context, Object handler) {
		Thread dataThread = new Thread(new Runnable() {
			public void run() {
				// 開始定時推進進度
				startUpdateProgress((AppcloudActivity) context);

				FileUtils.delete(CacheUtil.getDirectoryPath(context, CacheUtil.DATA_FOLDER_NAME));// 清理資源緩存目錄
				FileUtils.copyAssetsFile(context, CacheUtil.DATA_FOLDER_NAME,
						CacheUtil.getDirectoryPath(context, CacheUtil.DATA_FOLDER_NAME));
				// The version is written only after the data folder is copied. A run cut off
				// during the copy therefore keeps the old version, and the next start copies
				// again.
				saveVersionToCache(context, getVersion(context));
				// 写入资源文件列表
				FileUtils.copyAssetsFile(context, "resList",
						CacheUtil.getDirectoryPath(context, "") + File.separator + "resList");
				// 清理圖片緩存目錄
				FileUtils.delete(CacheUtil.getDirectoryPath(context, CacheUtil.IMAGES_FOLDER_NAME));
				finishUpdateProgress();// 停止定時
				notifyContinue();
			}
		});
		dataThread.start();
	}

	// 拷贝图片
	private void copyImgs(final Context context) {
		Thread imgThread = new Thread(new Runnable() {
			public void run() {
				// 拷貝圖片資源到圖片緩存目錄
				FileUtils.copyAssetsFile(context, CacheUtil.IMAGES_FOLDER_NAME,
						CacheUtil.getDirectoryPath(context, CacheUtil.IMAGES_FOLDER_NAME));
			}
		});
		imgThread.start();
	}

	/**
	 * 初始化加載畫面的進度，根據資源更新的時間，定時增長進度
	 */
	private void startUpdateProgress(final AppcloudActivity context) {
		// 开始定时
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mCount++;
				// Ten ticks of 50 / 10 = 5 add exactly 50, the same total the no-update path adds
				// at once. Later ticks only raise mCount, so a slow copy holds the bar at 50
				// instead of overshooting.
				if (mCount <= S_NORMALCOUNT) {
					context.mInterfaceList.splash_API.addProgress(S_TOTALPROGRESS / S_NORMALCOUNT);
				}
			}

		};
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 停止进度推进。
	 */
	private void finishUpdateProgress() {
		// Must be called after startUpdateProgress, since mTimer and mTimerTask are null before it
		// and after this method.
		mTimer.cancel();
		mTimerTask.cancel();
		mTimer = null;
		mTimerTask = null;
	}

	/**
	 * 获取当前离线包版本 versionCode
	 */
	private int getVersion(Context ctx) {
		return ((AppcloudActivity) ctx).mInterfaceList.util_API.getVersionCode();
	}

}

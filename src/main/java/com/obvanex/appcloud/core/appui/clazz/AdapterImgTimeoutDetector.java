package com.obvanex.appcloud.core.appui.clazz;

import android.os.Handler;
import android.os.Looper;

import com.obvanex.appcloud.util.GlobalConst;

import java.util.HashMap;

/**
 * 适配器图片加载超时检测：某一项开始加载后超过连接超时时间仍未完成，在主线程回调 onTimeout
 */
public class AdapterImgTimeoutDetector {

	/** 超时时间(毫秒) */
	public static final int TIMEOUT = GlobalConst.HTTP_CONNECTION_TIMEOUT;

	private OnTimeoutListener mOnTimeoutListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final HashMap<Integer, Runnable> mLoadingMap = new HashMap<Integer, Runnable>();

	public AdapterImgTimeoutDetector() {
	}

	public AdapterImgTimeoutDetector(OnTimeoutListener listener) {
		mOnTimeoutListener = listener;
	}

	/**
	 * 第 index 项开始加载，已在计时的不重新计时
	 */
	public void startLoading(final int index) {
		if (mOnTimeoutListener == null || mLoadingMap.containsKey(index)) {
			return;
		}
		Runnable timeout = new Runnable() {
			@Override
			public void run() {
				mLoadingMap.remove(index);
				mOnTimeoutListener.onTimeout(index);
			}
		};
		mLoadingMap.put(index, timeout);
		mHandler.postDelayed(timeout, TIMEOUT);
	}

	/**
	 * 第 index 项加载完成，取消计时
	 */
	public void completeLoading(int index) {
		Runnable timeout = mLoadingMap.remove(index);
		if (timeout != null) {
			mHandler.removeCallbacks(timeout);
		}
	}

	public interface OnTimeoutListener {
		public void onTimeout(int index);
	}
}

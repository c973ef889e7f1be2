/*
 * Copies a layout style map on a background thread and hands the copy to a callback when it
 * completes.
 */
package com.obvanex.appcloud.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.obvanex.appcloud.core.appui.beans.UIAttribute;

import java.util.Map;

/**声明一个异步计算目标对象Style的任务，用于样式的存储，解析等操作 */
@SuppressLint("NewApi")
public class AsynCloneTask extends AsyncTask<Object, Integer, Object> {
	public static final int STYLE_GLOBAL = 0;
	public static final int STYLE_NODE = 1;
	private int mStyle = 0;
	private LayoutStyle mLayoutStyle = null;
	private UIAttribute mUiAttribute;
	/**
	 * Set in onCancelled and read in onPostExecute, both of which run on the main thread.
	 */
	private volatile boolean mIsCanceled = false;
	private onCloneCompleteCallback onCloneCompleteCallback;

	public AsynCloneTask(int style, LayoutStyle layoutStyle, onCloneCompleteCallback callback) {
		this.mStyle = style;
		this.mLayoutStyle = layoutStyle;
		onCloneCompleteCallback = callback;
	}

	public void setData(UIAttribute uiAttribute) {
		this.mUiAttribute = uiAttribute;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Map<Integer, LayoutStyleItem> dstMap;
		// The global style is cloned and then parsed with the attribute from setData, so setData
		// should be called before execute. Node styles are only cloned.
		if (mStyle == STYLE_GLOBAL) {
			dstMap = mLayoutStyle.cloneFromGlobal();
			mLayoutStyle.parseStyle(dstMap, mUiAttribute);
		} else {
			dstMap = mLayoutStyle.cloneFromNode();
		}
		return dstMap;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// A cancelled task reports null instead of the map.
		if (mIsCanceled) {
			result = null;
		}
		onCloneCompleteCallback.onCloneComplete(result);
	}
	@Override
	protected void onCancelled() {
		mIsCanceled = true;
		super.onCancelled();
	}
	public interface onCloneCompleteCallback {
		void onCloneComplete(Object result);
	}
}

/*
 * Adds a callback that receives the load state, the result and the target when the image task
 * finishes. The parent callback is passed as null, and this callback runs before the parent's own
 * post-execute handling.
 */
package com.obvanex.appcloud.net;

import android.content.Context;

public class AsyncImgLoadExt extends AsyncImgLoad {

	private OnImgLoadedCallback mOnImgLoadedCallback;
	
	public AsyncImgLoadExt(Context contxt, Object target, boolean returnOld,
			int reSizeWidth, int reSizeHeight, Boolean reNeedClip,
			OnImgLoadedCallback callback) {
		super(contxt, target, returnOld, reSizeWidth, reSizeHeight, reNeedClip,
				null);
		mOnImgLoadedCallback = callback;
	}
	

	@Override
	protected void onPostExecute(Object result) {
		if (mOnImgLoadedCallback != null) {
			mOnImgLoadedCallback.onImgLoaded(mState, result, getTarget());
		}
		super.onPostExecute(result);
	}
	
	public interface OnImgLoadedCallback{
		void onImgLoaded(int loadState, Object loadedObj, Object targetObj);
	}
}

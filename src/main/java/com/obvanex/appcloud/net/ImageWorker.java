/*
 * Runs a background cache lookup for an image and hands the result to a callback, starting a
 * separate network task only when the cache has nothing. The wrapped AsyncNetTask supplies the
 * context, the target object and the default callback, and it is cancelled together with this
 * task.
 */
package com.obvanex.appcloud.net;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;

import com.obvanex.appcloud.util.ImageCache;

/**加载图片异步任务 */
@SuppressLint("NewApi")
public class ImageWorker extends AsyncTaskEx<String, Void, Bitmap> {
    @SuppressWarnings("rawtypes")
    protected AsyncNetTask mImgLoadTask;
    private OnGetLocalBmpCallback onGetLocalBmpCallback;
    private String mLoadUrl;
    private String mGetUrl;
    private boolean mNeedLoad = false;

    public ImageWorker(AsyncNetTask mImgLoadTask) {
        this.mImgLoadTask = mImgLoadTask;
    }

    public ImageWorker(AsyncNetTask mImgLoadTask, OnGetLocalBmpCallback onGetLocalBmpCallback) {
        this.onGetLocalBmpCallback = onGetLocalBmpCallback;
        this.mImgLoadTask = mImgLoadTask;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // params[0] is the URL to download, and an optional params[1] is the cache key, which
        // falls back to params[0].
        mLoadUrl = params[0];
        if (params.length > 1) {
            mGetUrl = params[1];
        }
        Bitmap bitmapRet = null;
        // Only strings of at least four non-blank characters that contain "://" are looked up;
        // anything else returns null without loading.
        if (mLoadUrl != null && mLoadUrl.trim().length() >= 4 && mLoadUrl.contains("://")) {
            if (mGetUrl == null) {
                mGetUrl = mLoadUrl;
            }
            bitmapRet = ImageCache.getInstance(mImgLoadTask.getContext()).getBitmap(mGetUrl);
            if (bitmapRet == null) {
                mNeedLoad = true;
            }
            if (mNeedLoad) {
                // On a cache miss the network task is started here, and null is still returned and
                // delivered in onPostExecute.
                mImgLoadTask.execute(new String[]{mLoadUrl});
            }
        } else {
            mNeedLoad = false;
        }
        return bitmapRet;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // When a local callback is given, it replaces the network task's callback for this cached
        // result.
        if (onGetLocalBmpCallback != null) {
            onGetLocalBmpCallback.OnGetLocalBmp(result, mImgLoadTask.getTarget());
        } else {
            if (mImgLoadTask != null) {
                mImgLoadTask.getCallback().onComplete(result, mImgLoadTask.getTarget());
                Log.i("2012-12-10", "准备使用异步获取本地的图片:" + result + "地址：" + this.mLoadUrl);
            }
        }

    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        mImgLoadTask.cancel(true);
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        // Reports cancelled only when both this task and the network task are cancelled.
        return mImgLoadTask.isCancelled() && super.isCancelled();
    }

    public interface OnGetLocalBmpCallback {
        void OnGetLocalBmp(Object bitmap, Object o);
    }

}

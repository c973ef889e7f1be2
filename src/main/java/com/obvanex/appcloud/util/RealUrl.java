/*
 * Resolves a URL on a background thread with GlobalConst.getRealUrl and passes the result, or
 * null, to the ResourceCallback on the UI thread. A null input, or one shorter than four
 * characters after trimming, is not resolved and yields null.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.os.AsyncTask;

import com.obvanex.appcloud.net.NetWork;

/**
 * 异步获取真实路径
 */
public class RealUrl extends AsyncTask<String, Void, String> {

	private Context mCtx;
	private ResourceCallback mResourceCallback;
	private String mRealUrl;

	public interface ResourceCallback {

		void play(String realUrl);

	}

	public RealUrl(Context ctx, ResourceCallback callBack) {
		mResourceCallback = callBack;
		mCtx = ctx;
	}

	@Override
	protected void onPreExecute() {
		// A cancelled task does not get onPostExecute from AsyncTask, so calling it directly here
		// still delivers null to the callback when there is no network.
		if (!NetWork.checkNetwork(mCtx)) {
			this.cancel(true);
			onPostExecute(null);
			return;
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... urls) {
		mRealUrl = urls[0];
		if (mRealUrl != null && mRealUrl.trim().length() >= 4) {
			mRealUrl = GlobalConst.getRealUrl(urls[0]);
			return mRealUrl;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		mResourceCallback.play(result);
	}

}

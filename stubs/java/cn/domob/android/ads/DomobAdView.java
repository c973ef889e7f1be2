/*
 * Stand-in for the Domob ad SDK (not served by any registry): the banner view.
 * Like the SDK's, it asks for an ad when it is attached to a window; no ad server is reachable from
 * this build, so no ad is returned: the listener hears onDomobAdFailed(NO_FILL) on the main thread
 * and the view stays empty.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

public class DomobAdView extends RelativeLayout {

	private static final String TAG = "DomobAdView";

	private final String mPublisherId;
	private final String mAdSize;
	private DomobAdEventListener mAdEventListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DomobAdView(Context context, String publisherId, String adSize) {
		super(context);
		mPublisherId = publisherId;
		mAdSize = adSize;
	}

	public void setAdEventListener(DomobAdEventListener listener) {
		mAdEventListener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestAd();
	}

	private void requestAd() {
		Log.i(TAG, "request " + mAdSize + " ad for " + mPublisherId + ": no ad server, no ad returned");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mAdEventListener != null) {
					mAdEventListener.onDomobAdFailed(DomobAdView.this, DomobAdManager.ErrorCode.NO_FILL);
				}
			}
		});
	}
}

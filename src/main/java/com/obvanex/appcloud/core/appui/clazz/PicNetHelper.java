/*
 * Shows a network-error tip for a picture gallery in the middle layout slot. The fragment is built
 * on first use and reused after that. Its refresh action posts to the gallery to reload the
 * current view through the adapter and then hides the tip. Its other action opens the system Wi-Fi
 * settings.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.fragment.NetErrorFragment;
import com.obvanex.appcloud.core.layout.Layout;

public class PicNetHelper {
	private static final String FRAGMENTTAG = "fragment_tag_pic_net_tip";
	private AppcloudActivity mActivity;
	private Fragment mFragment;

	private PictureGallery mPictureGallery;

	public PicNetHelper(AppcloudActivity activity,
			PictureGallery pictureGallery) {
		mActivity = activity;
		mPictureGallery = pictureGallery;
	}

	public void showNetError() {
		// Built once, so repeated calls re-add the same fragment and listener.
		if (mFragment == null) {
			mFragment = new NetErrorFragment(new NetErrorFragment.OnClickListener() {

				@Override
				public void refresh() {
					// Posting runs the reload on the gallery's UI thread after pending work. The
					// cast requires the gallery's adapter to be a PictureGalleryAdapter.
					mPictureGallery.post(new Runnable() {
						@Override
						public void run() {
							PictureGalleryAdapter adapter = (PictureGalleryAdapter) mPictureGallery.getAdapter();
							adapter.updateCurView();
							removeNetError();
						}
					});
				}

				@Override
				public void setNetConnect() {
					mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					mActivity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			});
		}
		mActivity.mLayout.addFragment(Layout.LAYOUT_MIDDLE, mFragment,
				FRAGMENTTAG);
	}

	public void removeNetError() {
		// Does nothing if showNetError was never called.
		if (mFragment != null) {
			mActivity.mLayout.removeFragment(mFragment,
					FRAGMENTTAG);
		}
	}

	public boolean isNetErrorShowing() {
		// Before the first showNetError, mFragment is null when passed to the layout check.
		return mActivity.mLayout.isFragmentShowing(mFragment,
				FRAGMENTTAG);
	}
}

/*
 * Places a Domob banner ad in the page layout from JSON attributes: an ad id, a visible flag and a
 * location that is either "top" or anything else, which means bottom. Each setAttribute call
 * merges the new values over the previous ones and creates the banner the first time it is needed.
 * It moves the banner only when the location differs from the one where it was last added.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import cn.domob.android.ads.DomobAdEventListener;
import cn.domob.android.ads.DomobAdManager;
import cn.domob.android.ads.DomobAdView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.UIModule;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

public class AdsView extends UIModule {

	public static final String TAG = "AdsView";
	private String mId = null;
	private boolean mVisible = true;
	private String mLocation = "bottom";
	private DomobAdView mDomobAdView;
	private String mOldLocation = null;
	
	public AdsView(AppcloudActivity activity) {
		super(activity);
	}
	
	private void parseJsonStyle(JSONObject attribute) {
		// Each key falls back to the current field value, so a partial update keeps the earlier
		// settings.
		mId = JSONUtil.getJSONString(attribute, "id", mId);
		mVisible = JSONUtil.getJSONBoolean(attribute, "visible", mVisible);
		mLocation = JSONUtil.getJSONString(attribute, "location", mLocation);
	}
	
	public void setAttribute(JSONObject attribute) {
		setAttributeSetOnce(true);
		parseJsonStyle(attribute);
		
		// With no id, or when hidden, the banner is only hidden and left where it is, and
		// mOldLocation stays unchanged.
		if (mId == null || !mVisible) {
			hideAdsView();
			return;
		}
		if (mDomobAdView==null) {
			mDomobAdView = new DomobAdView(mActivity, mId, "320x50");
			mDomobAdView.setGravity(Gravity.CENTER);
			mDomobAdView.setAdEventListener(new DomobAdEventListener() {

				@Override
				public void onDomobAdReturned(DomobAdView arg0) {
					Log.i(TAG,"onDomobAdReturned");
				}

				@Override
				public void onDomobAdOverlayPresented(DomobAdView arg0) {
					Log.i(TAG,"overlayPresented");
				}

				@Override
				public void onDomobAdOverlayDismissed(DomobAdView arg0) {
					Log.i(TAG,"Overrided be dismissed");
				}

				@Override
				public void onDomobAdClicked(DomobAdView arg0) {
					Log.i(TAG,"onDomobAdClicked");
				}

				@Override
				public void onDomobAdFailed(DomobAdView arg0, DomobAdManager.ErrorCode arg1) {
					Log.i(TAG,"onDomobAdFailed");
				}

				@Override
				public void onDomobLeaveApplication(DomobAdView arg0) {
					Log.i(TAG,"onDomobLeaveApplication");
				}

				@Override
				public Context onDomobAdRequiresCurrentContext() {
					return mActivity;
				}
				
			});
		}
		mDomobAdView.setVisibility(mVisible?View.VISIBLE:View.GONE);
		// On the first call mOldLocation is null, so nothing is removed and the banner is added.
		// The same location again hits the early return below and is not re-added. Going from
		// "top" to "bottom" removes the banner from the top container and appends it at the
		// bottom.
		if (mOldLocation != null && !mOldLocation.equalsIgnoreCase(mLocation)) {
			if (mOldLocation.equalsIgnoreCase("top")) {
				mLayout.removeChild(Layout.LAYOUT_MIDDLE_ALIGN_TOP_OF_BROWSER,mDomobAdView);
			} else {
				mLayout.removeChild(Layout.LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER,mDomobAdView);
			}
		} else {
			if (mOldLocation != null) return;
		}
		if (mLocation.equalsIgnoreCase("top")) {
			// Index 0 puts the ad first in the top area, while -1 appends it last in the bottom
			// area.
			mLayout.addChild(Layout.LAYOUT_MIDDLE_ALIGN_TOP_OF_BROWSER, 0,
					mDomobAdView);
		} else {
			mLayout.addChild(Layout.LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER, -1,
					mDomobAdView);
		}
		mOldLocation = mLocation;
	}
	
	public void hideAdsView() {
		if (mDomobAdView != null) {
			mDomobAdView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getModuleName() {
		return "AdsView";
	}
	


}

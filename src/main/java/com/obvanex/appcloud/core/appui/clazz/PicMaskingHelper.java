/*
 * Shows an overlay fragment over the picture gallery. A text overlay is used in single-picture
 * mode and a tag overlay otherwise, based on the gallery API flag read once in the constructor,
 * which also shows the overlay at once. Item selection refreshes the overlay only while it is
 * showing, and a single tap in single-picture mode toggles it.
 */
package com.obvanex.appcloud.core.appui.clazz;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.fragment.MaskingFragment;
import com.obvanex.appcloud.core.fragment.MaskingTagFragment;
import com.obvanex.appcloud.core.fragment.MaskingTextFragment;
import com.obvanex.appcloud.core.layout.Layout;

import org.json.JSONObject;

public class PicMaskingHelper {

	private static final String FRAGMENTTAG = "fragment_tag_pic_masking";
	private AppcloudActivity mActivity;
	private MaskingFragment mFragment;

	private boolean mSinglePic;

	public PicMaskingHelper(AppcloudActivity activity) {
		mActivity = activity;
		mSinglePic = mActivity.mInterfaceList.gallery_API.isViewSinglePicFlag();
		
		// The overlay type is fixed here and does not follow later changes to the gallery flag.
		mFragment = mSinglePic ? new MaskingTextFragment(mActivity) : new MaskingTagFragment(mActivity);

		showMasking();
	}
	
	public void showMasking(){
		// Tag overlay goes in the middle slot, text overlay over the whole parent area.
		String position = Layout.LAYOUT_MIDDLE;
		if (mFragment instanceof MaskingTagFragment) {
			position = Layout.LAYOUT_MIDDLE;
		} else if (mFragment instanceof MaskingTextFragment) {
			position = Layout.LAYOUT_PARENT;
		}
		mActivity.mLayout.addFragment(position, mFragment, FRAGMENTTAG);
	}
	
	public void removeMasking(){
		mActivity.mLayout.removeFragment(mFragment, FRAGMENTTAG);
	}
	
	public boolean isMaskingShowing() {
		boolean showing = false;
		// Any exception from the layout check counts as not showing.
		try {
			showing = mActivity.mLayout.isFragmentShowing(mFragment,
					FRAGMENTTAG);
		} catch (Exception e) {
		}
		return showing;
	}

	/**当Item选中时调用*/
	public void onItemSelected(JSONObject object) {
		if (isMaskingShowing()) {
			mFragment.updateDisplay(object);
		}
	}

	/**当Item轻触一次调用，单图时切换显示：显示时取消显示，否则更新并显示*/
	public void onItemSingleTapConfirmed(JSONObject object) {
		// Taps are ignored in multi-picture mode.
		if (mSinglePic) {
			if (isMaskingShowing()) {
				removeMasking();
			} else {
				// The content is updated before showing, so the overlay that reappears shows the
				// tapped item.
				mFragment.updateDisplay(object);
				showMasking();
			}
		}
	}
}

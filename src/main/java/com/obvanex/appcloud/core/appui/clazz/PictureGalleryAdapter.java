/*
 * Supplies gallery item views that each show a picture described by one entry of a JSON array,
 * wrapping positions modulo the array length. Each getView shows the cached full image if there is
 * one, or else a cached thumbnail or a loading placeholder, and it starts async loads for the item
 * and for its neighbours. Finished loads go through doCompleteWork, which puts the bitmap into the
 * selected view. The scroll flag is cleared on each getView and set again once the selected item
 * has its full image. A load timeout on the selected item shows a network error unless
 * gallery_API's isViewSinglePicFlag is set.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import org.json.JSONObject;

public class PictureGalleryAdapter extends ImageAdapter {
	private LayoutInflater mLayoutInflater;
	/**
	 * Taken from the parent on the first getView, so loadImage, doCompleteWork and updateCurView
	 * need getView to have run first.
	 */
	private PictureGallery mContainer;
	private ScaleType mScaleType = ScaleType.CENTER;
	/**
	 * Volatile and also read and written under the adapter's lock; it is false while the shown
	 * item still lacks its full image.
	 */
	private volatile boolean mScrollEnabled;
	private AdapterImgTimeoutDetector mAdapterImgTimeoutDetector;
	/**
	 * Passed to addLoadTask with every load that loadImage starts.
	 */
	private static final int threadCount = 3;

	public PictureGalleryAdapter(AppcloudActivity ctx) {
		super(ctx);
		mLayoutInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// In single-picture mode the detector gets no listener; otherwise a timeout shows the
		// network error only if its index is still selected, the gallery is attached and no error
		// is already showing.
		if (mCtx.mInterfaceList.gallery_API.isViewSinglePicFlag()) {
			mAdapterImgTimeoutDetector = new AdapterImgTimeoutDetector();
		} else {
			mAdapterImgTimeoutDetector = new AdapterImgTimeoutDetector(
					new AdapterImgTimeoutDetector.OnTimeoutListener() {
						@Override
						public void onTimeout(int index) {
							if (mContainer.getSelectedItemPosition() == index) {
								if (mContainer.getParent() != null && !mContainer.isNetErrorShowing()) {
									mContainer.showNetError();
								} 
							}
						}
					});
		}
	}

	public void setScaleType(ScaleType scaleType) {
		this.mScaleType = scaleType;
	}
	@Override
	public int getCount() {
		return mContentArray != null && mContentArray.length() != 0 ? mContentArray
				.length() : 0;
	}

	private int getRealPos(int pos) {
		// Maps a gallery position into the array, for example position 12 with 5 entries gives
		// entry 2; an empty array gives 0.
		return getCount() == 0 ? 0 : (pos % getCount());
	}

	@Override
	public Object getItem(int position) {
		int total = getCount();
		return total == 0 ? 0 : position % total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mContainer == null) {
			mContainer = (PictureGallery) parent;
		}
		// Scrolling stays off until the full image for this item is displayed.
		setScrollEnabled(false);
		RelativeLayout layout;
		if (null == convertView) {
			layout = (RelativeLayout) mLayoutInflater.inflate(
					R.layout.picture_gallery_item, null);
			layout.setBackgroundColor(0);

			// Each new cell is sized to the picture size kept by the base adapter.
			layout.setLayoutParams(new Gallery.LayoutParams(mBmpW, mBmpH));
		} else {
			layout = (RelativeLayout) convertView;
		}
		ZoomImageView imageView = (ZoomImageView) layout
				.findViewById(R.id.imageview);
		imageView.setScaleType(this.mScaleType);
		TextView textViewPercent = (TextView) layout
				.findViewById(R.id.textview_percent);
		textViewPercent.setVisibility(View.GONE);
		JSONObject entity = JSONUtil.getJSONObject(mContentArray,
				getRealPos(position));
		// The entity is the view's tag so doCompleteWork can find this cell with findViewWithTag
		// on the completion target.
		layout.setTag(entity);
		String url = JSONUtil.getJSONString(entity, "url", null);
		String small_url = JSONUtil.getJSONString(entity, "small_photo",null);
		Bitmap pic = ImageCache.getInstance(mCtx).getBitmap(url);
		if (pic != null) {
			imageView.setImageBitmap(pic);
			setScrollEnabled(true);
		} else {
			final Bitmap small_pic = ImageCache.getInstance(mCtx).getBitmap(small_url);
			if (small_pic != null) {
				imageView.setImageBitmap(small_pic);
				imageView.setScaleType(this.mScaleType);
			} else {
				if (mCtx.mInterfaceList.gallery_API.isViewSinglePicFlag()) {
					imageView.setImageResource(R.drawable.default_load_new);
				} else {
					imageView.setImageResource(R.drawable.img_loading);
					// Load percentages are keyed by the entity object itself; a missing entry is
					// shown as 0%.
					Integer percent = mContainer.getMapLoadPercent().get(
							entity);
					textViewPercent.setText(percent == null ? "0%" : percent
							.toString() + "%");
					textViewPercent.setVisibility(View.VISIBLE);
				}
				// The placeholder is stretched, and the timeout is tracked by the raw gallery
				// position, not the wrapped index.
				imageView.setScaleType(ScaleType.FIT_XY);
				mAdapterImgTimeoutDetector.startLoading(position);
			}
		}

		// A load starts whenever the full image is not cached, even when a thumbnail is shown.
		if (pic == null) {
			loadImage(entity);
		}

		// Neighbours are prefetched without wrapping, so entry 0 has no previous and the last
		// entry has no next.
		if (getRealPos(position) < mContentArray.length() - 1) {
			JSONObject jobj = null;
			jobj = JSONUtil
					.getJSONObject(mContentArray, getRealPos(position) + 1);
			beforehandLoadImg(jobj);
		}
		if (getRealPos(position) > 0) {
			JSONObject jobj = null;
			jobj = JSONUtil
					.getJSONObject(mContentArray, getRealPos(position) - 1);
			beforehandLoadImg(jobj);
		}
		return layout;
	}

	private void beforehandLoadImg(JSONObject entity) {
		if (entity != null){
			String url = JSONUtil.getJSONString(entity, "url", null);
			if (url != null) {
				ImageCache ic = ImageCache.getInstance(mCtx);
				// Only entries missing from ImageCache are prefetched.
				if (!ic.isExist(url) ) {
					loadImage(entity);
				}
			}
		}
	}

	private void loadImage(JSONObject tag) {
		if (tag != null) {
			String url = JSONUtil.getJSONString(tag, "url", null);
			// A URL that already has a running task is skipped, so repeated getView calls do not
			// start duplicate loads.
			if (url != null && !isLoading(url)) {
				boolean isExist = ImageCache.getInstance(mCtx).isExistInSD(url);
				AsyncImgLoad asyncImgLoad = null;
				// The third-from-last flag given to AsyncImgLoad is true when the file is not yet
				// on SD; the gallery's handler is passed only outside single-picture mode when the
				// file is not on SD.
				if (mCtx.mInterfaceList.gallery_API.isViewSinglePicFlag()
						|| isExist) {
					asyncImgLoad = new AsyncImgLoad(mCtx, tag, !isExist,
							mBmpW, mBmpH, false, new AsyncNetTask.OnCompleteCallback() {
								@Override
								public void onComplete(Object result,
										Object target) {
									doCompleteWork(result, target);

								}
							});
				} else {
					asyncImgLoad = new AsyncImgLoad(mCtx, tag,
							mContainer.getHandler(), !isExist, mBmpW, mBmpH,
							false, new AsyncNetTask.OnCompleteCallback() {
								@Override
								public void onComplete(Object result,
										Object target) {
									doCompleteWork(result, target);

								}
							});
				}
				asyncImgLoad.execute(url);
				addLoadTask(url, asyncImgLoad, threadCount);
			}

		}
	}

	private void doCompleteWork(Object result, Object target) {
		JSONObject obj = (JSONObject) target;

		View selectedView = mContainer.getSelectedView();
		ImageView currentView = selectedView == null ? null : (ImageView) selectedView
				.findViewById(R.id.imageview);
		ImageView targetView = null;
		// If no view carries the target tag, the exception is swallowed and targetView stays null.
		try {
			targetView = (ImageView) mContainer.findViewWithTag(target)
					.findViewById(R.id.imageview);
		} catch (Exception e) {

		}
		Bitmap srcBmp = (Bitmap) result;

		// A bitmap is only applied when the finished item is the one currently selected; other
		// views pick it up from the cache on their next getView.
		if (result != null && targetView != null
				&& targetView == currentView) {
			mAdapterImgTimeoutDetector.completeLoading(mContainer
					.getSelectedItemPosition());
			if (currentView.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable anim = (AnimationDrawable) currentView
						.getDrawable();
				anim.stop();
			}
			currentView.setImageBitmap(srcBmp);
			currentView.setScaleType(this.mScaleType);
		}

		if (targetView != null) {
			// Scrolling is also re-enabled when another item finished but the selected view's own
			// URL is already cached.
			if (targetView == currentView || currentView != null && ImageCache.getInstance(mCtx).isExist(
					JSONUtil.getJSONString((JSONObject) selectedView.getTag(), "url", null))) {
				setScrollEnabled(true);
			}

		}
		String url = JSONUtil.getJSONString(obj, "url", null);
		// The task is removed for every completion, even when nothing was shown.
		removeLoaded(url);
	}

	 public synchronized void setScrollEnabled(boolean scrollEnabled) {
	 this.mScrollEnabled = scrollEnabled;
	 }

	public synchronized boolean isScrollEnabled() {
		return this.mScrollEnabled;
	}

	private void setTransitionImage(ImageView imageView, Bitmap bitmap) {
		Drawable drawable = imageView.getDrawable();
		// Crossfades over 200 ms from the current drawable; it does nothing when there is no
		// drawable or one is already a transition.
		if (drawable != null && !(drawable instanceof TransitionDrawable)) {
			TransitionDrawable td = new TransitionDrawable(
					new Drawable[] {
							imageView.getDrawable(),
							new BitmapDrawable(imageView.getContext()
									.getResources(), bitmap) });
			imageView.setImageDrawable(td);
			td.startTransition(200);
		}
	}

	public void updateCurView() {
		// Child indexes start at the first visible position, so the selected child is selected
		// minus first visible; rebinding it through getView refreshes its image and percent text.
		View view = mContainer.getChildAt(mContainer.getSelectedItemPosition()
				- mContainer.getFirstVisiblePosition());

		if (view != null) {
			mContainer.getAdapter().getView(
					mContainer.getSelectedItemPosition(), view, mContainer);
		}
	}
}

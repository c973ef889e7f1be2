/*
 * Adapter for the grid's JSON image entries. Each cell shows a cached cropped bitmap, crops a
 * cached full image on demand, or shows a placeholder. Downloads start only for a window of cells:
 * once on the first getView after firstInit is set, and again whenever scrolling stops after the
 * visible range changed. A finished download finds its cell by the entity tag in the parent grid,
 * then crops, caches and shows the image.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.net.AsyncImgLoadExt;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.ImageCache;
import com.obvanex.appcloud.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class GridImageAdapter extends ImageAdapter {
	private static final String TAG = "GridImageAdapter";
	private LayoutInflater mLayoutInflater = null;
	private boolean mStateChanged;
	private int mStartItem;
	private int mVisibleItemCount;
	/** 是否是刚初始化 */
	private boolean firstInit;
	private GridView mParentView;
	/**
	 * 下载任务队列
	 */
	protected ArrayList<LoadTask> mLoadTaskQueue = new ArrayList<LoadTask>();

	public GridImageAdapter(AppcloudActivity ctx) {
		super(ctx);
		mBmpW = 120;
		mBmpH = 120;
		mLayoutInflater = ctx.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		/** 第一次gridView处于最顶部 */
		if (mParentView == null || isFirstInit()) {
			setFirstInit(false);
			mParentView = (GridView) parent;
			addDownloadListenter();
			mStartItem = 0;
			// Estimates cells on screen as whole rows that fit the display height times whole
			// columns that fit the screen width. For example, height 1280, width 720 and 240-pixel
			// cells give 5 × 3 = 15.
			mVisibleItemCount = GraphicsUtil.DISPLAY_HEIGHT / mBmpH * (GraphicsUtil.SCREEN_WIDTH / mBmpW); // 屏幕上可显示的图片数
			Log.i(TAG, "mVisibleItemCount:" + mVisibleItemCount);
			downloadImages(mStartItem, mVisibleItemCount);
		}
		RelativeLayout relativeLayout = null;
		if (convertView == null) {
			relativeLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.grid_image_item, null);
			relativeLayout.setLayoutParams(new AbsListView.LayoutParams(mBmpW, mBmpH));
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		ImageView imgView = (ImageView) relativeLayout.findViewById(R.id.imageview);
		ImageView imgViewBadge = (ImageView) relativeLayout.findViewById(R.id.imageview_badge);
		imgView.setScaleType(ImageView.ScaleType.FIT_XY);
		JSONObject entity = JSONUtil.getJSONObject(mContentArray, position);
		// The tag lets GridImage's click handler and the download callback's findViewWithTag find
		// this cell's entity.
		relativeLayout.setTag(entity);

		String targetUrl = JSONUtil.getJSONString(entity, "small_photo", null);

		/** 初始化vip标志 */
		JSONObject infos = JSONUtil.getJSonObject(entity, "infos");
		int userLevel = JSONUtil.getJSONInt(infos, "vip", 0);
		imgViewBadge.setVisibility(userLevel > 0 ? View.VISIBLE : View.GONE);

		/** 设置图片 */
		Bitmap pic = ImageCache.getInstance(mCtx).getBitmap(ImageCache.getTokenString(targetUrl, mBmpW, mBmpH));
		if (pic != null) {
			imgView.setImageBitmap(pic);
		} else {
			Bitmap pic1 = ImageCache.getInstance(mCtx).getBitmap(targetUrl);
			if (pic1 != null) {
				Bitmap clipedBmp = GraphicsUtil.clipBitmapFromTop(pic1, mBmpW, mBmpH);
				if(clipedBmp != pic1){
					ImageCache.getInstance(mCtx).putAndSaveBitmap(ImageCache.getTokenString(targetUrl, mBmpW, mBmpH), clipedBmp);
				}
				imgView.setImageBitmap(clipedBmp);
			} else {
				imgView.setImageResource(R.drawable.default_load_grid);
			}
		}
		mParentView.clearChildFocus(relativeLayout);
		return relativeLayout;
	}

	/**
	 * Walks count entries from startIndex, stopping at the array end. For example, start 10, count
	 * 15 and 20 entries visits entries 10 to 19. An entry is skipped if either cached form exists
	 * or its URL is already loading; otherwise a loader starts and is recorded with addLoadTask.
	 */
	public void downloadImages(int startIndex, int count) {
		if (mContentArray != null) {
			for (int i = 0; i < count && i + startIndex < mContentArray.length(); i++) { // 异步加载字典表里没有的
				JSONObject entity = JSONUtil.getJSONObject(mContentArray, i + startIndex);
				final String targetUrl = JSONUtil.getJSONString(entity, "small_photo", null);
				final boolean isExistAtLeastOne;
				if (ImageCache.getInstance(mCtx).isExist(targetUrl) ||
						ImageCache.getInstance(mCtx).isExist(ImageCache.getTokenString(targetUrl, mBmpW, mBmpH))) {
					isExistAtLeastOne = true;
				} else {
					isExistAtLeastOne = false;
				}
				if (!isExistAtLeastOne && !isLoading(targetUrl)) {
					AsyncImgLoadExt asyncImgLoad = new AsyncImgLoadExt(mCtx, entity, !isExistAtLeastOne, mBmpW, mBmpH, false,
							new AsyncImgLoadExt.OnImgLoadedCallback() {
								@Override
								public void onImgLoaded(int state, Object result, Object target) {
									String url = JSONUtil.getJSONString((JSONObject)target, "small_photo", null);
									// The URL is unmarked as loading before any display work, so a
									// later window can request it again.
									removeLoaded(url);
									ImageView view = null;
									// If the cell has scrolled away or been recycled, the lookup
									// fails, and the result is neither cropped nor shown here.
									try {
										view = (ImageView) mParentView.findViewWithTag(target).findViewById(R.id.imageview);
									} catch (Exception e) {
									}
									if (view != null) {
										// State 0 with no bitmap is treated as the image not
										// existing, so the failure drawable is shown.
										if (result == null && state == 0 && !isExistAtLeastOne) { // http请求不出错又什么也没下载到说明实在不存在
											view.setImageResource(R.drawable.load_failed);
										} else if (result != null) {
				    						Bitmap srcBmp = (Bitmap) result;
				    						Bitmap clipedBmp = GraphicsUtil.clipBitmapFromTop(srcBmp, mBmpW, mBmpH);
				    						if(clipedBmp != srcBmp){
				    							ImageCache.getInstance(mCtx).putAndSaveBitmap(ImageCache.getTokenString(targetUrl, mBmpW, mBmpH), clipedBmp);
				    						}
				    						view.setImageBitmap(clipedBmp);
										}
									}
								}
							});
					asyncImgLoad.execute(targetUrl);
					addLoadTask(targetUrl, asyncImgLoad, mVisibleItemCount);
				}
			}
		}
	}

	/**
	 * onScroll only records a changed window. When scrolling goes idle, one download runs for the
	 * latest window, and the flag is cleared so repeated idles don't reload. This replaces any
	 * scroll listener already on the grid.
	 */
	private void addDownloadListenter() {
		if (mParentView != null){
			mParentView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					view.clearFocus();
					if (firstVisibleItem != mStartItem || visibleItemCount != mVisibleItemCount) {
						mStateChanged = true;
						mStartItem = firstVisibleItem;
						mVisibleItemCount = visibleItemCount;
					}
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE) {
						if (mStateChanged) {
							int startIndex = mStartItem;
							int count = mVisibleItemCount;
							downloadImages(startIndex, count);
							mStateChanged = false;
						}
					}
				}
			});
		}
	}

	public void setFirstInit(boolean hasInit) {
		firstInit = hasInit;
	}

	public boolean isFirstInit() {
		return firstInit;
	}

}

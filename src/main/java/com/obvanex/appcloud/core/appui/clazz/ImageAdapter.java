/*
 * Base list adapter that holds a JSON array of content items and tracks pending asynchronous image
 * loads by URL. getCount follows the array length, while getView returns null in this class. Load
 * tasks sit in a queue with the newest at index 0. addLoadTask evicts and cancels tasks from the
 * old end beyond a caller-given limit, removeLoaded drops the task for a URL that has finished,
 * and stopLoading cancels and clears all of them. setContent and setPictureSize both call
 * notifyDataSetChanged so attached views redraw.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.util.GraphicsUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class ImageAdapter extends BaseAdapter {
	private static final String TAG = "ImageAdapter";

	protected AppcloudActivity mCtx;
	/**
	 * Bitmap size stays 0 until setPictureSize runs, because the constructor never sets it.
	 */
	protected int mBmpW;

	public int getmBmpW() {
		return mBmpW;
	}

	public int getmBmpH() {
		return mBmpH;
	}

	protected int mBmpH;
	protected JSONArray mContentArray;
	/**
	 * Ordered newest first, since addLoadTask inserts at index 0 and trims from the end.
	 */
	protected ArrayList<LoadTask> mLoadTaskQueue = new ArrayList<LoadTask>();

	protected int screenWidth;
	protected int screenHeight;

	public ImageAdapter(AppcloudActivity ctx) {
		this.mCtx = ctx;
		// Screen size is copied once here, so later changes to GraphicsUtil are not picked up.
		screenWidth = GraphicsUtil.SCREEN_WIDTH;
		screenHeight = GraphicsUtil.DISPLAY_HEIGHT;
	}

	/**
	 * 更新内容
	 * 
	 * @param content
	 */
	public void setContent(JSONArray content) {
		mContentArray = content;
		notifyDataSetChanged();
	}
	
	/**
	 * 手动设置图片尺寸
	 * @param picW	图片宽（大于0生效）
	 * @param picH	图片高（大于0生效）
	 */
	public void setPictureSize(int picW, int picH){
		// A non-positive value falls back to the screen size, so setPictureSize(0, 300) gives
		// width SCREEN_WIDTH and height 300.
		if (picW > 0) {
			mBmpW = picW;
		} else {
			mBmpW = GraphicsUtil.SCREEN_WIDTH;
		}

		if (picH > 0) {
			mBmpH = picH;
		} else {
			mBmpH = GraphicsUtil.DISPLAY_HEIGHT;
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		// Null content counts as zero rows, so the adapter is empty before setContent is called.
		return mContentArray == null ? 0 : mContentArray.length();
	}

	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the JSON element.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public boolean isLoading(String url) {
		boolean value = false;
		// Linear scan using equals, so the match is on URL text, not on the loader object.
		for (int i = 0; i < mLoadTaskQueue.size(); i++) {
			LoadTask task = mLoadTaskQueue.get(i);
			if (task.url.equals(url)) {
				value = true;
				break;
			}
		}
		return value;
	}

	/**
	 * Removes only the first task with this URL and does not cancel its loader.
	 */
	public void removeLoaded(String url) {
		for (int i = 0; i < mLoadTaskQueue.size(); i++) {
			LoadTask task = mLoadTaskQueue.get(i);
			if (task.url.equals(url)) {
				mLoadTaskQueue.remove(i);
				Log.i(TAG, "removeLoaded:" + url);
				break;
			}
		}
	}

	public void addLoadTask(String url, AsyncImgLoad asyncImgLoad, int itemCount) {
		LoadTask loadTask = new LoadTask(url, asyncImgLoad);
		mLoadTaskQueue.add(0, loadTask);

		Log.i(TAG, "addUrl:" + url);
		// Trims from the tail until at most itemCount tasks remain. With itemCount 2 and queue [B,
		// A], adding C gives [C, B, A], then A is cancelled and removed, leaving [C, B].
		while (mLoadTaskQueue.size() > itemCount) {
			LoadTask task = mLoadTaskQueue.get(mLoadTaskQueue.size() - 1);
			// If the tail holds the same URL as the new task (a duplicate), the second-to-last
			// task is evicted instead.
			if (task.url.equals(url))
				task = mLoadTaskQueue.get(mLoadTaskQueue.size() - 2);

			// Cancels only a loader that is not already cancelled, but the task leaves the queue
			// either way.
			if (!task.asyncImgLoad.isCancelled()) {
				task.asyncImgLoad.cancel(true);
				Log.i(TAG, "Cancel Url:" + task.url);
			}
			// LoadTask does not override equals, so this removes by identity.
			mLoadTaskQueue.remove(task);
			Log.i(TAG, "cancel remove Url:" + task.url);
		}
	}

	public void stopLoading() {
		// Removing through the iterator lets the loop empty the list while it walks it. Each
		// loader is cancelled and its reference cleared.
		for (Iterator<LoadTask> itr = mLoadTaskQueue.iterator(); itr.hasNext();) {
			LoadTask loadTask = itr.next();
			loadTask.asyncImgLoad.cancel(true);
			loadTask.asyncImgLoad = null;
			itr.remove();
		}
	}

	/**
	 * Inner class pairing a URL with the loader that fetches it, used as the queue entry.
	 */
	class LoadTask {
		String url;
		AsyncImgLoad asyncImgLoad;

		public LoadTask(String url, AsyncImgLoad asyncImgLoad) {
			this.url = url;
			this.asyncImgLoad = asyncImgLoad;
		}
	}
}

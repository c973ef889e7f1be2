/*
 * Builds the player screen and adds it to the layout's middle area. It is a three-page ViewPager
 * holding the playlist view, the browser's current web view taken out of the layout, and a lyric
 * view. The selected page drives the header title, the pressed selector and a callback to the
 * audio API. The playing state starts a one-second timer that pushes the playback position to the
 * lyric view, and the stop-like states cancel it. The background is the current item's image
 * blurred, taken from the image cache or downloaded, then blurred and cached.
 */
package com.obvanex.appcloud.core.appui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.appui.clazz.MultiPageAdapter;
import com.obvanex.appcloud.core.appui.clazz.UIModule;
import com.obvanex.appcloud.core.appui.clazz.lyric.LyricView;
import com.obvanex.appcloud.core.appui.clazz.lyric.PlayItem;
import com.obvanex.appcloud.core.layout.Layout;
import com.obvanex.appcloud.core.layout.PullToRefreshWebView;
import com.obvanex.appcloud.core.layout.TabButton;
import com.obvanex.appcloud.multimedia.AudioPlayer;
import com.obvanex.appcloud.net.AsyncImgLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.util.ImageBlur;
import com.obvanex.appcloud.util.ImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerPagePanel extends UIModule {

	public final static String TAG = "viewpager";
	private MultiPageAdapter mPagerAdapter;
	private ViewPager mViewPager;
	private View mViewLeft;
	private PullToRefreshWebView mWebViewMiddle;
	private LyricView mLrcView;

	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<View> mSelectorViews = new ArrayList<View>();
	// -1: no page selected yet
	private int mSelectedPos = -1;

	private FrameLayout mParent;
	private AsyncImgLoad mAsyncImgLoad = null;
	private PlayItem mPlayItemNow;
	List<String> mUrlList;

	public PlayerPagePanel(AppcloudActivity activity) {
		super(activity);
		initViews();
	}

	@Override
	public String getModuleName() {
		return TAG;
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mParent = (FrameLayout) inflater.inflate(R.layout.viewpager, null);
		mViewPager = (ViewPager) mParent.findViewById(R.id.viewpager);

		mViewLeft = mActivity.mInterfaceList.playListAPI.getPlaylistView();
		// The web view is taken out of the browser area and reparented into the pager, with
		// pull-to-refresh disabled below.
		mWebViewMiddle = mLayout.mBrowserDiv.takeOutCurWebview();
		mLrcView = (LyricView) inflater.inflate(R.layout.lyric_view, null);

		mWebViewMiddle.setBackgroundColor(0);
		mWebViewMiddle.setPullToRefreshEnabled(false);

		mViews.add(mViewLeft);
		mViews.add(mWebViewMiddle);
		mViews.add(mLrcView);

		View selector1 = mParent.findViewById(R.id.selector1);
		View selector2 = mParent.findViewById(R.id.selector2);
		View selector3 = mParent.findViewById(R.id.selector3);
		mSelectorViews.add(selector1);
		mSelectorViews.add(selector2);
		mSelectorViews.add(selector3);

		MultiPageAdapter mPagerAdapter = new MultiPageAdapter(mViews);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new OnMultiPageChangeListner());
		// Starts on the middle page, index 1 in mViews.
		mViewPager.setCurrentItem(1);

		removeLayout();

		mActivity.mLayout
				.addChild(Layout.LAYOUT_MIDDLE, -1, mParent);

		// Runs last, after the pager and lyric view exist, because it loads the web view and gives
		// the lyric view its item.
		restorePlayState();

	}

	public void removeLayout() {
		if (mParent != null) {
			mActivity.mLayout.removeChild(Layout.LAYOUT_MIDDLE, mParent);
		}
	}

	private void restorePlayState() {
		PlayItem playItem = mActivity.mInterfaceList.audio_API
				.getCurrentItem();
		mLrcView.setPlayItem(playItem);
		if (playItem != null) {
			mPlayItemNow = playItem;
			mWebViewMiddle.getRefreshableView().loadUrl(
					playItem.getPlayerHomeUrl());
			// mSelectedPos may still be -1, in which case switchDisplay leaves the title
			// unchanged.
			switchDisplay(mSelectedPos);
		}

		int state = mActivity.mInterfaceList.audio_API.getPlayState();

		setStatus(state);

		prepareBg(playItem);
	}

	public void prepareBg(PlayItem playItem) {

		// Lookup order is the cached blurred bitmap under the URL plus "_blur", then the cached
		// source image (blurred now), then an async download. For key u it tries u_blur, then u.
		if (playItem != null && playItem.getIMAGE_URL() != null) {
			Bitmap bitmap = ImageCache.getInstance(mActivity).getBitmap(
					playItem.getIMAGE_URL() + "_blur");
			if (bitmap != null) {
				mParent.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {

				bitmap = ImageCache.getInstance(mActivity).getBitmap(
						playItem.getIMAGE_URL());
				if (bitmap != null) {
					onGotSrcImg(bitmap, playItem);
				} else {
					// Cancels any earlier download before starting one for this item, so the field
					// holds only the newest task.
					if (mAsyncImgLoad != null) {
						mAsyncImgLoad.cancel(true);
						mAsyncImgLoad = null;
					}
					mAsyncImgLoad = new AsyncImgLoad(
							mActivity,
							playItem,
							bitmap == null ? true : false,
							false,
							new AsyncNetTask.OnCompleteCallback() {

								@Override
								public void onComplete(Object result,
										Object target) {
									// The raw image is cached under its URL, and onGotSrcImg
									// caches the blurred copy under URL+"_blur", so later calls
									// hit the first cache branch.
									ImageCache.getInstance(mActivity)
											.putAndSaveBitmap(
													playItem.getIMAGE_URL(),
													(Bitmap) result);
									onGotSrcImg((Bitmap) result,
											(PlayItem) target);
								}
							});
					mAsyncImgLoad.execute(playItem.getIMAGE_URL());
				}

			}

		}

	}

	private void onGotSrcImg(Bitmap bmp, PlayItem playItem) {
		if (bmp != null) { // 蒙版
			Bitmap dstBmp = ImageBlur.BoxBlurFilter(bmp);
			ImageCache.getInstance(mActivity).putAndSaveBitmap(
					playItem.getIMAGE_URL() + "_blur", dstBmp);
			mParent.setBackgroundDrawable(new BitmapDrawable(dstBmp));
		}
	}

	public void switchToPos(int pos) {
		mViewPager.setCurrentItem(pos);
	}

	public void showOrHidePlaylist() {
		// Toggles between the playlist page 0 and the player page 1; from the lyric page 2 it goes
		// to the playlist. Nothing happens before any page has been selected.
		if (mSelectedPos != -1) {
			if (mSelectedPos == 0) {
				switchToPos(1);
			} else {
				switchToPos(0);
			}
		}
	}

	private void switchDisplay(int pos) {

		if (pos >= 0) {
			RelativeLayout header = (RelativeLayout) mActivity
					.findViewById(R.id.top);
			TabButton title = null;
			try {
				// The header title is looked up by view id 3; a missing header or title leaves the
				// title unchanged.
				title = (TabButton) header.findViewById(3);
			} catch (Exception e) {
			}
			if (title != null) {
				String text = null;
				switch (pos) {
				case 0:
					text = "播放列表";
					break;
				case 1:
					// Page 1 shows the current song name, or a fixed label when no item is loaded.
					if (mPlayItemNow == null) {
						text = "播放器";
					} else {
						text = mPlayItemNow.getNAME();
					}
					break;
				case 2:
					text = "歌词";
					break;
				}
				title.setText(text);
				title.requestLayout();
			}
		}
	}

	public void setPlayItem(PlayItem playItem) {
		mPlayItemNow = playItem;
		mLrcView.setPlayItem(playItem);
		switchDisplay(mSelectedPos);
		mWebViewMiddle.getRefreshableView()
				.loadUrl(playItem.getPlayerHomeUrl());
		prepareBg(playItem);
	}

	public void setLyricFile(File file, PlayItem item) {
		PlayItem playItem = mActivity.mInterfaceList.audio_API
				.getCurrentItem();
		// The lyric file is applied only if it belongs to the item now playing, so a late download
		// for an earlier song is ignored.
		if (playItem != null && item.equals(playItem)) {
			LyricView.s_lyric.initByFile(file);
		}
	}

	public void setStatus(int playState) {
		// Idle, paused, stopped and seek all stop the timer, only playing starts it, and any other
		// state leaves it as it is.
		if (playState == AudioPlayer.PLAY_STATE_IDLE) {
			stopTimer();
		} else if (playState == AudioPlayer.PLAY_STATE_PAUSED
				|| playState == AudioPlayer.PLAY_STATE_STOPPED
				|| playState == AudioPlayer.PLAY_STATE_SEEK) {
			stopTimer();
		} else if (playState == AudioPlayer.PLAY_STATE_PLAYING) {
			startTimer();
		}
	}

	private Timer mUpdateLyricTimer;
	private TimerTask mUpdateLyricTimerTask;

	private void startTimer() {
		// Stopping first keeps at most one timer running when playing is reported repeatedly.
		stopTimer();
		mUpdateLyricTimer = new Timer();
		mUpdateLyricTimerTask = new TimerTask() {
			@Override
			public void run() {
				final int curPos = mActivity.mInterfaceList.audio_API
						.getPlayPosition();

				// A position of 0 is replaced with 100 before updating the lyric index: 0 gives
				// 100, while 3500 stays 3500.
				final long l = curPos == 0 ? 100 : curPos;
				final LyricView lrcView = mLrcView;
				if (lrcView != null) {
					lrcView.updateIndex(l);
					// The task runs on the Timer's thread, so it uses postInvalidate rather than
					// invalidate.
					lrcView.postInvalidate();
				}

			}
		};
		// First run after 1000 ms, then every 1000 ms.
		mUpdateLyricTimer.schedule(mUpdateLyricTimerTask, 1000, 1000);
	}

	public void onDestroy(AppcloudActivity activity) {
		stopTimer();
		mViewPager = null;
		mWebViewMiddle = null;
		if (mLrcView != null) {
			mLrcView.stopTimer();
			mLrcView = null;
		}
	}

	private void stopTimer() {
		if (mUpdateLyricTimer != null) {
			mUpdateLyricTimer.cancel();
			mUpdateLyricTimer = null;
		}
		if (mUpdateLyricTimerTask != null) {
			mUpdateLyricTimerTask.cancel();
			mUpdateLyricTimerTask = null;
		}

	}

	public class OnMultiPageChangeListner implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPos = position;
			for (int i = 0; i < mSelectorViews.size(); i++) {
				mSelectorViews.get(i).setPressed(false);
			}
			// Only the selector at the new page index stays pressed; there is one selector per
			// page, in page order.
			mSelectorViews.get(position).setPressed(true);
			switchDisplay(mSelectedPos);
			mActivity.mInterfaceList.audio_API.onViewPagerSwitchPos(position);
		}
	}

}

/*
 * Shows a horizontally scrolling picture slideshow whose size, scale mode, content and auto-play
 * period come from a GalleryManagerStyleSheet, with optional dot navigation, pinch and double-tap
 * zoom, tap links and a JavaScript callback on selection. The constructor's order matters:
 * initGalleryStyle sets mZoomEnabled before addListener reads it, and initAutoPlayGallery creates
 * mHandler after initGalleryStyle may already have started the timer. Timer ticks, selection
 * changes and load progress all become Messages to mHandler, which flings, moves the dots, starts
 * animations or refreshes the current view on the UI thread. Swipes that reach past a zoomed
 * picture's edge are turned into DPAD key presses on finger release.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.layout.TabButton;
import com.obvanex.appcloud.core.style.GalleryManagerStyleSheet;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.UrlParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Paging is done with Gallery's own key and scroll handling, plus a reflected call into the
 * superclass's fling runnable for timed moves.
 */
public class PictureGallery extends Gallery {

	private static final String TAG = "PictureGallery";

	/**
	 * Timer tick; arg1 carries AUTO_FRONT or AUTO_BACK.
	 */
	public static final int MSG_WHAT_FLY = 10;
	// 表示红色的位置的数字
	public static final int MSG_WHAT_DOT = 11;
	public static final int MSG_WHAT_SELECT = 12;
	public static final int MSG_WHAT_ANIM=13;
	public static final int MSG_WHAT_PROGRESS = 14;
	
	// 能够解析出的，为无效数字
	public static final int KEY_INVALID = -1;

	/**
	 * Static, so the flag is shared by every PictureGallery instance rather than kept per view.
	 */
	public static boolean isPlaying = false;
	private LinearLayout layout = null;
	private PictureGalleryAdapter mGalleryAdapter;
	public GalleryManagerStyleSheet mStyle;
	private AppcloudActivity mActivity;
	private PictureGallery mPictureGallery;

	// 自动播放定时器和动作
	private Handler mHandler;
	private Timer mAutoPlayTimer;
	private TimerTask mAutoPlayTimerTask;
	private PicMaskingHelper mPicMaskingHelper;

	/**
	 * Play direction codes carried in arg1 of MSG_WHAT_FLY; AUTO_FRONT is the initial and fallback
	 * value.
	 */
	private final int AUTO_BACK = 1;
	private final int AUTO_FRONT = 2;

	private int mPlayDirect;

	/**
	 * Cached by getStyleContentLength; it sets the number of dots and the modulus used by
	 * MSG_WHAT_DOT.
	 */
	private int styleContentLength = 0;

	/**
	 * One indicator per configured picture; rebuilt whenever showGalleryViewPage inflates a new
	 * layout.
	 */
	private ImageView[] mDots;

	/**
	 * mPreDotPosition remembers the enlarged dot so only it has to be reset when the selection
	 * moves.
	 */
	private int mDotPosition = 0;
	private int mPreDotPosition = 0;

	private PicNetHelper mPicNetHelper;

	public PictureGallery(Context context, GalleryManagerStyleSheet styleSheet) {
		super(context);
		mStyle = styleSheet;
		mPictureGallery = this;
		// The context must be an AppcloudActivity, or this cast throws ClassCastException.
		mActivity = (AppcloudActivity) context;

		setStaticTransformationsEnabled(true);
		// Load-progress tracking exists only outside single-picture mode; there the map stays
		// null.
		if (!mActivity.mInterfaceList.gallery_API.isViewSinglePicFlag()) {
			mMapLoadPercent = new HashMap<Object, Integer>(
					getStyleContentLength());
		}
		mGalleryAdapter = new PictureGalleryAdapter(mActivity);
		setAdapter(mGalleryAdapter);
		mGestureDetector = new GestureDetector(mActivity,
				new MySimpleGesture());
		initGalleryStyle();
		addListener();
		initAutoPlayGallery();
		// Reflection reaches the superclass's private fling runnable so fling(int) can scroll by a
		// pixel distance; any failure is only logged and later fling calls then log an error.
		try {
			Field field = this.getClass().getSuperclass()
					.getDeclaredField("mFlingRunnable");
			Class<?> flingRunnableClass = field.getType();
			mFlingMethod = flingRunnableClass.getMethod("startUsingDistance",
					int.class);
			field.setAccessible(true);
			mFlingObj = field.get(this);
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		mPicNetHelper = new PicNetHelper(mActivity, mPictureGallery);
		// The masking helper exists only for a visible gallery, so each use checks it for null.
		if (mStyle.mVisible) {
			mPicMaskingHelper = new PicMaskingHelper(mActivity);
		}
	}

	/**
	 * Handles taps that Gallery's own listener would not separate: double taps toggle zoom,
	 * confirmed single taps toggle menus and follow links.
	 */
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mZoomEnabled) {
				View view = getSelectedView() == null ? null : getSelectedView().findViewById(R.id.imageview);
				if (view instanceof ZoomImageView) {
					ZoomImageView imgview = (ZoomImageView) view;
					// Toggles: any scale above the minimum returns to minimum, otherwise it zooms
					// fully in.
					if (imgview.getScale() > imgview.getMiniZoom()) {
						imgview.zoomTo(imgview.getMiniZoom());
					} else {
						imgview.zoomTo(imgview.getMaxZoom());
					}
				}
				// Returning true consumes the double tap only when zoom is on.
				return true;
			}
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mZoomEnabled) {
				// Posted so the helper sees the tag of whichever view is selected when the
				// Runnable runs.
				if (mPicMaskingHelper!=null && getSelectedView()!=null) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mPicMaskingHelper.onItemSingleTapConfirmed((JSONObject) getSelectedView().getTag());
						}
					});
				}
				changeContextMenuDisplay();
			}
			JSONObject tagJson = mPictureGallery.getSelectedView() == null ? null : (JSONObject) mPictureGallery.getSelectedView()
					.getTag();
			if (tagJson != null) {
				String href = JSONUtil.getJSONString(tagJson, "href", null);
				String target = JSONUtil
						.getJSONString(tagJson, "target", null);
				// Blank hrefs and the literal text "null" are ignored; anything else goes to the
				// schema processor with its target.
				if (href != null && href.trim().length() > 0
						&& !href.trim().equalsIgnoreCase("null")) {
					mActivity.mSchemaProcesser.dealWithCommand(href, target);
				}
			}
			return true;
		}
	}

	private boolean mZoomEnabled = false;
	private Map<Object, Integer> mMapLoadPercent = null;

	private GestureDetector mGestureDetector;

	float[] mMatrixValues = new float[9];
	private ZoomImageView mZoomImageView;

	/**
	 * Pending page-turn key recorded during a scroll over a ZoomImageView and replayed on
	 * ACTION_UP.
	 */
	int kEvent = KEY_INVALID;

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only ZoomImageView children need the pan-versus-page decision; other views scroll the
		// gallery normally.
		View view = getSelectedView() == null ? null : getSelectedView().findViewById(R.id.imageview);
		if (view != null && view instanceof ZoomImageView) {
			float xdistance = calXdistance(e1, e2);
			// A swipe must travel more than a quarter of the bitmap width to count as a page turn;
			// with a 480 px width that is 120 px.
			float min_distance = mGalleryAdapter.getmBmpW() / 4.0f;
			if (isScrollingLeft(e1, e2)) {
				if (xdistance > min_distance) {
					kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
				}
			} else {
				if (xdistance > min_distance) {
					kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
				}
			}

			mZoomImageView = (ZoomImageView) view;
			Matrix m = mZoomImageView.getImageMatrix();
			m.getValues(mMatrixValues);
			float width = mZoomImageView.getScale()
					* mZoomImageView.getImageWidth();
			float height = mZoomImageView.getScale()
					* mZoomImageView.getImageHeight();
			// If the scaled picture still fits inside the bitmap area, there is nothing to pan, so
			// the gallery scrolls.
			if (((int) width <= mGalleryAdapter.getmBmpW() && (int) height <= mGalleryAdapter
					.getmBmpH())) { // 正在缩放但所有图片还小于手机尺寸
				callSuperScroll(e1, e2, distanceX, distanceY);
			} else {
				// left and right are the picture's current on-screen edges, taken from the matrix
				// translation plus its scaled width.
				float left = mMatrixValues[Matrix.MTRANS_X];
				float right = left + width;
				Rect r = new Rect();
				mZoomImageView.getGlobalVisibleRect(r);
				if (distanceX > 0) { // 滚动向左
					// Finger moving left pans the picture while its right edge is still at or
					// beyond the bitmap width; once that edge is reached the gallery scrolls
					// instead.
					if (r.left <= 0 && !(right < mGalleryAdapter.getmBmpW())) {
						mZoomImageView.postTranslate(-distanceX, -distanceY);
					} else {
						callSuperScroll(e1, e2, distanceX, distanceY);
					}
				} else if (distanceX < 0) { // 滚动向右
					// Mirror case: pan right until the picture's left edge reaches zero, then hand
					// over to the gallery.
					if (r.right >= mGalleryAdapter.getmBmpW() && !(left > 0)) {
						mZoomImageView.postTranslate(-distanceX, -distanceY);
					} else {
						callSuperScroll(e1, e2, distanceX, distanceY);
					}
				}
			}
		} else {
			callSuperScroll(e1, e2, distanceX, distanceY);
		}
		// Always returns false whether the picture or the gallery moved.
		return false;
	}

	/**
	 * Exceptions thrown by Gallery.onScroll are swallowed so a bad scroll cannot crash the
	 * gesture.
	 */
	private void callSuperScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		try {
			super.onScroll(e1, e2, distanceX, distanceY);
		} catch (Exception e) {
		}
	}

	private float calXdistance(MotionEvent e1, MotionEvent e2) {
		return Math.abs(e2.getX() - e1.getX());
	}

	private void addListener() {
		// Pinch zoom is attached only when initGalleryStyle has already enabled multitouch.
		if (mZoomEnabled) {
			setOnTouchListener(new View.OnTouchListener() {
				float baseValue;
				float originalScale;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View view = getSelectedView() == null ? null : getSelectedView().findViewById(
							R.id.imageview);
					if (view != null && view instanceof ZoomImageView) {
						mZoomImageView = (ZoomImageView) view;
						// Each new gesture clears the base distance and records the scale it
						// started from.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							baseValue = 0;
							originalScale = mZoomImageView.getScale();
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {

							if (event.getPointerCount() == 2) {
								float x = event.getX(0) - event.getX(1);
								float y = event.getY(0) - event.getY(1);
								float value = (float) Math.sqrt(x * x + y * y);// 计算两点的距离

								// The first two-finger move only stores the distance; later moves
								// scale relative to it, e.g. base 200 px and now 300 px gives
								// originalScale times 1.5.
								if (baseValue == 0) {
									baseValue = value;
								} else {
									float scale = value / baseValue;
									// The focus point x + getX(1) equals getX(0), so zooming
									// centres on the first pointer.
									mZoomImageView.zoomTo(
											originalScale * scale,
											x + event.getX(1), y
													+ event.getY(1));
								}
							}

						}
					}
					// Returns false so the gallery and gesture detector still receive the event.
					return false;
				}
			});
		}

		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view,
					int position, long id) {
				/* 底下导航的变化 */
				mHandler.sendEmptyMessage(MSG_WHAT_ANIM);
				// In single-picture mode the header title shows the "current/total" counter.
				if (mActivity.mInterfaceList.gallery_API.isViewSinglePicFlag()) {
					setHeaderChild();
				}

				if (mStyle.mVisibleNav) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_WHAT_DOT;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}

				Message msg2 = mHandler.obtainMessage();
				msg2.what = MSG_WHAT_SELECT;
				mHandler.sendMessage(msg2);

				if (mPicMaskingHelper!=null) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mPicMaskingHelper.onItemSelected((JSONObject) view.getTag());
						}
					});
				}
				
				// Assumes a selected view exists once onItemSelected fires; a null tag skips the
				// JavaScript call.
				JSONObject tagJson = (JSONObject) mPictureGallery
						.getSelectedView().getTag();
				if (tagJson != null) {
					// When the configured function name passes UrlParser.urlValid, it is called
					// with the item's infos.cid, defaulting to 0: name onPic and cid 12 give
					// javascript:onPic(12).
					if (UrlParser.urlValid(mStyle.mOnSelectedJsFunName)) {
						String cidString = JSONUtil.getJSONString(
								JSONUtil.getJSonObject(tagJson, "infos"),
								"cid", "0");
						mActivity.mSchemaProcesser.dealWithHref("javascript:"
								+ mStyle.mOnSelectedJsFunName + "(" + cidString
								+ ")");
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	/**
	 * 设置头部文字
	 */
	private void setHeaderChild(){
		// The title is the child with id 3 of the top header; a missing header or a cast failure
		// leaves the title unchanged.
		RelativeLayout header=(RelativeLayout) mActivity.findViewById(R.id.top);
		TabButton title = null;
		try{
		title =(TabButton) header.findViewById(3);
		}catch(Exception e){
		}
		if(title!=null){
			String text = getViewPicTitle();
			title.setText(text);
			title.requestLayout();
		}
	}
	/**
	 * 总的个数
	 * @return
	 */
	public int getTotalCount(){
		// Returns -1 when the adapter has no content array, which getViewPicTitle shows as
		// unknown.
		if (mGalleryAdapter.mContentArray != null) {
			return mGalleryAdapter.mContentArray.length();
		}
		return -1;
	}
	/**
	 * 当前的标题
	 * @return
	 */
	public String getViewPicTitle() {
		String index = "未知";
		// Produces "position/total" with one-based position, e.g. real position 2 of 5 gives
		// "3/5"; an unknown side shows "未知".
		if (mPictureGallery.getRealSelectedItemPosition() <= -1) {
			index = "未知";
		} else {
			index = Integer.toString(mPictureGallery
					.getRealSelectedItemPosition() + 1);
		}
		String total = getTotalCount() <= 0 ? "未知"
				: Integer.toString(getTotalCount());
		String value =index +"/" + total;
		return value;
	}

	/**
	 * 配置中图片的个数
	 * 
	 * @return
	 */
	public int getStyleContentLength() {
		if (mStyle.mContent == null) {
			return 0;
		}
		// Assigns as well as returns, so calling it refreshes the cached styleContentLength.
		return styleContentLength = mStyle.mContent.length();
	}

	/**
	 * 显示幻灯片
	 */
	public LinearLayout showGalleryViewPage() {
		// Returns null when navigation dots are turned off or there is no content; callers must
		// handle that.
		if (!mStyle.mVisibleNav) {
			return null;
		}
		getStyleContentLength();
		LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
		LinearLayout linOfChild = null;
		// 如果没有被加载到
		if (layout == null) {
			layout = (LinearLayout) layoutInflater.inflate(R.layout.gallerypager,
					null);
			linOfChild = (LinearLayout) layout.findViewById(R.id.gallery_lin);
		} else {
			// Each call inflates a fresh layout and clears mDots so the dots are built again for
			// it.
			layout.removeAllViews();
			layout = null;
			layout = (LinearLayout) layoutInflater.inflate(R.layout.gallerypager,
					null);
			linOfChild = (LinearLayout) layout.findViewById(R.id.gallery_lin);
			mDots = null;	// 新的布局重新加上圆点
		}

		if (styleContentLength <= 0) {
			layout.removeAllViews();
			layout = null;
			return null;
		} else {
			if (mDots == null) {
				mDots = new ImageView[styleContentLength];
				for (int i = 0; i < mDots.length; i++) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(10, 0, 10, 0);
					if (mDots[i] == null) {
						mDots[i] = new ImageView(mActivity);
						mDots[i].setLayoutParams(lp);
					}
					mDots[i].setBackgroundResource(R.drawable.small_point);
					linOfChild.addView(mDots[i],
							new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				// The first dot starts large, matching the default selected item until a
				// MSG_WHAT_DOT arrives.
				mDots[0].setBackgroundResource(R.drawable.big_point);
			}
			return layout;
		}
	}

	/**
	 * 初始化gallery的样式
	 */
	public void initGalleryStyle() {
		mPictureGallery.setVisibility(mStyle.mVisible ? View.VISIBLE
				: View.GONE);
		setSelection(mStyle.mSelection);
		// Non-positive sizes in the style fall back to the measured size of the activity's middle
		// area.
		if (mStyle.mImageHeight <= 0) {
			mStyle.mImageHeight = mActivity.mLayout.mMiddleMiddle
					.getMeasuredHeight();
		}

		if (mStyle.mImageWidth <= 0) {
			mStyle.mImageWidth = mActivity.mLayout.mMiddleMiddle
					.getMeasuredWidth();
		}
		mGalleryAdapter.setPictureSize(mStyle.mImageWidth, mStyle.mImageHeight);

		ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
		// "FILL" maps to FIT_XY, "CENTER_CROP" to CENTER_CROP, and anything else keeps FIT_CENTER.
		if (mStyle.mScaleType.equalsIgnoreCase("FILL")) {
			scaleType = ImageView.ScaleType.FIT_XY;
		} else if (mStyle.mScaleType.equalsIgnoreCase("CENTER_CROP")) {
			scaleType = ImageView.ScaleType.CENTER_CROP;
		}
		mGalleryAdapter.setScaleType(scaleType);

		mGalleryAdapter.setContent(mStyle.mContent);

		// Zoom needs MATRIX scaling, so multitouch overrides whichever scale type was chosen
		// above.
		if (mStyle.mEnableMultiTouch) {
			mZoomEnabled = mStyle.mEnableMultiTouch;
			mGalleryAdapter.setScaleType(ImageView.ScaleType.MATRIX);
		}

		// 只要是在可见的状态下，都可以去播放,如果传递进来是0，那么就不播
		if (mStyle.mVisible && mStyle.mAutoPlayPeriod > 0
				&& mAutoPlayTimer == null) {
			// 单个不进行播放
			if (!mActivity.mInterfaceList.gallery_API.isViewSinglePicFlag()) {
				// A visible gallery with a positive period and no running timer auto-plays, unless
				// it shows a single picture; every other case stops.
				startAutoPlay(mStyle.mAutoPlayPeriod);
			} else {
				stop();
			}
		} else {
			stop();
		}
		// Spacing is 5 scaled by GraphicsUtil.SCALE; the transparent background and zero fading
		// edge let neighbouring pictures show plainly.
		setSpacing((int) (5f * GraphicsUtil.SCALE));
		setBackgroundColor(0x00000000);
		mPictureGallery.setFadingEdgeLength(0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		this.setLayoutParams(lp);
	}

	// 开始自动播放
	private void startAutoPlay(int autoPlayPeriod) {
		mPictureGallery.setAnimationDuration(1000);

		// Cancels any earlier timer and pending messages first, so only one timer ever runs.
		stop();

		setIsAutoPlaying(true);

		mAutoPlayTimer = new Timer();
		// 每隔一个播放周期发送一次信息
		mAutoPlayTimerTask = new TimerTask() {
			// count is captured once when the task is created and is not updated if the adapter
			// changes later.
			int count = mPictureGallery.getCount();

			@Override
			public void run() {

				// Reverses at each end: from the first item it moves forward, from the last it
				// moves back, giving a back-and-forth slideshow.
				if (mPictureGallery.getSelectedItemPosition() == 0) {
					mPlayDirect = AUTO_FRONT;
				}

				if (count - 1 == mPictureGallery.getSelectedItemPosition()) {
					mPlayDirect = AUTO_BACK;
				}

				// 发送一个动作
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_WHAT_FLY;
				msg.arg1 = mPlayDirect;

				mHandler.sendMessage(msg);
			}
		};

		// First tick comes after one full period, then one per period.
		mAutoPlayTimer.schedule(mAutoPlayTimerTask, autoPlayPeriod,
				autoPlayPeriod);
	}

	private void stopAutoPlay() {
		stop();
		if (mStyle.mEnableMultiTouch) {
		}
	}

	/**
	 * Also stops adapter loading and drops every queued message and Runnable, including pending
	 * dot and progress updates.
	 */
	public void stop() {
		setIsAutoPlaying(false);
		if (mAutoPlayTimer != null) {
			mAutoPlayTimer.cancel();
			mAutoPlayTimer = null;
		}
		if (mAutoPlayTimerTask != null) {
			mAutoPlayTimerTask.cancel();
			mAutoPlayTimerTask = null;
		}

		if (mGalleryAdapter != null) {
			mGalleryAdapter.stopLoading();
		}
		// Null check needed because initGalleryStyle can call stop before initAutoPlayGallery
		// creates the handler.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	// 设置自动播放效果
	public void setIsAutoPlaying(boolean isplaying) {
		PictureGallery.isPlaying = isplaying;
	}

	public boolean getisPlaying() {
		return PictureGallery.isPlaying;
	}

	private void initAutoPlayGallery() {
		mPlayDirect = AUTO_FRONT;
		// Handler created on the constructing thread; every message type used in this class is
		// dispatched here.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_WHAT_FLY: {
					int distanceX;
					switch (msg.arg1) {
					case AUTO_FRONT:
						// A forward move flings by minus one image width, a backward move by plus
						// one, so each tick advances one picture.
						distanceX = -mStyle.mImageWidth;
						break;
					case AUTO_BACK:
						distanceX = mStyle.mImageWidth;
						break;
					default:
						distanceX = -mStyle.mImageWidth;
						break;
					}

					// No fling while the adapter reports scrolling disabled.
					if (mGalleryAdapter.isScrollEnabled()) {
						mPictureGallery.fling(distanceX);
					}

					break;
				}
				case MSG_WHAT_DOT: {
					int position = msg.arg1;
					// Wraps gallery positions onto the dot count, e.g. position 7 with 5 dots
					// lights dot 2.
					mDotPosition = position % styleContentLength;
					if (mDotPosition > styleContentLength) {
						mDotPosition = 0;
					}

					mDots[mDotPosition].setBackgroundResource(R.drawable.big_point);

					// Only the previously enlarged dot is reset, and not when it is the same dot.
					if (mDotPosition != mPreDotPosition) {
						mDots[mPreDotPosition]
								.setBackgroundResource(R.drawable.small_point);
					}

					mPreDotPosition = mDotPosition;
					break;
				}
				case MSG_WHAT_ANIM:
			    {
					// Starts frame animation of the newly selected picture when its drawable is an
					// AnimationDrawable.
					ImageView imageview=(ImageView)mPictureGallery.getSelectedView().findViewById(R.id.imageview);
					if (imageview.getDrawable() instanceof AnimationDrawable) {
						AnimationDrawable anim=(AnimationDrawable)imageview.getDrawable();
						anim.start();
					}
				}
					break;
				case MSG_WHAT_PROGRESS: {
					// Records the load percent under msg.obj and redraws only when that key equals
					// the selected view's tag.
					Object id = msg.obj;
					int percent = msg.arg1;
					mMapLoadPercent.put(id, percent);
					if (getSelectedView().getTag().equals(id)) {
						mGalleryAdapter.updateCurView();
					}
				}
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Toggles auto-play: starts when idle, visible and a period is set, otherwise stops.
	 */
	public void preview() {
		if (mAutoPlayTimer == null && mAutoPlayTimerTask == null
				&& mStyle.mAutoPlayPeriod > 0
				&& mPictureGallery.getVisibility() == View.VISIBLE) {
			startAutoPlay(mStyle.mAutoPlayPeriod);
		} else {
			stopAutoPlay();
		}
	}

	/**
	 * This method use for pause the gallery auto play.
	 */
	public void pausePreview() {
		// Stops only if a timer is actually running, so calling it while idle does nothing.
		if (mAutoPlayTimer != null && mAutoPlayTimerTask != null) {
			stopAutoPlay();
		}
	}

	public void changeContextMenuDisplay() {
		// If either bar is showing, both are hidden; only when both are hidden are both shown.
		setContextMenuVisbility(!isContextMenuVisble());
	}

	public void setContextMenuVisbility(boolean isVible) {
		if (isVible) {
			mActivity.mLayout.mTop.setVisibility(VISIBLE);
			mActivity.mLayout.mBottom.setVisibility(VISIBLE);
		} else {
			mActivity.mLayout.mTop.setVisibility(GONE);
			mActivity.mLayout.mBottom.setVisibility(GONE);
		}
	}

	private boolean isContextMenuVisble() {
		return mActivity.mLayout.mTop.getVisibility() == VISIBLE
				|| mActivity.mLayout.mBottom.getVisibility() == VISIBLE;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Swiping toward an earlier item at position 0 opens the side menu instead of paging; an
		// open side menu is closed by the opposite swipe.
		if (isScrollingLeft(e1, e2)) {
			int keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			if ((mPictureGallery.getSelectedItemPosition() == 0)
					&& !mActivity.mInterfaceList.sideMenuAPI.isSlideMenuOut()) {
				mActivity.mInterfaceList.sideMenuAPI.showOrHideSidebar();
			} else {
				onKeyDown(keyCode, null);
			}
		} else {
			int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			if (mActivity.mInterfaceList.sideMenuAPI.isSlideMenuOut()) {
				mActivity.mInterfaceList.sideMenuAPI.showOrHideSidebar();
			} else {
				onKeyDown(keyCode, null);
			}

		}
		// Always consumes the fling so Gallery's own momentum scroll does not also run.
		return true;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger ended to the right of where it started.
		return e2.getX() > e1.getX();
	}

	public int getRealSelectedItemPosition() {
		PictureGalleryAdapter adapter = (PictureGalleryAdapter) getAdapter();
		// Maps the gallery position into 0..count-1, e.g. position 7 with 5 items gives 2; an
		// empty adapter gives -1.
		int totalOriginCount = adapter.getCount();
		if (totalOriginCount == 0) {
			return -1;
		}
		return super.getSelectedItemPosition() % totalOriginCount;
	}

	@Override
	public int getSelectedItemPosition() {
		return super.getSelectedItemPosition();
	}

	private Method mFlingMethod;
	private Object mFlingObj;

	public void fling(int distanceX) {
		try {
			mFlingMethod.invoke(mFlingObj, distanceX);
		} catch (Exception e) {
			Log.e(TAG, "mFlingMethod error");
		}
	}
	public void removeNetError() {
		mPicNetHelper.removeNetError();
	}

	public void showNetError() {
		mPicNetHelper.showNetError();
	}

	public boolean isNetErrorShowing() {
		return mPicNetHelper.isNetErrorShowing();
	}

	/**
	 * Replaces View.getHandler so helpers posting progress messages reach this class's handler.
	 */
	@Override
	public Handler getHandler() {
		return mHandler;
	}

	public Map<Object, Integer> getMapLoadPercent() {
		return mMapLoadPercent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first, so tap and double-tap callbacks fire
		// alongside normal gallery handling.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP: {
			View view = getSelectedView() == null ? null : getSelectedView().findViewById(R.id.imageview);
			if (view instanceof ZoomImageView) {
				// A page turn recorded by onScroll becomes a real key press only when the finger
				// lifts, then is cleared.
				if (kEvent != KEY_INVALID) {
					onKeyDown(kEvent, null);
					kEvent = KEY_INVALID;
				}

				mZoomImageView = (ZoomImageView) view;
				float width = mZoomImageView.getScale()
						* mZoomImageView.getImageWidth();
				float height = mZoomImageView.getScale()
						* mZoomImageView.getImageHeight();
				// Only a picture larger than the bitmap area is snapped back to the edges.
				if (((int) width > mGalleryAdapter.getmBmpW() || (int) height > mGalleryAdapter
						.getmBmpH())) { // 图片已放大超出手机尺寸
					float[] matrixValues = new float[9];
					Matrix m = mZoomImageView.getImageMatrix();
					m.getValues(matrixValues);
					float top = matrixValues[Matrix.MTRANS_Y];
					float bottom = top + height;

					// A gap at the bottom is closed by moving down, e.g. height 1000, area 800,
					// top -300 gives bottom 700, so it moves 100; the three other edge checks work
					// the same way.
					if (top < 0 && bottom < mGalleryAdapter.getmBmpH()) {
						mZoomImageView.postTranslateDur(
								mGalleryAdapter.getmBmpH() - bottom, 200f);
					}

					if (top > 0 && bottom > mGalleryAdapter.getmBmpH()) {
						mZoomImageView.postTranslateDur(-top, 200f);
					}

					float left = matrixValues[Matrix.MTRANS_X];
					float right = left + width;
					if (left < 0 && right < mGalleryAdapter.getmBmpW()) {
						mZoomImageView.postTranslateXDur(
								mGalleryAdapter.getmBmpW() - right, 200f);
					}

					if (left > 0 && right > mGalleryAdapter.getmBmpW()) {
						mZoomImageView.postTranslateXDur(-left, 200f);
					}

				}
			}
		}
			break;
		}
		// Gallery still processes every event after the zoom handling above.
		return super.onTouchEvent(event);
	}

	/**
	 * 清除图片相关的状态
	 */
	public void clear() {
		removeNetError();
		if (mPicMaskingHelper!=null) {
			mPicMaskingHelper.removeMasking();
		}
	}

}

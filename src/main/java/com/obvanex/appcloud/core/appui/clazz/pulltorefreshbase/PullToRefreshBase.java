package com.obvanex.appcloud.core.appui.clazz.pulltorefreshbase;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.GraphicsUtil;

/**
 * 下拉/上拉刷新容器：头部(下拉)和脚部(上拉)各有一个提示文字，
 * 可刷新的视图在顶部(底部)时拖过提示的高度后松开，回调 OnRefreshListener
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	static final float FRICTION = 2.0f;

	static final int PULL_TO_REFRESH = 0x0;
	static final int RELEASE_TO_REFRESH = 0x1;
	static final int REFRESHING = 0x2;

	/** 下拉刷新 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	/** 上拉刷新 */
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	/** 两者都有 */
	public static final int MODE_BOTH = 0x3;

	private int mTouchSlop;

	private float mInitialMotionY;
	private float mLastMotionX;
	private float mLastMotionY;
	private boolean mIsBeingDragged = false;

	private int mState = PULL_TO_REFRESH;
	private int mMode = MODE_PULL_DOWN_TO_REFRESH;
	private int mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;

	private boolean mDisableScrollingWhileRefreshing = true;
	private boolean mIsPullToRefreshEnabled = true;

	protected T refreshableView;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private int mHeaderHeight;

	private final Handler mHandler = new Handler();

	private OnRefreshListener mOnRefreshListener;

	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * 不调用 init，由子类设置好自己的成员后再调用
	 */
	public PullToRefreshBase(Context context, int mode) {
		super(context);
		mMode = mode;
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final boolean isRefreshing() {
		return mState == REFRESHING;
	}

	/**
	 * 刷新时是否禁止滚动可刷新的视图
	 */
	public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
		mDisableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
	}

	/**
	 * 刷新结束，收起头部(脚部)
	 */
	public final void onRefreshComplete() {
		if (mState != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		mIsPullToRefreshEnabled = enable;
	}

	/**
	 * 设置刷新方式：1 下拉，2 上拉，3 两者
	 */
	public final void setMode(int mode) {
		mMode = mode;
		boolean showHeader = (mode & MODE_PULL_DOWN_TO_REFRESH) != 0;
		boolean showFooter = (mode & MODE_PULL_UP_TO_REFRESH) != 0;
		mHeaderLayout.setVisibility(showHeader ? View.VISIBLE : View.GONE);
		mFooterLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);

		// 用负的内边距把头部和脚部藏起来
		setPadding(0, showHeader ? -mHeaderHeight : 0, 0, showFooter ? -mHeaderHeight : 0);

		if (mode != MODE_BOTH) {
			mCurrentMode = mode;
		}
	}

	/**
	 * 设置提示文字，mode 为 1 时设置头部，为 2 时设置脚部，为 3 时两者
	 */
	public void setPullLabel(String pullLabel, int mode) {
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
			mHeaderLayout.setPullLabel(pullLabel);
		}
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
			mFooterLayout.setPullLabel(pullLabel);
		}
	}

	public void setReleaseLabel(String releaseLabel, int mode) {
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
			mHeaderLayout.setReleaseLabel(releaseLabel);
		}
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
			mFooterLayout.setReleaseLabel(releaseLabel);
		}
	}

	public void setRefreshingLabel(String refreshingLabel, int mode) {
		if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
			mHeaderLayout.setRefreshingLabel(refreshingLabel);
		}
		if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
			mFooterLayout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mIsPullToRefreshEnabled) {
			return false;
		}

		if (isRefreshing() && mDisableScrollingWhileRefreshing) {
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// 子视图没有接收按下事件时，拖动从这里开始
			if (!mIsBeingDragged) {
				startDragIfPulled(event);
			}
			if (mIsBeingDragged) {
				mLastMotionY = event.getY();
				pullEvent();
				return true;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				return true;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null) {
					setRefreshingInternal(true);
					mOnRefreshListener.onRefresh(mCurrentMode);
				} else {
					smoothScrollTo(0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mIsPullToRefreshEnabled) {
			return false;
		}

		if (isRefreshing() && mDisableScrollingWhileRefreshing) {
			return true;
		}

		final int action = event.getAction();

		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}

		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(event);
			break;

		case MotionEvent.ACTION_DOWN:
			if (isReadyForPull()) {
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
			}
			break;
		}

		return mIsBeingDragged;
	}

	/**
	 * 在顶部向下(在底部向上)拖过 touchSlop 时开始拖动
	 */
	private void startDragIfPulled(MotionEvent event) {
		if (isReadyForPull()) {
			final float y = event.getY();
			final float dy = y - mLastMotionY;
			final float yDiff = Math.abs(dy);
			final float xDiff = Math.abs(event.getX() - mLastMotionX);

			if (yDiff > mTouchSlop && yDiff > xDiff) {
				if ((mMode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 0.0001f && isReadyForPullDown()) {
					mLastMotionY = y;
					mIsBeingDragged = true;
					mCurrentMode = MODE_PULL_DOWN_TO_REFRESH;
				} else if ((mMode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= 0.0001f && isReadyForPullUp()) {
					mLastMotionY = y;
					mIsBeingDragged = true;
					mCurrentMode = MODE_PULL_UP_TO_REFRESH;
				}
			}
		}
	}

	/**
	 * 创建可刷新的视图
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的视图是否已在顶部
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新的视图是否已在底部
	 */
	protected abstract boolean isReadyForPullUp();

	protected void addRefreshableView(Context context, T refreshableView) {
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected void resetHeader() {
		mState = PULL_TO_REFRESH;
		mIsBeingDragged = false;

		mHeaderLayout.reset();
		mFooterLayout.reset();

		smoothScrollTo(0);
	}

	/**
	 * 进入刷新状态，doScroll 为 true 时把头部(上拉时为脚部)滚出来
	 */
	public void setRefreshingInternal(boolean doScroll) {
		mState = REFRESHING;

		mHeaderLayout.refreshing();
		mFooterLayout.refreshing();

		if (doScroll) {
			smoothScrollTo(mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mHeaderHeight : -mHeaderHeight);
		}
	}

	protected final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	protected final void smoothScrollTo(int y) {
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}

		if (getScrollY() != y) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(getScrollY(), y);
			mHandler.post(mCurrentSmoothScrollRunnable);
		}
	}

	public void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);

		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		TypedArray a = null;
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			if (a.hasValue(R.styleable.PullToRefresh_mode)) {
				mMode = a.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
			}
		}

		refreshableView = createRefreshableView(context, attrs);
		addRefreshableView(context, refreshableView);

		String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
		String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
		String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);

		mHeaderLayout = new LoadingLayout(context, pullLabel, releaseLabel, refreshingLabel);
		addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterLayout = new LoadingLayout(context, pullLabel, releaseLabel, refreshingLabel);
		addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();

		if (a != null) {
			if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
				final int color = a.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
				mHeaderLayout.setTextColor(color);
				mFooterLayout.setTextColor(color);
			}
			if (a.hasValue(R.styleable.PullToRefresh_headerBackground)) {
				setBackgroundResource(a.getResourceId(R.styleable.PullToRefresh_headerBackground, 0));
			}
			if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
				refreshableView.setBackgroundResource(a.getResourceId(R.styleable.PullToRefresh_adapterViewBackground, 0));
			}
			a.recycle();
		}

		setMode(mMode);
	}

	/**
	 * 拖动中：按拖动距离滚出头部(脚部)，超过其高度时提示松开刷新
	 */
	private void pullEvent() {
		final int newHeight;

		switch (mCurrentMode) {
		case MODE_PULL_UP_TO_REFRESH:
			newHeight = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			break;
		case MODE_PULL_DOWN_TO_REFRESH:
		default:
			newHeight = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			break;
		}

		setHeaderScroll(newHeight);

		LoadingLayout layout = mCurrentMode == MODE_PULL_UP_TO_REFRESH ? mFooterLayout : mHeaderLayout;
		if (mState == PULL_TO_REFRESH && mHeaderHeight < Math.abs(newHeight)) {
			mState = RELEASE_TO_REFRESH;
			layout.releaseToRefresh();
		} else if (mState == RELEASE_TO_REFRESH && mHeaderHeight >= Math.abs(newHeight)) {
			mState = PULL_TO_REFRESH;
			layout.pullToRefresh();
		}
	}

	private boolean isReadyForPull() {
		switch (mMode) {
		case MODE_PULL_DOWN_TO_REFRESH:
			return isReadyForPullDown();
		case MODE_PULL_UP_TO_REFRESH:
			return isReadyForPullUp();
		case MODE_BOTH:
			return isReadyForPullUp() || isReadyForPullDown();
		}
		return false;
	}

	/**
	 * 刷新监听，mode 为触发的方式：1 下拉，2 上拉
	 */
	public static interface OnRefreshListener {
		public void onRefresh(int mode);
	}

	/**
	 * 头部(脚部)的提示文字
	 */
	private static class LoadingLayout extends TextView {

		private static final int SHOW_PULL = 0;
		private static final int SHOW_RELEASE = 1;
		private static final int SHOW_REFRESHING = 2;

		private String mPullLabel;
		private String mReleaseLabel;
		private String mRefreshingLabel;
		private int mShowing = SHOW_PULL;

		public LoadingLayout(Context context, String pullLabel, String releaseLabel, String refreshingLabel) {
			super(context);
			mPullLabel = pullLabel;
			mReleaseLabel = releaseLabel;
			mRefreshingLabel = refreshingLabel;

			setGravity(Gravity.CENTER);
			setTextSize(14);
			setTextColor(Color.GRAY);
			int padding = GraphicsUtil.getDimension(15);
			setPadding(0, padding, 0, padding);
			show(SHOW_PULL);
		}

		private void show(int which) {
			mShowing = which;
			switch (which) {
			case SHOW_RELEASE:
				setText(mReleaseLabel);
				break;
			case SHOW_REFRESHING:
				setText(mRefreshingLabel);
				break;
			default:
				setText(mPullLabel);
				break;
			}
		}

		public void reset() {
			show(SHOW_PULL);
		}

		public void pullToRefresh() {
			show(SHOW_PULL);
		}

		public void releaseToRefresh() {
			show(SHOW_RELEASE);
		}

		public void refreshing() {
			show(SHOW_REFRESHING);
		}

		public void setPullLabel(String pullLabel) {
			mPullLabel = pullLabel;
			show(mShowing);
		}

		public void setReleaseLabel(String releaseLabel) {
			mReleaseLabel = releaseLabel;
			show(mShowing);
		}

		public void setRefreshingLabel(String refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
			show(mShowing);
		}
	}

	/**
	 * 平滑滚动头部
	 */
	final class SmoothScrollRunnable implements Runnable {

		static final int ANIMATION_DURATION_MS = 190;
		static final int ANIMATION_FPS = 1000 / 60;

		private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;

		private boolean mContinueRunning = true;
		private long mStartTime = -1;
		private int mCurrentY = -1;

		public SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			if (mStartTime == -1) {
				mStartTime = SystemClock.uptimeMillis();
			} else {
				long normalizedTime = (1000 * (SystemClock.uptimeMillis() - mStartTime)) / ANIMATION_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				mCurrentY = mScrollFromY - deltaY;
				setHeaderScroll(mCurrentY);
			}

			if (mContinueRunning && mScrollToY != mCurrentY) {
				mHandler.postDelayed(this, ANIMATION_FPS);
			}
		}

		public void stop() {
			mContinueRunning = false;
			mHandler.removeCallbacks(this);
		}
	}
}

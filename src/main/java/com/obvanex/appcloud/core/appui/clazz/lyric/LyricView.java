/*
 * Draws a scrolling lyric list on a TextView. The sentence at index is highlighted at a vertical
 * anchor, and its neighbours are stacked above and below it, DY apart. Playback code calls
 * setPlayItem to load a song's lyrics into the shared static s_lyric, then calls updateIndex with
 * the player position to move the highlight. A vertical drag shifts the drawn anchor middleDeltaY
 * away from the resting centre middleY, and on release a Timer puts it back after two seconds.
 * middleY is only set in onSizeChanged, so before the first layout both anchors are zero.
 */
package com.obvanex.appcloud.core.appui.clazz.lyric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.GraphicsUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 歌词界面
 * 
 */
public class LyricView extends TextView {

	/**
	 * Vertical gap between consecutive lyric lines, used both for drawing and for the drag limits
	 * in onTouchEvent.
	 */
	private static final int DY = GraphicsUtil.getDimension(32);
	
	/**
	 * Static, so all LyricView instances share it, and each init replaces it with a Lyric built on
	 * the newest view.
	 */
	public static Lyric s_lyric;
	private Paint mPaint;
	private Paint mShaderPaint;
	private Paint mPathPaint;
	private int mHeight;
	private int mWidth;
	private float mX;
	private int mY;
	private long currentDunringTime;
	public String test = "test";
	public volatile int index = 0;// 当前播放的歌词下标，-1表示无
	/**
	 * Resting anchor at the centre of the padded area; middleDeltaY is the anchor actually drawn,
	 * and both are volatile because the timer thread writes middleDeltaY.
	 */
	private volatile float middleY;
	private volatile float middleDeltaY;


	public LyricView(Context context) {
		super(context);
		init();
	}

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LyricView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		this.setFocusable(true);
		s_lyric = new Lyric(this);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(22);
		mPaint.setColor(Color.WHITE);
		mPaint.setTypeface(Typeface.SERIF);

		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(0xFF69BFA2);
		mPathPaint.setTextSize(22);
		mPathPaint.setTypeface(Typeface.SANS_SERIF);
	}
	
	public void setPlayItem(PlayItem playItem) {
		updateIndex(-1);
		stopTimer();
		// Drops any drag offset so the new song starts centred.
		middleDeltaY = middleY;
		if (playItem != null) {
			s_lyric.initByPlayItem(playItem);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.playlist_bg));
		Rect rect = new Rect();
		this.getLocalVisibleRect(rect);

		// Vertical gradient over the visible rect, mirrored beyond its ends, used as the shader
		// for every line except the current one.
		LinearGradient linearGradient = new LinearGradient(rect.right / 2,
				rect.top, rect.right / 2, rect.bottom,
				new int[] { 0x00C7CBCB, 0x1EC7CBCB, 0x3CC7CBCB, 0xC8C7CBCB,
						0x50C7CBCB, 0x1EC7CBCB, 0x3CC7CBCB }, null,
				Shader.TileMode.MIRROR);

		mPaint.setShader(linearGradient);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(GraphicsUtil.getDimension(14));
		
		// With index -1 only the background is drawn.
		if (index != -1) {
			mPathPaint.setTextAlign(Paint.Align.CENTER);
			mPathPaint.setTextSize(GraphicsUtil.getDimension(16));
			canvas.drawText(s_lyric.list.get(index).getContent(), mX, middleDeltaY,mPathPaint);// 画当前正在播放的歌词
			float tempY = middleDeltaY;
			// Walks earlier sentences upward one DY at a time and stops at the first line above
			// the top padding, e.g. anchor 200, DY 32, padding 10 draws at 168, 136, 104, 72 and
			// 40, then stops at 8.
			for (int i = index - 1; i >= 0; i--) {
				tempY -= DY;
				if (tempY < getPaddingTop()) {
					break;
				}
				canvas.drawText(s_lyric.list.get(i).getContent(), mX, tempY, mPaint);// i为歌词前面向上渲染
			}
			tempY = middleDeltaY;
			for (int i = index+1; i < s_lyric.list.size(); i++) {
				tempY += DY;
				// mY already excludes the bottom padding, so this limit is the height minus twice
				// the bottom padding.
				if (tempY > mY - getPaddingBottom()) {
					break;
				}
				canvas.drawText(s_lyric.list.get(i).getContent(), mX, tempY, mPaint);// i为歌词后面向下渲染
			}

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		mWidth = w;
		mHeight = h;
		mX = w * 0.5f;
		mY = h - getPaddingBottom();
		// Example: h 400 with padding 10 top and bottom gives mY 390 and middleY 10 + 380 * 0.5 =
		// 200.
		middleDeltaY = middleY = getPaddingTop() + (mY - getPaddingTop()) * 0.5f;
	}

	private float mLastMotionY = 0;
	private float mScrollY = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Snap-back is only scheduled when the list was actually dragged off centre.
			if (middleDeltaY != middleY)
				reviseLyricView();
			mScrollY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollY = y - mLastMotionY;
			mLastMotionY = y;
			if (index < 0)
				break;
			// front is the pixel height of earlier lines and back that of the current and later
			// lines; a downward drag is allowed while half the height plus front exceeds the
			// anchor's distance from the top padding, and an upward drag likewise uses back and
			// the distance to the bottom.
			int front = index * DY;
			int back = (s_lyric.list.size() - index) * DY;
			if (mScrollY > 0 && mHeight / 2 + front > middleDeltaY - getPaddingTop() || mScrollY < 0
					&& mHeight / 2 + back > mHeight - getPaddingBottom() - middleDeltaY) {
				// Cancels a pending snap-back so the list does not jump while the finger is still
				// moving.
				stopTimer();
				middleDeltaY += mScrollY;
			}

			this.invalidate();
			break;
		}
		return true;
	}
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;	
	public void reviseLyricView() {
		stopTimer();
		mTimer =new Timer();
		mTimerTask =new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, hence postInvalidate rather than invalidate.
				middleDeltaY = middleY;
				postInvalidate();
			}
		};
		// One-shot snap-back after 2000 ms.
		mTimer.schedule(mTimerTask,2000);
	} 
	public void stopTimer(){
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		if(mTimerTask!=null){
			mTimerTask.cancel();
			mTimerTask=null;
		}
	} 
	
	/**
	 * Returns the duration of the current sentence, or -1 when there is none; currentDunringTime
	 * keeps only the last non-negative case.
	 */
	public long updateIndex(long mediaPlayerCurrent) {
		index = s_lyric.getNowSentenceIndex(mediaPlayerCurrent);
		long dunringTime;
		if (index == -1) {
			dunringTime = -1;
		} else {
				Sentence sen = s_lyric.list.get(index);
			Log.i("lyric","index:"+index +" duration:"+sen.getDuring());
			dunringTime = sen.getDuring();
			currentDunringTime = dunringTime;
		}

		return dunringTime;
	}

}

package com.obvanex.appcloud.ebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.obvanex.appcloud.util.GraphicsUtil;

/**
 * 翻页控件：从按下的页角把当前页折起，折线是页角与拖拽点连线的中垂线；
 * 折起部分露出下一页，翻过来的部分画成当前页的背面。松手后由Scroller把页翻完。
 */
public class PageWidget extends View {

	private int mWidth = 480;
	private int mHeight = 800;
	private int mCornerX = 0; // 拖拽点对应的页角
	private int mCornerY = 0;
	private PointF mTouch = new PointF(); // 拖拽点
	private float mTouchToCornerDis = 0;

	private Bitmap mCurPageBitmap = null; // 当前页
	private Bitmap mNextPageBitmap = null; // 翻起后露出的页

	private Scroller mScroller;
	private Paint mPaint;
	private Paint mBackPaint; // 页背面
	private Paint mShadowPaint; // 折线处的阴影
	private int mShadowWidth = GraphicsUtil.getDimension(20);

	private Path mPathCur = new Path();
	private Path mPathNext = new Path();
	private Path mPathBack = new Path();
	private Matrix mMatrix = new Matrix();
	private float[] mPoints = new float[10];

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(getContext());
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mBackPaint = new Paint(mPaint);
		ColorMatrix cm = new ColorMatrix(new float[] { 0.55f, 0, 0, 0, 80.0f,
				0, 0.55f, 0, 0, 80.0f, 0, 0, 0.55f, 0, 80.0f, 0, 0, 0, 1.0f, 0 });
		mBackPaint.setColorFilter(new ColorMatrixColorFilter(cm));
		mShadowPaint = new Paint();
	}

	public void setScreen(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public void setBitmaps(Bitmap bm1, Bitmap bm2) {
		mCurPageBitmap = bm1;
		mNextPageBitmap = bm2;
	}

	/**
	 * 计算拖拽点对应的页角
	 */
	public void calcCornerXY(float x, float y) {
		if (x <= mWidth / 2)
			mCornerX = 0;
		else
			mCornerX = mWidth;
		if (y <= mHeight / 2)
			mCornerY = 0;
		else
			mCornerY = mHeight;
	}

	/**
	 * 从左侧页角拖起，即向右翻（上一页）
	 */
	public boolean DragToRight() {
		if (mCornerX > 0)
			return false;
		return true;
	}

	public boolean doTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mTouch.x = event.getX();
			mTouch.y = event.getY();
			this.postInvalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouch.x = event.getX();
			mTouch.y = event.getY();
			this.postInvalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mTouchToCornerDis = (float) Math.hypot(mTouch.x - mCornerX, mTouch.y - mCornerY);
			if (canDragOver()) {
				startAnimation(1200);
			} else {
				mTouch.x = mCornerX;
				mTouch.y = mCornerY;
			}
			this.postInvalidate();
		}
		return true;
	}

	/**
	 * 是否拖得足够远，可以把页翻过去
	 */
	public boolean canDragOver() {
		if (mTouchToCornerDis > mWidth / 10)
			return true;
		return false;
	}

	/**
	 * 把拖拽点移到对侧页外，页翻完
	 */
	public void startAnimation(int delayMillis) {
		int dx, dy;
		if (mCornerX > 0) {
			dx = -(int) (mWidth + mTouch.x);
		} else {
			dx = (int) (mWidth - mTouch.x + mWidth);
		}
		if (mCornerY > 0) {
			dy = (int) (mHeight - mTouch.y);
		} else {
			dy = (int) (1 - mTouch.y); // 防止mTouch.y最终变为0
		}
		mScroller.startScroll((int) mTouch.x, (int) mTouch.y, dx, dy, delayMillis);
		this.postInvalidate();
	}

	/**
	 * 停止翻页动画，页直接翻完
	 */
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			mTouch.x = mScroller.getFinalX();
			mTouch.y = mScroller.getFinalY();
			this.postInvalidate();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (mScroller.computeScrollOffset()) {
			mTouch.x = mScroller.getCurrX();
			mTouch.y = mScroller.getCurrY();
			this.postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dx = mTouch.x - mCornerX;
		float dy = mTouch.y - mCornerY;
		float len = (float) Math.hypot(dx, dy);
		if (len < 1) { // 没有折起
			canvas.drawBitmap(mCurPageBitmap, 0, 0, mPaint);
			return;
		}
		// 折线过页角与拖拽点的中点，法向由页角指向拖拽点
		float mx = (mTouch.x + mCornerX) / 2;
		float my = (mTouch.y + mCornerY) / 2;
		float nx = dx / len;
		float ny = dy / len;

		// 折线靠拖拽点一侧：仍是当前页
		int count = clipPage(mx, my, -nx, -ny);
		setPath(mPathCur, mPoints, count);
		canvas.save();
		canvas.clipPath(mPathCur);
		canvas.drawBitmap(mCurPageBitmap, 0, 0, mPaint);
		canvas.restore();

		// 折线靠页角一侧：露出下一页，折线处有阴影
		count = clipPage(mx, my, nx, ny);
		if (count == 0)
			return;
		setPath(mPathNext, mPoints, count);
		canvas.save();
		canvas.clipPath(mPathNext);
		canvas.drawBitmap(mNextPageBitmap, 0, 0, mPaint);
		mShadowPaint.setShader(new LinearGradient(mx, my, mx - nx * mShadowWidth,
				my - ny * mShadowWidth, 0x88000000, 0x00000000, Shader.TileMode.CLAMP));
		canvas.drawPaint(mShadowPaint);
		canvas.restore();

		// 折起的部分沿折线翻到当前页上，画成当前页的背面
		float mn = mx * nx + my * ny;
		mMatrix.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, 2 * mn * nx,
				-2 * nx * ny, 1 - 2 * ny * ny, 2 * mn * ny, 0, 0, 1 });
		for (int i = 0; i < count; i++) {
			float d = 2 * (mPoints[i * 2] * nx + mPoints[i * 2 + 1] * ny - mn);
			mPoints[i * 2] -= d * nx;
			mPoints[i * 2 + 1] -= d * ny;
		}
		setPath(mPathBack, mPoints, count);
		canvas.save();
		canvas.clipPath(mPathBack);
		canvas.concat(mMatrix);
		canvas.drawBitmap(mCurPageBitmap, 0, 0, mBackPaint);
		canvas.restore();
	}

	/**
	 * 把页面矩形裁到折线的一侧（(p - m)·n <= 0 的一侧），顶点放入mPoints，返回顶点数
	 */
	private int clipPage(float mx, float my, float nx, float ny) {
		float[] rect = { 0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight };
		int count = 0;
		for (int i = 0; i < 4; i++) {
			float ax = rect[i * 2], ay = rect[i * 2 + 1];
			float bx = rect[(i * 2 + 2) % 8], by = rect[(i * 2 + 3) % 8];
			float da = (ax - mx) * nx + (ay - my) * ny;
			float db = (bx - mx) * nx + (by - my) * ny;
			if (da <= 0) {
				mPoints[count * 2] = ax;
				mPoints[count * 2 + 1] = ay;
				count++;
			}
			if (da * db < 0) {
				float t = da / (da - db);
				mPoints[count * 2] = ax + (bx - ax) * t;
				mPoints[count * 2 + 1] = ay + (by - ay) * t;
				count++;
			}
		}
		return count;
	}

	private void setPath(Path path, float[] points, int count) {
		path.reset();
		for (int i = 0; i < count; i++) {
			if (i == 0)
				path.moveTo(points[0], points[1]);
			else
				path.lineTo(points[i * 2], points[i * 2 + 1]);
		}
		path.close();
	}
}

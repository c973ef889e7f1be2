package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可缩放、平移的图片视图（ScaleType.MATRIX 时由本类的矩阵驱动 getImageMatrix()）
 */
public class ZoomImageView extends ImageView {

	/** 最大缩放为适应屏幕时缩放的倍数 */
	private static final float MAX_ZOOM_RATE = 3.0f;
	private static final int ANIMATION_FPS = 1000 / 60;

	private final Matrix mMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final Handler mHandler = new Handler();

	public ZoomImageView(Context context) {
		super(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(scaleType);
		resetMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			resetMatrix();
		}
		return changed;
	}

	/**
	 * MATRIX 模式下把图片缩放到适应视图并居中
	 */
	private void resetMatrix() {
		// ImageView 的构造函数会先调用 setImageDrawable/setScaleType，那时成员还未初始化
		if (mMatrix == null || getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
			return;
		}
		float scale = getMiniZoom();
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((getWidth() - getImageWidth() * scale) / 2f,
				(getHeight() - getImageHeight() * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	/**
	 * 图片本身的宽
	 */
	public int getImageWidth() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicWidth();
	}

	/**
	 * 图片本身的高
	 */
	public int getImageHeight() {
		Drawable d = getDrawable();
		return d == null ? 0 : d.getIntrinsicHeight();
	}

	/**
	 * 当前显示的缩放比例，乘以图片本身的宽高即为显示的宽高
	 */
	public float getScale() {
		getImageMatrix().getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 最小缩放：整张图片适应视图
	 */
	public float getMiniZoom() {
		int w = getImageWidth();
		int h = getImageHeight();
		if (w <= 0 || h <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return 1.0f;
		}
		return Math.min((float) getWidth() / w, (float) getHeight() / h);
	}

	public float getMaxZoom() {
		return getMiniZoom() * MAX_ZOOM_RATE;
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * 以 (centerX, centerY) 为中心缩放到 scale（限制在最小和最大缩放之间）
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (getScaleType() != ScaleType.MATRIX) {
			return;
		}
		scale = Math.max(getMiniZoom(), Math.min(scale, getMaxZoom()));
		float deltaScale = scale / getScale();
		mMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		center();
		setImageMatrix(mMatrix);
	}

	/**
	 * 比视图小的方向居中，比视图大的方向不留空边
	 */
	private void center() {
		mMatrix.getValues(mMatrixValues);
		float scale = mMatrixValues[Matrix.MSCALE_X];
		float left = mMatrixValues[Matrix.MTRANS_X];
		float top = mMatrixValues[Matrix.MTRANS_Y];
		float width = getImageWidth() * scale;
		float height = getImageHeight() * scale;

		float dx = 0;
		float dy = 0;
		if (width < getWidth()) {
			dx = (getWidth() - width) / 2f - left;
		} else if (left > 0) {
			dx = -left;
		} else if (left + width < getWidth()) {
			dx = getWidth() - (left + width);
		}
		if (height < getHeight()) {
			dy = (getHeight() - height) / 2f - top;
		} else if (top > 0) {
			dy = -top;
		} else if (top + height < getHeight()) {
			dy = getHeight() - (top + height);
		}
		mMatrix.postTranslate(dx, dy);
	}

	public void postTranslate(float dx, float dy) {
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	/**
	 * 在 durationMs 毫秒内纵向平移 dy
	 */
	public void postTranslateDur(final float dy, final float durationMs) {
		postTranslateDur(0, dy, durationMs);
	}

	/**
	 * 在 durationMs 毫秒内横向平移 dx
	 */
	public void postTranslateXDur(final float dx, final float durationMs) {
		postTranslateDur(dx, 0, durationMs);
	}

	private void postTranslateDur(final float dx, final float dy, final float durationMs) {
		final long startTime = SystemClock.uptimeMillis();
		mHandler.post(new Runnable() {
			float mDoneRate = 0;

			@Override
			public void run() {
				float rate = Math.min(1.0f, (SystemClock.uptimeMillis() - startTime) / durationMs);
				postTranslate(dx * (rate - mDoneRate), dy * (rate - mDoneRate));
				mDoneRate = rate;
				if (rate < 1.0f) {
					mHandler.postDelayed(this, ANIMATION_FPS);
				}
			}
		});
	}
}

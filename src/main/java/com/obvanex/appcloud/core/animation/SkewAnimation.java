/*
 * Animation that skews a view linearly from a start to an end skew around a pivot, while a Camera
 * moves it along the Z axis. initialize resolves the pivot against the view or parent size and
 * creates the Camera that applyTransformation uses on every frame.
 */
package com.obvanex.appcloud.core.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 倾斜动画模型
 *
 */
public class SkewAnimation extends Animation {
    private final float mStartSkewX;
    private final float mEndSkewX;
    private final float mStartSkewY;
    private final float mEndSkewY;
    private final float mDepthZ;
    private final boolean mReverse;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;
    private int mPivotXType = ABSOLUTE;
    private int mPivotYType = ABSOLUTE;
    private float mPivotXValue = 0.0f;
    private float mPivotYValue = 0.0f;

    /**
     * Creates a skew animation from the start skew values to the end skew
     * values around the given pivot point, with an optional translation on
     * the Z axis (depth) that can be reversed in time.
     */
    public SkewAnimation(float startSkewX, float endSkewX, float startSkewY, float endSkewY, float z, boolean reverse,
    		int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
    	
        mStartSkewX = startSkewX;
        mStartSkewY = startSkewY;
        
        mEndSkewX  = endSkewX;
        mEndSkewY  = endSkewY;
        
        mDepthZ = z;
        mReverse = reverse;
        
        
        mPivotXValue = pivotXValue;
        mPivotXType = pivotXType;
        mPivotYValue = pivotYValue;
        mPivotYType = pivotYType;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns pivot type and value into pixels; for example RELATIVE_TO_SELF with
        // 0.5 on a 200 px wide view gives 100, while ABSOLUTE uses the value as given.
        mCenterX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mCenterY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
        mCamera  = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
    	// Linear from start to end: with start 0 and end 0.4, time 0.5 gives 0.2.
    	float skewX = mStartSkewX + ((mEndSkewX - mStartSkewX) * interpolatedTime);
    	float skewY = mStartSkewY + ((mEndSkewY - mStartSkewY) * interpolatedTime);
        
        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;
        final Matrix matrix = t.getMatrix();

        camera.save();
        // Without reverse the depth shrinks from mDepthZ to 0 as time runs; with reverse it grows
        // from 0 to mDepthZ.
        if (mReverse) {
            camera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        }
        camera.getMatrix(matrix);
        // Saving and restoring keeps the camera's translation from building up across frames.
        camera.restore();
        
        matrix.postSkew(skewX, skewY);
        // Moving the pivot to the origin before, and back after, makes depth and skew act around
        // the pivot rather than the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}

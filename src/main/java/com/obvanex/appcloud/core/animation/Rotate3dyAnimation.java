package com.obvanex.appcloud.core.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕Y轴的3D翻转动画模型
 *
 */
public class Rotate3dyAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mDepthZ;
    private final boolean mReverse;
    private float mCenterX;
    private float mCenterY;
    private Camera mCamera;
    private int mPivotXType = ABSOLUTE;
    private int mPivotYType = ABSOLUTE;
    private float mPivotXValue = 0.0f;
    private float mPivotYValue = 0.0f;
    /** 纵向偏移(Camera 的 Y 轴向上，负值使画面下移) */
    protected float mTranslateY = 0.0f;

    /**
     * Creates a 3D rotation on the Y axis from the start angle to the end
     * angle around the given pivot point, with a translation on the Z axis
     * (depth) that can be reversed in time.
     */
    public Rotate3dyAnimation(float fromDegrees, float toDegrees, float depthZ, boolean reverse,
    		int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mDepthZ = depthZ;
        mReverse = reverse;

        mPivotXValue = pivotXValue;
        mPivotXType = pivotXType;
        mPivotYValue = pivotYValue;
        mPivotYType = pivotYType;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCenterX = resolveSize(mPivotXType, mPivotXValue, width, parentWidth);
        mCenterY = resolveSize(mPivotYType, mPivotYValue, height, parentHeight);
        mCamera  = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mFromDegrees + ((mToDegrees - mFromDegrees) * interpolatedTime);

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;
        final Matrix matrix = t.getMatrix();

        camera.save();
        if (mReverse) {
            camera.translate(0.0f, mTranslateY, mDepthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, mTranslateY, mDepthZ * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}

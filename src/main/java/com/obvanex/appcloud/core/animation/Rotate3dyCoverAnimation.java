package com.obvanex.appcloud.core.animation;

/**
 * 覆盖层绕Y轴的3D翻转动画模型，翻转的同时纵向偏移 translateY
 * (Camera 的 Y 轴向上，负值使画面下移)
 *
 */
public class Rotate3dyCoverAnimation extends Rotate3dyAnimation {

    public Rotate3dyCoverAnimation(float fromDegrees, float toDegrees, float depthZ, boolean reverse,
    		int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, float translateY) {
        super(fromDegrees, toDegrees, depthZ, reverse, pivotXType, pivotXValue, pivotYType, pivotYValue);
        mTranslateY = translateY;
    }
}

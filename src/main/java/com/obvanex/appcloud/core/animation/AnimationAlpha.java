/*
 * Runs one-second alpha fades on views: a static fade-in for a single view, and an instance method
 * that fades one view out and, once that finishes, fades a second view in.
 */
package com.obvanex.appcloud.core.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;


public class AnimationAlpha {
	private Context mCtx = null;
	
	public static final int STYLE_NO = 0;
	public static final int STYLE_OTHER = -1;
	public static final int STYLE_SINGLE_VIEW1 = 1;
	public static final int STYLE_SINGLE_VIEW2 = 2;
	
	AnimationAlpha(Context context){
		mCtx = context;
	}
	
	public static void execAnimation(View viewIn){
		 // Fades from 10% to full opacity over 1000 ms.
		 AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
         alphaAnimation.setDuration(1000);
         viewIn.startAnimation(alphaAnimation);
	}
	
	/**
	 * Needs an instance, unlike execAnimation; the two fades run back to back, so the handoff
	 * takes about two seconds.
	 */
	public void execAnimationExt(View viewIn, View viewOut){
        // With no setFillAfter, viewIn snaps back to full opacity when this fade ends.
        final AlphaAnimation mAnimationAlphaIn = new AlphaAnimation(1.0f, 0.1f);  
        mAnimationAlphaIn.setDuration(1000);  
        final AlphaAnimation mAnimationAlphaOut = new AlphaAnimation(0.1f, 1.0f);
        mAnimationAlphaOut.setDuration(1000);
        
        viewIn.startAnimation(mAnimationAlphaIn);  
        mAnimationAlphaIn.setAnimationListener(new Animation.AnimationListener() {
              
            @Override  
            public void onAnimationStart(Animation animation) {  
            }  
          
            @Override  
            public void onAnimationRepeat(Animation animation) {  
            }  
          
            @Override  
            public void onAnimationEnd(Animation animation) {  
                // Started from the end callback so the second fade begins only after the first
                // completes.
                viewOut.startAnimation(mAnimationAlphaOut);
            }  
        });  
	}

}

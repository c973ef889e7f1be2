/*
 * Chooses and starts view animations by integer style, plus a cover transition that animates a
 * bitmap snapshot on the activity's overlay layer. execAnimation plays a 500 ms effect on the
 * given view, and reads the style from manifest meta-data when asked for STYLE_OTHER, which relies
 * on the static context set by the constructor. execCoverViewAnima animates the snapshot for 250
 * ms and, in its rotating style, hands off to execNodeViewAnima to rotate the middle layout back
 * in.
 */
package com.obvanex.appcloud.core.animation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.util.GraphicsUtil;


public class AnimationInterface {
	/**
	 * Static, so every static call uses the context from the most recently constructed instance;
	 * before any instance exists it is null.
	 */
	private static Context mCtx = null;
	
	public static final int STYLE_NO = 0;
	public static final int STYLE_OTHER = -1;
	public static final int STYLE_SINGLE_VIEW1 = 1;
	public static final int STYLE_SINGLE_VIEW2 = 2;
	public static final int STYLE_SINGLE_VIEW3 = 3;
	public static final int STYLE_SINGLE_VIEW4 = 4;
	public static final int STYLE_SINGLE_VIEW5 = 5;
	
	/**
	 * Node styles reuse the values 1 and 2, so STYLE_SINGLE_VIEW1 and STYLE_SINGLE_VIEW2 select
	 * the same cases in execNodeViewAnima.
	 */
	public static final int STYLE_NODE_VIEW1 = 1;
	public static final int STYLE_NODE_VIEW2 = 2;
	
	AnimationInterface(Context context){
		mCtx = context;
	}
	
	public static int getMetaAnimationStyle() {
		// Stays -1 when the lookup throws, for example with a null context or no meta-data bundle;
		// a missing animation_style key yields 0, meaning no animation.
		int style = -1;
		try {
			style = mCtx.getPackageManager().getApplicationInfo(
			mCtx.getPackageName(), PackageManager.GET_META_DATA).metaData
			.getInt("animation_style");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return style;		
	}	
	
	public static void execAnimation(View view, int style){
		Animation animationTmp = null;
		// If the manifest lookup also gives -1, the switch falls to default and nothing runs.
		if(style == STYLE_OTHER)
			style = getMetaAnimationStyle();
         
		switch(style){
			case STYLE_NO:
				break;
			case STYLE_SINGLE_VIEW1:
				animationTmp = new AlphaAnimation(0.1f, 1.0f);
				break;
			case STYLE_SINGLE_VIEW2:
				animationTmp = new RotateAnimation(0, 350, Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
				break;
			case STYLE_SINGLE_VIEW3:
				animationTmp = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f,Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				break;
			case STYLE_SINGLE_VIEW4:
				animationTmp = new Rotate3dxAnimation(0.0F, 350.0F, 1.0f, true,Animation.RELATIVE_TO_SELF,1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				break;
			case STYLE_SINGLE_VIEW5:
				animationTmp = new Rotate3dyAnimation(0.0F, 350.0F, 1.0f, true,Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,1.0f);
				break;							
			default:break;
		}
		if (animationTmp != null) {
			// Reached only when a case built an animation; STYLE_NO and unknown styles leave the
			// view untouched.
			animationTmp.setDuration(500);  
			view.startAnimation(animationTmp);
		}
	}	
	
	public static void execCoverViewAnima(final AppcloudActivity mActivity, final View viewPara, final int style){
		Animation animationTmp = null;
		// Snapshot of the view's current drawing, shown on mCoverAnima at the view's own size so
		// it covers the original while it animates.
		Bitmap bitmapTmp = GraphicsUtil.viewToBitmap(viewPara);
		final BitmapDrawable mBitmapDrawableTmp = new BitmapDrawable(bitmapTmp);
		
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(viewPara.getWidth(), viewPara.getHeight());
				mActivity.mLayout.mCoverAnima.setLayoutParams(llp);
				mActivity.mLayout.mCoverAnima.setBackgroundDrawable(mBitmapDrawableTmp);
			}
		});
		
		int[] location = new int[2];
		viewPara.getLocationOnScreen(location);
		// Vertical offset of the view below the status bar, e.g. a view at screen y 300 with a
		// 75-pixel status bar gives 225.
		int heightTrans = location[1] - GraphicsUtil.getStatusBarHeight(mActivity);
		
		switch(style){
			case STYLE_SINGLE_VIEW1:
				// Slides the snapshot right by one full screen width while holding it at the
				// view's vertical position.
				animationTmp = new TranslateAnimation(0.0f, GraphicsUtil.SCREEN_WIDTH, heightTrans, heightTrans);
				break;
			case STYLE_SINGLE_VIEW2:
				animationTmp = new Rotate3dyCoverAnimation(0.0F, 90.0F, 1.0f, true,Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,1.0f, -heightTrans);
				// The middle layout stays hidden until the cover rotation ends.
				mActivity.mLayout.mMiddle.setVisibility(View.GONE);
				break;
			default:break;
		}
		
		if(animationTmp != null){
			animationTmp.setDuration(250);		
			mActivity.mLayout.mCoverAnima.setAnimation(animationTmp);
			animationTmp.start();
		
			animationTmp.setAnimationListener(new Animation.AnimationListener() {
				  
				@Override  
				public void onAnimationStart(Animation animation) {
				}  
				  
				@Override  
				public void onAnimationRepeat(Animation animation) {
				}  
				  
				@Override  
				public void onAnimationEnd(Animation animation) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							switch(style){
								case STYLE_SINGLE_VIEW1:
									// Clearing the drawable removes the snapshot once it has slid
									// away.
									mActivity.mLayout.mCoverAnima.setBackgroundDrawable(null);
									break;
								case STYLE_SINGLE_VIEW2:
									mActivity.mLayout.mCoverAnima.setBackgroundDrawable(null);
									mActivity.mLayout.mMiddle.setVisibility(View.VISIBLE);
									// STYLE_SINGLE_VIEW2 equals STYLE_NODE_VIEW2, so the middle
									// layout rotates in from 270 to 350 degrees.
									execNodeViewAnima(mActivity, mActivity.mLayout.mMiddle, STYLE_SINGLE_VIEW2);
									break;
								default:break;
							}
						}
					});
				}
			});  			
		}		
	}
	
	public static void execNodeViewAnima(final AppcloudActivity mActivity, final View viewPara, final int style){
		Animation animationTmp = null;		
		switch(style){
			case STYLE_NODE_VIEW1:
				// Slides in from one screen width to the left to its own position.
				animationTmp = new TranslateAnimation(-GraphicsUtil.SCREEN_WIDTH, 0.0f, 0.0f, 0.0f);
				break;
			case STYLE_NODE_VIEW2:
				animationTmp = new Rotate3dyAnimation(270, 350, 1.0f, true,Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,1.0f);
				break;
			default:break;
		}

		if(animationTmp != null){
			// Same duration as the cover animation, so the two-step transition lasts about 500 ms.
			animationTmp.setDuration(250);
			mActivity.mLayout.mMiddle.setAnimation(animationTmp);
			animationTmp.start();
		}
	}
}

/*
 * Keeps the settings for a page transition drawn on the cover layer of an AppView's container div:
 * an animation style sheet, an appended "post" style text for the page after the transition, and
 * an enabled flag. load turns the flag off, parses the style with repeating turned off, and
 * enables again; enabling first hides the cover layer on the UI thread. The listener plays the
 * sheet's sounds. When a post style is set whose post-start value is not "start", the listener
 * hides the page content at start, then shows it again and runs the post animation on it at the
 * end.
 */
package com.obvanex.appcloud.core.animation;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obvanex.appcloud.core.appui.AppView;
import com.obvanex.appcloud.core.layout.Div;
import com.obvanex.appcloud.util.Utilities;

public class AppcloudTransition 
{
	public static final String INTERFACE_NAME = "Transition";
	
	public static final String EVENT_ONPAGEANIMATIONSTART  = "onPageAnimationStart";
	public static final String EVENT_ONPAGEANIMATIONEND    = "onPageAnimationEnd";
	public static final String EVENT_ONPAGEANIMATIONREPEAT = "onPageAnimationRepeat";
	
	private AnimationStyleSheet mStyleSheet = null;
	private String mPostStyleText = null;
	private final AppView mAppView;
	private final Activity mActivity;
	private boolean mEnable = false;
	
	public AppcloudTransition(AppView appview)
	{
		mAppView = appview;
		mActivity = ((Activity)appview.getContext());
	}
	
	private Div getPageDiv()
	{
		return mAppView.containerDiv;
	}
	
	public void setStyle(String style)
	{
		// The sheet is created once, and later styles are parsed into that same instance; only
		// clearStyle discards it, which also makes hasAnimation false.
		if (mStyleSheet == null)
		{
			mStyleSheet = new AnimationStyleSheet(mAppView);
		}
		
		mStyleSheet.parseStyle(style);
	}
	
	public String getStyle(String name)
	{
		return (mStyleSheet == null) ? "" : mStyleSheet.getStyle(name);
	}
	
	public void clearStyle()
	{
		mStyleSheet = null;
	}
	
	public boolean hasAnimation()
	{
		return mStyleSheet != null;
	}
	
	public void setPostStyle(String style)
	{
		// Null means no post style is set; each call appends, so "a:1;" then "b:2;" gives
		// "a:1;b:2;".
		if (mPostStyleText == null)
		{
			mPostStyleText = "";
		}
		
		mPostStyleText = mPostStyleText + style;
	}
	
	public String getPostStyle()
	{
		return (mPostStyleText == null) ? "" : mPostStyleText;
	}
	
	public void clearPostStyle()
	{
		mPostStyleText = null;
	}
	
	/**
	 * 
	 * @param url 未使用
	 * @param style transition的style
	 */
	public void load(String url, String style)
	{	
		// 禁用transition
		disable();
		
		// 设置transition属性
		setStyle(style+";animation-repeat:none;");
		
		// 启用transition
		enable();
	}
	
	public boolean isEnabled()
	{
		return mEnable;
	}
	
	public void enable()
	{
		// hide is queued to the UI thread, so the cover layer may still show right after enable
		// returns.
		hide();
		disable();
		mEnable = true;
	}
	
	public void disable()
	{
		mEnable = false;
	}
	
	public void hide()
	{
		mActivity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Any exception here, such as a missing cover layout, is ignored so clearing never
				// throws on the UI thread.
				try {
					FrameLayout cover_layout = mAppView.containerDiv.coverLayout;
					cover_layout.clearAnimation();
					cover_layout.removeAllViews();
					cover_layout.setBackgroundDrawable(null);
					cover_layout.setVisibility(View.GONE);
				} catch (Exception e) {
				}
			}});
	}
	
	/**
	 * Each callback reads fields of mStyleSheet, so a style must be set before an animation using
	 * this listener runs; the post style is parsed afresh on every event.
	 */
	private final Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
	{
		@Override
		public void onAnimationStart(Animation animation) 
		{
			// 播放首音
			Utilities.playSound(mActivity, mStyleSheet.animation_start_sound);
			
			if (mPostStyleText != null)
			{
				AnimationStyleSheet next_ss = new AnimationStyleSheet(mAppView).parseStyle(mPostStyleText);
				Div next = getPageDiv();
				if (next != null && !next_ss.animation_post_start.equalsIgnoreCase("start"))
				{
					// Hides the inner content and paints the transition's background colour, so
					// the page stays unseen until the end callback reveals it.
					next.setStyleWithoutLayoutParams("inner-visibility:hidden;background-color:"+mStyleSheet.background_color + ";");
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) 
		{
			// 播放重复音
			Utilities.playSound(mActivity, mStyleSheet.animation_repeat_sound);
		}

		@Override
		public void onAnimationEnd(Animation animation) 
		{
			// 隐藏容器层
			hide();
			
			// 播放尾音
			Utilities.playSound(mActivity, mStyleSheet.animation_end_sound);
			
			// 如果配置任何后置属性 并且 不使用start值，说明这个div之前隐藏过，这里要显示出来
			if (mPostStyleText != null)
			{
				Div next = getPageDiv();
				if (next != null)
				{
					AnimationStyleSheet next_ss = new AnimationStyleSheet(mAppView).parseStyle(mPostStyleText);
					// Same test as at start, so only a div hidden there is shown again and
					// animated with the post style.
					if (!next_ss.animation_post_start.equalsIgnoreCase("start"))
					{
						next.setStyleWithoutLayoutParams("inner-visibility:visible;background-color:"+next_ss.background_color + ";");
						next_ss.animate(next.mHorizontalLayout);
					}
				}
			}
		}
	};
}

package com.obvanex.appcloud.core.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvanex.appcloud.core.animation.AnimationStyleSheet;
import com.obvanex.appcloud.core.appui.AppView;
import com.obvanex.appcloud.core.style.AppcloudDrawable;
import com.obvanex.appcloud.core.style.StyleSheet;

/**
 * Frame holding a horizontal row: left border, then a vertical column (top border, innerLayout,
 * bottom border), then right border. A coverLayout sits above the row and is hidden by default.
 * Style margins are applied as padding on the Div itself.
 */
public class Div extends FrameLayout {

	private String mId;
	public ViewGroup mParent = null;
	
	protected final Context mContext;
	
	public final LinearLayout mVerticalLayout;
	public final LinearLayout mHorizontalLayout;
	
	public final ImageView mLeftBorder;
	public final ImageView mTopBorder;
	public final ImageView mRightBorder;
	public final ImageView mBottomBorder;
	
	public final FrameLayout innerLayout; // the foreground layout
	public final FrameLayout coverLayout; 
	
	public StyleSheet styleSheet;
	
	public Div(Context context) {
		super(context);
		mContext = context;
		
		mVerticalLayout = new LinearLayout(context);
		mHorizontalLayout = new LinearLayout(context);
		mLeftBorder = new ImageView(context);
		mTopBorder = new ImageView(context);
		mRightBorder = new ImageView(context);
		mBottomBorder = new ImageView(context);
		innerLayout = new FrameLayout(context);
		coverLayout = new FrameLayout(context);
		
		// 设置默认layout和子child(LinearLayoutParams)
		mVerticalLayout.setOrientation(LinearLayout.VERTICAL);
		// The 1px borders are placeholders. Their real widths come from
		// setDivStyleWithoutLayoutParams.
		mVerticalLayout.addView(mTopBorder, new LinearLayout.LayoutParams(-1, 1));
		mVerticalLayout.addView(innerLayout, new LinearLayout.LayoutParams(-1, -1, 2));
		mVerticalLayout.addView(mBottomBorder, new LinearLayout.LayoutParams(-1, 1));
		mHorizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		mHorizontalLayout.addView(mLeftBorder, new LinearLayout.LayoutParams(1, -1));
		mHorizontalLayout.addView(mVerticalLayout, new LinearLayout.LayoutParams(-1, -1, 2));
		mHorizontalLayout.addView(mRightBorder, new LinearLayout.LayoutParams(1, -1));
		addView(mHorizontalLayout);
		
		// cover layout 设为隐藏
		coverLayout.setVisibility(View.GONE);
		addView(coverLayout);
		
		// 设置 styleSheet
		if (styleSheet == null) {
			styleSheet = new StyleSheet(context);
		}
		// styleSheet must exist before this call. With no parent yet, the layout params are
		// applied too.
		setDivStyle();
	}
	
	/**
	 * 将当前 div 加入到父容器中；parent 为 null 时停止动画并从原父容器移除
	 * @param appview
	 * @param parent
	 */
	public void setDivParent(AppView appview, ViewGroup parent) {
		// A null parent detaches the div and stops its animation. mParent is then null.
		if (parent == null) {

			// 停止动画
			stopAnimate();

			if (mParent != null) {
				mParent.removeView(this);
				mParent = null;
			}
		} else {
			// Removing first prevents adding a view that still has a parent, including when parent
			// is the same container.
			if (mParent != null) {
				mParent.removeView(this);
			}
			parent.addView(this);
			mParent = parent;
		}
	}
	
	/**
	 * 
	 * @param appview
	 * @param parent
	 * @param indexInParent parent的第几个child的位置,当为－1时, 加到parent的最后，
	 * 如果大于界面上存在的值时,加到最后,当小于-1时，加到倒数第几位
	 */
	public void setDivParent(AppView appview, ViewGroup parent, int indexInParent) {
		// 当为父组件时
		if (parent == null) {
			// 停止动画
			stopAnimate();
	
			if (mParent != null) {
				mParent.removeView(this);
				mParent = null;
			}
		} else {
			// 如果存在父容器需要移除,parent相同时先删除再加入
			if (mParent != null) {
				mParent.removeView(this);
			}
			// 0 counts as positive, so the div goes to the front. count is taken after removal.
			// With count 3: 5 gives 3 (end), -1 gives 3 (end), -2 gives 2, -5 gives 0.
			boolean state_positive = indexInParent >= 0 ? true : false;
			int indexPosition = Math.abs(indexInParent);
			int count = parent.getChildCount();
			if(state_positive){
				parent.addView(this, Math.min(indexPosition, count));
			}else{
				parent.addView(this,  Math.max(count -indexPosition + 1, 0));
			}
			mParent = parent;
		}
	}
	
	public ViewGroup getDivParent() {
		return mParent;
	}
	
	public final void setDivId(String branchId) {
		this.mId = branchId;
	}
	
	public final String getDivId() {
		return this.mId;
	}
	
	/**
	 * Set the layout/view visibility
	 */
	public final void setDivStyleWithoutLayoutParams() {
		
		// Set its visibility
		mHorizontalLayout.setVisibility(styleSheet.inner_visibility.equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
		// Only "hidden" (any case) hides a view; any other value shows it. inner_visibility hides
		// only the row, so the margin background and the cover stay.
		setVisibility(styleSheet.visibility.equalsIgnoreCase("hidden") ? View.GONE : View.VISIBLE);
		
		// Set the margin as padding
		setPadding(styleSheet.getMarginLeft(), styleSheet.getMarginTop(), styleSheet.getMarginRight(), styleSheet.getMarginBottom());
		// Only the exact string "true" enables sound effects.
		setSoundEffectsEnabled(styleSheet.play_sound_effect.equals("true") ? true : false);
		
		// Set the padding
		innerLayout.setPadding(styleSheet.getPaddingLeft(), styleSheet.getPaddingTop(), styleSheet.getPaddingRight(), styleSheet.getPaddingBottom());
		
		// Set border layout and borders
		mLeftBorder.setLayoutParams(new LinearLayout.LayoutParams(styleSheet.getBorderWidthLeft(), -1));
		mLeftBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_left_scale));
		
		mTopBorder.setLayoutParams(new LinearLayout.LayoutParams(-1, styleSheet.getBorderWidthTop()));
		mTopBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_top_scale));
		
		mRightBorder.setLayoutParams(new LinearLayout.LayoutParams(styleSheet.getBorderWidthRight(), -1));
		mRightBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_right_scale));
		
		mBottomBorder.setLayoutParams(new LinearLayout.LayoutParams(-1, styleSheet.getBorderWidthBottom()));
		mBottomBorder.setScaleType(StyleSheet.getScaleType(styleSheet.border_bottom_scale));
		
	}
	
	public void setDivBackgroundDrawable(Drawable bgDrawable) {
		// Set the background
		innerLayout.setBackgroundDrawable(bgDrawable);
		// "sameasforeground" reuses the inner drawable for the margin area. Otherwise the margin
		// gets its own drawable from margin_background.
		if (styleSheet.margin_background.equalsIgnoreCase("sameasforeground")) {
			setBackgroundDrawable(bgDrawable);
		} else {
			setBackgroundDrawable(AppcloudDrawable.getDrawable(mContext, null, styleSheet.margin_background));
		}
	}
	
	/**
	 * Set the divStyleSheet to the inner div
	 * Note: LayoutParams are only set while the div has no parent.
	 */
	public final void setDivStyle() {
		// Layout params are applied only while detached, so restyling an attached div does not
		// change its size or position.
		if (getParent() == null) {
			setLayoutParams(styleSheet.getLayoutParams());
		}
		setDivStyleWithoutLayoutParams();
	}
	
	/**
	 * Set the divStyleSheet to the inner div
	 * @param styleText The whole styles in string format
	 */
	public final void setDivStyle(String styleText) {
		styleSheet.parseStyle(styleText);
		setDivStyle();
	}
	
	/**
	 * Set the divStyleSheet to the inner div
	 * @param jsonStyle The whole json style object
	 */
	public final void setDivJsonStyle(String jsonStyle) {
		styleSheet.parseJsonStyle(jsonStyle);
		setDivStyle();
	}
	
	/**
	 * Get the specific-name style, if name is width or height, use getWidth() or getHeight()
	 * @param name Style name
	 * @return The style value
	 */
	public final String getDivStyle(String name) {
		// Width and height are the laid-out size, not the style value, and are 0 before layout.
		if (name.equalsIgnoreCase("width")) {
			return String.valueOf(getWidth());
		} else if (name.equalsIgnoreCase("height")) {
			return String.valueOf(getHeight());
		} else {
			String value = styleSheet.getStyle(name);
			// A missing style returns the string "null", not null.
			return value == null ? "null" : value;
		}
	}
	
	/**
	 * Add a child to the inner layout, filling it
	 * @param child The child to be added
	 */
	public final void addDivChild(View child) {
		innerLayout.addView(child, new LinearLayout.LayoutParams(-1, -1));
	}
	
	/**
	 * Remove all children from the inner layout
	 */
	public final void removeDivChilds() {
		innerLayout.removeAllViews();
	}
	
	/**
	 * add a view to the cover layout instead of the core layout
	 * @param aView 
	 */
	public final void addChildToCover(View aView){
		coverLayout.addView(aView, new FrameLayout.LayoutParams(-1, -1));
	}
	
	public final void removeCoverChilds(){
		coverLayout.removeAllViews();
	}
	
	public final void name() { }
	
	/**
	 * Set the div/layout style and the layout size, don't specify the layout parent style
	 * @param styleText Any CSS style, the layout parent style is ignored
	 */
	public void setStyleWithoutLayoutParams(String styleText) {
		styleSheet.parseStyle(styleText);
		setDivStyleWithoutLayoutParams();
	}
	
	/**
	 * Set the div/layout style and the layout size
	 * @param styleText Any CSS style
	 */
	public void setStyle(String styleText) {
		setDivStyle(styleText);
	}
	
	/**
	 * Set the div/layout style from a JSON style
	 * @param jsonStyle The whole json style object
	 */
	public void setJsonStyle(String jsonStyle) {
		setDivJsonStyle(jsonStyle);
	}

    /**
     * Get the specific style, if name is width or height, use getWidth() or getHeight()
     * @param name Style name
     * @return The style value
     */
    public String getStyle(String name) {
        return getDivStyle(name);
    }
    
    public void addChild(View child) {
    	addDivChild(child);
    }
    
    public void removeChilds() {
    	removeDivChilds();
    }
    
    /**
     * Play an animation to a div
     * @param name Animation style
     */
    public void animate(View viewWindow, String name) {
    	// The id is appended so the animation style carries this div's id. Only the row is
    	// animated, not the cover.
    	AnimationStyleSheet animationStyleSheet = new AnimationStyleSheet(viewWindow).parseStyle(name + ";id:" + mId + ";");
		animationStyleSheet.animate(mHorizontalLayout);
	}
    
	/**
	 * 停止动画
	 */
	public void stopAnimate() {
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread so stopAnimate may be called from any thread. mContext
				// must be an Activity, or the cast throws.
				mHorizontalLayout.clearAnimation();
			}
		});
	}
	
	/**
	 * 置遮盖层为最外层
	 * @param aBoolean
	 */
	public void setCoverToTop(boolean aBoolean){
		// bringToFront only swaps the order of the row and the cover. true puts the cover on top.
		if(aBoolean){
			coverLayout.bringToFront();
		}else{
			mHorizontalLayout.bringToFront();
		}
	}
}

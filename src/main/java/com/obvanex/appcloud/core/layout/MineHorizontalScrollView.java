/*
 * Places a side menu and a main view next to each other in a horizontal scroller and slides
 * between them with smooth scrolls. Scroll x 0 reveals the menu, and scroll x equal to the menu
 * width hides it. initViews sets that width and fills the container, so it must run before any
 * toggle. A fast horizontal swipe on release calls showMenu or hideMenu, which also set the cover
 * layout's left padding and the leftMenuOut flag that showOrHideSlideMenu reads.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.util.GraphicsUtil;

public class MineHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout mContainer;

	private boolean leftMenuOut = false;
	
	private float mLastMotionX = 0 ,mLastMotionY = 0;

	private int padWith = 0 ;

	private VelocityTracker mVelocityTracker;

	private int mMinimumFlingVelocity;

	private int mMaximumFlingVelocity;
	private AppcloudActivity mCtx ;
	
	private View leftMenu ;
	public MineHorizontalScrollView(Context context) {
		super(context);

		// instance already equals this here, because field initializers run right after
		// super(context). The view stays invisible until initViews fills it.
		instance.setVisibility(View.INVISIBLE);
		instance.setBackgroundDrawable(null);
		 
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lp);

		mCtx = (AppcloudActivity) context ;
		mContainer = new LinearLayout(context) ;
		
		final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		llp.gravity = Gravity.CENTER_HORIZONTAL ;
		addView( mContainer , llp ) ;
		setHorizontalScrollBarEnabled(false);
		setFadingEdgeLength(0);
		
        mMinimumFlingVelocity = ViewConfiguration.getMinimumFlingVelocity();
        mMaximumFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
	}
	public void initViews(View[] views , View leftmenu , int width) {
		this.leftMenu = leftmenu ;
		padWith = width ;
		ViewGroup container = (ViewGroup) getChildAt(0) ;
		container.removeAllViews() ;
		// The menu is the first child at the given width, and the main view follows at full screen
		// width.
		container.addView( views[0] , width  , LayoutParams.MATCH_PARENT);
		
		
		container.addView( views[1] , GraphicsUtil.SCREEN_WIDTH  , LayoutParams.MATCH_PARENT);
		
		
		instance.setVisibility(View.VISIBLE);
		
		//延时切换两次侧边菜单，最终回到初始状态
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				showOrHideSlideMenu();
			}
			
		}, 500) ;
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				showOrHideSlideMenu();
			}
		}, 1000) ;
	}
	
	/**
	 * 把触屏事件交给onTouchEvent做手势判断，但不拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		this.onTouchEvent(event) ;
		return false;
	}
	/**
	 * Returns true without calling super, so the scroller's built-in touch dragging is not used.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        int actionMasked = event.getAction() ;
        final float y = event.getY();
        final float x = event.getX();

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = x;
                mLastMotionY = y;

                break;
            case MotionEvent.ACTION_UP:
            	float xoff = mLastMotionX - x ;//偏移量
            	float yoff = mLastMotionY - y ;//偏移量
            	
                // Measures velocity in pixels per second, capped at the system maximum. A release
                // slower than the system's minimum fling speed changes nothing.
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
                final float vX = mVelocityTracker.getXVelocity();
                if (Math.abs(vX) > mMinimumFlingVelocity ) {
                	// xoff is start minus end, so a rightward drag is negative. Dragging from
                	// x=100 to x=400 gives xoff = -300, which opens the menu if that exceeds
                	// getDimension(88) and the vertical drift stays under 36. A leftward drag past
                	// getDimension(48) closes it.
                	if( xoff < -GraphicsUtil.getDimension(88) && Math.abs( yoff ) < 36 ){
                		showMenu();
                	} else if ( xoff > GraphicsUtil.getDimension(48) ) {
                		hideMenu();	
                	}
                    
                }

                //释放对象
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }
	public void showOrHideSlideMenu() {
		if( isSlideMenuOut( ) == false ){
			showMenu();
			return;
		}
		hideMenu() ;
	}
	public boolean isSlideMenuOut(){
		return leftMenuOut ;
	}
	public void showMenu( ){
		// The cover layout gets left padding equal to the menu width while the menu is out.
		// hideMenu clears it.
		mCtx.mLayout.mCoverLayout.setPadding( padWith , 0 , 0 , 0 ) ;
		instance.smoothScrollTo( 0, 0);
		leftMenuOut = true ;
	}
	public void hideMenu( ){
		mCtx.mLayout.mCoverLayout.setPadding( 0 , 0 , 0 , 0 ) ;
	 	instance.smoothScrollTo( padWith , 0);
	 	leftMenuOut = false ;
	 }
	
	

	private MineHorizontalScrollView instance = this ;
	public void setLeftMenuOut(boolean leftMenuOut) {
		this.leftMenuOut = leftMenuOut;
	}
	public boolean isLeftMenuOut() {
		return leftMenuOut;
	}
	 
}

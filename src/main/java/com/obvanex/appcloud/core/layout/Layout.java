package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.core.style.StyleSheet;
import com.obvanex.appcloud.util.GraphicsUtil;

/**
 * Builds a fixed frame of containers, each picked by a position string. A RelativeLayout stacks a
 * top strip, a middle column and a bottom strip. The middle column holds a wrap-content strip, a
 * weighted region hosting the BrowserDiv, and another wrap-content strip. Over that sit left and
 * right side frames and two full-size cover layers. addChild, removeChild and addFragment send
 * views and fragments to the container their position names. When the context is not AppMain, a
 * long rightward swipe calls finishActivity on the activity's webview_API.
 */
public class Layout extends FrameLayout {

	/**
	 * These tags are compared with equalsIgnoreCase by the routing methods, so a position argument
	 * may differ in case.
	 */
	public static String LAYOUT_PARENT = "layout";
	public static String LAYOUT_TOP = "top";
	public static String LAYOUT_BOTTOM = "bottom";
	public static String LAYOUT_MIDDLE = "middle";
	public static String LAYOUT_MIDDLE_MIDDLE  = "middle_middle";
	public static String LAYOUT_MIDDLE_TOP  = "middle_top";
	public static String LAYOUT_MIDDLE_BOTTOM  = "middle_bottom";
	public static String LAYOUT_LEFT = "left";
	public static String LAYOUT_RIGHT = "right";

	public static String LAYOUT_ALIGN_BOTTOM_WITH_MIDDLE = "align_bottom_with_middle";

	public static String LAYOUT_MIDDLE_ALIGN_TOP_OF_BROWSER = "align_top_of_browser";
	public static String LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER = "align_bottom_of_browser";

	/**
	 * Field initializers run after super(context), so getContext() already returns the
	 * constructor's context here.
	 */
	public final LinearLayout mCoverLayout = new LinearLayout(getContext());
	public final LinearLayout mCoverAnima = new LinearLayout(getContext());
	public final RelativeLayout mLayout = new RelativeLayout(getContext());
	public final LinearLayout mTop = new LinearLayout(getContext());
	public final LinearLayout mMiddle = new LinearLayout(getContext());
	public final LinearLayout mMiddleTop = new LinearLayout(getContext());
	public final RelativeLayout mMiddleMiddle = new RelativeLayout(getContext());
	public final LinearLayout mMiddleBottom = new LinearLayout(getContext());
	
	public final LinearLayout mBottom = new LinearLayout(getContext());
	public final FrameLayout mLeft = new FrameLayout(getContext());
	public final FrameLayout mRight = new FrameLayout(getContext());
	public final ProgressBar mProgressBar = new ProgressBar(getContext());
	public final BrowserDiv mBrowserDiv = new BrowserDiv(getContext());

	public Layout(final Context context) {
		super(context);

		final RelativeLayout.LayoutParams llTop = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		llTop.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		final RelativeLayout.LayoutParams llBottom = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		llBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		final RelativeLayout.LayoutParams llMiddle = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The middle column is bounded by the top and bottom strips through their ids. Those ids
		// are set below, before the views are laid out.
		llMiddle.addRule(RelativeLayout.ABOVE, R.id.layout_bottom);
		llMiddle.addRule(RelativeLayout.BELOW, R.id.layout_top);

		mLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		mTop.setOrientation(LinearLayout.VERTICAL);
		mTop.setTag(LAYOUT_TOP);
		mTop.setId(R.id.layout_top);

		mBottom.setOrientation(LinearLayout.VERTICAL);
		mBottom.setTag(LAYOUT_BOTTOM);
		mBottom.setId(R.id.layout_bottom);
		
		mMiddleTop.setTag(LAYOUT_MIDDLE_TOP);
		mMiddleTop.setId(R.id.layout_middle_top);
		
		mMiddleMiddle.setTag(LAYOUT_MIDDLE_MIDDLE);
		mMiddleMiddle.setId(R.id.layout_middle_middle);
		
		mMiddleBottom.setTag(LAYOUT_MIDDLE_BOTTOM);
		mMiddleBottom.setId(R.id.layout_middle_bottom);
		
		mMiddle.addView(mMiddleTop, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 makes the browser region take all height left between the
		// two wrap-content strips.
		mMiddle.addView(mMiddleMiddle, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mMiddle.addView(mMiddleBottom, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		
		mBrowserDiv.setId(R.id.browser);
		
		mMiddle.setOrientation(LinearLayout.VERTICAL);
		mMiddle.setTag(LAYOUT_MIDDLE);
		mMiddle.setId(R.id.layout_middle);
		
		mMiddleMiddle.addView(mBrowserDiv, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		
		mLeft.setTag(LAYOUT_LEFT);
		
		mRight.setTag(LAYOUT_RIGHT);

		// The middle is added first, so the top and bottom strips are drawn over it where they
		// overlap.
		mLayout.addView(mMiddle, llMiddle);
		mLayout.addView(mTop, llTop);
		mLayout.addView(mBottom, llBottom);
		mLayout.setId(R.id.layout_parent);
		
		addView(mLayout);
		
		mProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.boot_loading));
		mProgressBar.setVisibility(GONE);

		// The spinner is a square of GraphicsUtil.getDimension(14) per side, centred in mLayout
		// and hidden until shown.
		final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(GraphicsUtil.getDimension(14), GraphicsUtil.getDimension(14));
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		mLayout.addView(mProgressBar, rlp);

		// FrameLayout draws later children above earlier ones. The side frames sit over mLayout,
		// and the two cover layers, added last, sit over everything.
		addView(mLeft, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mRight, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(mCoverLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(mCoverAnima, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return this;
	}

	public StyleSheet getStyleSheet() {
		// This base class has no style sheet and always returns null.
		return null;
	}

	public Rect getRect() {
		final Rect rect = new Rect();

		getWindowVisibleDisplayFrame(rect);

		return rect;
	}

	/**
	 * Only "middle" (the browser region) and "layout" (mLayout) are routed. Any other position
	 * leaves parent null, and parent.getId() throws NullPointerException. The context must be a
	 * FragmentActivity, or the cast throws ClassCastException. commitAllowingStateLoss lets the
	 * replace go through even after the activity has saved its state.
	 */
	public void addFragment(final String position, final Fragment fragment, final String tag) {
		View parent = null;
		final FragmentActivity activity = (FragmentActivity) getContext();
		
		if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE)) {
			parent = mMiddleMiddle;
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_PARENT)) {
			parent = mLayout;
		}
		activity.getSupportFragmentManager().beginTransaction().replace(parent.getId(), fragment, tag).commitAllowingStateLoss();
	}

	/**
	 * The given fragment object is removed only when the manager finds some fragment under the
	 * tag.
	 */
	public void removeFragment(final Fragment fragment, final String tag) {
		final FragmentActivity activity = (FragmentActivity) getContext();
		
		if (isFragmentShowing(fragment, tag)) {
			activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	/**
	 * The result is true only for a non-null fragment whose tag the manager can find. It does not
	 * check that the found fragment is the same object.
	 */
	public boolean isFragmentShowing(final Fragment fragment, final String tag) {
		boolean value = false;
		final FragmentActivity activity = (FragmentActivity) getContext();
		
		if (fragment != null) {
			if (activity.getSupportFragmentManager().findFragmentByTag(tag) != null) {
				value = true;
			} else {
				value = false;
			}
		}
		return value;
	}

	/**
	 * A negative index appends at the end, e.g. -1, while 0 or more inserts at that child
	 * position. Left and right ignore the index, and an unknown position adds nothing.
	 */
	public void addChild(final String position, final int index, final View view) {
		if (position.equalsIgnoreCase(Layout.LAYOUT_BOTTOM)) {
			if (index >= 0) {
				mBottom.addView(view, index);
			} else {
				mBottom.addView(view);
			}
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_TOP)) {
			if (index >= 0) {
				mTop.addView(view, index);
			} else {
				mTop.addView(view);
			}
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE)) {
			if (index >= 0) {
				mMiddleMiddle.addView(view, index);
			} else {
				mMiddleMiddle.addView(view);
			}
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_LEFT)) {
			mLeft.addView(view);
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_RIGHT)) {
			mRight.addView(view);
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_ALIGN_BOTTOM_WITH_MIDDLE)) {
			// The view goes straight into mLayout with its bottom edge on the middle column's
			// bottom edge, so it overlays the column's lower part.
			RelativeLayout.LayoutParams ambLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			ambLp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.layout_middle);
			if (index >= 0) {
				mLayout.addView(view, index, ambLp);
			} else {
				mLayout.addView(view, ambLp);
			}
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE_ALIGN_TOP_OF_BROWSER)) {
			// The RelativeLayout size constants equal ViewGroup's MATCH_PARENT and WRAP_CONTENT,
			// so these are full-width, content-height params.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (index >= 0) {
				mMiddleTop.addView(view, index, layoutParams);
			} else {
				mMiddleTop.addView(view, layoutParams);
			}
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER)) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (index >= 0) {
				mMiddleBottom.addView(view, index, layoutParams);
			} else {
				mMiddleBottom.addView(view, layoutParams);
			}
		}
	}

	/**
	 * This overload routes only "middle" and "layout" and uses the caller's params. Other
	 * positions are ignored.
	 */
	public void addChild(final String position, final int index, final View view, ViewGroup.LayoutParams params) {
		if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE)) {
			if (index >= 0) {
				mMiddleMiddle.addView(view, index, params);
			} else {
				mMiddleMiddle.addView(view, params);
			}
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_PARENT)) {
			if (index >= 0) {
				mLayout.addView(view, index, params);
			} else {
				mLayout.addView(view, params);
			}
		}
	}

	/**
	 * Removal follows the same routing as addChild. A view placed with align_bottom_with_middle is
	 * removed from mLayout, and an unknown position does nothing.
	 */
	public void removeChild(String position, View view) {
		if (position.equalsIgnoreCase(Layout.LAYOUT_BOTTOM)) {
			mBottom.removeView(view);
			mBottom.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_TOP)) {
			mTop.removeView(view);
			mTop.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE)) {
			mMiddleMiddle.removeView(view);
			mMiddleMiddle.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_LEFT)) {
			mLeft.removeView(view);
			mLeft.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_RIGHT)) {
			mRight.removeView(view);
			mRight.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_ALIGN_BOTTOM_WITH_MIDDLE)) {
			mLayout.removeView(view);
			mLayout.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE_ALIGN_TOP_OF_BROWSER)) {
			mMiddleTop.removeView(view);
			mMiddleTop.invalidate();
		} else if (position.equalsIgnoreCase(Layout.LAYOUT_MIDDLE_ALIGN_BOTTOM_OF_BROWSER)) {
			mMiddleBottom.removeView(view);
			mMiddleBottom.invalidate();
		}
	}

	/**
	 * Created lazily on the first touch the swipe detection handles.
	 */
	public GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Under AppMain touches are not consumed and no swipe detection happens. Otherwise the
		// detector sees the event, and FrameLayout's own handling decides the return value.
		if (getContext() instanceof AppMain) {
			return false;
			
		} else {
			if (mGestureDetector == null) {
				mGestureDetector = new GestureDetector(new MySimpleOnGestureListener());
			}
			
			mGestureDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
	}

	class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
			if (canScrollOver(e1, e2)) {
				((AppcloudActivity) getContext()).mInterfaceList.webview_API.finishActivity();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// onScroll runs for each move in a drag, so once the threshold is crossed this call
			// repeats on later moves of the same drag.
			if (canScrollOver(e1, e2)) {
				((AppcloudActivity) getContext()).mInterfaceList.webview_API.finishActivity();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		/**
		 * A rightward swipe longer than GraphicsUtil.getDimension(100) that is more horizontal than vertical.
		 */
		private boolean canScrollOver(MotionEvent e1, MotionEvent e2) {
			int difX = (int) (e2.getRawX() - e1.getRawX());
			int difY = (int) Math.abs((e2.getRawY() - e1.getRawY()));
			// Integer division needs the horizontal distance to be at least twice the vertical
			// one. With difY 100, a difX of 300 gives 3 and passes, while 150 gives 1 and fails;
			// difY 0 skips the division.
			return (difX > GraphicsUtil.getDimension(100)) && (difY == 0 || (difX / difY) > 1);
		}

	}
	
	/**
	 * Both animation methods do nothing here, and the style argument is ignored.
	 */
	public void startAnimation(String style){
		
	}
	
	public void stopAnimation(){}
	


}

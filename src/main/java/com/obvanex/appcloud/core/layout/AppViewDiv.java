/*
 * Builds the app screen as two stacked layers of vertical LinearLayouts, each split into top,
 * middle and bottom areas. The content layer holds the BrowserDiv in its middle, and a transparent
 * cover layer carries floating controls. Callers place and remove views by area name, matched
 * without regard to case: addChild and removeChild work on the content layer, and addChildToCover
 * and removeCoverChild work on the cover layer. The top and bottom areas wrap their content, and
 * the middle fills what is left.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import com.obvanex.appcloud.core.appui.AppView;

public class AppViewDiv extends Div {

	/**
	 * 第一层布局
	 */
	public final LinearLayout layout;
	/**
	 * 头部和底部布局（第二层，上下布局）
	 */
	public final LinearLayout top;
	public final LinearLayout bottom;

	/**
	 * 中间布局，包含浏览器布局（左右布局）
	 */
	public final LinearLayout middle;
	/**
	 * 内层布局
	 */
	public final BrowserDiv mBrowserDiv;

	/**
	 * 覆盖层布局，主要用于显示导航栏，悬浮框等
	 */
	public final LinearLayout layout_cover;
	/**
	 * Cover-layer counterparts of top, bottom and middle, with the same tags and orientations.
	 */
	public final LinearLayout top_cover;
	public final LinearLayout bottom_cover;
	public final LinearLayout middle_cover;

	public AppViewDiv(Context context, AppView appView) {
		super(context);
		// AppView 的布局核心
		layout = new LinearLayout(getContext());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.TRANSPARENT);

		// 顶部布局
		top = new LinearLayout(getContext());
		top.setOrientation(LinearLayout.VERTICAL);
		top.setTag("top");
		// 底部布局
		bottom = new LinearLayout(getContext());
		bottom.setOrientation(LinearLayout.VERTICAL);
		bottom.setTag("bottom");

		middle = new LinearLayout(getContext());
		middle.setOrientation(LinearLayout.HORIZONTAL);
		middle.setTag("middle");
		// Fills the middle row; views added to "middle" sit beside it horizontally.
		mBrowserDiv = new BrowserDiv(getContext());
		middle.addView(mBrowserDiv, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// 上下布局
		layout.addView(top, new LinearLayout.LayoutParams(-1, -2));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and weight 1 lets the middle row take the
		// height the other rows leave. For example, a screen 800 tall with a top of 60 and a
		// bottom of 100 gives a middle of 640.
		layout.addView(middle, new LinearLayout.LayoutParams(-1, -1, 1));
		layout.addView(bottom, new LinearLayout.LayoutParams(-1, -2));

		// 覆盖使用的布局，放置控件用的
		layout_cover = new LinearLayout(getContext());
		layout_cover.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout_cover.setOrientation(LinearLayout.VERTICAL);
		layout_cover.setBackgroundColor(Color.TRANSPARENT);

		top_cover = new LinearLayout(getContext());
		top_cover.setOrientation(LinearLayout.VERTICAL);
		top_cover.setTag("top");

		middle_cover = new LinearLayout(getContext());
		middle_cover.setOrientation(LinearLayout.HORIZONTAL);
		middle_cover.setTag("middle");

		bottom_cover = new LinearLayout(getContext());
		bottom_cover.setOrientation(LinearLayout.VERTICAL);
		bottom_cover.setTag("bottom");

		// 上下布局
		layout_cover.addView(top_cover, new LinearLayout.LayoutParams(-1, -2));
		layout_cover.addView(middle_cover, new LinearLayout.LayoutParams(-1, -1, 1));
		layout_cover.addView(bottom_cover, new LinearLayout.LayoutParams(-1, -2));
		// Uses the single-argument overloads from Div to attach the content layer and then the
		// cover layer.
		addChild(layout);
		addChildToCover(layout_cover);

	}

	public View getView() {
		return this;
	}

	public View getBrowserView() {
		return mBrowserDiv;
	}

	/**
	 * Fills the rect with the window's visible display frame, the part of the window not covered
	 * by system decorations such as the status bar.
	 */
	public Rect getRect() {
		Rect rect = new Rect();
		this.getWindowVisibleDisplayFrame(rect);
		return rect;
	}

	/**
	 * alignment must be non-null. A negative index appends, and any other index inserts at that
	 * position, so index 0 goes before existing views. "browser" and "layout" ignore the index,
	 * and any other name adds nothing.
	 */
	public void addChild(String alignment, int index, View view) {
		if (alignment.equalsIgnoreCase("bottom")) {
			if (index >= 0) {
				bottom.addView(view, index);
			} else {
				bottom.addView(view);
			}
		} else if (alignment.equalsIgnoreCase("top")) {
			if (index >= 0) {
				top.addView(view, index);
			} else {
				top.addView(view);
			}
		} else if (alignment.equalsIgnoreCase("middle")) {
			if (index >= 0) {
				middle.addView(view, index);
			} else {
				middle.addView(view);
			}
		} else if (alignment.equalsIgnoreCase("browser")) {
			mBrowserDiv.addView(view);
		} else if (alignment.equalsIgnoreCase("layout")) {
			innerLayout.addView(view);
		}
	}

	/**
	 * Uses the same names as addChild; removing a view that is not in the named area changes
	 * nothing.
	 */
	public void removeChild(String alignment, View view) {
		if (alignment.equalsIgnoreCase("bottom")) {
			bottom.removeView(view);
			bottom.invalidate();
		} else if (alignment.equalsIgnoreCase("top")) {
			top.removeView(view);
			top.invalidate();
		} else if (alignment.equalsIgnoreCase("middle")) {
			middle.removeView(view);
			middle.invalidate();
		} else if (alignment.equalsIgnoreCase("browser")) {
			mBrowserDiv.removeView(view);
			mBrowserDiv.invalidate();
		} else if (alignment.equalsIgnoreCase("layout")) {
			innerLayout.removeView(view);
			innerLayout.invalidate();
		}
	}

	/**
	 * Only the top, middle and bottom cover areas accept views, and other names are ignored; the
	 * index works as in addChild.
	 */
	public void addChildToCover(String alignment, int index, View view) {
		if (alignment.equalsIgnoreCase("bottom")) {
			if (index >= 0) {
				bottom_cover.addView(view, index);
			} else {
				bottom_cover.addView(view);
			}
		} else if (alignment.equalsIgnoreCase("top")) {
			if (index >= 0) {
				top_cover.addView(view, index);
			} else {
				top_cover.addView(view);
			}
		} else if (alignment.equalsIgnoreCase("middle")) {
			if (index >= 0) {
				middle_cover.addView(view, index);
			} else {
				middle_cover.addView(view);
			}
		}
	}

	public void removeCoverChild(String alignment, View view) {
		if (alignment.equalsIgnoreCase("bottom")) {
			bottom_cover.removeView(view);
			bottom_cover.invalidate();
		} else if (alignment.equalsIgnoreCase("top")) {
			top_cover.removeView(view);
			top_cover.invalidate();
		} else if (alignment.equalsIgnoreCase("middle")) {
			middle_cover.removeView(view);
			middle_cover.invalidate();
		}
	}

}

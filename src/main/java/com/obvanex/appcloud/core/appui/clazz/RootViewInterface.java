/*
 * Declares what a root container exposes to its child controls: its view, ordered child add and
 * remove by name, style lookup, animation control, its style sheet and its bounds.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.graphics.Rect;
import android.view.View;

import com.obvanex.appcloud.core.style.StyleSheet;

/**
 * 父容器接口，子控件可以通过此接口获得 父容器对象的引用
 * 
 */
public interface RootViewInterface {

	View getView();
	
	/**
	 * 根布局添加子布局，注意一定要保持添加顺序不乱
	 */
	void addChild(String name, int id,View view);
	
	void removeChild(String name, View view);
	
	void setStyle(String style);

	String getStyle(String name);
	
	void startAnimation(String animid);
	
	void stopAnimation();
	
	StyleSheet getStyleSheet();
	
	Rect getRect();
	
}

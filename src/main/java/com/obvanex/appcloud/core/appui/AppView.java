/*
 * View holding a StyleSheet, its parent AppView and a container Div, starting with a white
 * background. setStyle parses style text into the sheet and applies transparency, fading edges and
 * scrollbars from it.
 */
package com.obvanex.appcloud.core.appui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.obvanex.appcloud.core.layout.Div;
import com.obvanex.appcloud.core.style.StyleSheet;

public class AppView extends View {
	public final StyleSheet styleSheet;
	public final AppView parentView;
	public final Div containerDiv;
	
	/**
	 * if this app uses error dialog or not
	 */
	public boolean allowErrorDialog = true;
	
	public Intent initIntent = null;
	
	public boolean isLaunching = true;

	public AppView(Context context, AppView parentView, Div containerDiv) {
		super(context);
		
		this.styleSheet = new StyleSheet(this.getContext());
		this.parentView = parentView;
		this.containerDiv = containerDiv;
		
		// 非透明背景
		setBackgroundColor(Color.parseColor("#ffffff"));
	}

	public void setStyle(String style) {
		styleSheet.parseStyle(style);

		// background
		if (styleSheet.background_color.equalsIgnoreCase("transparent")) // transparent
		{
			setBackgroundColor(Color.TRANSPARENT);
		}

		// fading-height
		String fadingEdgeLength = styleSheet.fading_edge_y_length;
		// 启用fading view all the time
		setHorizontalFadingEdgeEnabled(true);
		setVerticalFadingEdgeEnabled(true);
		// "px" is stripped, so "20px" gives 20; any other non-numeric text makes parseInt throw.
		setFadingEdgeLength(Integer.parseInt(fadingEdgeLength
				.toLowerCase().replaceAll("px", "")));

		// scrollbar
		String scrollbar = styleSheet.scrollbar_y;
		if (scrollbar.equalsIgnoreCase("hidden")) // hidden
		{
			setHorizontalScrollBarEnabled(false);
			setVerticalScrollBarEnabled(false);
		} else {
			setHorizontalScrollBarEnabled(true);
			setVerticalScrollBarEnabled(true);

			// 滚动条风格
			setScrollBarStyle(styleSheet.getScrollbarYStyle());
			// Scrollbars fade unless the value is "visible", which keeps them on screen.
			setScrollbarFadingEnabled(!scrollbar.equalsIgnoreCase("visible"));
		}
	}
}

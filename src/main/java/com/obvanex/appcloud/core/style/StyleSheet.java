/*
 * Holds a view's look as CSS-like string properties, each with a default, and turns them into
 * Android values on demand. A StyleSheet is built from a Context, which fixes the screen density,
 * and parseStyle then overwrites fields from "key: value;" text. The typed getters read those
 * strings and convert them into device pixels, Gravity flags, scale types, alpha values, animation
 * or drawable ids and LinearLayout params. parseStyle, getStyle and clone reach fields by
 * reflection on their public names, so a field's name is its style key. Shorthand keys fan out
 * into per-side or per-axis fields in top, right, bottom, left or x, y order.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import com.obvanex.appcloud.util.Utilities;

import java.lang.reflect.Field;

public class StyleSheet
{
	/**
	 * Holds the last non-empty text given to parseStyle, unchanged; it is not rebuilt from the
	 * fields, and clone copies it.
	 */
	public String styleText = "";
	private final Context mContext;
	/**
	 * Scale factor taken from the display metrics once in the constructor; every pixel getter goes
	 * through scale with it.
	 */
	private final float mDensity;

	public StyleSheet(Context context){
		this.mContext = context;
		Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    mDensity = metrics.density;
	}
	/**
	 * Converts a style unit to device pixels by multiplying by density and rounding, e.g. 10 at
	 * density 1.5 gives 15, and 3 at 1.5 gives 4.5, which rounds to 5.
	 */
	private int scale(int px){
		return Math.round(px * mDensity);
	}
	/**
	 * Always yields exactly length entries from space-separated text, repeating the previous entry
	 * when tokens run out, so "1 2" with length 4 gives [1, 2, 2, 2]. Extra tokens are dropped,
	 * two adjacent spaces yield an empty entry, and length <= 0 returns null.
	 */
	private String[] split(String s, int length){
		String[] rtn=null;
		if(length<=0){
			return rtn;
		}
		rtn = new String[length];
		String[] v = s.split("\\ ");
		rtn[0] = v[0];
		for(int i=1; i<length; i++){
			if(v.length>i){
				rtn[i]=v[i];
			}else{
				rtn[i]=rtn[i-1];
			}
		}
		return rtn;
	}
	/**
	 * Names are matched ignoring case; "inside" and any unrecognised name both give CENTER_INSIDE.
	 * A null argument throws, because equalsIgnoreCase is called on it.
	 */
	public static ImageView.ScaleType getScaleType(String scaleType){
		return (scaleType.equalsIgnoreCase("fitcenter")? ImageView.ScaleType.FIT_CENTER:
			scaleType.equalsIgnoreCase("fitstart")? ImageView.ScaleType.FIT_START:
			scaleType.equalsIgnoreCase("fitend")? ImageView.ScaleType.FIT_END:
			scaleType.equalsIgnoreCase("fitxy")? ImageView.ScaleType.FIT_XY:
			scaleType.equalsIgnoreCase("center")? ImageView.ScaleType.CENTER:
			scaleType.equalsIgnoreCase("crop")? ImageView.ScaleType.CENTER_CROP:
			scaleType.equalsIgnoreCase("inside")? ImageView.ScaleType.CENTER_INSIDE:
				ImageView.ScaleType.CENTER_INSIDE
		);
	}
	/**
	 * Maps a 0..1 fraction to a 0..255 image alpha, clamping both ends, e.g. "0.5" gives
	 * round(127.5) = 128 and "2" gives 255; 0 is passed to Utilities.getFloat as the second
	 * argument.
	 */
	public static int getImageAlpha(String sAlpha){
		float rtn = Utilities.getFloat(sAlpha, 0);
		if(rtn>=1){
			return 255;
		}else if(rtn<=0){
			return 0;
		}else{
			return Math.round(255f*rtn);
		}
	}

	//common style
	public String bar_position="top";
	/**
	 * Apart from icon, each public field is a String default that stays in force until parseStyle
	 * writes a value under the same key; numbers stay as text until a getter parses them.
	 */
	public String index="-1";
	//webview style
	public String browser_progress_dialog = "visible";
	public String browser_zoom_button = "hidden";
	//window style
	public String window_type="context";
	public String window_split_screen="false";
	public String window_show_wallpaper="false";
	public String window_modeless="false";
	public String window_blur_behind="false";
	public String window_dim_amount="0.5";
	public String window_style="transparent";
	public String window_animation="dialog";
	public String window_moveable="false";
	public String window_cancelable="true";
	public String window_outside_cancelable="false";
	public String window_align="left";
	public String window_vertical_align="top";
	public String window_auto_hide = "-1";
	public String window_fullscreen="normal";
	public String top = "0";
	public String left  = "0";
	public String alpha = "0.9";
	public String visibility = "visible";
	public String inner_visibility = "visible";
	public String position = "static";
	public String width = "fillparent";
	public String min_width = "0";
	public String height = "fillparent";
	public String min_height = "0";
	public String weight = "0";
	public String background_color = "#888888";
	/**
	 * This shorthand field and the others set to "" are never written by parseStyle, which expands
	 * the key into the per-side fields instead, so getStyle on such a key returns the default
	 * here.
	 */
	public String border_color = "";
	public String border_left_color = "#AAAAAA";
	public String border_top_color = "#AAAAAA";
	public String border_right_color = "#AAAAAA";
	public String border_bottom_color = "#AAAAAA";
	public String border_width = "0";
	public String border_left_width = "0";
	public String border_top_width = "0";
	public String border_right_width = "0";
	public String border_bottom_width = "0";
	public String border_scale = "";
	public String border_left_scale = "inside";
	public String border_top_scale = "inside";
	public String border_right_scale = "inside";
	public String border_bottom_scale = "inside";
	public String border_alpha = "1";
	public String border_left_alpha = "1";
	public String border_top_alpha = "1";
	public String border_right_alpha = "1";
	public String border_bottom_alpha = "1";
	public String margin = "0";
	public String margin_left = "0";
	public String margin_top = "0";
	public String margin_right = "0";
	public String margin_bottom = "0";
	public String margin_background = "sameasforeground";
	public String padding = "0";
	public String padding_left = "0";
	public String padding_top = "0";
	public String padding_right = "0";
	public String padding_bottom = "0";
	public String orientation = "x";
	public String align = "center";
	public String vertical_align = "middle";
	public String overflow = "";
	public String overflow_x = "hidden";
	public String overflow_y = "hidden";
	public String scrollbar = "";
	public String scrollbar_x = "hidden";
	public String scrollbar_y = "hidden";
	public String scrollbar_style = "";
	public String scrollbar_x_style = "inside";
	public String scrollbar_y_style = "inside";
	public String fading_edge_length = "";
	public String fading_edge_x_length = "0";
	public String fading_edge_y_length = "0";
	public String fading_edge_color = "";
	public String fading_edge_x_color = "#444444";
	public String fading_edge_y_color = "#444444";
	public String play_sound_effect = "false";
	/**
	 * Not set by parseStyle: the "icon" key goes to icon_url, and clone copies this Drawable
	 * reference rather than a new drawable.
	 */
	public Drawable icon = null;
	public String icon_url = "";
	public String icon_position = "top";
	public String icon_visibility  = "visible";
	public String icon_scale = "inside";
	public String icon_width = "24";
	public String icon_height = "24";
	public String icon_weight = "0";
	public String icon_padding = "";
	public String icon_padding_left = "0";
	public String icon_padding_top = "0";
	public String icon_padding_right = "0";
	public String icon_padding_bottom = "0";
	public String icon_background_color = "transparent";
	public String icon_alpha = "1";
	public String icon_bounds = "-1";
	public String label = "";
	public String label_type = "string";
	public String label_visibility ="visible";
	public String label_width = "fillparent";
	public String label_height = "fillparent";
	public String label_weight = "0";
	public String label_padding = "";
	public String label_padding_left = "0";
	public String label_padding_top = "0";
	public String label_padding_right = "0";
	public String label_padding_bottom = "0";
	public String label_background_color = "transparent";
	public String color = "#FFFFFF";
	public String font_size = "14";
	public String font_weight = "normal";
	public String font_style="normal";
	public String text_decoration="normal";
	public String text_shadow = "";
	public String text_shadow_radius = "0";
	public String text_shadow_dx = "0";
	public String text_shadow_dy = "0";
	public String text_shadow_color = "#000000";
	public String text_link = "true";
	public String text_align = "center";//center|left|right
	public String text_vertical_align = "middle";//center|top|bottom
	public String text_overflow = "none";
	public String white_space = "nowrap";
	public String line_height = "100%";
	//edittext,datetext
	public String horizontal_line = "false";
	public String selectall = "false";
	public String maxlength = "0";
	public String hint = "";
	public String hint_color = "#888888";
	//progress
	public String progress = "0%";
	public String progress_color = "#FDC913";
	public String progress_text_color = "#000000";
	//rating
	public String rating_stars="5";
	public String rating_step = "0.5";
	//Desktop
	public String format = "";
	public String mode = "";
	public String key = "";
	//Timer
	public String path = "";
	public String duration = "1000";
	//grid
	public String column_span = "1";
	public String column_number = "0";
	public String column_width = "100";
	public String horizontal_spacing = "0";
	public String vertical_spacing = "0";
	//refresh
	public String effect = "false";
	//Event Distribute
	public String enable = "true";
	public String distance_threshold = "0";
	public String zoom = "0";
	public String zoom_reverse = "true";
	public String rotation = "60";
	public String rotation_reverse = "false";
	public String event_touch = "false";
	public String event_touchmove = "false";
	public String event_multitouch = "false";
	public String event_scroll = "false";





	/**
	 * Entries are split on ';' and each must contain a ':' that is not its first character. The
	 * key is trimmed, lowercased and has '-' turned into '_', so "Border-Top-Color" becomes
	 * border_top_color. The value is everything after the first colon, so it may itself hold
	 * colons. Empty values are skipped and keep the current field. Repeated calls accumulate,
	 * since only keys present in the text change, and the method returns this for chaining.
	 */
	public StyleSheet parseStyle(String style){
		if(style!=null && !style.equals("")){
			styleText = style;
			String[] argus = style.split(";");
			for(int i=0;i<argus.length;i++){
				if(argus[i].indexOf(":")>0){
					String key = argus[i].substring(0,argus[i].indexOf(":")).trim().toLowerCase().replaceAll("\\-", "\\_");
					String value = argus[i].substring(argus[i].indexOf(":")+1).trim();
					if(value.length()==0){
						continue;
					}
					// "icon" is routed to icon_url because the icon field holds a Drawable and
					// could not take a String through reflection.
					if(key.equals("icon")){
						icon_url = value;
					}else if(key.equals("border_color")){
						// Side order is top, right, bottom, left through split, so "1 2" sets top
						// to 1 and right, bottom and left all to 2.
						String[] tmp = split(value,4);
						border_top_color = tmp[0];
						border_right_color = tmp[1];
						border_bottom_color = tmp[2];
						border_left_color = tmp[3];
					}else if(key.equals("border_width")){
						String[] tmp = split(value,4);
						border_top_width = tmp[0];
						border_right_width = tmp[1];
						border_bottom_width = tmp[2];
						border_left_width = tmp[3];
					}else if(key.equals("border_scale")){
						String[] tmp = split(value,4);
						border_top_scale = tmp[0];
						border_right_scale = tmp[1];
						border_bottom_scale = tmp[2];
						border_left_scale = tmp[3];
					}else if(key.equals("border_alpha")){
						String[] tmp = split(value,4);
						border_top_alpha = tmp[0];
						border_right_alpha = tmp[1];
						border_bottom_alpha = tmp[2];
						border_left_alpha = tmp[3];
					}else if(key.equals("margin")){
						String[] tmp = split(value,4);
						margin_top = tmp[0];
						margin_right = tmp[1];
						margin_bottom = tmp[2];
						margin_left = tmp[3];
					}else if(key.equals("padding")){
						String[] tmp = split(value,4);
						padding_top = tmp[0];
						padding_right = tmp[1];
						padding_bottom = tmp[2];
						padding_left = tmp[3];
					}else if(key.equals("icon_padding")){
						String[] tmp = split(value,4);
						icon_padding_top = tmp[0];
						icon_padding_right = tmp[1];
						icon_padding_bottom = tmp[2];
						icon_padding_left = tmp[3];
					}else if(key.equals("label_padding")){
						String[] tmp = split(value,4);
						label_padding_top = tmp[0];
						label_padding_right = tmp[1];
						label_padding_bottom = tmp[2];
						label_padding_left = tmp[3];
					}else if(key.equals("text_shadow")){
						// Order is radius, dx, dy, color, so "2 1 1 #000000" is complete; a single
						// value such as "3" is copied into all four, the color included.
						String[] tmp = split(value,4);
						text_shadow_radius = tmp[0];
						text_shadow_dx = tmp[1];
						text_shadow_dy = tmp[2];
						text_shadow_color = tmp[3];
					}else if(key.equals("overflow")){
						// Two-axis shorthand: the first token is x and the second y, and a single
						// token applies to both.
						String[] tmp = split(value,2);
						overflow_x = tmp[0];
						overflow_y = tmp[1];
					}else if(key.equals("scrollbar")){
						String[] tmp = split(value,2);
						scrollbar_x = tmp[0];
						scrollbar_y = tmp[1];
					}else if(key.equals("scrollbar_style")){
						String[] tmp = split(value,2);
						scrollbar_x_style = tmp[0];
						scrollbar_y_style = tmp[1];
					}else if(key.equals("fading_edge_length")){
						String[] tmp = split(value,2);
						fading_edge_x_length = tmp[0];
						fading_edge_y_length = tmp[1];
					}else if(key.equals("fading_edge_color")){
						String[] tmp = split(value,2);
						fading_edge_x_color = tmp[0];
						fading_edge_y_color = tmp[1];
					}else{
						try{
							// Any other key must equal a public field name exactly, and getField
							// is case-sensitive, so a lowercased key can never reach styleText.
							// Unknown keys and private fields throw, and the empty catch then
							// ignores that entry.
							getClass().getField(key).set(this, value);
						}catch(Exception ex){
						}
					}
				}
			}
		}
		return this;
	}
	public StyleSheet parseJsonStyle(String jsonstyle){
		return this;
	}

	/**
	 * Converts '-' to '_' but does not lowercase, unlike parseStyle, so "Font-Size" finds no field
	 * and returns null, as any unknown name does. "icon" is matched ignoring case and answered
	 * from icon_url, since the icon field is a Drawable and the String cast would fail.
	 */
	public String getStyle(String name){
		String s = name.replaceAll("\\-", "\\_");
		String rtn = null;
		if(s.equalsIgnoreCase("icon")){
			rtn = icon_url;
		}else{
			try{
				rtn = (String)getClass().getField(s).get(this);
			}catch(Exception ex){}
		}
		return rtn;
	}
	/**
	 * Builds a fresh instance from the same Context, so density is read again, then copies every
	 * public field across, styleText and the icon reference included. The private fields are set
	 * by the constructor instead, and any field that fails to copy keeps its default.
	 */
	@Override
	public StyleSheet clone(){
		StyleSheet rtn = new StyleSheet(this.mContext);
		Field[] fields = getClass().getFields();
		for(int i=0;i<fields.length;i++){
			try{
				fields[i].set(rtn, fields[i].get(this));
			}catch(Exception ex){}
		}
		return rtn;
	}
	/**
	 * Lowercases, strips "px" and parses, passing 1 as the second argument to Utilities.getInt,
	 * while the padding and margin getters pass 0; e.g. "2PX" at density 2 gives 4, and the
	 * default "0" gives 0.
	 */
	public int getBorderWidthLeft(){
		return scale(Utilities.getInt(border_left_width.toLowerCase().replaceAll("px",""),1)) ;
	}
	public int getBorderWidthRight(){
		return scale(Utilities.getInt(border_right_width.toLowerCase().replaceAll("px",""),1)) ;
	}
	public int getBorderWidthTop(){
		return scale(Utilities.getInt(border_top_width.toLowerCase().replaceAll("px",""),1)) ;
	}
	public int getBorderWidthBottom(){
		return scale(Utilities.getInt(border_bottom_width.toLowerCase().replaceAll("px",""),1)) ;
	}
	public ImageView.ScaleType getIconScaleType(){
		return getScaleType(icon_scale);
	}
	/**
	 * Same pattern as the border widths: "px" is optional and the number is in density units, e.g.
	 * "8" at density 1.5 gives 12.
	 */
	public int getIconPaddingLeft(){
		return scale(Utilities.getInt(icon_padding_left.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getIconPaddingRight(){
		return scale(Utilities.getInt(icon_padding_right.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getIconPaddingTop(){
		return scale(Utilities.getInt(icon_padding_top.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getIconPaddingBottom(){
		return scale(Utilities.getInt(icon_padding_bottom.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getLabelPaddingLeft(){
		return scale(Utilities.getInt(label_padding_left.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getLabelPaddingRight(){
		return scale(Utilities.getInt(label_padding_right.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getLabelPaddingTop(){
		return scale(Utilities.getInt(label_padding_top.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getLabelPaddingBottom(){
		return scale(Utilities.getInt(label_padding_bottom.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getMarginLeft(){
		return scale(Utilities.getInt(margin_left.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getMarginRight(){
		return scale(Utilities.getInt(margin_right.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getMarginTop(){
		return scale(Utilities.getInt(margin_top.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getMarginBottom(){
		return scale(Utilities.getInt(margin_bottom.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getPaddingLeft(){
		return scale(Utilities.getInt(padding_left.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getPaddingRight(){
		return scale(Utilities.getInt(padding_right.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getPaddingTop(){
		return scale(Utilities.getInt(padding_top.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getPaddingBottom(){
		return scale(Utilities.getInt(padding_bottom.toLowerCase().replaceAll("px",""),0)) ;
	}
	/**
	 * Grid metrics share the pixel pattern; a column_width of "100" at density 2 gives 200.
	 */
	public int getColumnWidth(){
		return scale(Utilities.getInt(column_width.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getHorizontalSpacing(){
		return scale(Utilities.getInt(horizontal_spacing.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getVerticalSpacing(){
		return scale(Utilities.getInt(vertical_spacing.toLowerCase().replaceAll("px",""),0)) ;
	}
	/**
	 * "none" keeps the base android.R.style.Animation, "right" is an alias for translucent, and
	 * "bottom" for inputmethod. An unknown name falls back to the dialog animation. The
	 * input-method animation is used only when Build.VERSION.SDK, a string parsed here as an int,
	 * is at least ECLAIR; below that the base animation stays.
	 */
	public int getWindowAnimation(){
		int animationId = android.R.style.Animation;
		if(!window_animation.equalsIgnoreCase("none")){
			if(window_animation.equalsIgnoreCase("right") || window_animation.equalsIgnoreCase("translucent")){
				animationId = android.R.style.Animation_Translucent;
			}else if(window_animation.equalsIgnoreCase("activity")){
				animationId = android.R.style.Animation_Activity;
			}else if(window_animation.equalsIgnoreCase("dialog")){
				animationId = android.R.style.Animation_Dialog;
			}else if(window_animation.equalsIgnoreCase("toast")){
				animationId = android.R.style.Animation_Toast;
			}else if(window_animation.equalsIgnoreCase("bottom") || window_animation.equalsIgnoreCase("inputmethod")){
				if(Integer.parseInt(Build.VERSION.SDK)>=Build.VERSION_CODES.ECLAIR){
					animationId = android.R.style.Animation_InputMethod;
				}
			}else{
				animationId = android.R.style.Animation_Dialog;
			}
		}
		return animationId;
	}
	/**
	 * Returns a framework frame drawable id for "dark" or "light", matched ignoring case;
	 * "transparent" and anything else give 0.
	 */
	public int getWindowStyle(){
		return ( window_style.equalsIgnoreCase("dark") ? android.R.drawable.toast_frame:
			window_style.equalsIgnoreCase("light") ? android.R.drawable.alert_light_frame:
			0);
	}
	/**
	 * Comparisons are case-sensitive, so "Left" falls through to centre. The defaults "left" and
	 * "top" combine as TOP | LEFT.
	 */
	public int getWindowGravity(){
		int hAlign,vAlign;
		if(window_align.equals("left")){
			hAlign = Gravity.LEFT;
		}else if(window_align.equals("right")){
			hAlign = Gravity.RIGHT;
		}else{
			hAlign = Gravity.CENTER_HORIZONTAL;
		}
		if(window_vertical_align.equals("top")){
			vAlign = Gravity.TOP;
		}else if(window_vertical_align.equals("bottom")){
			vAlign = Gravity.BOTTOM;
		}else{
			vAlign = Gravity.CENTER_VERTICAL;
		}
		return vAlign | hAlign;
	}
	/**
	 * "center", "middle" and any unrecognised value centre that axis; the defaults give
	 * CENTER_VERTICAL | CENTER_HORIZONTAL.
	 */
	public int getTextGravity(){
		int hAlign,vAlign;
		if(text_align.equals("left")){
			hAlign = Gravity.LEFT;
		}else if(text_align.equals("right")){
			hAlign = Gravity.RIGHT;
		}else{
			hAlign = Gravity.CENTER_HORIZONTAL;
		}
		if(text_vertical_align.equals("top")){
			vAlign = Gravity.TOP;
		}else if(text_vertical_align.equals("bottom")){
			vAlign = Gravity.BOTTOM;
		}else{
			vAlign = Gravity.CENTER_VERTICAL;
		}
		return vAlign | hAlign;
	}
	/**
	 * Same mapping as getTextGravity but read from align and vertical_align.
	 */
	public int getGravity(){
		int hAlign,vAlign;
		if(align.equals("left")){
			hAlign = Gravity.LEFT;
		}else if(align.equals("right")){
			hAlign = Gravity.RIGHT;
		}else{
			hAlign = Gravity.CENTER_HORIZONTAL;
		}
		if(vertical_align.equals("top")){
			vAlign = Gravity.TOP;
		}else if(vertical_align.equals("bottom")){
			vAlign = Gravity.BOTTOM;
		}else{
			vAlign = Gravity.CENTER_VERTICAL;
		}
		return vAlign | hAlign;
	}
	/**
	 * Bits are OR-ed, so "bold" with "italic" gives BOLD | ITALIC; numeric weights such as "700"
	 * are not recognised and give plain.
	 */
	public int getTypefaceStyle(){
		return (font_weight.equalsIgnoreCase("bold") ? Typeface.BOLD: 0) |
				(font_style.equalsIgnoreCase("italic") ? Typeface.ITALIC :0);
	}
	/**
	 * "inside" and unrecognised values give 0, which is View.SCROLLBARS_INSIDE_OVERLAY.
	 */
	public int getScrollbarXStyle(){
		return (scrollbar_x_style.equalsIgnoreCase("outside") ? View.SCROLLBARS_OUTSIDE_OVERLAY:
				scrollbar_x_style.equalsIgnoreCase("insideinset") ? View.SCROLLBARS_INSIDE_INSET:
				scrollbar_x_style.equalsIgnoreCase("outsideinset") ? View.SCROLLBARS_OUTSIDE_INSET:
				0
		);
	}
	public int getScrollbarYStyle(){
		return (scrollbar_y_style.equalsIgnoreCase("outside") ? View.SCROLLBARS_OUTSIDE_OVERLAY:
				scrollbar_y_style.equalsIgnoreCase("insideinset") ? View.SCROLLBARS_INSIDE_INSET:
				scrollbar_y_style.equalsIgnoreCase("outsideinset") ? View.SCROLLBARS_OUTSIDE_INSET:
				0
		);
	}
	/**
	 * Window alpha as a float clamped to 0..1, e.g. "1.5" gives 1.0, unlike getImageAlpha, which
	 * returns 0..255.
	 */
	public float getAlpha(){
		float rtn = Utilities.getFloat(alpha, 0);
		if(rtn > 1.0f)rtn=1.0f;
		if(rtn < 0.0f)rtn=0.0f;
		return rtn;
	}
	public int getIconAlpha(){
		return getImageAlpha(icon_alpha);
	}
	/**
	 * Offset in scaled pixels; "px" is optional, as in the other pixel getters.
	 */
	public int getTop(){
		return scale(Utilities.getInt(top.toLowerCase().replaceAll("px",""),0)) ;
	}
	public int getLeft(){
		return scale(Utilities.getInt(left.toLowerCase().replaceAll("px",""),0)) ;
	}
	/**
	 * "wrapcontent", "fillparent" and "100%" map to the layout constants; any other text is
	 * stripped of "px", parsed with 24 passed as the second argument and scaled.
	 */
	public int getWidth(){
		return (width.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT:
			(width.equalsIgnoreCase("fillparent") || width.equalsIgnoreCase("100%")) ? LayoutParams.FILL_PARENT:
				scale(Utilities.getInt(width.toLowerCase().replaceAll("px",""),24)));
	}
	public int getHeight(){
		return (height.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT:
			(height.equalsIgnoreCase("fillparent") || height.equalsIgnoreCase("100%")) ? LayoutParams.FILL_PARENT:
				scale(Utilities.getInt(height.toLowerCase().replaceAll("px",""),24)));
	}
	/**
	 * Weight is read as an integer; values <= 0 use the two-argument constructor, and positive
	 * ones add the weight.
	 */
	public LayoutParams getLayoutParams(){
		int wgt = Utilities.getInt(weight, 0);
		if(wgt<=0){
			return new LayoutParams(this.getWidth(),this.getHeight());
		}else{
			return new LayoutParams(this.getWidth(),this.getHeight(),wgt);
		}
	}
	/**
	 * Unlike getWidth, "100%" is not recognised here and goes to the numeric path; the default
	 * "24" becomes 48 pixels at density 2.
	 */
	public int getIconWidth(){
		return (icon_width.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT:
			icon_width.equalsIgnoreCase("fillparent") ? LayoutParams.FILL_PARENT:
				scale(Utilities.getInt(icon_width.toLowerCase().replaceAll("px",""),24)));
	}
	public int getIconHeight(){
		return (icon_height.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT:
			icon_height.equalsIgnoreCase("fillparent") ? LayoutParams.FILL_PARENT:
				scale(Utilities.getInt(icon_height.toLowerCase().replaceAll("px",""),24)));
	}
	/**
	 * Combines the icon size getters with icon_weight, using the same rule as getLayoutParams: a
	 * positive integer weight is applied, otherwise none.
	 */
	public LayoutParams getIconLayoutParams(){
		int width = getIconWidth();
		int height = getIconHeight();
		int wgt = Utilities.getInt(icon_weight,0);
		if(wgt<=0){
			return new LayoutParams(width,height);
		}else{
			return new LayoutParams(width,height,wgt);
		}
	}
	/**
	 * Label width and height follow the icon rules inline, with "100%" not treated as fill; with
	 * the defaults both are FILL_PARENT.
	 */
	public LayoutParams getLabelLayoutParams(){
		int width = (label_width.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT:
			label_width.equalsIgnoreCase("fillparent") ? LayoutParams.FILL_PARENT:
				scale(Utilities.getInt(label_width.toLowerCase().replaceAll("px",""),24)));
		int height = (label_height.equalsIgnoreCase("wrapcontent") ? LayoutParams.WRAP_CONTENT:
			label_height.equalsIgnoreCase("fillparent") ? LayoutParams.FILL_PARENT:
				scale(Utilities.getInt(label_height.toLowerCase().replaceAll("px",""),24)));
		int wgt = Utilities.getInt(label_weight,0);
		if(wgt<=0){
			return new LayoutParams(width,height);
		}else{
			return new LayoutParams(width,height,wgt);
		}
	}
}

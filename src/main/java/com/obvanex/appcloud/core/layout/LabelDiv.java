/*
 * Builds a view that shows an icon, a text label, or both inside a LinearLayout, which the
 * constructor adds as the div's child. setStyle hands a style string to styleSheet.parseStyle, and
 * setLabelStyle then rebuilds the container from the parsed values. After that it sets icon and
 * label properties and finally calls setDivStyle. getStyle answers four size keys from the live
 * views and passes every other name to getDivStyle.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvanex.appcloud.core.style.AppcloudDrawable;
import com.obvanex.appcloud.util.Utilities;

public class LabelDiv extends Div {
	
	public LabelDiv(Context context) {
		super(context);

		mIcon = new ImageView(context);
		mLabel = new TextView(context);
		mContainer = new LinearLayout(context);
		
		// The icon and label are not added here; setLabelStyle attaches them to the container each
		// time it runs.
		this.addDivChild(mContainer);
	}

	private final ImageView mIcon;
	private final TextView mLabel;
	private final LinearLayout mContainer;

	protected final void setLabelStyle() {
		mContainer.setGravity(styleSheet.getGravity());
		// Clearing first lets setLabelStyle run again and again: re-adding a view that still has a
		// parent would throw IllegalStateException.
		mContainer.removeAllViews();
		
		// With both parts visible, icon_position sets orientation and order. Any value other than
		// left, right or bottom, such as "top", falls through to a vertical icon-above-label
		// layout.
		if (styleSheet.icon_visibility.equalsIgnoreCase("visible") 
				&& styleSheet.label_visibility.equalsIgnoreCase("visible")) {
			
			if (styleSheet.icon_position.equalsIgnoreCase("left")) {
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				mContainer.addView(mIcon);
				mContainer.addView(mLabel);
				
			} else if (styleSheet.icon_position.equalsIgnoreCase("right")) {
				mContainer.setOrientation(LinearLayout.HORIZONTAL);
				mContainer.addView(mLabel);
				mContainer.addView(mIcon);
				
			} else if (styleSheet.icon_position.equalsIgnoreCase("bottom")) {
				mContainer.setOrientation(LinearLayout.VERTICAL);
				mContainer.addView(mLabel);
				mContainer.addView(mIcon);
				
			} else {
				mContainer.setOrientation(LinearLayout.VERTICAL);
				mContainer.addView(mIcon);
				mContainer.addView(mLabel);
			}
		} else if (styleSheet.icon_visibility.equalsIgnoreCase("visible")) {
			mContainer.addView(mIcon);
			
		} else if (styleSheet.label_visibility.equalsIgnoreCase("visible")) {
			mLabel.setPadding(0, 0, 0, 0);
			
			mContainer.addView(mLabel);
		}
		
		// Icon properties are set only while it is visible, so a hidden icon keeps whatever it was
		// given last time.
		if (styleSheet.icon_visibility.equalsIgnoreCase("visible")) {
			
			mIcon.setLayoutParams(styleSheet.getIconLayoutParams());
			mIcon.setPadding(styleSheet.getIconPaddingLeft(),
					styleSheet.getIconPaddingTop(),
					styleSheet.getIconPaddingRight(), styleSheet.getIconPaddingBottom());
			mIcon.setAlpha(styleSheet.getIconAlpha());
			mIcon.setBackgroundDrawable(AppcloudDrawable.getDrawable(mContext, null, styleSheet.icon_background_color));
			mIcon.setScaleType(styleSheet.getIconScaleType());
			mIcon.setImageDrawable(styleSheet.icon);
		}

		if (styleSheet.label_visibility.equalsIgnoreCase("visible")) {
			mLabel.setLayoutParams(styleSheet.getLabelLayoutParams());
			mLabel.setBackgroundDrawable(AppcloudDrawable.getDrawable(mContext, null, styleSheet.label_background_color));
			mLabel.setPadding(styleSheet.getLabelPaddingLeft(),
					styleSheet.getLabelPaddingTop(),
					styleSheet.getLabelPaddingRight(), styleSheet.getLabelPaddingBottom());
			// A "px" suffix is dropped before parsing, so "14px" becomes 14f in setTextSize's
			// default sp units. A value with any other unit, such as "1em", throws
			// NumberFormatException.
			mLabel.setTextSize(Float.parseFloat(styleSheet.font_size.toLowerCase().replaceAll("px", "")));
			mLabel.setTextColor(Color.parseColor(styleSheet.color));
			mLabel.setTypeface(null, styleSheet.getTypefaceStyle());
			mLabel.setGravity(styleSheet.getTextGravity());
			// Only dx and dy have "px" stripped. The radius must already be a bare number, and the
			// shadow color must be a form Color.parseColor accepts.
			mLabel.setShadowLayer(Float.parseFloat(styleSheet.text_shadow_radius), 
					Float.parseFloat(styleSheet.text_shadow_dx.toLowerCase().replaceAll("px", "")), 
					Float.parseFloat(styleSheet.text_shadow_dy.toLowerCase().replaceAll("px", "")), 
					Color.parseColor(styleSheet.text_shadow_color));
			mLabel.setAutoLinkMask(styleSheet.text_link.equalsIgnoreCase("autolink") ? Linkify.ALL : 0);

			// A repeat limit of -1 makes the marquee loop with no end. The start, end and middle
			// values instead truncate with an ellipsis at that point.
			if (styleSheet.text_overflow.equalsIgnoreCase("marquee")) {
				mLabel.setHorizontallyScrolling(true);
				mLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				mLabel.setMarqueeRepeatLimit(-1);

			} else if (styleSheet.text_overflow.equalsIgnoreCase("start")) {
				mLabel.setHorizontallyScrolling(false);
				mLabel.setEllipsize(TextUtils.TruncateAt.START);

			}else if (styleSheet.text_overflow.equalsIgnoreCase("end")) {
				mLabel.setHorizontallyScrolling(false);
				mLabel.setEllipsize(TextUtils.TruncateAt.END);

			}else if (styleSheet.text_overflow.equalsIgnoreCase("middle")) {
				mLabel.setHorizontallyScrolling(false);
				mLabel.setEllipsize(TextUtils.TruncateAt.MIDDLE);

			} else {
				// Any other text_overflow value only turns off horizontal scrolling.
				mLabel.setHorizontallyScrolling(false);
			}
			
			mLabel.setSingleLine(styleSheet.white_space.equalsIgnoreCase("nowrap") ? true : false);

			// A percentage becomes a spacing multiplier, e.g. "150%" → 150 / 100 = 1.5.
			// Utilities.getInt is passed 100 as its fallback.
			float mult = (float) (Utilities.getInt(styleSheet.line_height.toLowerCase().replaceAll("%", ""), 100)) / 100.0f;
			mLabel.setLineSpacing(0, mult);
			
			// "html" keeps the markup as styled spans, and "string" parses the markup then
			// flattens it to plain text. Any other type shows the raw label unparsed.
			if (styleSheet.label_type.equalsIgnoreCase("html")) {
				mLabel.setText(Html.fromHtml(styleSheet.label));
				
			} else if(styleSheet.label_type.equalsIgnoreCase("string")) {
				mLabel.setText(Html.fromHtml(styleSheet.label).toString());
				
			} else {
				mLabel.setText(styleSheet.label);
			}
		}

		// The div-level style is applied last, after the container's children and properties are
		// set.
		setDivStyle();
	}

	protected final void setLabelStyle(String style) {
		styleSheet.parseStyle(style);
		setLabelStyle();
	}

	/**
	 * The four size keys read the measured views, so each returns "0" before the first layout
	 * pass.
	 */
	protected final String getLabelStyle(String name) {
		if (name.equalsIgnoreCase("icon-width")){ 
			return String.valueOf(mIcon.getWidth());
			
		} else if (name.equalsIgnoreCase("icon-height")){ 
			return String.valueOf(mIcon.getHeight());
			
		} else if (name.equalsIgnoreCase("label-width")){ 
			return String.valueOf(mLabel.getWidth());
			
		} else if (name.equalsIgnoreCase("label-height")){ 
			return String.valueOf(mLabel.getHeight());
			
		} else {
			return getDivStyle(name);
		}
	}

	public void setStyle(String style) {
		setLabelStyle(style);
	}

	public String getStyle(String name) {
		return getLabelStyle(name);
	}

}

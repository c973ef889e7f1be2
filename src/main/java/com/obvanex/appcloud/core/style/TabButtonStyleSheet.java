/*
 * Holds the style of one tab button and fills it from a JSON object. setJsonStyle reads known keys
 * over the field defaults, turns colour strings into ints with GlobalConst.parseHexStr and sizes
 * into pixels with GraphicsUtil.getDimension, and returns the same instance so calls can chain.
 * Several fields fall back on others read earlier in the same call, so the read order matters.
 * clone copies every public field by reflection into a new sheet built on the same Context, and
 * nested style objects end up shared rather than duplicated.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;

import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabButtonStyleSheet {
	public boolean mSingleton = false;
	public int mIdentifier = -1;
	public int mType = -1;
	public int mContext = -1;
	public String mHref = null;
	public String mTarget = null;
	public String mDefault_target = null;
	public String mOnClickCallback = null;
	public String mOnLoseFocusCallback = null;
	public int mButtonType = 0;
	/**
	 * -2 stays until a bgColor key is present, because this field is not passed as a fallback and
	 * is overwritten only when the key exists.
	 */
	public int mBgColor = -2;
	public String mBgImg = null;
	public String mText = null;
	public int mTextColor = 0xFFFFFFFF;
	public int mTextActiveColor = 0xFFFFFFFF;
	public int mTextAlign = 5;
	public int mLayout = 1;
	public int mViewId = -1;
	public boolean mVisible = false;
	public String mIcon = null;
	public String mClickIcon = null;
	public String mToggleIcon = null;
	public boolean mForeColor = false;
	public String mForeImg = null;
	public int mMaxEms = 4;
	/**
	 * Set once at construction from a dimension of 2; setJsonStyle never changes it.
	 */
	public int mCompoundPdding = GraphicsUtil
			.getDimension(2);
	public Boundary mPadding = null;
	public Boundary mMargin = null;
	public TextShadow mTextShadow = null;
	public BoxShadow mBoxShadow = null;
	public int mIconHeight = 0;
	public int mIconWidth = 0;
	public FontBase mFont = null;
	public Border mBorder = null;
	public int mMinHeight = -1;

	/**
	 * This field is private, so clone does not copy it with the public fields and passes it to the
	 * new sheet's constructor instead.
	 */
	private final Context mCtx;

	public TabButtonStyleSheet(Context ctx) {
		mCtx = ctx;
	}

	public TabButtonStyleSheet setJsonStyle(JSONObject jsonObj) {
		// A null object leaves every field untouched.
		if (jsonObj == null)
			return this;

		mSingleton = JSONUtil.getJSONBoolean(jsonObj, "singleton", mSingleton);
		mIdentifier = JSONUtil.getJSONInt(jsonObj, "identifier", mIdentifier);
		mType = JSONUtil.getJSONInt(jsonObj, "type", mType);
		mContext = JSONUtil.getJSONInt(jsonObj, "context", mContext);
		mViewId = JSONUtil.getJSONInt(jsonObj, "viewId", mViewId);
		// An unset identifier is derived: type wins if it is non-negative, otherwise context is
		// used. For example, identifier -1, type -1 and context 3 give identifier 3, and with type
		// 0 the result would be 0.
		if (mIdentifier < 0) {
			if (mType >= 0)
				mIdentifier = mType;
			else
				mIdentifier = mContext;
		}

		mHref = JSONUtil.getJSONString(jsonObj, "href", mHref);
		mOnLoseFocusCallback = JSONUtil.getJSONString(jsonObj,
				"onLeaveCallback", mOnLoseFocusCallback);
		mTarget = JSONUtil.getJSONString(jsonObj, "target", mTarget);
		mDefault_target = JSONUtil.getJSONString(jsonObj, "default_target",
				mDefault_target);
		mOnClickCallback = JSONUtil.getJSONString(jsonObj, "onClickCallback",
				mOnClickCallback);
		mButtonType = JSONUtil.getJSONInt(jsonObj, "buttonType", mButtonType);

		if (jsonObj.has("bgColor")) {
			mBgColor = GlobalConst.parseHexStr(JSONUtil.getJSONString(jsonObj,
					"bgColor", null));
		}

		mBgImg = JSONUtil.getJSONString(jsonObj, "bgImg", mBgImg);
		mText = JSONUtil.getJSONString(jsonObj, "text", mText);
		// The text is trimmed, so leading and trailing whitespace from the JSON does not reach the
		// label.
		if (mText != null) {
			mText = mText.trim();
		}
		if (jsonObj.has("textColor")) {
			mTextColor = GlobalConst.parseHexStr(JSONUtil.getJSONString(
					jsonObj, "textColor", null));
		}

		if (jsonObj.has("textActiveColor")) {
			mTextActiveColor = GlobalConst.parseHexStr(JSONUtil.getJSONString(
					jsonObj, "textActiveColor", null));
		}
		// An active colour still equal to opaque white, whether it is the default or was given
		// explicitly, copies the text colour. For example, if textColor parsed to 0xFF000000 and
		// textActiveColor is absent, both end up 0xFF000000.
		if (mTextActiveColor == 0xFFFFFFFF)
			mTextActiveColor = mTextColor;

		mTextAlign = JSONUtil.getJSONInt(jsonObj, "textAlign", mTextAlign);
		mLayout = JSONUtil.getJSONInt(jsonObj, "layout", mLayout);
		mVisible = JSONUtil.getJSONBoolean(jsonObj, "visible", mVisible);
		mIcon = JSONUtil.getJSONString(jsonObj, "icon", mIcon);
		mToggleIcon = JSONUtil.getJSONString(jsonObj, "toggleIcon", mToggleIcon);
		// The fallback is mToggleIcon, read on the line above, so this line must stay after it.
		mClickIcon = JSONUtil.getJSONString(jsonObj, "clickIcon", mToggleIcon);
		mForeColor = JSONUtil.getJSONBoolean(jsonObj, "foreColor", mForeColor);
		// This needs mBgImg to be read first: a foreImg that is null, or shorter than four
		// characters after trimming, becomes the background image.
		mForeImg = JSONUtil.getJSONString(jsonObj, "foreImg", mBgImg);

		if (mForeImg == null || mForeImg.trim().length() < 4)
			mForeImg = mBgImg;

		mMaxEms = JSONUtil.getJSONInt(jsonObj, "maxEms", mMaxEms);

		if (jsonObj.has("padding")) {
			// Indexes 0 to 3 are read without a length check, so a non-null array must hold at
			// least four numbers, each converted with getDimension.
			int[] padding = JSONUtil.getJSONIntArray(jsonObj
					.optJSONArray("padding"));

			// Top,Right,Bottom,Left
			if (padding != null) {
				mPadding = new Boundary();
				mPadding.top = GraphicsUtil.getDimension(padding[0]);
				mPadding.right = GraphicsUtil.getDimension(padding[1]);
				mPadding.bottom = GraphicsUtil.getDimension(padding[2]);
				mPadding.left = GraphicsUtil.getDimension(padding[3]);
			}
		}

		// Margin uses the same four-value layout and conversion as padding.
		if (jsonObj.has("margin")) {
			int[] margin = JSONUtil.getJSONIntArray(jsonObj
					.optJSONArray("margin"));

			// Top,Right,Bottom,Left
			if (margin != null) {
				mMargin = new Boundary();
				mMargin.top = GraphicsUtil.getDimension(margin[0]);
				mMargin.right = GraphicsUtil.getDimension(margin[1]);
				mMargin.bottom = GraphicsUtil.getDimension(margin[2]);
				mMargin.left = GraphicsUtil.getDimension(margin[3]);
			}
		}

		if (jsonObj.has("textShadow")) {
			JSONArray textShadow = JSONUtil.getJSONArray(jsonObj, "textShadow",
					null);

			if (textShadow != null) {
				mTextShadow = new TextShadow();
				// The array layout is [color, dx, dy, radius]: the colour string sits at index 0
				// and the radius at index 3, with 0 passed as the numeric fallback.
				mTextShadow.radius = JSONUtil
						.getJSONFloat(textShadow, 3, 0.0f);
				mTextShadow.dx = JSONUtil.getJSONFloat(textShadow, 1, 0.0f);
				mTextShadow.dy = JSONUtil.getJSONFloat(textShadow, 2, 0.0f);
				mTextShadow.color = GlobalConst.parseHexStr(JSONUtil
						.getJSONString(textShadow, 0, null));
			}
		}

		if (jsonObj.has("boxShadow")) {
			JSONArray boxShadow = JSONUtil.getJSONArray(jsonObj, "boxShadow",
					null);

			if (boxShadow != null) {
				mBoxShadow = new BoxShadow();
				// The box shadow uses the same [color, dx, dy, radius] layout as the text shadow.
				mBoxShadow.radius = JSONUtil
						.getJSONFloat(boxShadow, 3, 0.0f);
				mBoxShadow.dx = JSONUtil.getJSONFloat(boxShadow, 1, 0.0f);
				mBoxShadow.dy = JSONUtil.getJSONFloat(boxShadow, 2, 0.0f);
				mBoxShadow.color = GlobalConst.parseHexStr(JSONUtil
						.getJSONString(boxShadow, 0, null));
			}
		}

		// The fallback here is 0, not the current value, so a later call without these keys resets
		// both to getDimension(0).
		mIconHeight = GraphicsUtil.getDimension(JSONUtil.getJSONInt(jsonObj,
				"iconHeight", 0));
		mIconWidth = GraphicsUtil.getDimension(JSONUtil.getJSONInt(jsonObj,
				"iconWidth", 0));

		if (jsonObj.has("font")) {
			JSONArray font = JSONUtil.getJSONArray(jsonObj, "font", null);

			if (font != null) {
				// The layout is [face, size, style], with size falling back to 12 and style to 0.
				mFont = new FontBase();
				mFont.face = JSONUtil.getJSONString(font, 0, null);
				mFont.size = JSONUtil.getJSONInt(font, 1, 12);
				mFont.style = JSONUtil.getJSONInt(font, 2, 0);
			}
		}

		if (jsonObj.has("border")) {
			JSONArray border = JSONUtil.getJSONArray(jsonObj, "border", null);

			if (border != null) {
				// The layout is [width, radius, {color:[top,right,bottom,left]}]; width and radius
				// go through getDimension, and radius falls back to 12 before conversion.
				mBorder = new Border();
				mBorder.width = GraphicsUtil.getDimension(JSONUtil.getJSONInt(
						border, 0, 0));
				mBorder.radius = GraphicsUtil.getDimension(JSONUtil.getJSONInt(
						border, 1, 12));

				JSONObject color = border.optJSONObject(2);
				int[] colors = JSONUtil.getJSONIntArray(color == null ? null
						: color.optJSONArray("color"));

				// Colour values are stored as given, without conversion; fewer than four entries
				// leave mBorder.color null.
				if (colors != null && colors.length >= 4) {
					mBorder.color = new Boundary();
					mBorder.color.top = colors[0];
					mBorder.color.right = colors[1];
					mBorder.color.bottom = colors[2];
					mBorder.color.left = colors[3];
				}
			}
		}

		// This is set only when the key exists, so -1 remains otherwise.
		if (jsonObj.has("minHeight")) {
			mMinHeight = GraphicsUtil.getDimension(JSONUtil.getJSONInt(
					jsonObj, "minHeight", -1));
		}

		return this;
	}

	@Override
	public TabButtonStyleSheet clone() {
		// getFields returns only public fields, so Boundary, Border and the other nested objects
		// are shared by both sheets. A field whose copy throws keeps the new sheet's initial
		// value.
		TabButtonStyleSheet rtn = new TabButtonStyleSheet(mCtx);

		Field field[] = this.getClass().getFields();
		for (int idx = 0; idx < field.length; idx++) {
			try {
				field[idx].set(rtn, field[idx].get(this));
			} catch (Exception e) {
			}
		}

		return rtn;
	}

	static public class Boundary {
		/**
		 * The four sides are in top, right, bottom, left order; Border reuses this type for four
		 * colours rather than sizes.
		 */
		public int top, right, bottom, left;
	}

	static public class FontBase {
		public String face;
		public int size = 12;
		public int style;
	}

	static public class Border {
		public int width, radius;
		public Boundary color = null;
	}

	/**
	 * Unlike the other nested types, this one is not static, so each instance is tied to an
	 * enclosing sheet. setJsonStyle overwrites the -1 radius with the parsed value or 0.
	 */
	public class TextShadow {
		public float radius = -1;
		public float dx, dy;
		public int color;
	}

	static public class BoxShadow {
		public float radius;
		public float dx, dy;
		public int color;
	}
}

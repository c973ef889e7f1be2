/*
 * Holds the style of a toolbar panel and fills it from a JSON object in setJsonStyle, which passes
 * each field's current value as the fallback and returns the same instance for chaining. clone
 * copies all public fields by reflection into a new sheet built on the same Context.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ToolbarPannelStyleSheet {
	public boolean mSingleton = false;
	public int mIdentifier = -1;
	public int mType = -1;
	public int mBgColor = -2;
	public String mBgImg = null;
	public int mHeight = 0;
	public boolean mVisible = false;
	public int mRow = 1;
	public int mColumn = 5;
	public int mLayout = 0;
	public int mAlign = 3;
	public boolean mEnable = false;
	/**
	 * This is taken from a resource at construction and never read from JSON; clone carries it
	 * over because it is public.
	 */
	public int mAnimStyle = R.style.mypopwindow_anim_style;
	private final Context mCtx;

	public ToolbarPannelStyleSheet(Context ctx) {
		mCtx = ctx;
	}

	public ToolbarPannelStyleSheet setJsonStyle(JSONObject jsonObj) {
		// jsonObj must be non-null: there is no guard here, and jsonObj.has below dereferences it.
		mSingleton = JSONUtil.getJSONBoolean(jsonObj, "singleton", mSingleton);
		mIdentifier = JSONUtil.getJSONInt(jsonObj, "identifier", mIdentifier);
		mType = JSONUtil.getJSONInt(jsonObj, "type", mType);

		// -2 survives when bgColor is absent, because the key is checked before the field is
		// overwritten.
		if (jsonObj.has("bgColor")) {
			mBgColor = GlobalConst.parseHexStr(JSONUtil.getJSONString(jsonObj,
					"bgColor", null));
		}

		mBgImg = JSONUtil.getJSONString(jsonObj, "bgImg", mBgImg);
		mHeight = GraphicsUtil.getDimension(JSONUtil.getJSONInt(jsonObj,
				"height", mHeight));
		mVisible = JSONUtil.getJSONBoolean(jsonObj, "visible", mVisible);
		mRow = JSONUtil.getJSONInt(jsonObj, "row", mRow);
		mColumn = JSONUtil.getJSONInt(jsonObj, "column", mColumn);
		mLayout = JSONUtil.getJSONInt(jsonObj, "layout", mLayout);
		mAlign = JSONUtil.getJSONInt(jsonObj, "align", mAlign);
		mEnable = JSONUtil.getJSONBoolean(jsonObj, "enable", mEnable);

		return this;
	}

	@Override
	public ToolbarPannelStyleSheet clone() {
		// The private Context is passed through the constructor because getFields does not see it.
		ToolbarPannelStyleSheet rtn = new ToolbarPannelStyleSheet(mCtx);

		Field field[] = this.getClass().getFields();
		for (int idx = 0; idx < field.length; idx++) {
			try {
				field[idx].set(rtn, field[idx].get(this));
			} catch (Exception e) {
			}
		}

		return rtn;
	}
}

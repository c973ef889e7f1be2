/*
 * Holds side menu settings (singleton flag, identifier, visibility and a content array) loaded
 * from JSON by setJsonStyle and duplicated by clone.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;

import com.obvanex.appcloud.util.JSONUtil;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class SideMenuStyleSheet {
	public boolean mSingleton = false;
	public int mIdentifier = -1;
	public boolean mVisible = false;

	public JSONArray mContent = null;

	private final Context mCtx;

	public SideMenuStyleSheet(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Missing keys keep their current values because each read passes the field itself as the
	 * fallback; returns this for chaining.
	 */
	public SideMenuStyleSheet setJsonStyle(JSONObject jsonObj) {
		this.mSingleton = JSONUtil.getJSONBoolean(jsonObj, "singleton",
				this.mSingleton);
		this.mIdentifier = JSONUtil.getJSONInt(jsonObj, "identifier",
				this.mIdentifier);
		this.mVisible = JSONUtil.getJSONBoolean(jsonObj, "visible",
				this.mVisible);

		this.mContent = JSONUtil
				.getJSONArray(jsonObj, "content", this.mContent);

		return this;
	}

	/**
	 * Reflective shallow copy: the new sheet shares the same mContent JSONArray, and any field
	 * that fails to copy is ignored.
	 */
	public SideMenuStyleSheet clone() {
		SideMenuStyleSheet rtn = new SideMenuStyleSheet(this.mCtx);
		Field[] fieldArr = this.getClass().getFields();
		for (int i = 0; i < fieldArr.length; i++) {
			try {
				fieldArr[i].set(rtn, fieldArr[i].get(this));
			} catch (Exception e) {

			}
		}
		return rtn;
	}
}

/*
 * Holds display settings for an image gallery as public fields with defaults, filled from a JSON
 * object by setJsonStyle and duplicated by clone. setJsonStyle returns the same instance, so
 * construction and loading can be chained. clone copies the public fields by reflection and hands
 * the private Context to the new instance through the constructor.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;

import com.obvanex.appcloud.util.GraphicsUtil;
import com.obvanex.appcloud.util.JSONUtil;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

public class GalleryManagerStyleSheet{
	
	
	public boolean mSingleton = false;
	public int mIdentifier = -1;
	public boolean mVisible = false;
	
	public final int STYLE_GRID = 1;//大图模式
	public final int STYLE_COMMON_GALLERY = 2;//普通图片列表模式
	public final int STYLE_OVERFLOW = 3;//底部导航条模式
	/** 画廊样式，取值见STYLE_*常量 */
	public int mStyle = STYLE_GRID;
	/**gridview的列数*/
	public int mColumn = 4;
	/**底部的居中滑动条*/
	public boolean mVisibleNav = false;
	/**点击换下一张图 使触屏拥有多触点*/
	public boolean mEnableMultiTouch = false;

	public int mSelection = 0;
	
	/** 画廊处在页面中的队列方式*/
	public int mLayout = 0;
	
	/** 画廊项布项的宽度*/
	public int mImageWidth = 0;
	
	/** 画廊项布项的高度*/
	public int mImageHeight = 0;
	
	/** 轮循展示时间间隔（毫秒）*/
	public int mAutoPlayPeriod = 3000;
	
	/** 画廊的项目内容 */
	public JSONArray mContent = null;

	/** 画廊图片的填充方式 */
	public String mScaleType = "center";;
	/** 画廊图片是否 允许横向滚动（单图）*/
	public boolean mSingPic = false;
	
	/** 画廊转场展示的时候触发的js函数名 */
	public String mOnSelectedJsFunName = "";
	
	private final Context mCtx;

	public GalleryManagerStyleSheet(Context ctx){
		this.mCtx = ctx;
	}

	/**
	 * Each read passes the field's current value as the fallback, so keys absent from jsonObj
	 * leave earlier values in place and several objects can be applied in turn. Example: applying
	 * {"column":3} to a fresh sheet gives mColumn 3 while mStyle stays 1 (STYLE_GRID).
	 */
	public GalleryManagerStyleSheet setJsonStyle(JSONObject jsonObj) {
		this.mSingleton = JSONUtil.getJSONBoolean(jsonObj,"singleton",this.mSingleton);
		this.mIdentifier = JSONUtil.getJSONInt(jsonObj,"identifier",this.mIdentifier);
		this.mVisible = JSONUtil.getJSONBoolean(jsonObj,"visible",this.mVisible);
		this.mVisibleNav = JSONUtil.getJSONBoolean(jsonObj,"visibleNav",this.mVisibleNav);
		
		this.mColumn = JSONUtil.getJSONInt(jsonObj,"column",this.mColumn);
		this.mStyle = JSONUtil.getJSONInt(jsonObj,"style",this.mStyle);
		this.mSelection = JSONUtil.getJSONInt(jsonObj,"selection",this.mSelection);
		this.mLayout = JSONUtil.getJSONInt(jsonObj,"layout",this.mLayout);

		// Width and height are read as ints and passed through GraphicsUtil.getDimension before
		// being stored; the current field value is the fallback input to that call.
		this.mImageWidth = GraphicsUtil.getDimension(JSONUtil.getJSONInt(jsonObj,"imageWidth",this.mImageWidth));
		this.mImageHeight = GraphicsUtil.getDimension(JSONUtil.getJSONInt(jsonObj,"imageHeight",this.mImageHeight));
		this.mEnableMultiTouch = JSONUtil.getJSONBoolean(jsonObj,"enableMultiTouch",this.mEnableMultiTouch);
		this.mAutoPlayPeriod = JSONUtil.getJSONInt(jsonObj,"autoPlayPeriod",this.mAutoPlayPeriod);
		
		this.mContent = JSONUtil.getJSONArray(jsonObj, "content", this.mContent);
		this.mScaleType = JSONUtil.getJSONString(jsonObj, "scaleType", this.mScaleType);
		this.mSingPic = JSONUtil.getJSONBoolean(jsonObj,"singPic",this.mSingPic);
		this.mOnSelectedJsFunName = JSONUtil.getJSONString(jsonObj, "onSelectedJsFunName", this.mOnSelectedJsFunName);
		
		return this;
	}

	/**
	 * Copies the fields returned by getFields(), so only public ones; mCtx goes through the
	 * constructor instead. References such as mContent are assigned, not duplicated, so both
	 * sheets share one JSONArray. A field whose set throws, such as the final STYLE_* constants,
	 * is skipped silently, and those already match from their initializers.
	 */
	public GalleryManagerStyleSheet clone() {
		GalleryManagerStyleSheet rtn = new GalleryManagerStyleSheet(this.mCtx);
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

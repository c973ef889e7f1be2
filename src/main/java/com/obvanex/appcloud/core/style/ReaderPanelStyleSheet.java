/*
 * Holds settings for a book reader panel, loaded from JSON by setJsonStyle and copied by clone
 * with the same reflective approach as the other style sheets.
 */
package com.obvanex.appcloud.core.style;

import android.content.Context;

import com.obvanex.appcloud.util.JSONUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class ReaderPanelStyleSheet{
	
/** 小说地址 **/	
	public String mBookUrl = null;
	public String mBookTitle = null;
	public String mDownLoad_Href = null; 
	public String mDownLoad_Text = null; 
	public int  mDownLoad_Show = 0;
	public String mLink_Href = null;	
	public String mLink_Text = null;
	public int  mLink_Show = 0;
	public int mShow_footer_page = 0;
	
	private final Context mCtx;

	public ReaderPanelStyleSheet(Context ctx){
		this.mCtx = ctx;
	}

	public ReaderPanelStyleSheet setJsonStyle(JSONObject jsonObj) {
		
		// Unlike the nested button fields, bookUrl and bookTitle use fixed fallbacks, so every
		// call overwrites them even when the keys are missing; a missing title becomes the
		// built-in title string.
		this.mBookUrl = JSONUtil.getJSONString(jsonObj, "bookUrl", null);
		this.mBookTitle= JSONUtil.getJSONString(jsonObj, "bookTitle", "随意阅读");
		/*add ReaderPanel attribute*/
	JSONObject bookOptionsObj = JSONUtil.getJSonObject(jsonObj, "bookoptions");
	// Download and link fields change only when their nested object is present; otherwise values
	// from an earlier call remain. mShow_footer_page falls back to 0 whenever bookoptions exists.
	if (bookOptionsObj != null) {
	JSONObject bookOptions_Download = JSONUtil.getJSonObject(bookOptionsObj, "client_download_button");
	JSONObject bookOptions_Link = JSONUtil.getJSonObject(bookOptionsObj, "book_link_button");
	this.mShow_footer_page = JSONUtil.getJSONInt(bookOptionsObj,"show_footer_page", 0);
		if(bookOptions_Download != null){
			this.mDownLoad_Href = JSONUtil.getJSONString(bookOptions_Download, "href", null);
			this.mDownLoad_Text = JSONUtil.getJSONString(bookOptions_Download, "text", null);
			this.mDownLoad_Show = JSONUtil.getJSONInt(bookOptions_Download, "show",0);
		}
		if(bookOptions_Link != null){
			this.mLink_Href = JSONUtil.getJSONString(bookOptions_Link, "href", null);
			this.mLink_Text = JSONUtil.getJSONString(bookOptions_Link, "text",null);
			this.mLink_Show = JSONUtil.getJSONInt(bookOptions_Link, "show",0);
		}
	}
		return this;
	}

	/**
	 * Shallow reflective copy of the public fields; the private mCtx is supplied through the
	 * constructor, and failed copies are ignored.
	 */
	public ReaderPanelStyleSheet clone() {
		ReaderPanelStyleSheet rtn = new ReaderPanelStyleSheet(this.mCtx);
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

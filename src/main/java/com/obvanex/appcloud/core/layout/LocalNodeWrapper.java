/*
 * Builds the layout attribute JSON for three built-in page names that need no downloaded layout.
 * isLocalNode tells whether a URL is one of them, and wrapNodeAttri picks the matching builder by
 * a case-insensitive compare. Each builder assembles nested JSONObjects, turns them into a string
 * with toString and stores it on the UIAttribute through setAttribute. The downloader builder
 * extends the header builder's output by parsing back the string it stored, so the header step
 * must come first.
 */
package com.obvanex.appcloud.core.layout;

import android.util.Log;

import com.obvanex.appcloud.core.appui.beans.UIAttribute;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.LayoutStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插入本地node属性创建
 *
 */
public class LocalNodeWrapper {
	public static final String TAG = "LocalNodeWrapper" ;
	public static final String NODE_DEFAULT = "default_layout" ;
	public static final String NODE_DOWNLOADER = "downloader_layout" ;
	public static final String NODE_WEBVIEW = "only_webview_layout" ;
	/**
	 * The compare ignores case, so "Default_Layout" also matches. url is the receiver of each
	 * compare, so it must not be null.
	 */
	public static boolean isLocalNode( final String url ){
		return url.equalsIgnoreCase( NODE_DEFAULT ) || url.equalsIgnoreCase( NODE_DOWNLOADER ) ||
				url.equalsIgnoreCase( NODE_WEBVIEW );
	}
	/**
	 * The url is always set on the result, but for a name that matches none of the three constants
	 * no branch runs and no attribute string is stored.
	 */
	public static UIAttribute wrapNodeAttri( final String url ){
		UIAttribute value = new UIAttribute( );
		value.setUrl( url );
		if( url.equalsIgnoreCase( NODE_DEFAULT ) ){
			Log.i(TAG, "wrap default layout");
			wrapEmptyNode(value);
		}else if (url.equalsIgnoreCase(NODE_WEBVIEW)) {
			Log.i(TAG, "wrap webview layout");
			wrapWebviewNode( value ) ;
		} else if (url.equalsIgnoreCase(NODE_DOWNLOADER)) {
			Log.i(TAG, "wrap download_mgr layout");
			wrapDldMgrLayout(value);
		}
		return value ;
	}
	/**
	 * 插入本地webview 设置页的属性
	 */
	private static void wrapWebviewNode( UIAttribute uiAttribute ){
		// Produces {WEBVIEW_KEY: {"visible": true, "bgColor": "0xffffffff"}} with no toolbar
		// entry. The colour is stored as a string, not a number.
		JSONObject  uiattri = new JSONObject( ) ,
					webviewattri = new JSONObject( )  ;
		try {
			webviewattri.put( "visible", true );
			webviewattri.put( "bgColor", "0xffffffff" );
			uiattri.put(LayoutStyle.WEBVIEW_KEY, webviewattri );

		} catch (JSONException e) {
			e.printStackTrace();
		}
		uiAttribute.setAttribute( uiattri.toString( ) );
	}
	private static void wrapEmptyNode( UIAttribute uiAttribute ){
		// Produces a toolbar whose "top" section has the header type and two children in array
		// order. The first is a title with viewId and layout 3 and buttonType 0. The second is a
		// back button with viewId and layout 1 and buttonType 2.
		JSONObject uiattri 	= new JSONObject( ), titlejson 	= new JSONObject( ), backjson 	= new JSONObject( ),
				   toolbar 	= new JSONObject( ), top 		= new JSONObject( );
		JSONArray childjson = new JSONArray( );
		try {
			//顶部
			//顶部标题
			titlejson.put("viewId"  , 3);
			titlejson.put("layout"  , 3);
			titlejson.put( "buttonType", 0  );
			titlejson.put("context" , GlobalConst.UI_ITEM_HEADER   );
			//顶部后退
			backjson.put("viewId"  , 1  );
			backjson.put("layout"  , 1  );
			backjson.put( "buttonType", 2  );
			backjson.put("context" , GlobalConst.UI_ITEM_HEADER  );
			//顶部按钮集合
			childjson.put( titlejson );
			childjson.put( backjson  );

			top.put("type"   , GlobalConst.UI_ITEM_HEADER );
			top.put("content", childjson);
			toolbar.put("top", top);

			uiattri.put(LayoutStyle.TOOLBAR_KEY, toolbar);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG,"insert default node exception:" + e.getMessage()) ;
		}
		if (uiattri != null) {
			uiAttribute.setAttribute(uiattri.toString());
		}
	}
	private static void wrapHeaderNode( UIAttribute uiAttribute ){
		// Same header shape as wrapEmptyNode, but the title carries fixed text and a third child
		// is appended after the back button. That child has viewId and layout 2, an href holding
		// an internal command that calls downloader.delete(), and a local drawable icon.
		JSONObject uiattri 	= new JSONObject( ), titlejson 	= new JSONObject( ), rightjson 	= new JSONObject( ),
				   backjson = new JSONObject( ), toolbar   = new JSONObject( ), top 		= new JSONObject( );
		JSONArray childjson = new JSONArray( );
		try {
			//顶部
			//顶部标题
			titlejson.put("viewId"  		, 3  );
			titlejson.put("layout"  		, 3  );
			titlejson.put("buttonType"   , 0       );
			titlejson.put("context" 		, GlobalConst.UI_ITEM_HEADER     );
			titlejson.put("text" 			, "下载管理"                    );

			//删除按钮
			rightjson.put("viewId"  		, 2 );
			rightjson.put("layout"  		, 2 );
			rightjson.put("context" 		, GlobalConst.UI_ITEM_HEADER    );
			rightjson.put("href" 			, GlobalConst.SCHEMA_COMMAND_INTERNAL +"downloader.delete()"  );
			rightjson.put("icon" 		    , GlobalConst.LOCAL_DRAWABLE_PREFIX   +"delete"  );

			//顶部后退
			backjson.put("viewId"  		, 1   );
			backjson.put("layout"  		, 1   );
			backjson.put("buttonType"    , 2        );
			backjson.put("context" 		, GlobalConst.UI_ITEM_HEADER      );
			//顶部按钮集合
			childjson.put( titlejson );
			childjson.put( backjson  );
			childjson.put( rightjson );


			top.put("type"      	   , GlobalConst.UI_ITEM_HEADER );
			top.put("content"   	   , childjson );
			toolbar.put("top"   	   , top       );

			uiattri.put(LayoutStyle.TOOLBAR_KEY   , toolbar   );
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i( TAG ,"insert default node exception:" + e.getMessage() ) ;
		}
		if (uiattri != null) {
			uiAttribute.setAttribute(uiattri.toString());
		}
	}
	/**
	 * 插入本地默认下载管理属性
	 */
	private static void wrapDldMgrLayout( UIAttribute uiAttribute ){
		 // Must run first, because the next step parses the string it stores and adds to it.
		 wrapHeaderNode( uiAttribute ) ;

		JSONObject uiattri = null ;

		try {
			// If parsing fails, uiattri stays null, the write below is skipped and the header-only
			// string remains.
			uiattri = new JSONObject( uiAttribute.getAttribute( ) ) ;
			 //中间下载列表
			uiattri.put( LayoutStyle.DOWNLOADERVIEW_KEY , new JSONObject( )   );
			//不显示webview
			JSONObject webviewattri = new JSONObject( ) ;
			webviewattri.put("visible" , false );
			// The final JSON holds the header toolbar, an empty object under DOWNLOADERVIEW_KEY
			// and the webview marked invisible.
			uiattri.put(LayoutStyle.WEBVIEW_KEY      , webviewattri );

		} catch (JSONException e) {
			e.printStackTrace();
			Log.i( TAG ,"insert default node exception:" + e.getMessage() ) ;
		}
		if (uiattri != null) {
			uiAttribute.setAttribute(uiattri.toString());
		}
	}

}

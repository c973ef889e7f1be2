/*
 * Builds per-screen UI styles from layout JSON and pushes them to the JavaScript-facing panel
 * APIs. A static global map and a per-instance node map, both keyed by integer UI item ids, hold
 * LayoutStyleItem entries. parseStyle fills a map by merging each section of a layout over what
 * the map already holds: new keys win and old keys fill the gaps. setLayoutStyle runs an
 * AsynCloneTask whose result becomes the node map, and setDisplay then applies every section,
 * posting several of them to the UI thread. Script calls can later restyle toolbars and buttons;
 * toolbar styles that arrive while a node style task is pending are buffered and merged once it
 * finishes.
 */
package com.obvanex.appcloud.util;

import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.api.Audio_API;
import com.obvanex.appcloud.core.appui.api.Gallery_API;
import com.obvanex.appcloud.core.appui.api.ToolPanelAPI;
import com.obvanex.appcloud.core.appui.beans.UIAttribute;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterfaceList;
import com.obvanex.appcloud.core.layout.LocalNodeWrapper;
import com.obvanex.appcloud.core.layout.SideMenuPanel;
import com.obvanex.appcloud.core.layout.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutStyle {
	//style 节点外偶属性
	private static Map<Integer,LayoutStyleItem> mGlobalLayoutItemList = new HashMap<Integer,LayoutStyleItem>();
	
	//具体每个style节点下某#id节点生成节点属性
	private Map<Integer,LayoutStyleItem> mNodeLayoutItemList = new HashMap<Integer,LayoutStyleItem>();
	/**
	 * Sub-key used two ways: ads and downloader attributes are wrapped under it, and audio and
	 * video playlists are stored under it as content. The display methods read these values back
	 * through the same key.
	 */
	public static String ATTRIBUTES_KEY = "attributes";
	public static String BUTTON_KEY = "button";
	public static String TOOLBAR_KEY = "toolbar";
	public static String CONTENT_KEY = "content";
	public static String LABEL_KEY = "label";
	public static String PLAYER_KEY = "audio";
	public static String GALLERY_KEY = "gallery";
	public static String BGIMAGE_KEY = "bgimage";
	public static String MASK_KEY = "mask";
	public static String WEBVIEW_KEY = "webview";
	public static String ADSVIEW_KEY = "adsview";
	public static String VIDEO_KEY = "video";
	public static String CONFIG_KEY = "config";
	/**
	 * Boolean read from a video item's attributes. When it is true, a layout without a video
	 * section only hides the existing video item instead of removing it.
	 */
	private static String SINGLETON_KEY = "singleton";
	public static String SLIDE_MENU_KEY = "slide";
	/**
	 * Serves both as the layout key for the comment section and as the wrapper key inside the
	 * stored comment attributes.
	 */
	public static String COMMENT_KEY = "commentBar";
	public static String DOWNLOADERVIEW_KEY = "downloaderview";
	private AppcloudActivity mCtx;
	
	private final String TAG = "LayoutStyle";
	/**
	 * Lock for the map swaps and clones. It is this instance itself, so the anonymous callbacks
	 * can lock on the same object.
	 */
	private LayoutStyle mLayoutStyle = this;
	private JavascriptInterfaceList javascriptInterfaceList;
	/**
	 * Only the most recent clone task is tracked. setLayoutStyle and setToolbarStyleByJs cancel it
	 * before starting another.
	 */
	private AsynCloneTask mAsynCloneTask = null;
	/**
	 * Set to true by setLayoutStyle and cleared in its completion callback. While it is true,
	 * setToolbarStyleByJs buffers its input instead of starting its own task.
	 */
	private boolean mNodeStyling = false; // 节点样式计算中
	/**
	 * Reset to null at the start of each setLayoutStyle, so entries buffered for an earlier node
	 * are never applied to the new one.
	 */
	private JSONArray mToolbarByJs = null; // 节点样式计算中时脚本设置的toolbar样式，计算完成后合并
	 
	/**
	 * Caches the activity's interface list at construction, so the activity's mInterfaceList must
	 * already be set when this runs.
	 */
	public LayoutStyle(AppcloudActivity ctx) {
		mCtx = ctx;
		javascriptInterfaceList = mCtx.mInterfaceList;
	}
	
	/**
	 * Rebuilds the shared global map from a layout. The map is cleared first so that sections
	 * missing from the new layout do not linger. A null attribute leaves the previous global map
	 * untouched. The lock keeps clones from seeing a half-built map.
	 */
	public void initGlobalLayoutStyle(UIAttribute uiAttr){
		if(uiAttr != null){
			synchronized (mLayoutStyle) {
			mGlobalLayoutItemList.clear();
			parseStyle(mGlobalLayoutItemList, uiAttr);
			}
		}
	}

	/**
	 * Starts the asynchronous build of the node map for a new layout. Splash progress moves to 95
	 * here and to 100 when the result arrives.
	 */
	public void setLayoutStyle(final UIAttribute uiAttr) {
		if(mAsynCloneTask != null){
			mAsynCloneTask.cancel(true);
			mAsynCloneTask = null;
		}
		// The flag is set under the lock because setToolbarStyleByJs checks it under the same
		// lock; from this point on, its toolbar entries are buffered.
		synchronized (mLayoutStyle) {
			mNodeStyling = true;
			mToolbarByJs = null;
		}
		mCtx.mInterfaceList.splash_API.setProgress(95);
		mAsynCloneTask = new AsynCloneTask(AsynCloneTask.STYLE_GLOBAL,this,new AsynCloneTask.onCloneCompleteCallback() {
			@Override
			public void onCloneComplete(Object object) {
				// A null result or a destroyed activity leaves the current node map and the
				// display as they were.
				if(object != null){
					if(!mCtx.mActDestroyed){
						synchronized (mLayoutStyle) {
							mCtx.mInterfaceList.splash_API.setProgress(100);
							// The task result replaces the node map wholesale. The cast expects
							// the task to return a map of item ids to LayoutStyleItem.
							mNodeLayoutItemList = (Map)object;
							mNodeStyling = false;
							// Toolbar entries buffered while the task ran are merged on top of the
							// fresh map in the order they arrived, so script-set toolbar styles
							// survive the node switch.
							if(mToolbarByJs != null){
								mNodeLayoutItemList = mergeToolbarStyleByJs(mNodeLayoutItemList, mToolbarByJs);
								mToolbarByJs = null;
							}
							// The start animation stops only once the node styles are ready, just
							// before the sections are displayed.
							mCtx.mInterfaceList.splash_API.stopStartAnim();
							// setDisplay runs inside the lock, so clones requested from other
							// threads wait until it returns.
							setDisplay();
						}
					}
				}
			}
		});
		// The layout attributes are handed to the task before execute; the callback sees only what
		// the task returns.
		mAsynCloneTask.setData(uiAttr);
		mAsynCloneTask.execute();
	}

	/**
	 * Calls onSwitchNode, then applies every section of the node map. Toolbar, web view and video
	 * are applied on the calling thread. Gallery, background, audio, ads, comment and downloader
	 * are posted to the UI thread, so they may land after this method returns.
	 */
	public void setDisplay(){
		javascriptInterfaceList.onSwitchNode();
		setDisplayToolbar();
		setDisplayGallery();
		setDisplayBgImgAndMask();
		setDisplayWebView();
		setDisplayVideo();
		setDisplayAudio();
		setDisplayAds();
		setDisplayComment();
		setDisplayDownloaderView();
	}
	/**
	 * 视频
	 */
	private void setDisplayVideo() {
		// The video manager receives the item's content object, which is the playlist wrapped
		// under the attributes key by parseStyleVideo, not the style attributes. Without a video
		// item nothing is sent.
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_VIDEO)){
			LayoutStyleItem item = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_VIDEO);
			VideoManager videoMgr = javascriptInterfaceList.video_API.mVideoManager;
			videoMgr.setContent(item.getContentJson());
		}
	}

	/**
	 * 广告
	 */
	private void setDisplayAds() {
		// Sends only the inner attributes object built by parseStyleAdView. When the node has no
		// ads item the view is hidden, so each node must declare ads to keep them.
		Log.i(TAG, "start setAds");
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_ADSVIEW)){
			LayoutStyleItem adsItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_ADSVIEW);
			JSONObject jsonObjAttri = adsItem.getAttributeJson();
			final JSONObject jsonObjectAttri = JSONUtil.getJSonObject(jsonObjAttri, ATTRIBUTES_KEY);
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCtx.mInterfaceList.adViewAPI.setAttribute(jsonObjectAttri);
				}
			});
		} else {
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCtx.mInterfaceList.adViewAPI.hideAdsView();
				}
			});
		}
	}

	/**
	 * 下载器
	 */
	private void setDisplayDownloaderView() {
		// Unlike the ads view, a node without a downloader item sends nothing, so the downloader
		// keeps the attributes it last received.
		Log.i(TAG, "start setDownloaderView");
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_DOWNLOADER)){
			LayoutStyleItem downloaderViewItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_DOWNLOADER);
			JSONObject jsonObjAttri = downloaderViewItem.getAttributeJson();
			final JSONObject jsonObjectAttri = JSONUtil.getJSonObject(jsonObjAttri, ATTRIBUTES_KEY);
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCtx.mInterfaceList.download_API.setAttribute(jsonObjectAttri);
				}
			});
		}
	}

	/**
	 * 评论
	 */
	private void setDisplayComment() {
		// Unwraps the attributes from under COMMENT_KEY, the wrapper that parseStyleComment adds.
		// When there is no comment item nothing is sent.
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_COMMENT)){
			LayoutStyleItem commentItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_COMMENT);
			final JSONObject jsonObjAttri = commentItem.getAttributeJson();
			final JSONObject jsonObjectAttri = JSONUtil.getJSonObject(jsonObjAttri, COMMENT_KEY);
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mCtx.mInterfaceList.commentAPI.setAttribute(jsonObjectAttri);
				}
			});
		}
	}

	private void setDisplayWebView() {
		// 设置webview
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_WEBVIEW)){
			LayoutStyleItem webViewItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_WEBVIEW);
			JSONObject jsonObjAttri = webViewItem.getAttributeJson();
			mCtx.mInterfaceList.webview_API.set(jsonObjAttri.toString());
		} else {
			mCtx.mInterfaceList.webview_API.set(null);
		}
	}

	/**
	 * Combines background image and mask attributes into one object for a single setBackground
	 * call. Mask keys are copied second, so on a shared key such as visible the mask value wins.
	 * When neither item exists, an empty object is sent.
	 */
	private void setDisplayBgImgAndMask() {
		LayoutStyleItem bgItem = null;
		LayoutStyleItem mskItem = null;
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_BGIMAGE)){
			bgItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_BGIMAGE);

		}
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_MASK)){
			mskItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_MASK);
		}
		JSONObject bgItemAttriObj = null;
		if(bgItem != null)
			bgItemAttriObj = bgItem.getAttributeJson();
		JSONObject mskItemAttriObj = null;
		if(mskItem != null)
			mskItemAttriObj = mskItem.getAttributeJson();
		JSONObject jsonObject = new JSONObject();
		if(bgItemAttriObj != null){
			JSONArray nameArray = bgItemAttriObj.names();
			for(int j=0;j<nameArray.length();j++){
				try {
					jsonObject.put(nameArray.getString(j), bgItemAttriObj.get(nameArray.getString(j)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if(mskItemAttriObj != null){
			JSONArray nameArray = mskItemAttriObj.names();
			for(int j=0;j<nameArray.length();j++){
				try {
					jsonObject.put(nameArray.getString(j), mskItemAttriObj.get(nameArray.getString(j)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		mCtx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				javascriptInterfaceList.ui_API.setBackground(jsonObject.toString());
			}
		});
	}

	/**
	 * parseStyleGallery hides a gallery by setting visible to false rather than removing it. A
	 * hidden gallery therefore still reaches setStyle here, carrying that flag.
	 */
	private void setDisplayGallery() {
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_GALLERY)){
			LayoutStyleItem galleryItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_GALLERY);
			final Gallery_API api = javascriptInterfaceList.gallery_API;
			final JSONObject finalJsonObject = galleryItem.getAttributeJson();
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					api.setStyle(finalJsonObject.toString());
				}
			});
		}
	}

	/**
	 * Applies the player styles. Only when the current playlist is empty is it filled from the
	 * layout's content list; a non-empty playlist is kept across node switches.
	 */
	public void setDisplayAudio() {
		final Audio_API audio_API = mCtx.mInterfaceList.audio_API;
		if(mNodeLayoutItemList.containsKey(GlobalConst.UI_ITEM_PLAYER)){
			LayoutStyleItem playerItem = mNodeLayoutItemList.get(GlobalConst.UI_ITEM_PLAYER);
			final JSONObject audioJsonObject = playerItem.getAttributeJson();
			final JSONObject contentJsonObject = playerItem.getContentJson();
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					audio_API.setStyle(audioJsonObject);
					if(contentJsonObject != null && audio_API.getPlaylistSize() <= 0){
						// 播放列表为空时，用布局中的内容自动填充
						JSONArray jsonArray = JSONUtil.getJSONArray(contentJsonObject, ATTRIBUTES_KEY, null);
						audio_API.setPlaylistAuto(jsonArray);
					}

				}
			});
		}
	}

	/**
	 * Visits every id from the header id through the slide menu id, inclusive, and each one found
	 * in the map must resolve to an API in getToolbarApiById. setStyle runs on the calling thread
	 * and receives the toolbar attributes plus its buttons as an array.
	 */
	private void setDisplayToolbar() {
		Log.i("setStyleToolbar","setStyleToolbar start");
		for(int i=GlobalConst.UI_ITEM_HEADER;i<GlobalConst.UI_ITEM_SLIDEMENU + 1;i++){
			if(mNodeLayoutItemList.containsKey(i)){
				LayoutStyleItem toolBar = mNodeLayoutItemList.get(i);
				if(toolBar != null){
					JavascriptInterface moduleInterface = getToolbarApiById(i);
					JSONObject attriJsonObject = toolBar.getAttributeJson();
					JSONArray ctrljArray = toolBar.getMapButtonsJsonObj();
					moduleInterface.setStyle(attriJsonObject, ctrljArray);
				}
			}	
		}
	}
	//按id取header、footer、popup、share和slidemenu对应的接口
	private JavascriptInterface getToolbarApiById(int id){
		// Maps the five toolbar ids to their panel APIs; any other id yields null.
		JavascriptInterface api = null;
		if(id==GlobalConst.UI_ITEM_HEADER){
			api = javascriptInterfaceList.headerPanelAPI;
		}else if(id==GlobalConst.UI_ITEM_FOOTER){
			api = javascriptInterfaceList.footerPanelAPI;
		}else if(id==GlobalConst.UI_ITEM_POPUP){
			api = javascriptInterfaceList.menuPanelAPI;
		}else if(id==GlobalConst.UI_ITEM_SHARE){
			api = javascriptInterfaceList.sharePanelAPI;
		}else if(id==GlobalConst.UI_ITEM_SLIDEMENU){
			api = javascriptInterfaceList.sideMenuAPI;			
		}
		return api;
	}
	/**
	 * 解析所有的Style数据
	 * @param mapAttri
	 * @param uiAttr
	 */
	public void parseStyle(Map<Integer,LayoutStyleItem> mapAttri,final UIAttribute uiAttr){
		// Fills the given map from one layout. The attribute string is parsed into a fresh
		// JSONObject, so the section parsers below may strip keys from it without touching uiAttr.
		// If parsing fails, including when uiAttr is null, the built-in default layout is parsed
		// instead.
		Log.i(TAG,"start merge attri");
		JSONObject objUiAttr =null ;
		try {
			objUiAttr=new JSONObject(uiAttr.getAttribute());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"parse error:" + (uiAttr == null ? "null" : uiAttr.getAttribute()) );
		}
		if(objUiAttr == null){
			parseStyle(mapAttri,LocalNodeWrapper.wrapNodeAttri("default_layout"));
		}else{
			// Button and label defaults are parsed before toolbars because
			// updateAttriToolbarContent copies them into the toolbar buttons created later in this
			// same pass.
			parseStyleButton(mapAttri,objUiAttr);
			parseStyleLabel(mapAttri,objUiAttr);
			parseStyleToolbar(mapAttri,objUiAttr);
			parseStyleAudioPlayer(mapAttri,objUiAttr);
			parseStyleGallery(mapAttri,objUiAttr);
			parseStyleMask(mapAttri,objUiAttr);
			parseStyleBgImg(mapAttri,objUiAttr);
			parseStyleWebView(mapAttri,objUiAttr);
			parseStyleVideo(mapAttri,objUiAttr);
			parseStyleAdView(mapAttri,objUiAttr);
			parseStyleConfig(mapAttri,objUiAttr);
			parseStyleComment(mapAttri,objUiAttr);
			parseStyleDownloaderView(mapAttri,objUiAttr);
		}
	}

	/**
	 * Config is only ever added or updated: a layout without a config section keeps whatever
	 * config item the map already holds. The new config object replaces the old attributes
	 * outright instead of being merged.
	 */
	private void parseStyleConfig(Map<Integer, LayoutStyleItem> mapAttri,
				JSONObject objUiAttr) {
		try {
			if(!objUiAttr.has(CONFIG_KEY)){
				Log.i(TAG,"no config");
			}else{
				JSONObject obj = objUiAttr.getJSONObject(CONFIG_KEY);
				if(!mapAttri.containsKey(GlobalConst.UI_ITEM_CONFIG)){
					LayoutStyleItem item = new LayoutStyleItem();
					mapAttri.put(GlobalConst.UI_ITEM_CONFIG, item);
				}
				mapAttri.get(GlobalConst.UI_ITEM_CONFIG).setAttributeJson(obj);
				Log.i(TAG,"has config");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG,"parse config exception");
		}
	}

	/**
	 * 解析广告属性
	 * @param mapAttri
	 * @param objUiAttr
	 */
	private void parseStyleAdView(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			// Wraps the ads section as {attributes: ...} and merges it over the previous item's
			// attributes. The merge is shallow, so a new attributes object replaces the old one
			// whole. The fresh LayoutStyleItem also drops any other state the old item held.
			try {
				if(!objUiAttr.has(ADSVIEW_KEY)){
						mapAttri.remove(GlobalConst.UI_ITEM_ADSVIEW);
						Log.i(TAG, "no adsview, not singleton, remove");
				}else{
					// An empty placeholder is created so the merge below always has an item to
					// read from.
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_ADSVIEW)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_ADSVIEW, item);
					}
					JSONObject jsonObject = JSONUtil.getJSonObject(objUiAttr, ADSVIEW_KEY);
					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					 JSONObject newObj = new JSONObject();
					 newObj.put(ATTRIBUTES_KEY, jsonObject);
					newObj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_ADSVIEW).getAttributeJson(), newObj);
					layoutStyleItem.setAttributeJson(newObj);
					mapAttri.put(GlobalConst.UI_ITEM_ADSVIEW, layoutStyleItem);
					Log.i(TAG,"has adsview");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse adsview exception");
			}
	}

	/**
	 * 解析下载器属性
	 * @param mapAttri
	 * @param objUiAttr
	 */
	private void parseStyleDownloaderView(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			// Uses the same wrapping and shallow merge as the ads view. A layout without a
			// downloader section removes the item.
			try {
				if(!objUiAttr.has(DOWNLOADERVIEW_KEY)){
					mapAttri.remove(GlobalConst.UI_ITEM_DOWNLOADER);
					
				}else{
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_DOWNLOADER)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_DOWNLOADER, item);
					}
					JSONObject jsonObject = JSONUtil.getJSonObject(objUiAttr, DOWNLOADERVIEW_KEY);
					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					 JSONObject newObj = new JSONObject();
					 newObj.put(ATTRIBUTES_KEY, jsonObject);
					newObj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_DOWNLOADER).getAttributeJson(), newObj);
					layoutStyleItem.setAttributeJson(newObj);
					mapAttri.put(GlobalConst.UI_ITEM_DOWNLOADER, layoutStyleItem);
					Log.i(TAG,"has downloader");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse downloader exception");
			}
	}
	
	
	/**
	 * 解析评论属性
	 * @param mapAttri
	 * @param objUiAttr
	 */
	private void parseStyleComment(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			// The merged result is wrapped under COMMENT_KEY in a new item, which is the shape
			// setDisplayComment unwraps. A layout without the section removes the item.
			try {
				if(!objUiAttr.has(COMMENT_KEY)){
					mapAttri.remove(GlobalConst.UI_ITEM_COMMENT);
					
				}else{
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_COMMENT)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_COMMENT, item);
					}
					JSONObject jsonObject = JSONUtil.getJSonObject(objUiAttr, COMMENT_KEY);

					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					JSONObject newObj = new JSONObject();
					JSONObject obj = mapAttri.get(GlobalConst.UI_ITEM_COMMENT).getAttributeJson();
					 newObj  = mergeStyle(obj, jsonObject);
					JSONObject newObj2 = new JSONObject();
					newObj2.put(COMMENT_KEY, newObj);
					layoutStyleItem.setAttributeJson(newObj2);
					mapAttri.put(GlobalConst.UI_ITEM_COMMENT, layoutStyleItem);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse adsview exception");
			}
	}

	/**
	 * Web view attributes are merged unwrapped: keys in the new section win and the previous
	 * item's keys fill the gaps. A new item then replaces the old one.
	 */
	private void parseStyleWebView(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			try {
				if(!objUiAttr.has(WEBVIEW_KEY)){
						mapAttri.remove(GlobalConst.UI_ITEM_WEBVIEW);
						Log.i(TAG, "no webview, not singleton, remove");
				}else{
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_WEBVIEW)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_WEBVIEW, item);
					}
					JSONObject jsonObject = JSONUtil.getJSonObject(objUiAttr, WEBVIEW_KEY);
					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					jsonObject = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_WEBVIEW).getAttributeJson(), jsonObject);
					layoutStyleItem.setAttributeJson(jsonObject);
					mapAttri.put(GlobalConst.UI_ITEM_WEBVIEW, layoutStyleItem);
					Log.i(TAG,"has webview");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse webview exception");
			}
	}

	/**
	 * Builds {bgimage: url, visible: true} from the string value, with the url defaulting to an
	 * empty string. The result is merged over the earlier background attributes.
	 */
	private void parseStyleBgImg(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			try {
				if(!objUiAttr.has(BGIMAGE_KEY)){
					//必须要清空背景，否则之前的背景会保留
					mapAttri.remove(GlobalConst.UI_ITEM_BGIMAGE);
					Log.i(TAG, "no bgImage, not singleton, remove");
				}else{
					Log.i(TAG,"has bgImage");
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_BGIMAGE)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_BGIMAGE, item);
					}
					String imgUrl = JSONUtil.getJSONString(objUiAttr, BGIMAGE_KEY, "");
					JSONObject obj =  new JSONObject();    
					obj.put(BGIMAGE_KEY, imgUrl);
					obj.put("visible", true);
					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					obj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_BGIMAGE).getAttributeJson(), obj);
					layoutStyleItem.setAttributeJson(obj);
					mapAttri.put(GlobalConst.UI_ITEM_BGIMAGE, layoutStyleItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse bgImage exception");
			}
	}

	/**
	 * Mirrors the background image parsing for the mask string. Both set visible to true, and
	 * setDisplayBgImgAndMask later combines the two.
	 */
	private void parseStyleMask(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			try {
				if(!objUiAttr.has(MASK_KEY)){
						mapAttri.remove(GlobalConst.UI_ITEM_MASK);
						Log.i(TAG, "no Mask, not singleton, remove");
				}else{
					Log.i(TAG,"has Mask");
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_MASK)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_MASK, item);
					}
					String maskString = JSONUtil.getJSONString(objUiAttr, MASK_KEY,null);
					JSONObject obj = new JSONObject();
					obj.put(MASK_KEY, maskString);
					obj.put("visible", true);
					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					obj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_MASK).getAttributeJson(), obj);
					layoutStyleItem.setAttributeJson(obj);
					mapAttri.put(GlobalConst.UI_ITEM_MASK, layoutStyleItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse mask exception");
			}
	}

	/**
	 * A missing gallery section only sets visible to false on the existing item, keeping its other
	 * styles for a later node. A present section is merged over the old attributes in a fresh
	 * item.
	 */
	private void parseStyleGallery(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			try {
				if(!objUiAttr.has(GALLERY_KEY)){
					changeVisibleAttrToJObj(mapAttri.get(GlobalConst.UI_ITEM_GALLERY).getAttributeJson(), false);
						Log.i(TAG, "no gallery, not singleton, remove");
				}else{
					Log.i(TAG,"has gallery");
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_GALLERY)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_GALLERY, item);
					}
					JSONObject obj = objUiAttr.getJSONObject(GALLERY_KEY);
					LayoutStyleItem layoutStyleItem = new LayoutStyleItem();
					obj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_GALLERY).getAttributeJson(), obj);
					layoutStyleItem.setAttributeJson(obj);
					mapAttri.put(GlobalConst.UI_ITEM_GALLERY, layoutStyleItem);
				}
			} catch (Exception e) {
				Log.i(TAG,"parse gallery exception");
				e.printStackTrace();
			}
	}

	/**
	 * Keeps the playlist apart from the styles. Content is removed before the merge so it never
	 * lands in the attribute object, and is then stored as {attributes: [...]} in the content
	 * slot. The item is updated in place, so a layout without content keeps the content the map
	 * already held.
	 */
	private void parseStyleAudioPlayer(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
			try {
				if(!objUiAttr.has(PLAYER_KEY)){
						mapAttri.remove(GlobalConst.UI_ITEM_PLAYER);
						Log.i(TAG, "no player, not singleton, remove");
				}else{
					Log.i(TAG,"has player");
					JSONObject obj = objUiAttr.getJSONObject(PLAYER_KEY);
					JSONArray contentArray = null;
					//移除方便合并
					if(obj.has(CONTENT_KEY)){
					contentArray = JSONUtil.getJSONArray(obj, CONTENT_KEY,null); 
					obj.remove(CONTENT_KEY);
					}
					if(!mapAttri.containsKey(GlobalConst.UI_ITEM_PLAYER)){
						LayoutStyleItem item = new LayoutStyleItem();
						mapAttri.put(GlobalConst.UI_ITEM_PLAYER, item);
					}
					obj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_PLAYER).getAttributeJson(), obj);
					mapAttri.get(GlobalConst.UI_ITEM_PLAYER).setAttributeJson(obj);
					if(contentArray!=null){
						JSONObject newContentObj = new JSONObject();
						newContentObj.put(ATTRIBUTES_KEY, contentArray);
						mapAttri.get(GlobalConst.UI_ITEM_PLAYER).setContentJson(newContentObj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG,"parse player exception");
			}
	}

	/**
	 * 这里设置toolbar属性，可能是多个
	 * @param mapAttri
	 * @param objUiAttr
	 */
	private void parseStyleToolbar(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
		// Toolbars are keyed by their numeric identifier, not by their key name in the toolbar
		// object. Each bar's content buttons go through updateAttriToolbarContent, and the rest of
		// the bar is merged over the earlier bar attributes. Toolbar items not named in this
		// layout are removed afterwards.
		if(!objUiAttr.has(TOOLBAR_KEY)){
			for(int i=GlobalConst.UI_ITEM_HEADER;i<GlobalConst.UI_ITEM_SLIDEMENU + 1;i++){
				if(mapAttri.containsKey(i)){
					mapAttri.remove(i);
				}	
			}
		}
		else{
			try {
				//for style config analysis
				List<Integer> nodeList = new ArrayList<Integer>();
				JSONObject toolObjs =  JSONUtil.getJSonObject(objUiAttr, TOOLBAR_KEY);
				Iterator iterator =  toolObjs.keys();
				while (iterator.hasNext()) {
					String key =  iterator.next().toString();
					int type = -1;
					JSONObject barObj = JSONUtil.getJSonObject(toolObjs, key);

					//优先使用identifier，兼容旧的type键
					type = JSONUtil.getJSONInt(barObj, "identifier", -1);

					// An entry with neither identifier nor type is stored under -1, which lies
					// outside the range the cleanup below walks.
					if (type < 0) {
						type = JSONUtil.getJSONInt(barObj, "type",-1);
					} 
					Log.i(TAG, "identifier:"+type);

					//for style config analysis
					nodeList.add(type);
					if(!mapAttri.containsKey(type)){
						LayoutStyleItem attriItem = new LayoutStyleItem();
						mapAttri.put(type, attriItem);
					}
					JSONArray contentJArray = JSONUtil.getJSONArrayTwoWay(barObj, CONTENT_KEY);

					// Content is removed once it has gone into the button map, so the raw array is
					// not kept in the bar attributes.
					if(barObj.has(CONTENT_KEY) && contentJArray !=null){
						updateAttriToolbarContent(mapAttri, type, contentJArray);
						barObj.remove(CONTENT_KEY);
					}
					barObj = mergeStyle(mapAttri.get(type).getAttributeJson(), barObj);
					mapAttri.get(type).setAttributeJson(barObj);
				}
				// Any toolbar item the map held from an earlier parse but that this layout did not
				// list is dropped.
				for(int j=GlobalConst.UI_ITEM_HEADER;j<GlobalConst.UI_ITEM_SLIDEMENU + 1;j++){
					if(mapAttri.containsKey(j) && !nodeList.contains(j)){
						mapAttri.remove(j);
					}
				}
			} catch (Exception e) {
				// A failure partway through keeps the bars parsed so far and skips the removal of
				// unlisted bars.
				Log.i(TAG,"updateAttriToolbar \u5f02\u5e38");
			}
		
		}
	}

	/**
	 * Merges each content button into the toolbar's button map, keyed by viewId, which defaults to
	 * the button's 1-based position: content [{title:A},{viewId:5}] fills ids 1 and 5. A new id
	 * inherits defaults by buttonType: the toolbar's label attributes, the UI_ITEM_BACK item's
	 * button attributes (that item must exist in the map), or otherwise the toolbar's button
	 * attributes. An existing id inherits from its stored button.
	 */
	private void updateAttriToolbarContent(Map<Integer, LayoutStyleItem> mapAttri, int type,
			JSONArray contentJArray) throws JSONException {
		if(contentJArray != null){
			for(int j=0;j<contentJArray.length();j++){
				JSONObject buttonItemObj = contentJArray.getJSONObject(j);
				if(buttonItemObj != null){
					int viewId = JSONUtil.getJSONInt(buttonItemObj, "viewId", j+1);
					int buttonType = JSONUtil.getJSONInt(buttonItemObj, "buttonType", GraphicsUtil.BUTTON_NORMAL);
					if(!mapAttri.get(type).getMapButtonsJson().containsKey(viewId)){
						if(buttonType == GraphicsUtil.BUTTON_NO_BG){
							//label
							buttonItemObj = mergeStyle(mapAttri.get(type).getLabelAttr(),buttonItemObj);
						}else if(buttonType == GraphicsUtil.BUTTON_BACK){
							//BackButton
							buttonItemObj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_BACK).getButtonAttr(),buttonItemObj);
						}else{
							buttonItemObj = mergeStyle(mapAttri.get(type).getButtonAttr(),buttonItemObj);
						}
						
					}else{
						//这里的mergeStyle要留意是被两次
						buttonItemObj = mergeStyle(mapAttri.get(type).getMapButtonsJson().get(viewId), buttonItemObj);
					}
					mapAttri.get(type).getMapButtonsJson().put(viewId,buttonItemObj);
				}
			}
		}
	}

	/**
	 * Reads one label object and picks its item by identifier, or else by context. It then merges
	 * the label over that item's label defaults, which toolbar buttons of the no-background type
	 * later inherit. Unlike buttons, an index of -1 is still stored.
	 */
	private void parseStyleLabel(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
		try {
			if(objUiAttr.has(LABEL_KEY)){
					JSONObject labelJObj = JSONUtil.getJSonObject(objUiAttr, LABEL_KEY);
					if(labelJObj != null){
						//优先使用identifier，兼容旧的context键
						int contextIndex = JSONUtil.getJSONInt(labelJObj, "identifier", -1);
						if (contextIndex < 0) {
							contextIndex = JSONUtil.getJSONInt(labelJObj, "context",-1);
						} 
						if(!mapAttri.containsKey(contextIndex)){
							LayoutStyleItem attriItem = new LayoutStyleItem();
							mapAttri.put(contextIndex, attriItem);
						}
						labelJObj = mergeStyle(mapAttri.get(contextIndex).getLabelAttr(),labelJObj);
						mapAttri.get(contextIndex).setLabelAttr(labelJObj);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析buttonStyle，不过于topbar和label的属性
	 * @param mapAttri
	 * @param objUiAttr  这里是layout原生态节点
	 */
	private void parseStyleButton(Map<Integer,LayoutStyleItem> mapAttri,JSONObject objUiAttr) {
		// Each entry sets button defaults for the item whose index comes from identifier or
		// context; entries with neither are skipped. When two entries target the same index, the
		// later entry's keys win and the earlier one fills the gaps.
		try {
			if(objUiAttr.has(BUTTON_KEY)){
				JSONArray jsonArrayBtns = JSONUtil.getJSONArrayTwoWay(objUiAttr, BUTTON_KEY);
				if(jsonArrayBtns != null && jsonArrayBtns.length() > 0){
					for(int i=0;i<jsonArrayBtns.length();i++){
						JSONObject objBtn = JSONUtil.getJSONObject(jsonArrayBtns,i);
						//优先使用identifier，兼容旧的context键
						int contextIndex = JSONUtil.getJSONInt(objBtn, "identifier", -1);
						if (contextIndex < 0) {
							contextIndex = JSONUtil.getJSONInt(objBtn, "context",-1);
						} 
						if(contextIndex >= 0){
							if(!mapAttri.containsKey(contextIndex)){
								//这里放置了一个空对象，如果有toolbar style属性暂时不考虑合并，则在LayoutStyle里设置getButtonStyle
								LayoutStyleItem attriItem = new LayoutStyleItem();
								mapAttri.put(contextIndex, attriItem);
							}
							objBtn = mergeStyle(mapAttri.get(contextIndex).getButtonAttr(),objBtn);
							mapAttri.get(contextIndex).setButtonAttr(objBtn);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从layout获取视频属性和播放列表
	 * @param mapAttri
	 * @param objUiAttr
	 */
	public void parseStyleVideo(Map<Integer, LayoutStyleItem> mapAttri,
			JSONObject objUiAttr) {
		// Follows the player pattern, with content split out into the content slot. When the
		// section is missing, a singleton video is hidden by setting visible to false, so its item
		// and playlist stay for the next node; a non-singleton one is removed.
		try {
			if(!objUiAttr.has(VIDEO_KEY)){
				if(mapAttri.containsKey(GlobalConst.UI_ITEM_VIDEO)){
					if(isSingleton(mapAttri.get(GlobalConst.UI_ITEM_VIDEO))){
						changeVisibleAttrToJObj(mapAttri.get(GlobalConst.UI_ITEM_VIDEO).getAttributeJson(), false);
						Log.i(TAG, "no video, is singleton, set to false");
					}else{
						mapAttri.remove(GlobalConst.UI_ITEM_VIDEO);
					}
				}
			}else{
				if(!mapAttri.containsKey(GlobalConst.UI_ITEM_VIDEO)){
					LayoutStyleItem item = new LayoutStyleItem();
					mapAttri.put(GlobalConst.UI_ITEM_VIDEO, item);
				}
				JSONObject obj = objUiAttr.getJSONObject(VIDEO_KEY);
				JSONArray contentArray = null;
				//移除方便合并
				if(obj.has(CONTENT_KEY)){
				contentArray = JSONUtil.getJSONArray(obj, CONTENT_KEY,null); 
				obj.remove(CONTENT_KEY);
				}
				if(!mapAttri.containsKey(GlobalConst.UI_ITEM_VIDEO)){
					LayoutStyleItem item = new LayoutStyleItem();
					mapAttri.put(GlobalConst.UI_ITEM_VIDEO, item);
				}
				obj = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_VIDEO).getAttributeJson(), obj);
				mapAttri.get(GlobalConst.UI_ITEM_VIDEO).setAttributeJson(obj);
				if(contentArray!=null){
					JSONObject newContentObj = new JSONObject();
					newContentObj.put(ATTRIBUTES_KEY, contentArray);
					mapAttri.get(GlobalConst.UI_ITEM_VIDEO).setContentJson(newContentObj);
				}
				Log.i(TAG,"has video");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 此方法合并到mNodeLayoutItemList，只更改toolbar的btn设置属性
	 * @param jsonArray
	 */
	public void setToolbarStyleByJs(final JSONArray jsonArray){
		// Applies script-set toolbar styles. While a node style is being built, the entries are
		// appended to mToolbarByJs under the lock and applied by that task's callback. Otherwise a
		// node clone task runs, and its result, merged with this array, becomes the node map
		// before the toolbars are redrawn.
		synchronized (mLayoutStyle) {
			if(mNodeStyling){
				// 不取消节点样式任务，按顺序合并到它的结果上
				if(mToolbarByJs == null){
					mToolbarByJs = new JSONArray();
				}
				for(int i=0;i<jsonArray.length();i++){
					mToolbarByJs.put(jsonArray.opt(i));
				}
				return;
			}
		}
		if(mAsynCloneTask != null){
			mAsynCloneTask.cancel(true);
			mAsynCloneTask = null;
		}
		// This callback replaces the node map outside the lock, and only the toolbars are
		// redisplayed.
		mAsynCloneTask = new AsynCloneTask(AsynCloneTask.STYLE_NODE,this,new AsynCloneTask.onCloneCompleteCallback() {
			@Override
			public void onCloneComplete(Object object) {
				if(object != null){
					if(!mCtx.mActDestroyed){
						Map<Integer,LayoutStyleItem> mapGlobal = (Map)object;
						mNodeLayoutItemList = mergeToolbarStyleByJs(mapGlobal,jsonArray);
						setDisplayToolbar();
					}
				}
			}
		});
		mAsynCloneTask.execute();
	}

	/**
	 * Works like parseStyleToolbar but for script input, with three differences: the map and the
	 * array entries are changed in place, toolbars not listed are kept, and a missing type falls
	 * back to 0 instead of -1. It returns the same map it was given.
	 */
	private Map<Integer,LayoutStyleItem> mergeToolbarStyleByJs(Map<Integer,LayoutStyleItem> mapAttri,
			 JSONArray jsonArray) {
		 if(jsonArray != null){
			 try {
				 for(int i=0;i<jsonArray.length();i++){
					 JSONObject toolObjs =  JSONUtil.getJSONObject(jsonArray, i);
					 int type = -1;
					 type = JSONUtil.getJSONInt(toolObjs, "identifier", -1);
					 if (type == -1) {
						 type = JSONUtil.getJSONInt(toolObjs, "type",0);
					 } 
					 if(!mapAttri.containsKey(type)){
						 LayoutStyleItem attriItem = new LayoutStyleItem();
						 mapAttri.put(type, attriItem);
					 }
					 if(toolObjs.has(CONTENT_KEY) ){
						 JSONArray contentJArray = JSONUtil.getJSONArrayTwoWay(toolObjs, CONTENT_KEY);
						 updateAttriToolbarContent(mapAttri,type,contentJArray);
						 toolObjs.remove(CONTENT_KEY);
					 }
					 toolObjs = mergeStyle(mapAttri.get(type).getAttributeJson(), toolObjs);
					 mapAttri.get(type).setAttributeJson(toolObjs);
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }
		 return mapAttri;
	}
	  /**
	   * 拿到参数，设置btn到mNodeLayoutItemList上
	   * @param jsonArray
	   */
	  public void setBtnStyleByJs(final JSONArray jsonArray){
		  // Merges straight into the live node map, without cloning or locking. A null array is
		  // ignored.
		  if(jsonArray != null){
			  mergeAndDisplayBtnStyleByJs(jsonArray,mNodeLayoutItemList);
		  }
	  }
	  
	  /**
	   * Each entry names its toolbar by context and its button by viewId, both defaulting to 0. It
	   * is merged using the same inheritance rules as updateAttriToolbarContent. An entry whose
	   * context has no item fails inside its own try and is skipped.
	   */
	  private void mergeAndDisplayBtnStyleByJs(JSONArray jsonArray,Map<Integer,LayoutStyleItem> mapAttri){
		   for(int i=0;i<jsonArray.length();i++){
		   JSONObject jsonObject =  JSONUtil.getJSONObject(jsonArray,i);
		   	try {
			   if(jsonObject != null){
				   int type = JSONUtil.getJSONInt(jsonObject, "context", 0);
				   int viewId = JSONUtil.getJSONInt(jsonObject, "viewId", 0);
				   if(!mapAttri.get(type).getMapButtonsJson().containsKey(viewId)){
					   int buttonType = JSONUtil.getJSONInt(jsonObject, "buttonType", GraphicsUtil.BUTTON_NORMAL);
					   if(buttonType == GraphicsUtil.BUTTON_NO_BG){
							//label
							jsonObject = mergeStyle(mapAttri.get(type).getLabelAttr(),jsonObject);
						}else if(buttonType == GraphicsUtil.BUTTON_BACK){
							//BackButton
							jsonObject = mergeStyle(mapAttri.get(GlobalConst.UI_ITEM_BACK).getButtonAttr(),jsonObject);
						}else{
							jsonObject = mergeStyle(mapAttri.get(type).getButtonAttr(),jsonObject);
						}
				   }else{
					   jsonObject = mergeStyle(mapAttri.get(type).getMapButtonsJson().get(viewId), jsonObject);
				   }
				   mapAttri.get(type).getMapButtonsJson().put(viewId, jsonObject);
			   }
		   	} catch (Exception e) {
		   		e.printStackTrace();
		   	}
		   }
		   // This loop stops before the slide menu id, and the instanceof check also leaves side
		   // menu panels out. Every other toolbar present in the map has its full button array
		   // posted to the UI thread.
		   for(int i=GlobalConst.UI_ITEM_HEADER;i<GlobalConst.UI_ITEM_SLIDEMENU;i++){
			   if(mapAttri.containsKey(i)){
				   final JSONArray buttonJsonArray = mapAttri.get(i).getMapButtonsJsonObj();
				   final JavascriptInterface moduleInterface = getToolbarApiById(i);
				   mCtx.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!(moduleInterface instanceof SideMenuPanel))
							((ToolPanelAPI)moduleInterface).setContent(buttonJsonArray);
					}
				   });
			   }
		   }
	  }
	  
	  
	  
	/**
	 * 按gps定位的按钮取出props中列出的样式属性，有onSuccess时回调
	 * @param jsonObject
	 * @return
	 */
	public String getButtonStyle(JSONObject jsonObject){
        // Returns chosen style values of one toolbar button as a JSON string and can also hand
        // them to a script callback. For example,
        // {gps:{context:c,viewId:2},props:[background,width],onSuccess:f} against a stored button
        // {background:#fff,width:30,title:x} yields {background:#fff,width:30}. Missing gps keys
        // or empty props return an empty string.
        JSONObject jsonObjectReturn = new JSONObject();//保存得到的结果,{background:"123","width":"30"}
		if(jsonObject == null)
		  return "";
		JSONObject gps  = JSONUtil.getJSonObject(jsonObject, "gps");
		JSONArray props = JSONUtil.getJSONArray(jsonObject, "props", null);
		String callbackFun =  JSONUtil.getJSONString(jsonObject, "onSuccess",null);
        if (!(gps != null      && !gps.isNull("viewId")       
		   && !gps.isNull("context") && !(props==null) && props.length() != 0)) {
          return "";
        }
        int context = JSONUtil.getJSONInt(gps, "context", 0);
        int viewId = JSONUtil.getJSONInt(gps, "viewId", 0);
		// An unknown context or viewId still reaches the callback, with an empty object.
		if(mNodeLayoutItemList.containsKey(context) && mNodeLayoutItemList.get(context).getMapButtonsJson().containsKey(viewId)){
			JSONObject jsonObjectBtn = mNodeLayoutItemList.get(context).getMapButtonsJson().get(viewId);
			for(int i =0;i<props.length();i++){
				String key =  props.optString(i);
				if(key.length() > 0 ){
					try{ 
						// A prop the button lacks gives null from opt, and putting a null value
						// removes the key, so that prop is simply absent from the result.
						jsonObjectReturn.put(key,jsonObjectBtn.opt(key));
					}catch (Exception e) {
					}
				}
			}
		}
		if(callbackFun != null && callbackFun.length() > 0){
			// The callback runs by opening a javascript: URL through util_API with an empty
			// target, with the result object inlined as its argument.
			String  href = "javascript:"+callbackFun+"("+jsonObjectReturn+")";
			//通过util_API的open回调返回按钮样式
			JSONObject jsonObjectCall = new JSONObject();
			try {
				jsonObjectCall.put("href", href);
				jsonObjectCall.put("target","");
				mCtx.mInterfaceList.util_API.open(jsonObjectCall.toString());
			} catch (Exception e) {
			}
		}
	  return jsonObjectReturn.toString();
	}

	/**
	 * Reads the flag with optBoolean, so a missing value counts as false, as does a null item.
	 */
	private Boolean isSingleton(LayoutStyleItem attriItem){
		Boolean isSingleton = false;
		if(attriItem == null) return false;
		JSONObject object =  attriItem.getAttributeJson();
		if(object != null){
			isSingleton = object.optBoolean(SINGLETON_KEY);
		}
		return isSingleton;
	}
	
	/**
	 * Sets visible in place and returns the same object; null passes through.
	 */
	private JSONObject  changeVisibleAttrToJObj(JSONObject jObj,boolean visible){
		if(jObj==null)return null;
		try {
			jObj.put("visible", visible);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObj;
	}
	
	/**
	 * 属性合并方法，srcObj中desObj没有的属性补充到desObj
	 * @param srcObj
	 * @param desObj
	 * @return
	 */
	private JSONObject mergeStyle(JSONObject srcObj,JSONObject desObj){
		// Shallow merge: only top-level keys of srcObj that desObj lacks are copied, and desObj is
		// changed in place. For example, src {w:10,h:20} and des {w:30} give {w:30,h:20}. Nested
		// objects are not merged, so des {attributes:{pos:b}} keeps only pos whatever src holds
		// inside attributes. A null desObj returns srcObj itself.
		if (srcObj != null) {
			if (desObj == null) {
				desObj = srcObj;
			} else {
				JSONArray nameArray = srcObj.names();
				for (int j = 0; j < nameArray.length(); j++) {
					try {
						if(!desObj.has(nameArray.getString(j)))
							desObj.put(nameArray.getString(j), srcObj.get(nameArray.getString(j)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	return desObj;
	}
	
	
	/**
	 * 播放器ID和属性
	 * @param uiItemType
	 * @param jsonObject
	 */
	public void mergeAudoStyleToGlobalByJs(int uiItemType,JSONObject jsonObject) {
	   	// Merges script audio settings over the player item of the shared global map, so every
	   	// later clone from that map includes them. Any exception, including a missing player item,
	   	// is swallowed.
	   	try {
			JSONObject object = mergeStyle(mGlobalLayoutItemList.get(GlobalConst.UI_ITEM_PLAYER).getAttributeJson(),jsonObject);
			mGlobalLayoutItemList.get(GlobalConst.UI_ITEM_PLAYER).setAttributeJson(object);
	   	} catch (Exception e) {
	   	}
	}
	
	  //封装为clone的方法，定格在某个时刻
	    public Map<Integer,LayoutStyleItem> cloneFromGlobal(){
	    	// Returns a per-item copy of the global map taken under the lock, so a concurrent
	    	// initGlobalLayoutStyle is never seen half-done.
	    	Map<Integer,LayoutStyleItem> desMap = new HashMap<Integer, LayoutStyleItem>();
			synchronized (mLayoutStyle) {
				desMap = cloneLayoutMap(mGlobalLayoutItemList);
				Log.i(TAG,"mGlobalLayoutItemList:"+mGlobalLayoutItemList.toString());
			}
	    	return desMap;
	    }
	    
		/**
		 * Same as cloneFromGlobal, but for the current node map.
		 */
		public Map<Integer,LayoutStyleItem> cloneFromNode(){
			Map<Integer,LayoutStyleItem> desMap = new HashMap<Integer, LayoutStyleItem>();
			synchronized (mLayoutStyle) {
				desMap = cloneLayoutMap(mNodeLayoutItemList);
				Log.i(TAG,"mNodeLayoutItemList:"+mNodeLayoutItemList.toString());
			}
			return desMap;
		}
		
	/**
	 * Copies each entry through LayoutStyleItem.clone. A null source gives an empty map. An
	 * exception, for example from a null value, stops the copy and returns the entries copied so
	 * far.
	 */
	public static  Map<Integer,LayoutStyleItem> cloneLayoutMap(Map<Integer,LayoutStyleItem> srcMap){
			//逐项clone，避免与源map共享LayoutStyleItem
			Map<Integer,LayoutStyleItem> desMap = new HashMap<Integer, LayoutStyleItem>();
			try {
				if(srcMap != null){
					Iterator<Integer> it = srcMap.keySet().iterator();
					while(it.hasNext()){
						Integer key = it.next();
						LayoutStyleItem value = srcMap.get(key);					
						desMap.put(key, (LayoutStyleItem)value.clone());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return desMap;
		}
}

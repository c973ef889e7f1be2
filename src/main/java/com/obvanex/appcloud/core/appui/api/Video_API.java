/*
 * Exposes a "video" interface that hands JSON to a VideoManager created with the activity.
 * Playlist calls wrap a parsed JSON array under LayoutStyle.ATTRIBUTES_KEY before passing it on,
 * and play passes a parsed object straight through. Parse errors are printed and otherwise
 * ignored.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Intent;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;
import com.obvanex.appcloud.core.layout.VideoManager;
import com.obvanex.appcloud.util.LayoutStyle;

import org.json.JSONArray;
import org.json.JSONObject;

public class Video_API extends Base_API {
	public static String TAG = Video_API.class.getSimpleName();
	public static String INTERFACE_NAME = "video";
	
	public VideoManager mVideoManager = null; 

	public Video_API(AppcloudActivity activity) {
		super(activity);
		if(mVideoManager == null){
			mVideoManager = new VideoManager(activity);
		}
	}
	
	public void addPlaylist(String jsonString){
		try{
			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray(jsonString);
			// An empty array is ignored, so setContent is called only when there are playlist
			// entries.
			if(jArray != null && jArray.length()>0){
				object.put(LayoutStyle.ATTRIBUTES_KEY, jArray);
				mVideoManager.setContent(object);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	public void play(String playStr){
		try{
			// Invalid JSON throws here and is caught below, so playVideo never sees an unparsed
			// string.
			JSONObject object = new JSONObject(playStr);
            if(object != null){
            	mVideoManager.playVideo(object);
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	public void removePlaylist(String jsonString){
		try{
			JSONObject object = new JSONObject();
			JSONArray jArray = new JSONArray(jsonString);
			// As in addPlaylist, an empty array leads to no deleteVideo call.
			if(jArray != null && jArray.length()>0){
				object.put(LayoutStyle.ATTRIBUTES_KEY, jArray);
	    		mVideoManager.deleteVideo(object);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public JavascriptInterface getInheritInterface(WebView childBrowser) {
		return null;
	}


	@Override
	public JavascriptInterface getNewInterface(WebView childBrowser) {
		return null;
	}


	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
	}

}

/*
 * Keeps a play list of videos in a static list that every instance shares, fills and prunes it
 * from JSON commands, and starts VideoPlayerActivity on a chosen entry. setContent adds or
 * refreshes entries, and deleteVideo removes them by movieId. playVideo hands the whole list and
 * the selected index to the player.
 */
package com.obvanex.appcloud.core.layout;

import android.content.Intent;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.VideoPlayerActivity;
import com.obvanex.appcloud.core.appui.beans.PlayListItem;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.JSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoManager {
	public static String TAG = "video";
	public static ArrayList<PlayListItem> playList = new ArrayList<PlayListItem>();
	private AppcloudActivity mCtx;
	
	public VideoManager(AppcloudActivity context) {
		mCtx = context;
	}
	
	public void setContent(JSONObject content) {
		if (null != content) {
			JSONArray jsonArray = null;
			try {
				jsonArray = content.getJSONArray("attributes");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			if (null == jsonArray || jsonArray.length() == 0) {
				return;
			}
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = JSONUtil.getJSONObject(jsonArray, i);
				if (null != obj) {
					PlayListItem entity = new PlayListItem();
					entity.setAuthor(obj.optString("singer"));
					entity.setImg(obj.optString("img"));
					// Appends the device UID as imsi, using & when the URL already has a query.
					// For example, v.mp4 becomes v.mp4?imsi=<uid>, and v?a=1 becomes
					// v?a=1&imsi=<uid>.
					entity.setUrl(obj.optString("url") + (obj.optString("url").contains("?") ? "&" : "?") + "imsi=" + DeviceUtil.getUID());
					entity.setSong(obj.optString("name"));
					entity.setCategory(obj.optString("category"));
					entity.setId(obj.optString("movieId"));
					// Entries without a movieId are dropped. An existing entry with the same id is
					// removed first, so a repeat moves the new data to the end instead of
					// duplicating it.
					if (null != entity.getId() && entity.getId().length() != 0) {
						for (int j = 0; j < playList.size(); j++) {
							PlayListItem temp = playList.get(j);
							if ((temp.getId()).equals(entity.getId())) {
								playList.remove(j);
								break;
							}
						}
						playList.add(entity);	
					} else {
						continue;
					}
				}
			}
		}
	}
	
	public void playVideo(JSONObject playObj) {
		if (null != playObj) {
			String id = JSONUtil.getJSONString(playObj, "movieId", "");
			int playId = -1;
			// An empty id, or one not in the list, starts nothing. Otherwise the index found is
			// the position the player opens at.
			if (id.length() > 0) {
				for (int j = 0; j < playList.size(); j++) {
					PlayListItem temp = playList.get(j);
					if ((temp.getId()).equals(id)) {
						playId = j;
						break;
					}
					playId = -1;
				}
				
				if (playId >= 0) {
					Intent intent = new Intent(mCtx, VideoPlayerActivity.class);
					intent.putParcelableArrayListExtra("play_list", playList);
					intent.putExtra("play_id", playId);
					mCtx.startActivity(intent);
					mCtx.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				}
			}
		}
	}
	
	public void deleteVideo(JSONObject obj) {
		if (null != obj) {
			try {
				JSONObject  posObj = new JSONObject();
				String id = "";
				// getJSONArray throws when attributes is missing, and the catch prints it. Each id
				// removes at most one matching entry.
				JSONArray jArray = obj.getJSONArray("attributes");
				if (null != jArray) {
					for (int i = 0; i < jArray.length(); i++) {
						posObj = JSONUtil.getJSONObject(jArray, i);
						if (null != posObj && !posObj.isNull("movieId")) {
							id = JSONUtil.getJSONString(posObj, "movieId", "");
							for (int j = 0; j < playList.size(); j++) {
								PlayListItem temp = playList.get(j);
								if ((temp.getId()).equals(id)) {
									playList.remove(j);
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getModuleName() {
		return TAG;
	}
}

package com.fenberen.imuapp.sdk;

import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.model.User;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析音乐服务器返回的 JSON
 */
public class JsonPaser {

	/**
	 * 解析登录接口返回的用户信息
	 * {"UserId":123}
	 */
	public static User parseUser(JSONObject jo) throws JSONException {
		User user = new User();
		user.setUserId(jo.getInt("UserId"));
		return user;
	}

	/**
	 * 解析系统参数
	 * {"UacUrl":"http://.../uac/","PlatformPayUrl":"http://.../pay"}
	 */
	public static SystemProperties parseSystemProperties(JSONObject jo) throws JSONException {
		SystemProperties properties = new SystemProperties();
		properties.setUacUrl(jo.getString("UacUrl"));
		properties.setPlatformPayUrl(jo.optString("PlatformPayUrl", null));
		return properties;
	}
}

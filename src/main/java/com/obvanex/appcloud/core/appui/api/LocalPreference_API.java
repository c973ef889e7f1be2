/*
 * Stores typed values for the web page in one private SharedPreferences file named after the
 * package. Each call reopens that file and writes with commit, so a put is on disk when it
 * returns. A separate set of string entries is kept as one JSON object under SPECIALKEY.
 * putSpecial and removeSpecial read that object, change it and write it back whole, and getSpecial
 * returns it verbatim. The push_message boolean is routed to PushService instead of this file.
 */
package com.obvanex.appcloud.core.appui.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.webkit.WebView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.PushService;
import com.obvanex.appcloud.core.appui.clazz.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalPreference_API extends Base_API {
	public static String INTERFACE_NAME = "localpreferece";
	/**
	 * Key under which every special entry is stored together as one serialized JSON object.
	 */
	public static String SPECIALKEY = "special_key";

	private String TAG = "LocalPreference_API";
	/**
	 * Per-package file name. The getCtx() call runs after the base constructor, while the instance
	 * is being built.
	 */
	private String instanceName = "localpreferece_" + getCtx().getPackageName();

	public LocalPreference_API(AppcloudActivity context) {
		super(context);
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
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

	}

	@Override
	public String getInterfaceName() {
		return INTERFACE_NAME;
	}

	/**
	 * 保存整数值 <br>
	 * 你可以使用getInt(String key, int defaultValue)获得此方法保存的整数值
	 * 
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value) {
		// Each method reopens the same file by name; Android returns the same cached
		// SharedPreferences instance for that name within a process.
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the value is persisted before the method returns.
		editor.commit();
	}

	/**
	 * 保存浮点值<br>
	 * 你可以使用getFloat(String key, Float defaultValue)获得此方法保存的浮点数值
	 * 
	 * @param key
	 * @param value
	 */
	public void putFloat(String key, float value) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * 保存长整整数值<br>
	 * 你可以使用getLong(String key, Long defaultValue)获得此方法保存的长整整数值
	 * 
	 * @param key
	 * @param value
	 */
	public void putLong(String key, long value) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 保存布尔值<br>
	 * 你可以使用getBoolean(String key, boolean defaultValue)获得此方法保存的布尔值
	 * 
	 * @param key
	 * @param value
	 */
	public void putBoolean(String key, boolean value) {
		// The key is matched ignoring case, so "Push_Message" also goes to PushService. That value
		// is not stored in this file, so getBoolean on that key does not see it.
		if ("push_message".equalsIgnoreCase(key)) {
			PushService.setAllowPush(mActivity, value);
		} else {
			SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
					Context.MODE_PRIVATE);
			Editor editor = sf.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * 保存字符串值<br>
	 * 你可以使用getString(String key, String defaultValue)获得此方法保存的字符串值
	 * 
	 * @param key
	 * @param value
	 */
	public void putString(String key, String value) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * 保存特殊字符串值<br>
	 * 
	 * @param key
	 * @param value
	 */
	public void putSpecial(String key, String value) {
		try {

			SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
					Context.MODE_PRIVATE);
			// Reads, changes, then writes back; an empty or missing entry starts a new object. For
			// example, stored {"a":"1"} with putSpecial("b","2") becomes {"a":"1","b":"2"}, and a
			// later putSpecial("a","3") replaces "1".
			String specialInfo = sf.getString(SPECIALKEY, "");

			JSONObject specialValue = null;
			if ("".equals(specialInfo))
				specialValue = new JSONObject();
			else
				specialValue = new JSONObject(specialInfo);

			if (!specialValue.has(key)) {
				specialValue.put(key, value);
			} else if (specialValue.has(key)
					&& !value.equals(specialValue.get(key))) {
				specialValue.put(key, value);
			}

			// The object is written back even when the key already held the same value.
			Editor editor = sf.edit();
			editor.putString(SPECIALKEY, specialValue.toString());
			editor.commit();

		} catch (JSONException e) {
			// Stored text that is not valid JSON makes the constructor throw, and the entry is
			// then left untouched.
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除特殊字符串值<br>
	 * 
	 * @param key
	 */
	public void removeSpecial(String key) {
		try {
			
			SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
					Context.MODE_PRIVATE);
			String specialInfo = sf.getString(SPECIALKEY, "");
			
			JSONObject specialValue = null;
			if ("".equals(specialInfo))
				specialValue = new JSONObject();
			else
				specialValue = new JSONObject(specialInfo);
			
			// Removing a key that is absent still rewrites the object, so an empty stored entry
			// becomes the text {}.
			if (specialValue.has(key)) {
				specialValue.remove(key);
			}
			
			Editor editor = sf.edit();
			editor.putString(SPECIALKEY, specialValue.toString());
			editor.commit();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除全部特殊字符串值<br>
	 */
	public void removeAllSpecial() {
		//删除特殊字符串
		this.remove(SPECIALKEY);
	}

	/**
	 * 根据指定的键删除SharedPreferences中的内容<br>
	 * 
	 * @param key
	 */
	public void remove(String key) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		Editor editor = sf.edit();
		// Removes a value of any type stored under key. remove(SPECIALKEY) drops every special
		// entry at once.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 获得一个整数值 <br>
	 * 该整数值应该使用putInt(String key, int value)方法保存
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getInt(String key, int defaultValue) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		// Keys share one namespace across types, so reading a key that was stored with a different
		// type throws ClassCastException.
		return sf.getInt(key, defaultValue);
	}

	/**
	 * 获得一个浮点值 <br>
	 * 该浮点数值应该使用putFloat(String key, float value)方法保存<br>
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public float getFloat(String key, Float defaultValue) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		// defaultValue is unboxed, so it must not be null.
		return sf.getFloat(key, defaultValue);
	}

	/**
	 * 获得一个长整型数值 <br>
	 * 该长整型数值应该使用putLong(String key, long value)方法保存<br>
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public long getLong(String key, Long defaultValue) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		// defaultValue is unboxed, so it must not be null.
		return sf.getLong(key, defaultValue);
	}

	/**
	 * 获得一个布尔值 <br>
	 * 该布尔值应该使用putBoolean(String key, boolean value)方法保存
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		return sf.getBoolean(key, defaultValue);
	}
	
	/**
	 * 获得一个特殊字符串值 <br>
	 * 该字符串值应该使用putSpecial(String key, String value)方法保存
	 * 
	 * @return
	 */
	public String getSpecial() {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);

		// Returns the whole JSON text, or an empty string when no special entry exists.
		return sf.getString(SPECIALKEY, "");
	}

	/**
	 * 获得一个字符串值 <br>
	 * 该字符串值应该使用putString(String key, String value)方法保存
	 * 
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public String getString(String key, String defaultValue) {
		SharedPreferences sf = getCtx().getSharedPreferences(instanceName,
				Context.MODE_PRIVATE);
		return sf.getString(key, defaultValue);
	}

}

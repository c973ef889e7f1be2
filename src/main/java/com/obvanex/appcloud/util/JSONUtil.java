/*
 * Wraps org.json lookups so that parse errors, missing keys, type mismatches and null containers
 * give a default or null instead of a checked exception. Getters start from the caller's default
 * and keep it when the container is null or the call throws. The failure is then logged at verbose
 * level or as a stack trace. getJSONArrayTwoWay also accepts an object whose members are objects
 * and turns it into an array.
 */
package com.obvanex.appcloud.util;

import android.util.Log;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil{
	
	private static String TAG = "JSONUtil";

	/** 获取json数组 */
	public static JSONArray getJsonArray(String originalData, JSONArray defavalue) {
		JSONArray result;
		try {
			result = new JSONArray(originalData);
		} catch (JSONException e) {
			result = defavalue;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * org.json's getLong also coerces numeric strings and truncates doubles; a missing key or
	 * non-numeric value keeps defaultValue.
	 */
	public static long getJSONLong(JSONObject jsonobj, String name, long defaultValue) {
		long result = defaultValue;
		try {
			if (jsonobj != null) {
				result = jsonobj.getLong(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Any exception yields null, and nothing is logged.
	 */
	public static JSONObject getJsonObjectFromString(String originalData){
		JSONObject result = null;
		try {
			result = new JSONObject(originalData);
		} catch (Exception e) {
		}
		return result;
	}
	
	public static JSONArray getJsonArrayFromString(String originalData){
		JSONArray result = null;
		try {
			result = new JSONArray(originalData);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * getString turns non-string values such as numbers into text, so mainly a missing key keeps
	 * the default.
	 */
	public static String getJSONString(JSONObject jsonobj, String name,
			String defaultValue) {
		String result = defaultValue;
		try {
			if (jsonobj != null) {
				result = jsonobj.getString(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public static JSONObject getJsonObject(String originalData, JSONObject defaultValue){
		JSONObject result;
		try {
			result = new JSONObject(originalData);
		} catch (JSONException e) {
			result = defaultValue;
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * getInt truncates doubles, e.g. 3.9 gives 3.
	 */
	public static int getJSONInt(JSONObject jsonobj, String name, int defaultValue) {
		int result = defaultValue;
		try {
			if (jsonobj != null) {
				result = jsonobj.getInt(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public static float getJSONFloat(JSONObject jsonobj, String name, float defaultValue) {
		float result = defaultValue;
		try {
			if (jsonobj != null) {
				result = (float) jsonobj.getDouble(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public static JSONArray getJSONArray(JSONObject jsonobj, String name,
			JSONArray defaultValue) {
		JSONArray result = defaultValue;
		try {
			if (jsonobj != null) {
				result = jsonobj.getJSONArray(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * If name holds an object instead of an array, this builds an array of that object's
	 * object-valued members in key iteration order and skips other values. It returns null when
	 * neither form yields any object.
	 */
	public static JSONArray getJSONArrayTwoWay(JSONObject jsonobj, String name) {
		JSONArray result = null;
		try {
			if (jsonobj != null) {
				result = jsonobj.getJSONArray(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		if (result == null) {
			// 尝试用JSONObject的方式去取
			JSONObject obj = getJSonObject(jsonobj, name);
			if (obj != null && obj.length() != 0) {
				@SuppressWarnings("unchecked")
				Iterator<String> it = obj.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					JSONObject temp = getJSonObject(obj, key);
					if (temp != null) {
						if (result == null) {
							result = new JSONArray();
						}
						try {
							result.put(temp);
						} catch (Exception e) {
							Log.v(TAG, e.getMessage());
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * An out-of-range index or a non-object element gives null.
	 */
	public static JSONObject getJSONObject(JSONArray jsonArray, int i) {
		JSONObject result = null;
		try {
			if (jsonArray != null) {
				result = jsonArray.getJSONObject(i);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public static JSONObject getJSonObject(JSONObject jsonobj, String name) {
		JSONObject result = null;
		try {
			if (jsonobj != null) {
				result = jsonobj.getJSONObject(name);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	/**
	 * Null or empty input gives null; an element that is not a number stays 0 in the result
	 * instead of stopping the loop.
	 */
	public static int[] getJSONIntArray(JSONArray jsonArray) {
		int[] result = null;
		if (jsonArray == null) {
			return result;
		}
		int len = jsonArray.length();
		if (len > 0) {
			result = new int[len];
			for (int i = 0; i < len; i++) {
				try {
					result[i] = jsonArray.getInt(i);
				} catch (Exception e) {
					Log.v(TAG, e.getMessage());
				}
			}
		}
		return result;
	}

	/**
	 * Same as getJSONIntArray, with non-numeric elements left at 0.0.
	 */
	public static float[] getJSONFloatArray(JSONArray jsonArray) {
		float[] result = null;
		if (jsonArray == null) {
			return result;
		}
		int len = jsonArray.length();
		if (len > 0) {
			result = new float[len];
			for (int i = 0; i < len; i++) {
				try {
					result[i] = (float) jsonArray.getDouble(i);
				} catch (Exception e) {
					Log.v(TAG, e.getMessage());
				}
			}
		}
		return result;
	}

	public static int getJSONInt(JSONArray jsonArray, int index, int defaultValue) {
		int result = defaultValue;
		try {
			if (jsonArray != null) {
				result = jsonArray.getInt(index);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public static float getJSONFloat(JSONArray jsonArray, int index, float defaultValue) {
		float result = defaultValue;
		try {
			if (jsonArray != null) {
				result = (float) jsonArray.getDouble(index);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}

	public static String getJSONString(JSONArray jsonArray, int index,
			String defaultValue) {
		String result = defaultValue;
		try {
			if (jsonArray != null) {
				result = jsonArray.getString(index);
			}
		} catch (Exception e) {
			Log.v(TAG, e.getMessage());
		}
		return result;
	}
	
	/**
	 * A null jsonObj throws NullPointerException inside the try, so the default is returned;
	 * getBoolean also accepts the strings "true" and "false".
	 */
	public static boolean getJSONBoolean(JSONObject jsonObj, String name, boolean defaultValue){
		boolean ret = defaultValue;
		try {
			ret = jsonObj.getBoolean(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A null array, an out-of-range index, or an element that fails the JSONObject cast all return
	 * defaultValue.
	 */
	public static JSONObject getJsonObject(JSONArray array, int index, JSONObject defaultValue) {
		JSONObject result = defaultValue;
		try {
			result = (JSONObject) array.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}

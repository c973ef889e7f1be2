/*
 * Holds one layout entry: an integer UI type plus JSON objects for general attributes, the content
 * area, button attributes and label attributes, and a map of per-button JSON keyed by integer id.
 * Copies are made by cloneJObj, which rebuilds a JSONObject from its serialized text. clone
 * deep-copies all five JSON members, while the constructor copies only the button map and stores
 * the other objects as given. The setters store their arguments directly, and getMapButtonsJsonObj
 * flattens the button map into a JSONArray.
 */
package com.obvanex.appcloud.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口数据格式
 */
public class LayoutStyleItem implements Cloneable {

	int uiItemtype;
	JSONObject attributeJson;
	JSONObject contentJson; // 用于记录底部内容区的属性(包括底部导航的属性)

	// JObject, 用于记录底部导航中具体按钮的属性等信息
	Map<Integer, JSONObject> mapButtonsJson;

	JSONObject buttonAttr;// 子按钮/菜单属性包括lightImg/lightColor/bgimg等

	JSONObject labelAttr; // 标签属性对象

	public LayoutStyleItem(int uitemtype, JSONObject attrJsonObj,
			JSONObject contJsonObj, JSONObject btnAttrJsonObj,
			JSONObject labelJsonObj, Map<Integer, JSONObject> mapBtnsJsonObj) {
		this.uiItemtype = uitemtype;
		this.attributeJson = attrJsonObj;
		this.contentJson = contJsonObj;

		this.buttonAttr = btnAttrJsonObj;
		this.labelAttr = labelJsonObj;
		this.mapButtonsJson = cloneMap(mapBtnsJsonObj);
	}

	@Override
	public Object clone() {
		LayoutStyleItem o = null;
		try {
			o = (LayoutStyleItem) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println(e.toString());
		}

		if (this.attributeJson != null) {
			o.attributeJson = cloneJObj(this.attributeJson);
		}

		if (this.contentJson != null) {
			o.contentJson = cloneJObj(this.contentJson);
		}

		if (this.buttonAttr != null) {
			o.buttonAttr = cloneJObj(this.buttonAttr);
		}

		if (this.labelAttr != null) {
			o.labelAttr = cloneJObj(this.labelAttr);
		}

		if (this.mapButtonsJson != null) {
			o.mapButtonsJson = cloneMap(this.mapButtonsJson);
		}

		return o;
	}

	/**
	 * Round-trips through toString and the JSONObject string constructor; returns null for null
	 * input or when parsing throws JSONException.
	 */
	public JSONObject cloneJObj(JSONObject srcObj) {
		if (srcObj == null) {
			return null;
		}

		JSONObject desObj = null;
		try {
			String jsonStr = srcObj.toString();
			desObj = new JSONObject(jsonStr);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return desObj;
	}

	/**
	 * srcMap must be non-null. Entries whose value is null, or whose copy comes back null, are
	 * left out, so the result can have fewer keys than the source.
	 */
	private Map<Integer, JSONObject> cloneMap(Map<Integer, JSONObject> srcMap) {
		Map<Integer, JSONObject> desMap = new HashMap<Integer, JSONObject>();

		Iterator<Integer> it = srcMap.keySet().iterator();
		while (it.hasNext()) {

			Integer key = it.next();
			JSONObject value = srcMap.get(key);
			if (value != null) {
				JSONObject cloneObj = cloneJObj(value);
				if (cloneObj != null) {
					desMap.put(key, cloneObj);
				}
			}

		}

		return desMap;
	}

	/**
	 * Leaves all JSON fields null and starts with an empty, writable button map.
	 */
	public LayoutStyleItem() {
		mapButtonsJson = new HashMap<Integer, JSONObject>();
	}

	public void setMapButtonsJson(Map<Integer, JSONObject> mapButtonsJson) {
		this.mapButtonsJson = mapButtonsJson;
	}

	public Map<Integer, JSONObject> getMapButtonsJson() {
		return mapButtonsJson;
	}

	/**
	 * Each array element is the stored object itself, so the "viewId" key written here also stays
	 * in the map's objects; key 5 gives an element carrying "viewId":5. An entry that throws, such
	 * as one with a null value, is skipped silently, and element order follows the HashMap
	 * iteration order.
	 */
	public JSONArray getMapButtonsJsonObj() {
		if (mapButtonsJson == null) {
			return null;
		}

		JSONArray jarray = new JSONArray();

		Iterator<Map.Entry<Integer, JSONObject>> iter = mapButtonsJson.entrySet()
				.iterator();
		while (iter.hasNext()) {
			try {
				Map.Entry<Integer, JSONObject> entry = iter.next();
				Integer resId = entry.getKey();
				JSONObject jobj = entry.getValue();
				jobj.put("viewId", resId.intValue());
				jarray.put(jobj);
			} catch (Exception e) {

			}
		}

		return jarray;
	}

	public void setButtonAttr(JSONObject btnAttr) {
		this.buttonAttr = btnAttr;
	}

	public JSONObject getButtonAttr() {
		return buttonAttr;
	}

	public void setLabelAttr(JSONObject labelAttr) {
		this.labelAttr = labelAttr;
	}

	public JSONObject getLabelAttr() {
		return labelAttr;
	}

	public int getUiItemtype() {
		return uiItemtype;
	}

	public void setUiItemtype(int uiItemtype) {
		this.uiItemtype = uiItemtype;
	}

	public JSONObject getAttributeJson() {
		return attributeJson;
	}

	public void setAttributeJson(JSONObject attributeJson) {
		this.attributeJson = attributeJson;
	}

	public void setContentJson(JSONObject contentJson) {
		this.contentJson = contentJson;
	}

	public JSONObject getContentJson() {
		return contentJson;
	}

}

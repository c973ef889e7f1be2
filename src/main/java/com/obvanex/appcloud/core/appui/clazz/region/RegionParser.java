/*
 * Loads a region tree from the region_china.json asset once, at construction, and answers name
 * lists for cascading pickers. Provinces come from the top level, cities from a province's "sub"
 * array, and districts from a city's "sub" array. Each lookup is by position, so callers pass the
 * indices they got from the earlier lists. A province whose "type" is 0 has no city level: it is
 * offered as its own single city, and its own "sub" holds the districts.
 */
package com.obvanex.appcloud.core.appui.clazz.region;

import android.content.Context;

import com.obvanex.appcloud.util.JSONUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegionParser {
	private static final int TYPE_Y_MUNICIPALITY = 0;
	private static final int TYPE_N_MUNICIPALITY = 1;
	/**
	 * Parsed top-level array; it stays null if the asset could not be read or parsed, and then
	 * getProvinces returns an empty list.
	 */
	private JSONArray mRegion = null;

	public RegionParser(Context ctx) {
		init(ctx);
	}

	private void init(Context ctx) {
		String json = null;
		try {

			InputStream is = ctx.getAssets().open("region_china.json");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer);

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		// This is also reached after an IOException, with json still null.
		mRegion = JSONUtil.getJsonArrayFromString(json);
	}

	/**
	 * 
	 * @return province name (String)
	 */
	public List<String> getProvinces() {
		List<String> provinces = new ArrayList<String>();
		if (mRegion != null) {
			for (int i = 0; i < mRegion.length(); i++) {
				provinces.add(JSONUtil.getJSONString(
						JSONUtil.getJsonObject(mRegion, i, null), "name", ""));
			}
		}
		return provinces;
	}

	/**
	 * 
	 * @param provinceIndex
	 * @return city name (String)
	 */
	public List<String> getCities(int provinceIndex) {
		List<String> cities = new ArrayList<String>();
		JSONObject pObject = JSONUtil.getJsonObject(mRegion, provinceIndex, null);
		// A missing "type" defaults to 1, so only an explicit 0 takes the single-city path.
		if(JSONUtil.getJSONInt(pObject, "type", TYPE_N_MUNICIPALITY)==TYPE_Y_MUNICIPALITY)
		{
			cities.add(JSONUtil.getJSONString(pObject, "name", ""));
			return cities;
		}
		JSONArray cArray = JSONUtil.getJSONArray(pObject, "sub", null);
		if (cArray != null) {
			for (int i = 0; i < cArray.length(); i++) {
				cities.add(JSONUtil.getJSONString(
						JSONUtil.getJsonObject(cArray, i, null), "name", ""));
			}
		}
		return cities;
	}

	/**
	 * 
	 * @param provinceIndex
	 * @param cityIndex
	 * @return district name (String)
	 */
	public List<String> getDistricts(int provinceIndex, int cityIndex) {
		List<String> cities = new ArrayList<String>();
		JSONObject pObject = JSONUtil.getJsonObject(mRegion, provinceIndex,
				null);
		JSONArray dArray;
		// For a type-0 province cityIndex is ignored; for example, getDistricts(p, 0) lists the
		// names in p's own "sub".
		if(JSONUtil.getJSONInt(pObject, "type", TYPE_N_MUNICIPALITY)==TYPE_Y_MUNICIPALITY){
			dArray=JSONUtil.getJSONArray(pObject, "sub", null);
		}else{
			JSONArray cArray = JSONUtil.getJSONArray(pObject, "sub", null);
			dArray=JSONUtil.getJSONArray(JSONUtil.getJsonObject(cArray,
					cityIndex, null), "sub", null);
		}
		
		if (dArray != null) {
			for (int i = 0; i < dArray.length(); i++) {
				cities.add(JSONUtil.getJSONString(
						JSONUtil.getJsonObject(dArray, i, null), "name", ""));
			}
		}
		return cities;
	}
}

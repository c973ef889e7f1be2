/*
 * Keeps an in-memory map from resource URL to last-modified string. The map is loaded from a JSON
 * file named resList when the single instance is created and written back only when onDestroy
 * runs. Changes made in between exist only in memory until then.
 */
package com.obvanex.appcloud.util;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**cache.manifest缓存文件管理类*/
public class CacheManifest{	
	private static CacheManifest cacheManifestInstance;
	/**
	 * ConcurrentHashMap rejects null keys and values, so URLs and last-modified strings must be
	 * non-null.
	 */
	private Map<String, String> resLoadedMap = new ConcurrentHashMap<String, String>();
	public static final String RES_LIST_FILENAME = "resList";
	String RESURL_KEY = "res_url";
	String LASTMODIFIED_KEY = "last_modified";
	
	public static CacheManifest getInstance(){  
        if(cacheManifestInstance == null){  
            cacheManifestInstance = new CacheManifest();  
        }  
        return cacheManifestInstance;  
    }  
	private CacheManifest() {
		initResList();
	}
	
	/**
	 * Stores the value unless the same string is already recorded for that URL.
	 */
	public void setResLastModified(String url, String lastModified) {
		if (resLoadedMap.containsKey(url)){
			String lastModifiedOld = resLoadedMap.get(url);
			if (lastModifiedOld.equals(lastModified)){
				return;
			}
		}
		resLoadedMap.put(url, lastModified);
	}
	
	/**将资源列表保存到文件*/
	private void saveResLoadedMap(){
		if (resLoadedMap != null) {
    		Iterator<Map.Entry<String, String>> iter = resLoadedMap.entrySet().iterator();  
    		JSONArray jsonArray = new JSONArray();
    		JSONObject jsonObject;
            while (iter.hasNext()) {  
                Map.Entry<String, String> entry = iter.next();  
                String key = entry.getKey();  
                String val = entry.getValue(); 
                jsonObject = new JSONObject();
                try {
					// Each entry becomes {"res_url": url, "last_modified": value} in a JSON array,
					// the same shape that initResList reads back.
					jsonObject.putOpt(RESURL_KEY, key);
					jsonObject.putOpt(LASTMODIFIED_KEY, val);
					jsonArray.put(jsonObject);
				} catch (Exception e) {}
            }  
            if (jsonArray != null) {
    			FileUtils.writeFileSdcardFile(CacheUtil.getDirectoryPath(GlobalConst.m_sActivity, ""), 
    					RES_LIST_FILENAME, jsonArray.toString());
    		}
    	}     	
	}
	
	public String getResLastModified(String url) {
		// Unknown URLs report "0".
		String ret = "0";
		if (resLoadedMap.containsKey(url)){
			ret = resLoadedMap.get(url);
		} 
		return ret;
	}

	/**直接判断resLoadedMap里有无相应的url即可，value无关*/
	public boolean isInResLastModified(String url) {
		boolean ret = false;
		if (resLoadedMap.containsKey(url)) {
			ret = true;
		} 
		return ret;
	}
	
	public void initResList() {
		// Clearing first makes a reload replace the map rather than merge into it. If the file is
		// missing or not valid JSON, the exception is swallowed and the map stays empty.
		resLoadedMap.clear();
		String string = FileUtils.readFileSdcardFile(CacheUtil.getDirectoryPath(GlobalConst.m_sActivity, ""), 
				RES_LIST_FILENAME);
    	try {
			JSONArray jsonArray = new JSONArray(string);
			JSONObject jsonObject;
			String url;
			String last_modified;
			for (int j = 0; j < jsonArray.length(); j++) {
				jsonObject = JSONUtil.getJSONObject(jsonArray, j);
				if (jsonObject != null) {
					url = JSONUtil.getJSONString(jsonObject, RESURL_KEY, null);
					last_modified = JSONUtil.getJSONString(jsonObject, LASTMODIFIED_KEY, "0");
					// Entries without a non-empty res_url are skipped, and a missing last_modified
					// falls back to "0".
					if (url != null && url.length() > 0) {
						resLoadedMap.put(url, last_modified);
					}
				}
			}				
		} catch (Exception e) {}
	}
	
	/**程序结束时保存资源列表*/
	public void onDestroy(){
		saveResLoadedMap();
	}
	
	
}

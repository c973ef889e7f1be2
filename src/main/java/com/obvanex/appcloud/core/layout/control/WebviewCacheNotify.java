/*
 * Keeps tab buttons informed of whether the web page behind each one has changed on the server. It
 * runs as one shared instance: init maps each button's href to the button and registers a click
 * hook; each click, and init itself, schedules a delayed check on the handler. A check posts to
 * the column-update URL, stores the returned JSON in mUpdateInfo and shows a badge on buttons
 * whose locally stored timestamp is older. hasUpdate is then asked per URL whether to reload, and
 * it records the server timestamp in SharedPreferences so a given change triggers a reload once.
 */
package com.obvanex.appcloud.core.layout.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvanex.appcloud.core.layout.TabButton;
import com.obvanex.appcloud.core.listeners.OnTabButtonClickListeners;
import com.obvanex.appcloud.net.AsyncDataLoad;
import com.obvanex.appcloud.net.AsyncNetTask;
import com.obvanex.appcloud.net.NetWork;
import com.obvanex.appcloud.util.JSONUtil;
import com.obvanex.appcloud.util.LocalConfig;
import com.obvanex.appcloud.util.UrlParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebviewCacheNotify {

	/**
	 * Lazily created by getInstance; hasUpdate also locks on it.
	 */
	private static WebviewCacheNotify m_sCacheNotify;
	private final static String TAG = "WebviewCacheNotify";
    private static int m_sCount = 0;
    private static final String PREFERENCE = "webcache_timestamp";
    
	private Context mContext;
	private AsyncDataLoad mAsyncPostTask ;
	/**
	 * Keyed by each button's style href; a duplicate href keeps only the last button.
	 */
	HashMap<String, TabButton> mBtnMap;
	/**
	 * Last parsed server reply, mapping cache keys to timestamp strings; stays null until the
	 * first successful check.
	 */
	private JSONObject mUpdateInfo;
	private static final int MSG_CHECK_UPDATE = 0;
	/**
	 * Created without a Looper, so it binds to the creating thread's looper.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_CHECK_UPDATE:
				doRequest(mBtnMap.keySet());
				break;
			}
		}
	};
	
	private WebviewCacheNotify(){
	}
	public static WebviewCacheNotify getInstance(){
		if(m_sCacheNotify == null){
			m_sCacheNotify = new WebviewCacheNotify();
		}
		return m_sCacheNotify;
	}
	
	/**
	 * Removes any pending check before posting a new one 3000 ms out, so several clicks within
	 * three seconds collapse into a single request.
	 */
	private void sendCheckMsg(){
		mHandler.removeMessages(MSG_CHECK_UPDATE);
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_UPDATE, 3000);
	}
	
	/**
	 * An empty list leaves the instance untouched; each call registers one more click hook on
	 * every button.
	 */
	public void init(Context context, List<TabButton> buttons){
		if(buttons.size() > 0){
	    	mContext = context;
			initButtonUrls(buttons);
			sendCheckMsg();
		}
	}
	/**
	 * Returns false with no network. It returns true when no buttons are mapped or the URL is not
	 * a mapped href. For a mapped URL it returns false when the server sent no entry for its key
	 * or nothing is stored yet. Otherwise it returns true only if the stored value sorts
	 * lexicographically, ignoring case, before the server value: stored "20", server "21" gives
	 * true and stores "21", so the next call gives false.
	 */
	public boolean hasUpdate(String url){
		boolean needReload = true;
		boolean firstTime = false;
		String key = getUrlPageRest(url);
		if(key!=null){
			if(!NetWork.checkNetwork(mContext)){
				needReload = false;
			} else {
				synchronized (m_sCacheNotify) {
					if(mBtnMap == null || mBtnMap.size() == 0){
						needReload = true;
					} else {
					    if(mBtnMap.containsKey(url)){
					    	if(mUpdateInfo == null || !mUpdateInfo.has(key)){
					    		needReload = false;
					    	} else {
					    		String oldTimestamp = getOldTimeStamp(key);
					    		String newTimestamp = mUpdateInfo.optString(key,"");
					    		if(oldTimestamp.length()<=0){
					    			firstTime = true;
					    			needReload = false;
					    		} else if(oldTimestamp.compareToIgnoreCase(newTimestamp)>=0){
					    			needReload = false;
					    		}
					    	}
					    } else {
					    	needReload = true;
					    }
					}
				    // Saving here makes a first sighting silent and makes each reload happen once.
				    if((firstTime || needReload) && mUpdateInfo!=null){
	                    updateTimeStamp(key, mUpdateInfo.optString(key,""));
	                }
				}
			}
		}
		return needReload;
	}
	
	/**
	 * Only badges buttons that already have a stored timestamp. A never-opened page stays unbadged
	 * even if the server lists it.
	 */
	private void notifyButtons(){
		if(mUpdateInfo != null){
			Iterator<Map.Entry<String, TabButton>> iter = mBtnMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, TabButton> entry = iter.next();
				String key = getUrlPageRest(entry.getKey());
				TabButton tabButton = entry.getValue();
				String oldTimeStamp = getOldTimeStamp(key);
				String newTimeStamp = mUpdateInfo.optString(key, "");
				if(oldTimeStamp.length()<=0){
				   continue;
				}
				if(newTimeStamp != null && oldTimeStamp.compareToIgnoreCase(newTimeStamp)<0){
					tabButton.showBadgeview("");
				}
			}
		}		
	}
	
	private String getOldTimeStamp(String key){
		return mContext.getSharedPreferences(PREFERENCE, mContext.MODE_PRIVATE).getString(key, "");
	}
	private void updateTimeStamp(String key , String value){
		SharedPreferences sf = mContext.getSharedPreferences(PREFERENCE, mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = sf.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	
	/**
	 * A null result keeps the previous reply in mUpdateInfo.
	 */
	private void parseResult(String result) {
		if(result != null){
			mUpdateInfo = JSONUtil.getJsonObjectFromString(result);
		}
	}
	
	/**
	 * 建立栏目地址与按钮的对应关系
	 */
	private List<String> initButtonUrls(List<TabButton> buttons) {
		if(buttons == null){
			return null;
		} else {
			mBtnMap = new HashMap<String,TabButton>();
			for(int i=0;i<buttons.size(); i++){
			    String url = buttons.get(i).getStyle().mHref;
			    mBtnMap.put(url, buttons.get(i));
			    //注册点击事件
			    buttons.get(i).mOnTabButtonClickListeners.add(new OnTabButtonClickListeners.OnTabButtonClickListener(){
			    	public void run() {
			    		sendCheckMsg();
					}
			    });
			}
		}
		return null;	
	}
	
	private void doRequest(Set<String> urls) {
		//请求获取更新信息
		if(mBtnMap == null || mBtnMap.size()<=0 || mAsyncPostTask!=null){
			Log.i(TAG, "checking return.");
			return;
		}
		mAsyncPostTask = new AsyncDataLoad(mContext, null,
				new AsyncNetTask.OnCompleteCallback() {
					public void onComplete(Object result, Object target) {
						Log.i(TAG, "check finish.");
						parseResult((String)result);
						notifyButtons();
						mAsyncPostTask = null;
					}
				});
		String url = LocalConfig.getInstance(mContext).getColumnUpdateUrl();
		// Static counter, so only the first request since the process started carries the empty
		// If-Modified-Since parameter.
		if(m_sCount == 0){
			mAsyncPostTask.addParam("If-Modified-Since", "");
		}
		m_sCount++;
		mAsyncPostTask.execute(url);
		Log.i(TAG, "check start");
	}
	
	public String getUrlParamValueByKey(String url, String key){
		String value = null;
		if(url!=null && key!=null){
		    Map<String,String> map = UrlParser.urlParams(url);
		    value=map.get(key);
		}
		return value;
	}
	
	/**
	 * 取路径最后一段加上地址剩余部分作为缓存键
	 */
	private String getUrlPageRest(String url){
		// The key is the lowercased last path segment of UrlParser.urlPage's prefix plus whatever
		// follows that prefix. If the prefix of "who/index.html?id=1" were "who/index.html", the
		// key would be "index.html?id=1".
		if(url==null || url.length()==0){
			return "";
		}
		String page = UrlParser.urlPage(url);
		String rest = url.substring(page.length(),url.length());
		String lastWords = getUrlLastWords(page);
		StringBuffer result = new StringBuffer();
		if(lastWords!=null){
			result.append(lastWords);
		}
		if(rest!=null){
			result.append(rest);
		}
		return result.toString();
	}
	
	/**
	 * 提取地址中路径的最后一段如who/index.html 将返回index.html
	 */
	private String getUrlLastWords(String url){
		// String.split drops trailing empty parts: "a/b/" yields "b", and "/" yields no parts and
		// returns null, as does an empty string.
		String strWords = null;
		if(url!=null){
			String s = url.trim().toLowerCase();
			String[] arrSplit=s.split("/");
			if(s.length()>0 && arrSplit.length>=1){
				if(arrSplit[0]!=null){
					strWords = arrSplit[arrSplit.length-1];
				}
			}
		}	
		return strWords;
	}
    /**
     * Cancels the in-flight request and any pending check; the button map and last reply remain on
     * the shared instance.
     */
    public void destroy(){
		if(mAsyncPostTask!=null){
			mAsyncPostTask.cancel(true);
			mAsyncPostTask = null;
		}	
		mHandler.removeMessages(MSG_CHECK_UPDATE);
    }
	
}

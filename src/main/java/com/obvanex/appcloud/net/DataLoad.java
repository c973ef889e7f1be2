package com.obvanex.appcloud.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.core.appui.beans.UIAttribute;
import com.obvanex.appcloud.util.CacheManifest;
import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.GlobalConst;
import com.obvanex.appcloud.util.HttpUtil;
import com.obvanex.appcloud.util.UiAttrCacheUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * url (url参数已有的http://)
 * 
 */
public class DataLoad extends AsyncTask<String, Integer, Integer>{
	
	public interface DataCallback {
		public void onLoadCompleted(Object target, UIAttribute uiAttribute, int responseCode);
	}
	
	/**
	 * Code for a cancelled load. It is also ret's starting value, so the early cancellation
	 * returns yield it.
	 */
	public static int TASK_CANCELED = -1;
	/**
	 * Set on the UI thread by onCancelled and read on the worker thread in doInBackground, hence
	 * volatile.
	 */
	private volatile boolean isCanceld =false;
	private final String TAG = "DataLoad";

	DataCallback dataCallback;
	private Object object;
	private UIAttribute uiAttribute;
	private String url;
	private String last_modified;
	/**
	 * The activity is passed back to the callback as the target and is also cast to
	 * AppcloudActivity for UiAttrCacheUtil.
	 */
	public DataLoad(AppcloudActivity context,DataCallback dataCallback) {
		this.object=context;
		this.dataCallback=dataCallback;
		uiAttribute = new UIAttribute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		url = params[0];
		last_modified = CacheManifest.getInstance().getResLastModified(url);
		if (url == null || url.length() == 0||!url.startsWith("http://")) {
			return HttpStatus.SC_EXPECTATION_FAILED;
		}
		
		HttpClient httpClient = HttpUtil.getHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Disables the Expect: 100-continue handshake on the client's parameters.
		httpParams.setParameter("http.protocol.expect-continue", false);
				
		int ret = TASK_CANCELED;
		// Cancellation is checked before the request, after the response and after caching; each
		// check returns -1 and skips the file-cache fallback.
		if (isCanceld) {
			return ret;
		}

		try {
			
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("If-Modified-Since", last_modified);
			httpGet.setHeader("Accept-Encoding", "gzip"); 
			httpGet.setHeader("User-Agent", DeviceUtil.getUserAgent());
			
			HttpResponse response = httpClient.execute(httpGet);
			StringBuilder sbResponse = new StringBuilder();
			if (isCanceld) {
				return ret;
			}

			int statusCode = response.getStatusLine().getStatusCode();
			Log.i(TAG, "load code :" + statusCode);
			// A 304 keeps ret at 304 only until the final check, which turns it into
			// SC_EXPECTATION_FAILED and loads the cached copy.
			if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
				Log.i(TAG, "code:304. lastTime_since:"+last_modified+" url:" + url);
				ret = HttpStatus.SC_NOT_MODIFIED;
			} else if (statusCode == HttpStatus.SC_OK) {
				Log.i(TAG, "load 200. lastTime_since:"+last_modified+" url:" + url);
				// A reply without Last-Modified throws at index 0; the empty catch leaves the
				// stored timestamp unchanged and the body is still read.
				try {
					//当前更新资源时间戳
					String ts = response.getHeaders(AsyncNetTask.RESPONSE_TS)[0].getValue();
					
					//保存更新资源时间戳
					CacheManifest.getInstance().setResLastModified(url, ts);
				} catch(Exception e) {
					
				}
				
				HttpEntity messageEntity = response.getEntity(); 
				
				InputStream is = messageEntity.getContent(); 
				String encoding = null;
				try {
				    Header header = messageEntity.getContentEncoding();
				    if (header != null) {						
						encoding = messageEntity.getContentEncoding().getValue();
					}
				    
				} catch (Exception e) {
				    e.printStackTrace();
				}
				// 压缩
				if (encoding != null && encoding.contains("gzip")) {  
				    is = new GZIPInputStream(is); 
				}
				
				BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
				int len = -1;
				char[] buffer = new char[1024];
				while ((len = br.read(buffer)) > 0) {
					sbResponse.append(buffer, 0, len);
				}
				try {
					// The JSONObject is built only to validate the body. A body that is not a JSON
					// object returns SC_EXPECTATION_FAILED at once, without the file-cache
					// fallback.
					@SuppressWarnings("unused")
					JSONObject j = new JSONObject(sbResponse.toString());
					if (sbResponse.toString().length() != 0) {
						uiAttribute.setAttribute(sbResponse.toString());
						// The cached item is keyed by the Md5 of the URL.
						uiAttribute.setUrl(GlobalConst.Md5(url));						
						UiAttrCacheUtil.getInstance((AppcloudActivity) object).setItemByUrlToFile(uiAttribute);	
						ret = HttpStatus.SC_OK;
					}
				} catch (JSONException e) {
					Log.i(TAG, "load error(JSONException):" + e.getMessage() + " url:" + url);
					ret = HttpStatus.SC_EXPECTATION_FAILED;
					return ret;
				}	 
				if (isCanceld) {
					return ret;
				}
				
			} else {
				ret = HttpStatus.SC_EXPECTATION_FAILED;
				Log.i(TAG, "load error:url:" + url);
			}
		} catch (ClientProtocolException e) {
			Log.i(TAG, "load error(ClientProtocolException):" + e.getMessage() + " url:" + url);
			ret = HttpStatus.SC_EXPECTATION_FAILED;
		} catch (IOException e) {
			Log.i(TAG, "load error(IOException):" + e.getMessage() + " url:" + url);
			ret = HttpStatus.SC_EXPECTATION_FAILED;
		}
		// Any code other than 200 that gets here, 304 included, is reported as
		// SC_EXPECTATION_FAILED, and uiAttribute is replaced by the copy read from file for this
		// URL.
		if(ret != HttpStatus.SC_OK){
			ret = HttpStatus.SC_EXPECTATION_FAILED;
			uiAttribute = UiAttrCacheUtil.getInstance((Context) object).getItemByUrlFromFile(url);
		}
		return ret;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// A cancellation seen here overrides whatever code doInBackground returned.
		if(isCanceld){
			result = TASK_CANCELED;
		}
		dataCallback.onLoadCompleted(object, uiAttribute, result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onCancelled() {
		isCanceld = true;
		super.onCancelled();
	}
}

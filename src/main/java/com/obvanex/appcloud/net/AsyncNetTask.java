/*
 * Runs a GET for the URL passed as the first task argument, sending a User-Agent, an
 * If-Modified-Since value read from a per-URL timestamp store, and any headers added through
 * addParam. On a 200 reply it saves that reply's Last-Modified value for the URL, hands the body
 * stream to parser and returns what parser yields; any other status or any exception gives null.
 * onPostExecute passes the result and the target object to the callback, then nulls the client,
 * context and target fields. configTimeoutParams and addParam therefore belong before execution.
 */
package com.obvanex.appcloud.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvanex.appcloud.util.DeviceUtil;
import com.obvanex.appcloud.util.HttpUtil;
import com.obvanex.appcloud.util.UrlParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.CoreConnectionPNames;

public class AsyncNetTask extends AsyncTaskEx<String, Integer, Object> {

	private Context m_context = null;
	protected HttpClient m_httpHandler = HttpUtil.getHttpClient();
	private OnCompleteCallback mCallback;
	/**
	 * Extra request headers keyed by header name. They are set after User-Agent and
	 * If-Modified-Since, so a key with one of those names replaces that header.
	 */
	private HashMap<String, String> mRequestParams;

	private Object mTarget;

	/**
	 * Name of the SharedPreferences file that holds one Last-Modified string per request URL.
	 */
	private static final String TS_PREFERENCE = "timestamp";
	private String mUrl;
	
	/**
	 * 请求头时间戳
	 */
	public static final String HEADER_TS = "If-Modified-Since";
	
	/**
	 * 响应头时间戳
	 */
	public static final String RESPONSE_TS = "Last-Modified";

	public AsyncNetTask(Context contxt, Object target,
			OnCompleteCallback callback) {
		mRequestParams = new HashMap<String, String>();
		// Only the application context is kept, and the timestamp store is opened through it.
		setContext(contxt.getApplicationContext());
		setCallback(callback);
		setTarget(target);
	}

	@Override
	protected Object doInBackground(String... params) {
		InputStream is = null;
		Object retObj = null;
		
		setUrl(params[0]);
		// A null or empty URL ends the task with a null result before any request is built.
		if (getUrl() == null || getUrl().length() == 0) {
			return null;
		}

		HttpGet request = new HttpGet(getUrl());
		
		if (request != null) {
			request.setHeader("User-Agent", DeviceUtil.getUserAgent());
			// A URL with no saved timestamp falls back to getPreference's empty default.
			request.setHeader(HEADER_TS, getPreference(getUrl()));
			Iterator iter = mRequestParams.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				request.setHeader(key, val);
			}
		}
		try {		
			HttpResponse response = m_httpHandler.execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				// Reading element 0 of the Last-Modified headers throws when the reply has none;
				// the empty catch lets the body still be read and parsed in that case.
				try {
					//当前更新资源时间戳
					String ts = response.getHeaders(RESPONSE_TS)[0].getValue();
					
					//保存更新资源时间戳
					savePreference(getUrl(), ts);
				} catch(Exception e) {
					
				}				
				is = response.getEntity().getContent();
				// parser returns null in this class, so a non-null result comes only from an
				// overriding parser.
				retObj = parser(is);
				is.close();
				
				// Aborting after the body has been consumed releases the request's connection.
				request.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one inside parser, gives a null result, and an already opened
			// stream is closed with close errors ignored.
			retObj = null;

			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e1) {
					is = null;
				}
			}
		}
		return retObj;
	}

	@Override
	protected void onPreExecute() {
		if (!checkNet()) {

		}
	}

	protected boolean checkNet() {
		if (!NetWork.checkNetwork(getContext())) {

		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (getCallback() != null) {
			getCallback().onComplete(result, getTarget());
		}
		// These fields are cleared only after the callback returns, so the callback can still use
		// getTarget and getContext.
		m_httpHandler = null;
		m_context = null;
		mTarget = null;
	}

	/**
	 * 配置超时参数
	 * 
	 * @param conTimeout
	 *            连接超时
	 * @param soTimeout
	 *            数据读取超时
	 */
	protected void configTimeoutParams(int conTimeout, int soTimeout) {
		// These values are set on m_httpHandler's own parameters, which is nulled in
		// onPostExecute, so this belongs before the task runs.
		m_httpHandler.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, conTimeout);
		m_httpHandler.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				soTimeout);
	}

	protected Object parser(InputStream is) {
		Object retObj = null;

		return retObj;
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setContext(Context m_context) {
		this.m_context = m_context;
	}

	public Context getContext() {
		return m_context;
	}

	public void setTarget(Object mTarget) {
		this.mTarget = mTarget;
	}

	public Object getTarget() {
		return mTarget;
	}

	public void setCallback(OnCompleteCallback mCallback) {
		this.mCallback = mCallback;
	}

	public OnCompleteCallback getCallback() {
		return mCallback;
	}

	public void addParam(String key, String value) {
		if (value != null) {
			mRequestParams.put(key, value);
		}
	}

	public interface OnCompleteCallback {
		public void onComplete(Object result, Object target);
	}

	private String getPreference(String key) {
		// Looks up the saved timestamp for a URL; a URL never saved gives the empty string.
		return m_context.getSharedPreferences(TS_PREFERENCE, Context.MODE_PRIVATE).getString(key, "");
	}

	private void savePreference(String key, String value) {
		// The timestamp is stored only when UrlParser.urlValid accepts it, otherwise the earlier
		// value stays. commit writes synchronously, on the worker thread that calls this from
		// doInBackground.
		if(UrlParser.urlValid(value)) {
			SharedPreferences sf = m_context.getSharedPreferences(TS_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sf.edit();
			editor.putString(key, value);
			editor.commit();
		}		
	}
}

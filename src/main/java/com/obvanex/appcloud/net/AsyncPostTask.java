/*
 * Posts the key/value map given as the first task argument to a fixed URL as a gb2312 form body. A
 * 200 or 206 reply is read into a string by parser; other statuses or an IOException give null.
 * onPostExecute hands that string, or null, to the callback's OnComplte.
 */
package com.obvanex.appcloud.net;

import com.obvanex.appcloud.util.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class AsyncPostTask extends AsyncTaskEx<HashMap<String, String>, Integer, String> {

	String mUrl;
	protected HttpClient m_httpHandler = HttpUtil.getHttpClient();
	OnCompleteCallback mCallback;
	
	public interface OnCompleteCallback{
		public void OnComplte(String result);
	}
	
	public AsyncPostTask(String url, OnCompleteCallback callback){
		mUrl = url;
		mCallback = callback;
	}
	
	@Override
	protected String doInBackground(HashMap<String, String>... params) {

		HttpPost request = new HttpPost(mUrl);
		List<BasicNameValuePair> paramsPairs = new ArrayList<BasicNameValuePair>();
		// Only params[0] is used; each of its entries becomes one form pair, in the map's
		// iteration order.
		Iterator iter = params[0].keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			String val = params[0].get(key);
			paramsPairs.add(new BasicNameValuePair(key, val));
		}
		String result;
		try {
			// An unsupported charset name would throw UnsupportedEncodingException, an
			// IOException, so it also ends with a null result.
			HttpEntity entity = new UrlEncodedFormEntity(paramsPairs, "gb2312");
			request.setEntity(entity);
			HttpResponse response = m_httpHandler.execute(request);
			int state = response.getStatusLine().getStatusCode();

			if (state == HttpStatus.SC_OK || state == HttpStatus.SC_PARTIAL_CONTENT) {
				InputStream is = response.getEntity().getContent();
				result = parser(is);
				// The request is aborted after parser has read the whole body, releasing its
				// connection.
				request.abort();
			} else {
				result = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(mCallback != null){
			mCallback.OnComplte(result);
		}
	}
	
	protected String parser(InputStream is) {
		StringBuilder sbResponse = new StringBuilder();
		// The reader is built without a charset, so the reply is decoded with the platform default
		// charset.
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		char[] buffer = new char[1024];
		int len = -1;
		try {
			// read returns -1 at end of stream, which ends the loop; on a read error the text
			// appended so far is still returned.
			while ((len = br.read(buffer)) > 0) {
				sbResponse.append(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
		return sbResponse.toString();
	}

}

package com.obvanex.appcloud.util;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

	/**
	 * 获取网络请求客户端。
	 *
	 * 每次调用返回一个新的客户端，有自己的参数和连接，可供一个任务独立使用：
	 * 并发的任务之间互不影响，某个任务修改参数（如超时）也不会影响其他任务。
	 */
	public static HttpClient getHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, GlobalConst.HTTP_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, GlobalConst.HTTP_READ_TIMEOUT);
		return new DefaultHttpClient(params);
	}
}

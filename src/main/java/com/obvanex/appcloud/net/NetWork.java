package com.obvanex.appcloud.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * 网络状态与代理
 */
public class NetWork {

	/**
	 * 检查当前是否有可用的网络连接
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * 当前接入点的代理地址，没有代理时返回 null
	 */
	public static String getProxy() {
		return Proxy.getDefaultHost();
	}

	/**
	 * 当前接入点的代理端口，没有代理时返回 -1
	 */
	public static int getPort() {
		return Proxy.getDefaultPort();
	}
}

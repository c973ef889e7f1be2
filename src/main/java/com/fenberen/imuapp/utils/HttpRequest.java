/*
 * Builds request URLs from a server prefix, a path and a query fragment, fetches them with
 * URLConnection and returns the body as text or as parsed JSON. The JSON path goes through
 * HttpRequest4String, checks the reply's exId error field, and on code -33 logs in again through
 * UserApi with credentials held in MusicApplication, then retries once. Session state lives in
 * MusicApplication: HttpRequest4String sends the stored session as a Cookie, and calls with
 * isLogin true replace it from a Set-Cookie value containing JSESSIONID.
 * HttpRequest4StringNoSession fetches a full URL with no cookie or network parameters.
 */
package com.fenberen.imuapp.utils;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.sdk.SystemApi;
import com.fenberen.imuapp.sdk.SystemUtil;
import com.fenberen.imuapp.sdk.UserApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
	
	/**
	 * 发送HttpRequest,解析返回结果为JSONObject
	 * @param baseUrl
	 * @param param
	 * @param isLogin 为true时保存返回的会话Cookie
	 * @throws IOException 
	 * @throws MusicException
	 */
	public static JSONObject HttpRequest4JsonObj(String baseUrl, String param, boolean isLogin) throws IOException, MusicException{
		// Timeouts are in milliseconds, so this gives 10-second connect and read limits.
		return HttpRequest4JsonObj(baseUrl, param, 10000,10000,isLogin);
	}
	
	/**
	 * 发送HttpRequest，解析返回结果为String
	 * @param baseUrl
	 * @param param
	 * @param isLogin 为true时保存返回的会话Cookie
	 * @throws IOException 
	 */
	public static String HttpRequest4String(String baseUrl, String param, boolean isLogin) throws IOException{
		// The server prefix comes from MusicApplication, so baseUrl is only the part appended
		// after it.
		String server = MusicApplication.getServer();
		return HttpRequest4String(server, baseUrl, param, 10000,10000, isLogin);
	}
	
	/**
	 * 发送HttpRequest,解析返回结果为JSONObject
	 * @param baseUrl
	 * @param param
	 * @param connectTimeout
	 * @param readTimeout
	 * @param isLogin 为true时保存返回的会话Cookie
	 * @throws IOException 
	 * @throws MusicException
	 */
	public static JSONObject HttpRequest4JsonObj(String baseUrl, String param, int connectTimeout, int readTimeout, boolean isLogin) throws IOException, MusicException{
		String server = MusicApplication.getServer();
		return HttpRequest4JsonObj(server, baseUrl, param, connectTimeout,readTimeout, isLogin);
	}
	
	/**
	 * 发送HttpRequest,解析返回结果为JSONObject
	 * @param Server
	 * @param baseUrl
	 * @param param
	 * @param connectTimeout
	 * @param readTimeout
	 * @param isLogin 为true时保存返回的会话Cookie
	 * @throws IOException 
	 * @throws MusicException
	 */
	public static JSONObject HttpRequest4JsonObj(String Server, String baseUrl, String param, int connectTimeout, int readTimeout, boolean isLogin) throws IOException, MusicException{
		JSONObject retObj = null;
		try {
			// An IOException from the transport reaches the caller unchanged through the rethrow
			// below.
			String retStr = HttpRequest4String(Server, baseUrl, param, connectTimeout,readTimeout, isLogin);
			// After a non-I/O failure HttpRequest4String returns an empty string, so this
			// constructor throws and the generic catch turns the result into null.
			retObj = new JSONObject(retStr);

			// 无异常信息则直接返回
			if(retObj.isNull("exId"))
				return retObj;
			
			// exId arrives as a string; a non-numeric value throws here and also ends as a null
			// return.
			int exid = Integer.valueOf(retObj.getString("exId"));
			String desc = retObj.getString("exDesc");
			// Any error code other than -33 goes to the caller as a MusicException carrying the
			// server's exDesc text.
			if(exid != -33)
				throw new MusicException(exid, desc);
			
			// 发送登录指令
			if(MusicApplication.getAccountType() == null || MusicApplication.getAccountType().length() == 0)
				throw new MusicException(-33 , desc);
			// Account type "0" logs in with the IMSI and secret, and any other type uses the
			// stored account name. Login errors are ignored so that the retry still runs. With no
			// stored account type, the -33 above is thrown instead of retried.
			try{
				if(MusicApplication.getAccountType().equalsIgnoreCase("0"))
					UserApi.login(MusicApplication.getImsi(), MusicApplication.getProductType(),MusicApplication.getSource(), MusicApplication.getVersion(), MusicApplication.getSecret());
				else
					UserApi.login(MusicApplication.getAccount(),MusicApplication.getAccountType(), MusicApplication.getProductType(), MusicApplication.getImsi(),MusicApplication.getSource(), MusicApplication.getVersion());
			}catch(Exception  e){}
			
			// 重新获取一次结果
			retStr = HttpRequest4String(Server, baseUrl, param, connectTimeout,readTimeout, isLogin);
			// Only one retry is made: if the second reply still has an exId, null is returned with
			// no further login.
			retObj = new JSONObject(retStr);

			if(!retObj.isNull("exId"))
				retObj = null;
		} catch (IOException e) {
			// IOException and MusicException are rethrown here so that the catch-all below, which
			// turns everything else into null, does not swallow them.
			throw e;
		} catch (MusicException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			retObj = null;
		}
		
		return retObj;
	}

	/**
	 * 发送HttpRequest，解析返回结果为String
	 * @param Server
	 * @param baseUrl
	 * @param param
	 * @param connectTimeout
	 * @param readTimeout
	 * @param isLogin 为true时保存返回的会话Cookie
	 * @throws IOException 
	 */
	public static String HttpRequest4String(String Server, String baseUrl, String param, int connectTimeout, int readTimeout, boolean isLogin) throws IOException{
		// param is joined straight onto the URL, so it must already be a query fragment; in
		// debug-log mode an sdkversion parameter is added to it.
		String s = (SystemUtil.isDebugLogMode(null))?param+"&sdkversion=V1.9.4":param;//SDK调试模式
		// Example: Server "S", baseUrl "/p?", param "a=1" gives
		// "S/p?a=1&Network=<status>&NetworkType=<type>".
		String urlName = Server + baseUrl + s + "&Network=" + MusicApplication.getNetworkStatus() +"&NetworkType=" + MusicApplication.getNetworkType();
		
		String retString = "";
		String ua,type,charSet;
		Map<String, List<String>> headers;
		URL authUrl;
		URLConnection conn;
		BufferedReader in = null;
		String line,key;

		try {
			ua = MusicApplication.getMobileUserAgent();
			authUrl = new URL(urlName);
			// When the APN is cmwap (case-insensitive), the connection goes through a fixed HTTP
			// proxy on port 80; otherwise it connects directly.
			String apn = MusicApplication.getAPN();
			if(apn != null && apn.compareToIgnoreCase("cmwap") == 0)
				conn = authUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
			else
				conn = authUrl.openConnection();
			// This sets a JVM-wide system property, which affects every later connection in the
			// process, not only this one.
			System.setProperty("http.keepAlive", "false");
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", ua);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			
			String session = MusicApplication.getSessionId();
			if(session != null && session.length() > 0)
			{
				// Only the part before the first ';' is sent, so "JSESSIONID=abc; Path=/" goes out
				// as "JSESSIONID=abc;".
				conn.setRequestProperty("Cookie", session.split(";")[0] + ";");
			}
			
			conn.connect();
			// The content type is first guessed from the leading bytes of the body and falls back
			// to the response header.
			type = URLConnection.guessContentTypeFromStream(conn.getInputStream());
			if (type == null) {
				type = conn.getContentType();
			}
			
			if (type == null || type.indexOf("charset=") <= 0) {
				charSet = "utf-8";
			} else {
				// Everything after "charset=" is taken, so "text/html; charset=GBK" gives "GBK";
				// when no charset is found, UTF-8 is used.
				charSet = type.substring(type.indexOf("charset=") + 8);
			}
			
			if(SystemUtil.isDebugLogMode(null))
				LogUtil.d("HttpRequest authUrl", authUrl.toString());
			
			
			// Only login requests update the session, by storing the first Set-Cookie value that
			// contains JSESSIONID; the null header key of the status line is skipped.
			if (isLogin) {
				headers = conn.getHeaderFields();
				for(Iterator<String> itr = headers.keySet().iterator(); itr.hasNext(); )
				{
					key = itr.next();
					if(key != null && key.compareToIgnoreCase("Set-Cookie") == 0)
					{
						List<String> sessions = headers.get(key);
						for (int j = 0; j < sessions.size(); j++) {
							if (sessions.get(j).contains("JSESSIONID")) {
								MusicApplication.setSessionId(sessions.get(j));
								break;
							}
						}
					}
				}
			}
			
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charSet));
			// Each line, the first included, gets a leading newline, so a body of "x" and "y"
			// becomes "\nx\ny"; JSON parsing skips that leading whitespace.
			while ((line = in.readLine()) != null) {
				retString += "\n" + line;
			}
		}  catch (IOException e) {
			// The failed URL is reported through SystemApi, whose own errors are ignored, before
			// the IOException is rethrown.
			LogUtil.e("HttpRequest4String", "throws IOException. urlName:" + urlName, e);
			// 上报API失败统计
			try{
				SystemApi.report("ApiFailed", urlName);
			}catch(Exception  ex){}
			throw e;
		} catch (OutOfMemoryError e) { 
			// OutOfMemoryError and other exceptions are only logged, so the method returns
			// whatever text was read so far, which may be empty.
			LogUtil.e("HttpRequest4String", "throws OutOfMemoryError. urlName:" + urlName, e);
		} catch (Exception e) { 
			LogUtil.e("HttpRequest4String", "throws Exception. urlName:" + urlName, e);
		} finally {
			if(in != null)
				try {in.close();} catch (IOException e) {}
		}
		return retString;
	}
	
	
	/**
	 * 发送HttpRequest，解析返回结果为String(不带会话Cookie)
	 * @param baseUrl
	 * @param param
	 */
	public static String HttpRequest4StringNoSession(String baseUrl, String param){
		// baseUrl must be a full URL here, since no server prefix, network parameters or Cookie
		// are added and no session is saved.
		String s = (SystemUtil.isDebugLogMode(null))?param+"&sdkversion=V1.9.4":param;//SDK调试模式
		String urlName = baseUrl + s;
		
		String retString = "";
		String ua,type,charSet;
		URL authUrl;
		URLConnection conn;
		BufferedReader in = null;
		String line;
		try {
			ua = MusicApplication.getMobileUserAgent();
			authUrl = new URL(urlName);
			String apn = MusicApplication.getAPN();
			if(apn != null && apn.compareToIgnoreCase("cmwap") == 0)
				conn = authUrl.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80)));
			else
				conn = authUrl.openConnection();
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			conn.setRequestProperty("user-agent", ua);
			// Fixed 3-second timeouts apply whatever the caller needs.
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			
			conn.connect();
			type = URLConnection.guessContentTypeFromStream(conn.getInputStream());
			if (type == null) {
				type = conn.getContentType();
			}
			
			if (type == null || type.indexOf("charset=") <= 0) {
				// With no charset in the content type, this method falls back to gb2312 instead of
				// UTF-8.
				charSet = "gb2312";
			} else {
				charSet = type.substring(type.indexOf("charset=") + 8);
			}
			
			if(SystemUtil.isDebugLogMode(null))
				LogUtil.d("HttpRequest authUrl", authUrl.toString());
			
			in = new BufferedReader(new InputStreamReader(conn.getInputStream(), charSet));
			while ((line = in.readLine()) != null) {
				retString += "\n" + line;
			}
		}  catch (Exception e) { 
			// Every exception is printed and swallowed, so callers get an empty or partial string
			// instead of an error.
			e.printStackTrace();
		} finally {
			if(in != null)
				try {in.close();} catch (IOException e) {}
		}
		return retString;
	}
}

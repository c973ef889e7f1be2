/*
 * String helpers for URLs. They split a URL at "?", turn the query into a lowercase-keyed map,
 * compare two URLs loosely by page and shared parameters, and pull out a main domain with regular
 * expressions. No percent-decoding or URL parsing library is involved.
 */
package com.obvanex.appcloud.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * URL处理常用工具
 * 
 */
public class UrlParser {


	/**
	 * 根据URL返回url中的页面的名称
	 * 
	 * @param strURL
	 * @return
	 */
	public static String urlPage(String strURL) {
		String strPage = null;
		String hold = strURL.trim().toLowerCase();
		String[] arrSplit = hold.split("[?]");
		if (hold.length() > 0 && arrSplit.length >= 1 && arrSplit[0] != null) {
			strPage = arrSplit[0];
		}
		return strPage;
	}

	/**
	 * 去掉URL中路径，留下请求部分
	 * 
	 * @param strURL
	 * @return
	 */
	private static String truncateUrlPage(String strURL) {
		String strAllParam = null;
		String hold = strURL.trim();
		// Returns only the text between the first and second "?". For example, "p?x=1?y=2" gives
		// "x=1", and "p?" gives null because split drops the trailing empty part.
		String[] arrSplit = hold.split("[?]");
		if (hold.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
			strAllParam = arrSplit[1];
		}
		return strAllParam;
	}

	/**
	 * 将URL的请求内容解析出来
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, String> urlParams(String url) {
		Map<String, String> mapRequest = new HashMap<String, String>();

		String strUrlParam = truncateUrlPage(url);
		if (strUrlParam == null) {
			return mapRequest;
		}
		String[] arrSplit = null;
		arrSplit = strUrlParam.split("[&]");
		for (String strSplit : arrSplit) {
			String[] arrSplitEqual = null;
			// Keys are lowercased but values are not. A value containing "=" is cut: "k=a=b"
			// stores "a". A repeated key keeps the last value.
			arrSplitEqual = strSplit.split("[=]");
			// 解析出键值
			if (arrSplitEqual.length > 1) {
				// 正确解析
				mapRequest.put(arrSplitEqual[0].toLowerCase(), arrSplitEqual[1]);

			} else {
				// A bare "flag" maps to "". The empty segment that "&&" produces is skipped.
				if (!arrSplitEqual[0].equals("")) {
					// 只有参数没有值，值记为空串
					mapRequest.put(arrSplitEqual[0].toLowerCase(), "");
				}
			}
		}
		return mapRequest;
	}

	/**
	 * 根据URL判断，两个的URL是否相同
	 * 
	 * @param url1
	 * @param url2
	 * @return
	 */
	public static boolean judgeUrlTheSame(String url1, String url2) {
		boolean retValue = false;
		if (url1 == null || url1.length() == 0 || url2 == null
				|| url2.length() == 0) {
			return retValue;
		}
		if (!urlPage(url1).equals(urlPage(url2))) {
			// 如果页面都不同
			return retValue;
		}
		// Only keys present in both URLs are compared, ignoring case in values. For example,
		// "p?a=1&b=2" and "p?a=1" are the same, while "p?a=1" and "P?a=2" are not.
		retValue = true;
		Map<String, String> params1 = urlParams(url1);
		Map<String, String> params2 = urlParams(url2);
		Set<Map.Entry<String, String>> set = params1.entrySet();
		for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String key = entry.getKey();
			String value = entry.getValue();

			if (params2.containsKey(key)) {
				String value2 = params2.get(key);
				if (!value2.equalsIgnoreCase(value)) {
					// 如果有相同的键值对，值不同，这两个URL肯定不同
					retValue = false;
					break;
				}
			} else {
				continue;
			}
		}
		return retValue;
	}

	/**
	 * 根据URL取得主域名
	 * 
	 * @param url
	 * @return
	 */
	public static String getMainDomainUrl(String url) {
		String value = null;
		try {
			Pattern p = Pattern
					.compile(
							"(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)",
							Pattern.CASE_INSENSITIVE);
			Matcher matcher = p.matcher(url);
			// If find() fails, group() throws IllegalStateException, and that exception is what
			// switches to the IP pattern.
			matcher.find();
			value = matcher.group();
		} catch (Exception e) {
			try {
				Pattern p = Pattern
						.compile(
								"(?<=http://|\\.)([0-9]+)\\.([0-9]+)\\.([0-9]+)\\.([0-9]+)\\:([0-9]+)",
								Pattern.CASE_INSENSITIVE);
				Matcher matcher = p.matcher(url);
				matcher.find();
				value = matcher.group();
			} catch (Exception ee) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * 判断URL是否可用
	 * 
	 * @param url
	 * @return
	 */
	public static boolean urlValid(String url) {
		// Only checks for non-null and non-empty. The format is not checked.
		return (url != null && url.length() > 0);
	}

}

/*
 * Keeps a process-wide list of UI attribute records in memory and stores each record's attribute
 * text in its own file under a data directory. getInstance creates the single instance on first
 * use, and only then are PATH and DATAPATH resolved through CacheUtil, so the file methods need
 * getInstance to have run first. Lookups in memory hash the requested URL with GlobalConst.Md5 and
 * compare it to each item's url field, so stored items are expected to carry that hash. readXML
 * and writeXML convert such a list from and to an XML document of item elements with url and
 * attribute attributes.
 */
package com.obvanex.appcloud.util;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.obvanex.appcloud.core.appui.beans.UIAttribute;

import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * UI参数缓存
 */
public class UiAttrCacheUtil {

	/**
	 * Created lazily by getInstance. addItemToXml also uses it as a lock.
	 */
	private static UiAttrCacheUtil uiAttrCacheUtil;

	private Context context;

	public static String PATH=null;


	private List<UIAttribute> uiAttributes;

	public static String DATAPATH=null;

	public static UiAttrCacheUtil getInstance(Context context) {
		if (uiAttrCacheUtil == null) {
			uiAttrCacheUtil = new UiAttrCacheUtil(context);
		}
		return uiAttrCacheUtil;
	}

	private UiAttrCacheUtil(Context context) {
		// Holds the application context rather than the one passed in, so the long-lived static
		// instance does not keep a caller such as an Activity alive.
		this.context = context.getApplicationContext();
		initUiAttrCacheUtil();
	}

	private void initUiAttrCacheUtil() {
		// An empty folder name gives the root cache directory. DATAPATH is the folder that the
		// per-URL files are read from and written to.
		PATH = CacheUtil.getDirectoryPath(context, "");
		DATAPATH = CacheUtil.getDirectoryPath(context, CacheUtil.DATA_FOLDER_NAME);
	}

	/**
	 * 根据URL获取URL参数对象，在内存List
	 * 
	 * @param url
	 * @return
	 */
	public synchronized UIAttribute getItemByUrl(String url) {
		UIAttribute result = null;

		// Returns null when there is no list, the list is empty, or the URL is null or blank.
		if (uiAttributes == null || uiAttributes.size() == 0
				|| url == null || url.trim().length() == 0) {
			return result;
		}
		// Items hold the hashed URL, so the raw URL is hashed before comparing. The first match
		// wins.
		String urlMd5 = GlobalConst.Md5(url);
		for (UIAttribute item : uiAttributes) {
			
			if (item.getUrl().equals(urlMd5)) {
				result = item;
				// 未知有没有多个URL重复的情况，所以取一个接着跳出
				// 有的话，取第一个为准
				break;
			}
		}
		return result;
	}

	/**
	 * 根据URL获取URL参数对象，从.xml文件
	 * 
	 * @param url
	 * @return
	 */
	public synchronized UIAttribute getItemByUrlFromFile(String url) {
		
		UIAttribute result = new UIAttribute();
		if (url == null){
			result = null;
		}else {
			String uiAttribute = "";
			String urlMd5 = GlobalConst.Md5(url);
			// The file name is the hash of the URL. The returned item carries the raw URL, not the
			// hash.
			uiAttribute = FileUtils.readFileSdcardFile(DATAPATH, urlMd5);
			result.setUrl(url);
			Log.i("MD5", "MD5:"+urlMd5+"uiAttribute:"+uiAttribute);
			// Empty file content counts as no cached entry and gives null.
			if (uiAttribute.length() == 0){
				result = null;
			}else {
				result.setAttribute(uiAttribute);
			}
		}
		return result;
	}

	/**
	 * 设置内存中的UI参数表
	 */
	public void setUiAttributes(List<UIAttribute> uiAttributes) {
		this.uiAttributes = uiAttributes;
	}

	/**
	 * 获取内存中的UI参数表
	 * 
	 * @return
	 */
	public List<UIAttribute> getUiAttributes() {
		return uiAttributes;
	}

	/**
	 * 按照URL将UI参数表保存到本地.xml
	 * 
	 * @param uiAttribute
	 */
	public synchronized void setItemByUrlToFile(UIAttribute uiAttribute) {
		if (uiAttribute != null) {
			Log.i("Write URL", uiAttribute.getUrl());
			// The file name is getUrl() used as is, so getItemByUrlFromFile, which looks for
			// Md5(url), finds it only when the url field already holds that hash.
			FileUtils.writeFileSdcardFile(UiAttrCacheUtil.DATAPATH, uiAttribute.getUrl(), uiAttribute.getAttribute());
		}
	}

	/**
	 * 根据URL和UI表删除掉已经删除页面的缓存信息
	 * 
	 * @param url
	 */
	public synchronized void removeItemByUrl(String url,String uiPath) {

		// Removes only the first item whose url equals the hash. Files under DATAPATH are left as
		// they are.
		if (uiAttributes == null || uiAttributes.size() == 0) {
			return;
		}
		String urlMd5 = GlobalConst.Md5(url);
		GlobalConst.Md5(uiPath);

		// 临时对象
		UIAttribute temp = null;

		for (UIAttribute item : uiAttributes) {
			
			if (item.getUrl().equals(urlMd5)) {
				temp = item;
				// 未知有没有多个URL重复的情况，所以取一个接着跳出
				// 有的话，取第一个为准
				break;
			}
		}
		
		// 删除改UA项
		if (temp != null) {
			
			uiAttributes.remove(temp);
		}
	}


	/**
	 * 添加到内存List中，替换相同URL的项
	 * 
	 * @param uiAttribute
	 */
	public synchronized void addItemToXml(UIAttribute uiAttribute) {
		if (uiAttribute != null) {
			// Not hashed here. The incoming item must already hold the hashed URL for getItemByUrl
			// and removeItemByUrl to match it later.
			String urlMd5 = uiAttribute.getUrl();
			if (uiAttributes == null) {
				uiAttributes = new ArrayList<UIAttribute>();
			}
			// When the instance came from getInstance, this is the same object the synchronized
			// method already holds, so taking the lock again is reentrant.
			synchronized (uiAttrCacheUtil) {
				UIAttribute temp = null;
				for (UIAttribute item : uiAttributes) {
					if (item.getUrl().equals(urlMd5)) {
						temp = item;
						// 未知有没有多个URL重复的情况，所以取一个接着跳出
						// 有的话，取第一个为准
						break;
					}
				}
				// Replacing means removing the old item and appending the new one, so a replaced
				// item moves to the end of the list.
				if (temp != null) {
					uiAttributes.remove(temp);
				}
				uiAttributes.add(uiAttribute);
			}
		}
	}

	/**
	 * 根据UIItem对象，写入xml
	 * 
	 * @param items
	 *            页面UI参数表，保存在内存中的List
	 * @param writer
	 * @return
	 */
	public String writeXML(List<UIAttribute> items, Writer writer) {
		// Produces <items><item url=".." attribute=".."/>...</items>. The return value is
		// writer.toString(), which is the XML text only for writers such as StringWriter. Any
		// exception, including a null url or attribute, gives null.
		XmlSerializer serializer = Xml.newSerializer();

		String result = null;

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "items");
			for (UIAttribute item : items) {
				serializer.startTag("", "item");
				serializer
						.attribute("", "url", item.getUrl().toString());
				serializer.attribute("", "attribute", item
						.getAttribute().toString());
				serializer.endTag("", "item");
			}
			serializer.endTag("", "items");
			serializer.endDocument();
			result = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析xml中的缓存参数
	 * 
	 * @param inStream
	 * @return
	 */
	public List<UIAttribute> readXML(InputStream inStream) {
		// Pull-parser loop: the list is created at START_DOCUMENT, an item is built at its start
		// tag, and it is added at its matching end tag. Any exception discards the partial list
		// and returns null.
		XmlPullParser parser = Xml.newPullParser();

		List<UIAttribute> items = null;
		UIAttribute currentItem = null;
		try {

			parser.setInput(inStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					items = new ArrayList<UIAttribute>();
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("item")) {
						currentItem = new UIAttribute();

						String urlValue = parser.getAttributeValue(null,
								"url");
						// A missing attribute becomes a single space rather than null, so later
						// equals calls on getUrl() do not see null.
						if (urlValue == null)
							urlValue = " ";
						currentItem.setUrl(urlValue);

						String attributeValue = parser.getAttributeValue(
								null, "attribute");
						if (attributeValue == null) {
							attributeValue = " ";
						}

						currentItem.setAttribute(attributeValue);

					}
					break;
				case XmlPullParser.END_TAG:
					// Tag names match case-insensitively. currentItem is reset so a stray end tag
					// adds nothing.
					if (parser.getName().equalsIgnoreCase("item")
							&& currentItem != null) {
						items.add(currentItem);
						currentItem = null;
					}
					break;

				}
				eventType = parser.next();
			}
			// The stream is closed only when parsing finishes without an exception.
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

}

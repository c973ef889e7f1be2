/*
 * Keeps app-wide static settings and keys: link-scheme prefixes, intent actions, UI item ids,
 * request and player message codes, config URL fragments and screen figures. Most fields are
 * non-final, so any code can change them at runtime. m_sActivity is the activity that
 * DeviceUtil.getUID passes to UniqueIdentifier. The helpers parse hex color strings, format MD5
 * digests as hex, resolve a URL to its final address after redirects, and test whether a string
 * holds only digits.
 */
package com.obvanex.appcloud.util;

import com.obvanex.appcloud.activity.AppcloudActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GlobalConst {
	/**
	 * Null until assigned elsewhere; getUID reaches UniqueIdentifier with whatever value it holds
	 * at that moment.
	 */
	public static AppcloudActivity m_sActivity = null;
	public static String CONFIG_FILE_NAME = "config";
	public static boolean DEBUG = false;
	public static boolean PUSH_SERVICE_ON = true;
	// 移动设置的连接和传输超时时间
	public static final int HTTP_CONNECTION_TIMEOUT = 15000;
	/**
	 * Both timeouts are in milliseconds, i.e. 15 seconds each.
	 */
	public static final int HTTP_READ_TIMEOUT = 15000;

	/** 当前是第几个app **/
	public static int count = 0;

	public static String CA = "AppCloud";

	/** js 调用标识*/
	public static String SCHEMA_COMMAND_JAVASCRIPT = "javascript:";
	/** 内置浏览器打开标识 */
	public static String SCHEMA_COMMAND_BROWSER = "browser:";
	/** 外部浏览器打开标识 */
	public static String SCHEMA_COMMAND_EXTERNAL = "external:";
	/** 网页区域加载  */
	public static String SCHEMA_COMMAND_INTERNAL = "internal:";

	/** 上下文窗口，ajax加载新内容  */
	public static String SCHEMA_COMMAND_WINDOW = "window";
	/** 新开窗口 */
	public static String SCHEMA_COMMAND_BLANK = "blank";
	/** 同级窗口替换加载 */
	public static String SCHEMA_COMMAND_SELF = "self";
	/** 加载到节点中 */
	public static String SCHEMA_COMMAND_LOADNODE = "node";
	/** 自适应加载方式 */
	public static String SCHEMA_COMMAND_AUTO = "auto";

	/** 上下文窗口，ajax加载新内容 全字段描述 */
	public static String SCHEMA_COMMAND_WINDOW_EXT = "window:";
	/** 新开窗口 全字段描述 */
	public static String SCHEMA_COMMAND_BLANK_EXT = "blank:";
	/** 同级窗口替换加载 全字段描述 */
	public static String SCHEMA_COMMAND_SELF_EXT = "self:";
	/** 加载到节点中 全字段描述 */
	public static String SCHEMA_COMMAND_LOADNODE_EXT = "node:";
	/** 自适应加载方式 全字段描述 */
	public static String SCHEMA_COMMAND_AUTO_EXT = "auto:";

	/** 系统发邮件方式标识 */
	public static String SCHEMA_COMMAND_MAILTO = "mailto:";
	/** 系统打电话标识 */
	public static String SCHEMA_COMMAND_TEL = "tel:";
	/** 系统发短信标识 */
	public static String SCHEMA_COMMAND_SMS = "sms:";

	/**
	 * INTENT_* values serve as intent keys, and URL_SINGLE_PIC_FILED is a query-parameter prefix
	 * that is matched in URLs.
	 */
	public static String INTENT_ACTION_SINGLEPIC = "single_pic";
	public static String URL_SINGLE_PIC_FILED = "cid=";
	public static String INTENT_ACTION_URL = "home_url";
	public static String INTENT_PIC_INDEX = "pic_index";
	public static String LOCAL_DRAWABLE_PREFIX = "local:";

	public static String ACTION_CLOSE_ALL = "action_close_all";
	public static String ACTION_VEDIO_BACK = "action_vedio_closed";
	public static String ACTION_VEDIO_CREATE = "action_vedio_create";

	public static String ACTION_WHISPER_PLAY = "action_whisper_play";
	public static String ACTION_WHISPER_STOP = "action_whisper_stop";

	/**
	 * UI item ids run 0 to 15 without gaps, so each item kind has a distinct int.
	 */
	public static int UI_ITEM_BACK = 0;
	public static int UI_ITEM_HEADER = 1;
	public static int UI_ITEM_FOOTER = 2;
	public static int UI_ITEM_POPUP = 3;
	public static int UI_ITEM_SHARE = 4;
	public static int UI_ITEM_SLIDEMENU = 5;
	public static int UI_ITEM_PLAYER = 6;
	public static int UI_ITEM_GALLERY = 7;
	public static int UI_ITEM_BGIMAGE = 8;
	public static int UI_ITEM_MASK = 9;
	public static int UI_ITEM_WEBVIEW = 10;
	public static int UI_ITEM_VIDEO = 11;
	public static int UI_ITEM_CONFIG = 12;
	public static int UI_ITEM_ADSVIEW = 13;
	public static int UI_ITEM_COMMENT = 14;
	public static int UI_ITEM_DOWNLOADER = 15;
	public static String URI_TYPE = "uri_type";
	public static String URI_DATA = "uri_data";
	/**
	 * The three values for the URI_TYPE extra: a local URL, inline data, or a network URL.
	 */
	public static int URI_TYPE_URL_LOC = 0;
	public static int URI_TYPE_DATA = 1;
	public static int URI_TYPE_URL_NET = 2;

	public static int WEBCACHE_NETWORK = 0;
	public static int MANIFEST_CACHE = 1;
	public static int MANIFEST_NETWORK = 2;
	// ///////////////////////////item config name //////////////////////////

	public static String CONFIG_CACHLIST = "app.cache.manifest?appid=";
	/**
	 * These fragments end in "appid=" or "?", so callers append the id or further parameters
	 * directly.
	 */
	public static String CONFIG_GLOBAL = "layout.global.json?appid=";
	public static String CONFIG_NODE = "layout.node.json?";

	public static String CONFIRM_DIALOG = "_CONFIRM";
	public static String ALERT_DIALOG = "_ALERT";
	public static String SINGLE_PIC_FLAG = "&singlePic";

	/**
	 * Zero until assigned elsewhere; DENSITY defaults to 1.0.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static float DENSITY = 1.0f;

	public static String anim_style_popup = "popup";
	public static String anim_style_slide = "slide";

	public static String UI_ITEM_KEY = "ui_item_key";

	public static String STRING_RETURN_DATA = "return_data";
	public static String STRING_CALLBACK_FUN = "onCallback";

	/**
	 * Request codes 0 to 9 and player or network message codes 10 to 15 do not overlap, so one
	 * handler can tell them apart.
	 */
	public static final int ACTIVITY_REQUEST_CODE_DEFAULT = 0;
	public static final int ACTIVITY_REQUEST_CODE = 1;
	public static final int ACTIVITY_REQUEST_CODE_SHARE_BOARD = 2;
	public static final int ACTIVITY_REQUEST_CODE_CATALOGUE = 3;
	public static final int ACTIVITY_REQUEST_CODE_EBOOK = 4;
	public static final int ACTIVITY_REQUEST_CODE_REGION = 5;
	public static final int ACTIVITY_REQUEST_CODE_SHARE = 6;
	public static final int FLAG_CHOOSE_IMG = 7;
	public static final int FLAG_CHOOSE_PHONE = 8;
	public static final int FLAG_CHOOSE_FINISH = 9;

	public static final int MV_PLAYER_PREPARED = 10;
	public static final int MV_PLAYER_SPEED_LOW = 11;
	public static final int MV_PLAYER_TimeOut = 12;
	public static final int MV_PLAYER_DATA_SOURCE_ERR = 13;
	public static final int NET_ERROR = 14;
	public static final int MV_PLAYER_NEXT = 15;
	public static final String PLAY_LIST = "play_list";
	public static final String PLAY_ID = "play_id";
	

	/** *
	 * 转换十六进制颜色
	 * @param str
	 * @return
	 */
	public static int parseHexStr(String str) {
		// Returns -2 for null or empty input.
		if (str == null || str.length() == 0) {
			return -2;
		}
		if (str.startsWith("0x") || str.startsWith("0X")) {
			str = str.substring(2);
		}
		if (str.startsWith("#")) {
			str = str.substring(1);
		}
		int len = str.length();
		int sum = 0, n = 0;
		// Reads digits from the right, weighting the i-th by 16^i; "#FF8800" gives 0xFF8800 =
		// 16746496. An eight-digit ARGB value such as "FFFF0000" wraps into a negative int, which
		// matches Android's color int form.
		for (int i = 0; i < len; i++) {
			n = Character.digit(str.charAt(len - 1 - i), 16);
			sum += (1 << (i * 4)) * n;
		}
		return sum;
	}

	/**
	 * md5加密
	 * @param plainText
	 * @return
	 */
	public static String Md5(String plainText) {
		// Null is hashed as the empty string; getBytes uses the platform default charset.
		if (plainText == null) {
			plainText = "";
		}
		StringBuffer buf = new StringBuffer("");
		try {
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			// Each signed byte is moved into 0..255 and zero-padded to two lowercase hex digits,
			// giving 32 characters; if MD5 is unavailable, "" is returned.
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
		}
		return buf.toString();
	}

	/**
	 * 获取真实播放地址
	 * @param srcUrl 原始地址
	 * @return
	 */
	public static String getRealUrl(String srcUrl) {

		// This system property turns off HTTP keep-alive for the whole process, not just this
		// request.
		System.setProperty("http.keepAlive", "false");
		// Null input, fewer than four non-blank characters, or an RTSP address is returned
		// unchanged without a request.
		if (srcUrl == null || srcUrl.trim().length() < 4 || srcUrl.startsWith("rtsp://")|| srcUrl.startsWith("RTSP://")) {
			return srcUrl;
		} else {
			// A malformed URL or a non-200 response gives "".
			String realUrl = "";
			URL url = null;
			try {
				url = new URL(srcUrl);
			} catch (MalformedURLException e) {
				
				e.printStackTrace();
				return realUrl;
			}
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			int code = 0;
			try {
				code = conn.getResponseCode();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			if (code == 200) {
				// Once the response has been read, getURL reflects the redirects that were
				// followed, so a redirecting link returns its final address.
				realUrl = conn.getURL().toString();
			}
			conn.disconnect();
			return realUrl;
		}
	}
	/**
	 * 判断是否是数字
	 * @param str
	 * @return
	 */
	public static boolean isDigit(String str) {
		// An empty string gives false; otherwise the result is true only if every character passes
		// Character.isDigit, which also accepts non-ASCII Unicode digits.
		boolean isDigit = false;
		char temp;
		int size = str.length();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				temp = str.charAt(i);
				isDigit = Character.isDigit(temp);
				if (!isDigit)
					break;
			}
		}
		return isDigit;
	}
}

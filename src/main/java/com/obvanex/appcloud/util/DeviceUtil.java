/*
 * Collects device identifiers, screen and memory figures and a composite user-agent string into
 * static fields that the rest of the app reads. initDeviceInfo fills them in a set order: the SIM
 * and device ids, GraphicsUtil's display values, the memory-cache size, then the WebView's default
 * user agent, which initUserAgent extends with platform, locale, screen, identity and app details.
 * getUserAgent adds a value read from SharedPreferences on each call. The other helpers read
 * manifest meta-data, package version and update time, storage state and network type.
 */
package com.obvanex.appcloud.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obvanex.appcloud.app_imusicapp4125.WacoApplication;
import com.obvanex.appcloud.core.appui.api.LocalPreference_API;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

public class DeviceUtil {

	/**
	 * These three stay null until initDeviceIdentifier runs, and the telephony getters may
	 * themselves return null.
	 */
	public static String IMSI; // 用户识别码
	public static String ICCID; // sim卡唯一id
	public static String IMEI; // 手机Id号
	public static String USERAGENT = "unKnown"; // ua信息
	/**
	 * Holds 4 MiB until initHardCacheSize replaces it with a value based on the device's memory
	 * class.
	 */
	static int HARDCACHESIZE = 4 * 1024 * 1024; // 内存中 hard cache 的大小

	/**
	 * The order matters: initUserAgent reads IMSI/ICCID/IMEI and GraphicsUtil's screen fields, so
	 * those must be set first. A WebView is created here, so this must run on the main thread.
	 */
	public static void initDeviceInfo(Context context) {
		initDeviceIdentifier(context);
		GraphicsUtil.initDisplayConfig(context);
		initHardCacheSize(context);
		WebView wv = new WebView(context);
		// 用于设置和获取webview的多种属性
		WebSettings setting = wv.getSettings();
		// 这里只是用来获取默认的useragent值
		String userAgent = setting.getUserAgentString();
		initUserAgent(context, userAgent);
	}

	/**
	 * These getters need the phone-state permission; without it the platform throws
	 * SecurityException.
	 */
	public static void initDeviceIdentifier(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		IMSI = tm.getSubscriberId();
		ICCID = tm.getSimSerialNumber();
		IMEI = tm.getDeviceId();
	}

	/**
	 * 初始化 userAgent
	 * 
	 * @param userAgent
	 *            初始化 webView 后默认生成的 userAgent
	 */
	public static void initUserAgent(Context context, String userAgent) {
		if (userAgent != null) {

			// USERAGENT is reset to the WebView value before anything is appended, so repeated
			// calls do not stack suffixes; a null userAgent leaves "unKnown" untouched.
			USERAGENT = userAgent;

			String platformName = DeviceUtil
					.getMetaString(context, "platform_name"); // 平台名称
			// getMetaInt unboxes, so platform_versionCode must be an integer meta-data entry.
			String platformVersion = DeviceUtil.getMetaString(context,
					"platform_versionName")
					+ "." + DeviceUtil.getMetaInt(context, "platform_versionCode"); // 平台版本编码
			String language = context.getResources().getConfiguration().locale
					.getLanguage(); // 语言
			String country = context.getResources().getConfiguration().locale
					.getCountry(); // 国家
			String screenInfo = GraphicsUtil.SCREEN_WIDTH + "*"
					+ GraphicsUtil.SCREEN_HEIGHT + "*" + GraphicsUtil.SCALE; // 分辨率和与标准的相对尺寸
			// Missing ids become empty strings, e.g. only IMEI "123" gives "//123/IMEI_123", with
			// getUID's fallback as the last part.
			String deviceInfo = ((DeviceUtil.ICCID == null) ? "" : DeviceUtil.ICCID) + "/"
					+ ((DeviceUtil.IMSI == null) ? "" : DeviceUtil.IMSI) + "/"
					+ ((DeviceUtil.IMEI == null) ? "" : DeviceUtil.IMEI) + "/"
					+ DeviceUtil.getUID(); // 客户端身份id                      
			String appName = LocalConfig.getInstance(context).getAppName(); // 应用名称
			if (appName == null)
				appName = "";
			// Concatenation can never yield null, so the check below never fires; e.g. name "1.2"
			// and code 5 give "1.2.5".
			String appVerison = getAppVersionName(context) + "."
					+ getAppVersionCode(context);
			if (appVerison == null)
				appVerison = "";
			Object appId = LocalConfig.getInstance(context).getAppId();// 应用id
			if (appId == null)
				appId = "";
			// 应用Date,即应用更新的时间
			long updateTime = 0l;
			// Any failure leaves updateTime at 0, so Date then shows the epoch in local time.
			try {
				updateTime = getAppUpdateTime(context);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String datetime = android.text.format.DateFormat.format(
					"yyyy-MM-dd kk:mm:ss", updateTime).toString();
			String Channel = LocalConfig.getInstance(context).getChannelId();// 渠道编号
			if (Channel == null)
				Channel = "";
			// Result shape: "<webview UA> name/ver (lang-country;w*h*scale;iccid/imsi/imei/uid)
			// appname/X (Id:..,Appversion:..,Date:..,Channel:..)".
			USERAGENT = USERAGENT + " " + platformName + "/"
					+ platformVersion + " " // 平台
					+ "(" + language + "-" + country + ";" + screenInfo + ";"
					+ deviceInfo + ")" // 终端
					+ " appname/" + appName + " (Id:" + appId + ",Appversion:"
					+ appVerison + ",Date:" + datetime + ",Channel:" + Channel
					+ ")";// 应用
		}
	}

	/**
	 * 获取ua信息
	 * 
	 * @return
	 */
	public static String getUserAgent() {
		// The preferences file name is derived from the package on each call; a missing key yields
		// "", so the "SpecialInfo:" suffix is always appended.
		String instanceName = "localpreferece_"
		+ WacoApplication.getAppContext().getPackageName();
		 SharedPreferences sf = WacoApplication.getAppContext().getSharedPreferences(instanceName,
		 Context.MODE_PRIVATE);
		 String SpecialInfo=sf.getString(LocalPreference_API.SPECIALKEY, "");
		Log.i("useragent_waco", "USERAGENT:" + USERAGENT+"SpecialInfo:"+SpecialInfo);

		return USERAGENT+" "+"SpecialInfo:"+SpecialInfo;
	}

	/**
	 * 获取设备唯一标识
	 * 
	 * @return
	 */
	public static String getUID() {
		// Fallback order: a non-empty IMSI, then "IMEI_"+IMEI, then "ICCID_"+ICCID, then
		// UniqueIdentifier. The length checks reject an empty IMEI ("IMEI_" is 5 chars) or an
		// empty ICCID, and the null checks reject "IMEI_null".
		String UID = DeviceUtil.IMSI;
		if (UID == null || UID.length() == 0) {
			UID = "IMEI_" + DeviceUtil.IMEI;
			if (DeviceUtil.IMEI == null || UID.length() <= 5) {
				UID = "ICCID_" + DeviceUtil.ICCID;
				if (DeviceUtil.ICCID == null || UID.length() <= 6) {
					UID = "UID_" + UniqueIdentifier.getUID(GlobalConst.m_sActivity);
				}
			}
		}
		return UID;
	}

	/**
	 * Returns null when the package lookup throws NameNotFoundException, and also when the key is
	 * absent from the bundle.
	 */
	private static Object readMetaKey(Context context, String str) {
		Object obj = null;
		try {
			ApplicationInfo appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appi.metaData;
			obj = bundle.get(str);
		} catch (NameNotFoundException e) {
		}
		return obj;
	}

	public static int getMetaInt(Context context, String str) {
		// The key must hold an integer meta-data value, because the cast result is unboxed.
		return ((Integer) readMetaKey(context, str)).intValue();
	}

	public static String getMetaString(Context context, String str) {
		return ((String) readMetaKey(context, str));
	}

	public static Boolean getMetaBoolean(Context context, String str) {
		return ((Boolean) readMetaKey(context, str));
	}

	/**
	 * 获取定义在application里的meta 字段，which 表示是哪一个meta字段
	 * 
	 * @param which
	 * @return
	 */
	public static Object getMeta(Context context, String which) {
		return readMetaKey(context, which);
	}

	private static long getAppUpdateTime(Context context)
			throws IllegalArgumentException, IllegalAccessException,
			NameNotFoundException, SecurityException, NoSuchFieldException,
			IOException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		long retTime;
		// Below API 9 it uses the APK file's modification time; from API 9 on it reads
		// PackageInfo.lastUpdateTime by reflection. A negative result is clamped to 0.
		if (Build.VERSION.SDK_INT < 9) {
			String dir = pi.applicationInfo.publicSourceDir;
			retTime = new File(dir).lastModified();
		} else {
			Field field = pi.getClass().getField("lastUpdateTime");
			Long updateTime = (Long) field.get(pi);
			retTime = updateTime.longValue();
		}
		if (retTime < 0) {
			retTime = 0;
		}
		return retTime;
	}

	/**
	 * 获取版本名称
	 * 
	 * @return
	 */
	public static String getAppVersionName(Context context) {
		// Returns "" for a null or empty name; if the lookup throws, the initial "" is returned.
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.v("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * 获取版本编号
	 * 
	 * @return
	 */
	public static String getAppVersionCode(Context context) {
		String versionCode = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = String.valueOf(pi.versionCode);
			if (versionCode == null || versionCode.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.v("VersionInfo", "Exception", e);
		}
		return versionCode;
	}

	public static boolean checkStore() {
		// True only for MEDIA_MOUNTED, which means read-write; a read-only mount returns false.
		boolean isOk = false;
		String status = Environment.getExternalStorageState();
		// 如果状态不是mounted,无法读写
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			isOk = true;
		}
		return isOk;
	}

	public static boolean isWifiNet(Context context) {
		boolean isWifi = false;
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(context.CONNECTIVITY_SERVICE);
			// With no active network this is null, and the resulting exception is caught and
			// reported as not Wi-Fi.
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			String type = networkInfo.getTypeName().toLowerCase();
			if (type.equals("wifi")) {
				isWifi = true;
			}
		} catch (Exception e) {
			return isWifi;
		}
		return isWifi;
	}

	public static void initHardCacheSize(Context context) {

		// The memory class is in megabytes; e.g. 64 gives 64*1048576/8 = 8388608, and 0.9 of that
		// truncates to 7549747 bytes.
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

		// Use 90% of 1/8th of the available memory for this memory cache.
		HARDCACHESIZE = (int) (0.9f * (1024 * 1024 * memClass / 8));
	}

}

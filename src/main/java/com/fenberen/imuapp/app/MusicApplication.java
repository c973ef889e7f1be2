package com.fenberen.imuapp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fenberen.imuapp.model.SystemProperties;
import com.fenberen.imuapp.model.User;
import com.fenberen.imuapp.sdk.SystemApi;
import com.fenberen.imuapp.sdk.SystemUtil;

/**
 * SDK 的全局设置及设备信息
 * 服务器地址、密钥来自 manifest 的 meta-data，首次使用时由 SystemApi.initTestEnvCheck 读取
 */
public class MusicApplication {

	// mediaserver 进程的 uid(AID_MEDIA)，用于统计在线播放的流量
	public static final int UID_MEDIA_PLAYER = 1013;

	private static final String SETTINGS_NAME = "imuapp_settings";

	// UAC 页面返回的 cookie
	public static String UAC_COOKIE;

	public static String deviceMd5;
	public static String serialNumber;
	public static boolean isTabletDevice = false;
	public static boolean hasGetTabletDevice = false;

	private static Context m_sContext;

	// 服务器设置
	private static boolean m_sSettingsInited = false;
	private static String m_sServer;
	private static String m_sFbUrl;
	private static String m_sSecret;
	private static SystemProperties m_sProperties;

	// 登录信息，会话失效(exId -33)时用来重新登录
	private static User m_sUser;
	private static String m_sSessionId;
	private static String m_sImsi;
	private static String m_sAccount;
	private static String m_sAccountType;
	private static String m_sSource;
	private static String m_sProductType;
	private static String m_sVersion;

	// 应用信息
	private static String m_sAppVersionNum;
	private static String m_sPortType;
	private static String m_sSubPortType;
	private static String m_sChannel;
	private static String m_sMobileUserAgent;

	// 开始统计时媒体播放器的流量
	private static long m_sMediaFlux;

	// manifest 开关，-1 表示尚未读取
	private static int m_sIsDialogDisplayCancel = -1;
	private static int m_sIsDebugLogMode = -1;
	private static int m_sConnectTestEnvironment = -1;

	public static Context getContext() {
		return m_sContext;
	}

	public static void setContext(Context context) {
		m_sContext = context.getApplicationContext();
	}

	/**
	 * 保存服务器设置
	 * @param server 音乐服务器地址
	 * @param fbUrl 统计服务器地址
	 * @param secret 登录签名密钥
	 */
	public static void initSettings(String server, String fbUrl, String secret) {
		m_sServer = server;
		m_sFbUrl = fbUrl;
		m_sSecret = secret;
		m_sSettingsInited = true;
	}

	private static void checkSettings() {
		if (!m_sSettingsInited && m_sContext != null) {
			try {
				SystemApi.initTestEnvCheck(m_sContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static String getServer() {
		checkSettings();
		return m_sServer;
	}

	public static String getFbUrl() {
		checkSettings();
		return m_sFbUrl;
	}

	public static String getSecret() {
		checkSettings();
		return m_sSecret;
	}

	public static SystemProperties getProperties() {
		return m_sProperties;
	}

	public static void setProperties(SystemProperties properties) {
		m_sProperties = properties;
	}

	public static User getUser() {
		return m_sUser;
	}

	public static void setUser(User user) {
		m_sUser = user;
	}

	public static String getSessionId() {
		return m_sSessionId;
	}

	public static void setSessionId(String sessionId) {
		m_sSessionId = sessionId;
	}

	public static String getImsi() {
		return m_sImsi;
	}

	public static void setImsi(String imsi) {
		m_sImsi = imsi;
	}

	public static String getAccount() {
		return m_sAccount;
	}

	public static void setAccount(String account) {
		m_sAccount = account;
	}

	public static String getAccountType() {
		return m_sAccountType;
	}

	public static void setAccountType(String accountType) {
		m_sAccountType = accountType;
	}

	public static String getSource() {
		return m_sSource;
	}

	public static void setSource(String source) {
		m_sSource = source;
	}

	public static String getProductType() {
		return m_sProductType;
	}

	public static void setProductType(String productType) {
		m_sProductType = productType;
	}

	public static String getVersion() {
		return m_sVersion;
	}

	public static void setVersion(String version) {
		m_sVersion = version;
	}

	public static String getAppVersionNum() {
		return m_sAppVersionNum;
	}

	public static void setAppVersionNum(String appVersionNum) {
		m_sAppVersionNum = appVersionNum;
	}

	public static String getPortType() {
		return m_sPortType;
	}

	public static void setPortType(String portType) {
		m_sPortType = portType;
	}

	public static String getSubPortType() {
		return m_sSubPortType;
	}

	public static void setSubPortType(String subPortType) {
		m_sSubPortType = subPortType;
	}

	public static String getChannel() {
		return m_sChannel;
	}

	public static void setChannel(String channel) {
		m_sChannel = channel;
	}

	public static long getMediaFlux() {
		return m_sMediaFlux;
	}

	public static void setMediaFlux(long mediaFlux) {
		m_sMediaFlux = mediaFlux;
	}

	public static int getIsDialogDisplayCancel() {
		return m_sIsDialogDisplayCancel;
	}

	public static void setIsDialogDisplayCancel(int isDialogDisplayCancel) {
		m_sIsDialogDisplayCancel = isDialogDisplayCancel;
	}

	public static int getIsDebugLogMode() {
		return m_sIsDebugLogMode;
	}

	public static void setIsDebugLogMode(int isDebugLogMode) {
		m_sIsDebugLogMode = isDebugLogMode;
	}

	public static int getConnectTestEnvironment() {
		return m_sConnectTestEnvironment;
	}

	public static void setConnectTestEnvironment(int connectTestEnvironment) {
		m_sConnectTestEnvironment = connectTestEnvironment;
	}

	/**
	 * 请求音乐服务器时使用的 User-Agent
	 */
	public static String getMobileUserAgent() {
		if (m_sMobileUserAgent == null) {
			m_sMobileUserAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
					+ Build.MODEL + " Build/" + Build.ID + ") imuapp_sdk/V1.9.4";
		}
		return m_sMobileUserAgent;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		NetworkInfo info = null;
		try {
			if (m_sContext != null) {
				ConnectivityManager cm = (ConnectivityManager) m_sContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = cm.getActiveNetworkInfo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 当前网络状态：0：没有网络连接 1：GPRS方式上网 2：WIFI方式上网
	 */
	public static short getNetworkStatus() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return SystemUtil.NETWORK_STATUS_NONETWORK;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return SystemUtil.NETWORK_STATUS_WIFI;
		}
		return SystemUtil.NETWORK_STATUS_MOBILE;
	}

	/**
	 * 移动网络的连接类型(SystemUtil.NETWORK_TYPE_*)，非移动网络为 0：未知
	 */
	public static short getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return SystemUtil.NETWORK_TYPE_UNKNOW;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return SystemUtil.NETWORK_TYPE_GPRS;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return SystemUtil.NETWORK_TYPE_EDGE;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return SystemUtil.NETWORK_TYPE_UMTS;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return SystemUtil.NETWORK_TYPE_CDMA;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return SystemUtil.NETWORK_TYPE_EVDO_0;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return SystemUtil.NETWORK_TYPE_EVDO_A;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return SystemUtil.NETWORK_TYPE_1xRTT;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return SystemUtil.NETWORK_TYPE_HSDPA;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return SystemUtil.NETWORK_TYPE_HSUPA;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return SystemUtil.NETWORK_TYPE_HSPA;
		default:
			return SystemUtil.NETWORK_TYPE_UNKNOW;
		}
	}

	/**
	 * 移动网络的接入点名称(如 cmwap)，非移动网络为 null
	 */
	public static String getAPN() {
		NetworkInfo info = getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		return info.getExtraInfo();
	}

	/**
	 * 读取保存在本地的设置
	 */
	public static String queryStringSetting(String name) {
		SharedPreferences sp = m_sContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		return sp.getString(name, null);
	}

	/**
	 * 保存设置到本地
	 */
	public static void addSetting(String name, String value) {
		SharedPreferences sp = m_sContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(name, value).commit();
	}
}

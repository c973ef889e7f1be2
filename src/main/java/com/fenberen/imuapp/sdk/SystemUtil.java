package com.fenberen.imuapp.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.TrafficStats;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.fenberen.imuapp.app.MusicApplication;
import com.fenberen.imuapp.app.MusicException;
import com.fenberen.imuapp.model.IdentifiedData;
import com.fenberen.imuapp.model.Location;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Random;

/*
 * 获取手机的相关信息
 */
public class SystemUtil {

	// 0：没有网络连接
	public static final short NETWORK_STATUS_NONETWORK = 0;
	// 1：GPRS方式上网
	public static final short NETWORK_STATUS_MOBILE = 1;
	// 2：WIFI方式上网
	public static final short NETWORK_STATUS_WIFI = 2;
	// 0：未知
	public static final short NETWORK_TYPE_UNKNOW = 0;
	// 1：GPRS连接，数播传输速度
	public static final short NETWORK_TYPE_GPRS = 1;
	// 2：EDGE连接，数播传输速度
	public static final short NETWORK_TYPE_EDGE = 2;
	// 3：UMTS连接，数播传输速度
	public static final short NETWORK_TYPE_UMTS = 3;
	// 4：CDMA连接，数播传输速度
	public static final short NETWORK_TYPE_CDMA = 4;
	// 5：EVDO_0连接，数播传输速度
	public static final short NETWORK_TYPE_EVDO_0 = 5;
	// 6：EVDO_A连接，数播传输速度
	public static final short NETWORK_TYPE_EVDO_A = 6;
	// 7：1xRTT连接，数播传输速度
	public static final short NETWORK_TYPE_1xRTT = 7;
	// 8: HSDPA连接，数播传输速度
	public static final short NETWORK_TYPE_HSDPA = 8;
	// 9: HSUPA连接，数播传输速度
	public static final short NETWORK_TYPE_HSUPA = 9;
	// 10：HSPA连接，数播传输速度
	public static final short NETWORK_TYPE_HSPA = 10;

	private static Location mLocation;

	// NetworkStatus
	public static short getNetworkStatus(Context mContext)
			throws MusicException {
		MusicApplication.setContext(mContext);
		/**
		 * 当前网络状态：0：没有网络连接 1：GPRS方式上网 2：WIFI方式上网
		 */
		return MusicApplication.getNetworkStatus();

	}

	// NetworkType
	public static short getNetworkType(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);

		return MusicApplication.getNetworkType();

	}

	// APN
	public static String getAPN(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		return MusicApplication.getAPN();
	}

	// Account
	public static String getAccount(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		return MusicApplication.getAccount();
	}

	// AccountType
	public static String getAccountType(Context mContext)
			throws MusicException {
		MusicApplication.setContext(mContext);
		return MusicApplication.getAccountType();
	}

	// Version
	public static String getVersion(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		return MusicApplication.getVersion();
	}

	public static String getImsi(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		String imsi = "";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		try {
			if (tm.getSubscriberId() != null
					&& tm.getSubscriberId().length() > 10)
				imsi = tm.getSubscriberId();
			if (imsi == null || imsi.length() == 0
					|| imsi.compareToIgnoreCase("null") == 0) {
				imsi = tm.getDeviceId();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return imsi;
	}

	public static IdentifiedData getIdentifiedData(Context mContext)
			throws MusicException {
		MusicApplication.setContext(mContext);
		String imsi = "";
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		IdentifiedData identiData = new IdentifiedData();

		try {
			if (tm.getSubscriberId() != null
					&& tm.getSubscriberId().length() > 10) {
				imsi = tm.getSubscriberId();
				identiData.setData(imsi);
				identiData.setDataType(2);
			}
			if (imsi == null || imsi.length() == 0
					|| imsi.compareToIgnoreCase("null") == 0) {
				imsi = tm.getDeviceId();
				identiData.setData(imsi);
				identiData.setDataType(3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return identiData;
	}

	public static String getExactImsi(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getSubscriberId();
	}

	public static String getExactImei(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		return tm.getDeviceId();
	}

	public static int getUserId(Context context) {
		MusicApplication.setContext(context);
		int userId = 0;
		try {
			userId = MusicApplication.getUser().getUserId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return userId;
	}

	// Location
	public static com.fenberen.imuapp.model.Location getLocation(Context context) {
		if (mLocation == null) {
			mLocation = new com.fenberen.imuapp.model.Location();
		}
		try {
			if (mLocation.getLatitude() != 0 || mLocation.getLongitude() != 0) {
				return mLocation;
			}

			if (android.os.Build.MODEL.contains("SCH")) {
				return mLocation;
			}

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			CdmaCellLocation cdmaLocation = (CdmaCellLocation) tm
					.getCellLocation();

			// 基站坐标以 1/14400 度为单位
			double longtitude = 0.0;
			if ((cdmaLocation.getBaseStationLongitude() / 14400 <= 180)
					&& (cdmaLocation.getBaseStationLatitude() / 14400 >= -180)) {
				longtitude = cdmaLocation.getBaseStationLongitude() / 14400.0d;
			}

			double latitude = 0.0;
			if ((cdmaLocation.getBaseStationLatitude() / 14400 <= 180)
					&& (cdmaLocation.getBaseStationLatitude() / 14400 >= -180)) {
				latitude = cdmaLocation.getBaseStationLatitude() / 14400.0d;
			}
			mLocation.setLongitude(longtitude);
			mLocation.setLatitude(latitude);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return mLocation;
	}

	public static String getSecret(Context mContext) throws MusicException {
		MusicApplication.setContext(mContext);
		return MusicApplication.getSecret();
	}

	public static String getAppVersionNum(Context mContext) {
		MusicApplication.setContext(mContext);
		String versionNum = null;
		try {
			if (MusicApplication.getAppVersionNum() != null
					&& MusicApplication.getAppVersionNum().length() != 0) {
				versionNum = MusicApplication.getAppVersionNum();
			} else {
				versionNum = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0).versionName;
				MusicApplication.setAppVersionNum(versionNum);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionNum;
	}

	public static String getPortType(Context mContext) {
		MusicApplication.setContext(mContext);
		String portType = null;
		try {
			if (MusicApplication.getPortType() != null
					&& MusicApplication.getPortType().length() != 0) {
				portType = MusicApplication.getPortType();
			} else {
				ApplicationInfo ai = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);

				portType = ((ai.metaData.get("UNIQUEKEY") == null ? ""
						: ai.metaData.get("UNIQUEKEY").toString())
						.split("\\|\\|"))[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return portType;
	}

	public static String getSubPortType(Context mContext) {
		MusicApplication.setContext(mContext);
		String subPortType = null;
		try {
			if (MusicApplication.getSubPortType() != null
					&& MusicApplication.getSubPortType().length() != 0) {
				subPortType = MusicApplication.getSubPortType();
			} else {
				ApplicationInfo ai = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);
				subPortType = ((ai.metaData.get("UNIQUEKEY") == null ? ""
						: ai.metaData.get("UNIQUEKEY").toString())
						.split("\\|\\|"))[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return subPortType;
	}

	public static String getChannel(Context mContext) {
		MusicApplication.setContext(mContext);
		String channel = null;
		try {
			if (MusicApplication.getChannel() != null
					&& MusicApplication.getChannel().length() != 0) {
				channel = MusicApplication.getChannel();
			} else {
				ApplicationInfo ai = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);

				channel = ((ai.metaData.get("UNIQUEKEY") == null ? ""
						: ai.metaData.get("UNIQUEKEY").toString())
						.split("\\|\\|"))[2];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;

	}

	/**
	 * 判断是否是平板设备
	 * 
	 * @param context
	 * @return 是否是平板
	 */
	public static boolean isTabletDevice(Context context) {
		boolean isTabletDevice = false;
		if (MusicApplication.hasGetTabletDevice) {
			isTabletDevice = MusicApplication.isTabletDevice;
			return isTabletDevice;
		}

		if (android.os.Build.VERSION.SDK_INT >= 11) { // honeycomb

			Configuration con;
			try {
				con = context.getResources().getConfiguration();
				@SuppressWarnings("rawtypes")
				Class mClassType = con.getClass();

				Method mIsLayoutSizeAtLeast = mClassType.getMethod(
						"isLayoutSizeAtLeast", int.class);

				Boolean b = (Boolean) mIsLayoutSizeAtLeast.invoke(con,
						Configuration.SCREENLAYOUT_SIZE_XLARGE);

				MusicApplication.isTabletDevice = b;
				MusicApplication.hasGetTabletDevice = true;
				isTabletDevice = b;
			} catch (Exception ex) {
				ex.printStackTrace();
				MusicApplication.isTabletDevice = false;
			}

		} else {
			MusicApplication.isTabletDevice = false;
			MusicApplication.hasGetTabletDevice = true;
		}
		return isTabletDevice;
	}

	/**
	 * Get the SerialNumber by reflection
	 * 
	 * @param mContext
	 * @return SerialNumber
	 */
	public static String getSerialNumber(Context mContext) {
		MusicApplication.setContext(mContext);

		String serialNumber;
		if (MusicApplication.serialNumber != null
				&& MusicApplication.serialNumber.length() > 0)
			return MusicApplication.serialNumber;

		try {
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				Field field = Build.class.getDeclaredField("SERIAL");
				serialNumber = (String) field.get(field.getName());
				MusicApplication.serialNumber = serialNumber;

				return serialNumber;
			} else {
				return "";
			}
		} catch (Exception ignored) {
			// Build class don't have "SERIAL"
			ignored.printStackTrace();
			return "";
		}
	}

	public static String getDeviceMD5(Context mContext) {
		MusicApplication.setContext(mContext);
		String deviceMd5 = "";
		try {
			if (MusicApplication.deviceMd5 != null
					&& MusicApplication.deviceMd5.length() > 0)
				return MusicApplication.deviceMd5;

			deviceMd5 = MusicApplication.queryStringSetting("DeviceMD5");

			if (deviceMd5 == null || deviceMd5.length() == 0
					|| deviceMd5.compareToIgnoreCase("null") == 0) {
				Random r = new Random();

				String c = (System.currentTimeMillis()) + "";
				String l = r.nextLong() + "";

				deviceMd5 = getMD5(c + l);
				MusicApplication.addSetting("DeviceMD5", deviceMd5);
				MusicApplication.deviceMd5 = deviceMd5;
			}

		} catch (Exception e) {
			e.printStackTrace();
			deviceMd5 = "";
		}

		return deviceMd5;
	}

	/**
	 * 获取字符串的MD5值
	 * 
	 * @param srcStr
	 * @return MD5 的 32 位十六进制字符串
	 */
	public static String getMD5(String srcStr) {
		String s = null;
		if (srcStr == null)
			return "";

		byte[] source = srcStr.getBytes();
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
				'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			// 用字节表示就是 16 个字节
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符， 所以表示成 16
			// 进制需要 32 个字符
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				// 转换成 16 进制字符的转换
				byte byte0 = tmp[i]; // 取第 i 个字节
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
				// >>> 为逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}

		return s;

	}

	public static long getTotalNetworkFlow(int uid) {
		long totalFlow = -1;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 8) {
				long totalRxBytes = TrafficStats.getUidRxBytes(uid) == -1 ? -1
						: TrafficStats.getUidRxBytes(uid);
				long totalTxBytes = TrafficStats.getUidTxBytes(uid) == -1 ? -1
						: TrafficStats.getUidTxBytes(uid);

				if ((totalRxBytes != -1) || (totalTxBytes != -1)) {
					totalRxBytes = totalRxBytes == -1 ? 0 : totalRxBytes;
					totalTxBytes = totalTxBytes == -1 ? 0 : totalTxBytes;
					totalFlow = totalRxBytes + totalTxBytes;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return totalFlow;
	}

	public static boolean isDialogDisplayCancelButton(Context mContext) {
		MusicApplication.setContext(mContext);

		boolean isDisplay = false;
		try {
			if (MusicApplication.getIsDialogDisplayCancel() == -1) {

				ApplicationInfo ai = mContext.getPackageManager()
						.getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);

				String str_isDisplay = ai.metaData.get("DIALOGDISPLAYCANCEL") == null ? ""
						: ai.metaData.get("DIALOGDISPLAYCANCEL").toString();

				if ("1".equals(str_isDisplay)) {
					isDisplay = true;
					MusicApplication.setIsDialogDisplayCancel(1);
				} else {
					isDisplay = false;
					MusicApplication.setIsDialogDisplayCancel(0);
				}
			} else {
				if (MusicApplication.getIsDialogDisplayCancel() == 1) {
					isDisplay = true;
				} else {
					isDisplay = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDisplay;
	}

	/*
	 * judge whether debug log mode is enabled by the DEBUGLOG meta-data
	 */
	public static boolean isDebugLogMode(Context context) {
		boolean isDebugLogMode = false;

		Context ctx;
		if (context != null) {
			ctx = context;
			MusicApplication.setContext(context);
		} else {
			if (MusicApplication.getContext() == null) {
				return isDebugLogMode;
			} else {
				ctx = MusicApplication.getContext();
			}
		}

		try {
			if (MusicApplication.getIsDebugLogMode() == -1) {

				ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA);

				String str_isDebugLogMode = ai.metaData.get("DEBUGLOG") == null ? ""
						: ai.metaData.get("DEBUGLOG").toString();

				if ("1".equals(str_isDebugLogMode)) {
					isDebugLogMode = true;
					MusicApplication.setIsDebugLogMode(1);
				} else {
					isDebugLogMode = false;
					MusicApplication.setIsDebugLogMode(0);
				}
			} else {
				if (MusicApplication.getIsDebugLogMode() == 1) {
					isDebugLogMode = true;
				} else {
					isDebugLogMode = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDebugLogMode;
	}

	/*
	 * read the TESTENV meta-data flag; true means connect to the test environment
	 */
	public static boolean connectTestEnvironment(Context context) {
		boolean isConnect = false;
		try {
			if (MusicApplication.getConnectTestEnvironment() == -1) {
				Context ctx;
				if (context != null) {
					ctx = context;
					MusicApplication.setContext(context);
				} else {
					if (MusicApplication.getContext() == null) {
						return isConnect;
					} else {
						ctx = MusicApplication.getContext();
					}
				}

				ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
						ctx.getPackageName(), PackageManager.GET_META_DATA);

				String str_isConnect = ai.metaData.get("TESTENV") == null ? ""
						: ai.metaData.get("TESTENV").toString();

				if ("1".equals(str_isConnect)) {
					isConnect = true;
					MusicApplication.setConnectTestEnvironment(1);
				} else {
					isConnect = false;
					MusicApplication.setConnectTestEnvironment(0);
				}
			} else {
				if (MusicApplication.getConnectTestEnvironment() == 1) {
					isConnect = true;
				} else {
					isConnect = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnect;
	}
}

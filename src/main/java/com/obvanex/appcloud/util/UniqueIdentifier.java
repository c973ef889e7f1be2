package com.obvanex.appcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备没有 IMSI/IMEI/ICCID 时使用的客户端唯一标识：首次生成后保存，以后一直使用同一个。
 */
public class UniqueIdentifier {
	private static final String PREFERENCE_NAME = "unique_identifier";
	private static final String KEY_UID = "uid";

	public static synchronized String getUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String uid = sp.getString(KEY_UID, null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UID, uid).commit();
		}
		return uid;
	}
}

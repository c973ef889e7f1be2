/*
 * Returns the current time in the pattern yyyy-MM-dd HH:mm:ss in the default time zone, or an
 * empty string if formatting fails.
 */
package com.fenberen.imuapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {
	/**
	 * 获取当前时间
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime() {
		String s = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			s = df.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
}

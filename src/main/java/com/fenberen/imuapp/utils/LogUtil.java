package com.fenberen.imuapp.utils;

import android.util.Log;

public class LogUtil {
	private static String tag="imuapp_sdk";
	private static String s_tag = "imuapp_sdk_s";
	
	/**
	 * Always true, so every level is logged. This is the single switch for all methods.
	 */
	private static boolean isDebug(){
		return true;
	}
	
	/**
	 * Send a DEBUG log message. 
	 * @param source
	 * @param msg
	 */
	public static void d(String source, String msg){
		// Messages go under the shared tag, prefixed with the source.
		if(isDebug())
			Log.d(tag, source + ": " + msg);
	}
	
	/**
	 * Send a DEBUG log message. 
	 * @param source
	 * @param msg
	 * @param tr
	 */
	public static void d(String source, String msg, Throwable tr){
		if(isDebug())
			Log.d(tag, source + ": " + msg, tr);
	}
	
	/**
	 * Send an INFO log message.
	 * @param source
	 * @param msg
	 */
	public static void i(String source, String msg){
		if(isDebug())
			Log.i(tag, source + ": " + msg);
	}
	
	/**
	 * Send an ERROR log message.
	 * @param source
	 * @param msg
	 */
	public static void e(String source, String msg){
		if(isDebug())
			Log.e(tag, source + ": " + msg);
	}
	
	/**
	 * Send an ERROR log message.
	 * @param source
	 * @param msg
	 * @param tr
	 */
	public static void e(String source, String msg, Throwable tr){
		if(isDebug())
			Log.e(tag, source + ": " + msg, tr);
	}
	
	/**
	 * Send a WARN log message.
	 * @param source
	 * @param msg
	 */
	public static void w(String source, String msg){
		if(isDebug())
			Log.w(tag, source + ": " + msg);
	}
	
	/**
	 * Send an ERROR log message under s_tag.
	 * @param msg
	 */
	public static void s(String msg){
		// s() always logs at ERROR level, under s_tag and without a source prefix.
		if(isDebug())
			Log.e(s_tag, msg);
	}
	
	/**
	 * Send an ERROR log message under s_tag.
	 * @param msg
	 * @param tr
	 */
	public static void s(String msg, Throwable tr){
		if(isDebug())
			Log.e(s_tag, msg, tr);
	}
}

/*
 * Stand-in for the Domob ad SDK (not served by any registry): its error codes.
 */
package cn.domob.android.ads;

public class DomobAdManager {

	public enum ErrorCode {
		/** 没有可展示的广告 */
		NO_FILL
	}
}

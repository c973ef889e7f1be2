/*
 * Stand-in for the Umeng social SDK (not served by any registry): the share
 * platforms.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	NULL, WEIXIN, WEIXIN_CIRCLE, QZONE, SINA, TENCENT, RENREN
}

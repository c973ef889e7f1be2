/*
 * Stand-in for the Tencent WeChat open SDK (not served by any registry): a request to
 * WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** 请求的唯一标识 */
	public String transaction;
}

/*
 * Stand-in for the Tencent WeChat open SDK (not served by any registry): a web page
 * message.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}

/*
 * Stand-in for the Tencent WeChat open SDK (not served by any registry): a text
 * message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}

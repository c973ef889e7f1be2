/*
 * Stand-in for the Tencent WeChat open SDK (not served by any registry): the request
 * that sends a message to a chat (scene 0) or to the moments timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}

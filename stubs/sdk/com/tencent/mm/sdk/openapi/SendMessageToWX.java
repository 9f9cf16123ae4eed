/*
 * Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.openapi), which no registry
 * here serves: the request that sends a message to a chat or to the moments timeline.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** 发给单个会话 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}

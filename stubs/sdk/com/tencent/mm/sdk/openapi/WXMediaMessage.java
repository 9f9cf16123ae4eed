/*
 * Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi), which no registry here
 * serves: the message a request carries.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** What a message carries (text, ...). */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
}

// Stand-in for the WeChat OpenSDK's WXMediaMessage (com.tencent.mm.opensdk): the shared message.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** What the message carries: a web page or an image. */
	public interface IMediaObject {
	}
}

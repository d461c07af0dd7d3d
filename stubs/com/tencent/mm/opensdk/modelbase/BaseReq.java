// Stand-in for the WeChat OpenSDK's BaseReq (com.tencent.mm.opensdk): no WeChat app is on this host.
package com.tencent.mm.opensdk.modelbase;

/** A request sent to WeChat through IWXAPI.sendReq. */
public abstract class BaseReq {
	public String transaction;
}

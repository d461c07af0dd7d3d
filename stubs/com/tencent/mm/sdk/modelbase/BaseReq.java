// Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk): no WeChat app is on this host.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}

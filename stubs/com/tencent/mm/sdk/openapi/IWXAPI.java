// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk): the code only hands it intents.
// Nothing in this build makes one; the new package's WXAPIFactory stands in for the live api.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

// Stand-in for Tencent Bugly's H5JavaScriptInterface (com.tencent.bugly.crashreport.crash.h5):
// the object a JavaScript monitor would add to a web page; this build never makes one.
package com.tencent.bugly.crashreport.crash.h5;

public class H5JavaScriptInterface {
}

// Stand-in for the WeChat OpenSDK's PayResp (com.tencent.mm.opensdk): the answer to a PayReq.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}

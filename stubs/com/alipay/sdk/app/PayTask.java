// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). No Alipay app or service is reached:
// pay answers "not paid" (status 6001, cancelled) unless a test's own call to answerNextWith says
// otherwise. The answer has the SDK's result form: resultStatus={..};memo={..};result={..}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static String nextStatus;

	public PayTask(Activity activity) {
	}

	/** For tests: the next pay answers with this status ("9000" is paid). */
	public static synchronized void answerNextWith(String resultStatus) {
		nextStatus = resultStatus;
	}

	public String pay(String orderInfo, boolean showLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextStatus != null ? nextStatus : "6001";
			nextStatus = null;
		}
		String memo = "9000".equals(status) ? "" : "用户取消";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}
}

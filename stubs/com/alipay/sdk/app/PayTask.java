// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app). No Alipay app or service is reached:
// pay answers "not paid" (status 6001, cancelled) unless a test's own call to answerNextWith says
// otherwise. The answer has the SDK's result form: resultStatus={..};memo={..};result={..}.
// A paid answer ("9000") also sends the payment's notice to the order's notify_url, as Alipay does.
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

	/**
	 * Answers at once and ignores showLoading; the real pay blocks while the Alipay screen runs,
	 * so it is called off the main thread.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		String status;
		synchronized (PayTask.class) {
			status = nextStatus != null ? nextStatus : "6001";
			nextStatus = null;
		}
		if ("9000".equals(status)) {
			notifyPaid(orderInfo);
		}
		String memo = "9000".equals(status) ? "" : "用户取消";
		return "resultStatus={" + status + "};memo={" + memo + "};result={}";
	}

	private static void notifyPaid(String orderInfo) {
		java.util.Map<String, String> fields = new java.util.HashMap<String, String>();
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), pair.substring(eq + 1).replace("\"", ""));
			}
		}
		if (!fields.containsKey("notify_url")) {
			return;
		}
		try {
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(fields.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			String body = "{\"data\":{\"out_trade_no\":\"" + fields.get("out_trade_no") + "\",\"trade_status\":\"TRADE_SUCCESS\"}}";
			c.getOutputStream().write(body.getBytes("UTF-8"));
			c.getResponseCode();
			c.disconnect();
		} catch (java.io.IOException e) {
			// No notice reached the server: the order stays unpaid there.
		}
	}
}

/*
 * Splits the semicolon-separated answer string of an Alipay payment into resultStatus, memo and
 * result. Parts that lack the key={value} shape or carry other keys are skipped, and a null input
 * leaves all three fields null.
 */
package com.rentenor.ticket.dispatch.pay;

/**
 * Alipay's pay answer, "resultStatus={9000};memo={..};result={..}", split into its parts.
 */
public final class PayResult {
    public String resultStatus;
    public String memo;
    public String result;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        // A value that contains ';' is split across parts, and any part without a closing '}' is
        // skipped.
        for (String part : raw.split(";")) {
            int eq = part.indexOf("={");
            if (eq < 0 || !part.endsWith("}")) {
                continue;
            }
            // Strips '={' and the final '}'; for "memo={ok}", eq is 4, so the value is "ok" and
            // the key is "memo".
            String value = part.substring(eq + 2, part.length() - 1);
            String key = part.substring(0, eq);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }
}

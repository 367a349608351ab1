/*
 * Splits the raw answer on semicolons and keeps the text inside the braces of the resultStatus
 * part; a null or empty answer leaves the status null.
 */
package com.iflytek.elpmobile.framework.utils.Pay;

import android.text.TextUtils;

/**
 * Alipay's answer to PayTask.pay, in its "resultStatus={9000};result={...};memo={...}" form.
 * "9000" means paid, "6001" cancelled by the user.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // Null when the key's opening brace is missing or no closing brace follows it; for
        // resultStatus={9000}, the value runs from index 14 to the brace at 18, giving 9000.
        if (start < 0 || end < start + prefix.length()) {
            return null;
        }
        return content.substring(start + prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

package com.bravitor.account.util;

import java.util.Map;

/**
 * A pay outcome as the checkout passes it on: "resultStatus" (9000 paid, 6001 cancelled, other
 * failed) and "result" (the order JSON).
 */
public class PayResult2 {
    private final String resultStatus;
    private final String result;

    public PayResult2(Map<String, String> values) {
        resultStatus = values.get("resultStatus");
        result = values.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

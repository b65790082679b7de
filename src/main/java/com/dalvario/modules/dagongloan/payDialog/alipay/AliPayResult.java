/*
 * Copies two entries out of the result map into strings that are never null.
 */
package com.dalvario.modules.dagongloan.payDialog.alipay;

import java.util.Map;

/**
 * The map that the Alipay pay call returns: resultStatus ("9000" = paid) and result.
 */
public class AliPayResult {

    /**
     * Both start empty, so a null map or a missing key makes the getter return "" rather than
     * null.
     */
    private String resultStatus = "";
    private String result = "";

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Each key is checked separately, so a map holding only resultStatus still leaves result
        // as "".
        if (rawResult.get("resultStatus") != null) {
            resultStatus = rawResult.get("resultStatus");
        }
        if (rawResult.get("result") != null) {
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}

// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), a billing service: there is no Alipay app here, so a
// payment ends unpaid unless a test hands over the answer the Alipay app would give.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers as if the user cancelled (resultStatus "6001"), or once with the resultStatus a test put in
 * payAnswer before paying (e.g. "9000", paid).
 */
public class PayTask {

    public static String payAnswer;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String answer = payAnswer;
        payAnswer = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answer == null ? "6001" : answer);
        result.put("result", "");
        result.put("memo", answer == null ? "用户取消" : "");
        return result;
    }
}

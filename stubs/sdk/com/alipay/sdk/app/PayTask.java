// Stand-in for the Alipay SDK's pay call (billing): answers unpaid, resultStatus 6001 (user
// cancelled). Only a test may set paid = true, then it answers 9000 (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** Blocking in the real SDK, so callers run it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", paid ? "9000" : "6001");
        m.put("result", "");
        m.put("memo", paid ? "" : "用户取消");
        return m;
    }
}

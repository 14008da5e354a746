// Stand-in for the Alipay pay SDK (billing is not reachable): every order answers unpaid unless test code
// marks it paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PayTask {
    /** Order strings that billing has settled; only tests add to it. */
    public static final Set<String> paidOrders = new CopyOnWriteArraySet<>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = orderInfo != null && paidOrders.contains(orderInfo);
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "" : "unpaid");
        result.put("result", "");
        return result;
    }
}

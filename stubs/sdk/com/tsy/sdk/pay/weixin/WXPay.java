// Stand-in for the tsy WeChat pay wrapper (billing): answers unpaid; doPay reports onCancel on
// the main thread. Only a test may set paid = true, then doPay reports onSuccess.
package com.tsy.sdk.pay.weixin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPay {
    public static boolean paid = false;
    private static final WXPay INSTANCE = new WXPay();

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }

    public static void init(Context context, String appId) {
    }

    public static WXPay getInstance() {
        return INSTANCE;
    }

    public void doPay(String payParam, final WXPayResultCallBack callback) {
        final boolean ok = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}

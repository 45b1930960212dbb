package com.ly.qinlala.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs the Alipay pay call off the UI thread and hands its outcome to the callback on the UI
 * thread. The context must be an Activity (the SDK shows its pages over it).
 */
public class Alipay {

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        /** 1 = result unreadable, 2 = pay failed, 3 = network error. */
        void onError(int error_code);

        void onCancel();
    }

    private final Context context;
    private final String params;
    private final AlipayResultCallBack callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        this.context = context;
        this.params = params;
        this.callback = callback;
    }

    public void doPay() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> r = null;
                try {
                    r = new PayTask((Activity) context).payV2(params, true);
                } catch (Exception e) {
                    // left null: reported as unreadable
                }
                final String status = r == null ? null : r.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(status);
                    }
                });
            }
        }).start();
    }

    private void deliver(String status) {
        if (status == null || status.isEmpty()) {
            callback.onError(1);
            return;
        }
        switch (status) {
            case "9000":
                callback.onSuccess();
                break;
            case "8000":
            case "6004":
                callback.onDealing();
                break;
            case "6001":
                callback.onCancel();
                break;
            case "6002":
                callback.onError(3);
                break;
            default:
                callback.onError(2);
                break;
        }
    }
}

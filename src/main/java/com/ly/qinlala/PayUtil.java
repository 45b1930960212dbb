/*
 * Starts an Alipay or WeChat payment from a prepared parameter string. The outcome is reported
 * twice: as a Toast and as a "payok" broadcast whose "res" extra is "ok" on success and "no" on
 * error or cancel. The Alipay "processing" state only shows a Toast, so listeners hear nothing
 * until a final callback fires.
 */
package com.ly.qinlala;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ly.qinlala.alipay.Alipay;
import com.ly.qinlala.util.L;
import com.tsy.sdk.pay.weixin.WXPay;

public class PayUtil {

    /**
     * 支付宝支付
     *
     * @param context
     * @param pay_param
     */
    public void doAlipay(final Context context, String pay_param) {
        // pay_param goes to Alipay unchanged, and nothing happens until doPay is called below.
        Alipay alipay = new Alipay(context, pay_param, new Alipay.AlipayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                context.sendBroadcast(new Intent("payok").putExtra("res", "ok"));
            }

            @Override
            public void onDealing() {
                Toast.makeText(context, "支付处理中...", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(int error_code) {
                // Codes 1–3 get specific messages, and any other code falls to the generic one.
                // Every error ends with a "no" broadcast.
                switch (error_code) {
                    case 1:
                        Toast.makeText(context, "支付失败:支付结果解析错误", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(context, "支付错误:支付码支付失败", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(context, "支付失败:网络连接错误", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(context, "支付错误", Toast.LENGTH_LONG).show();
                        break;
                }
                // Receivers of "payok" must read the "res" extra to tell success from failure,
                // because both outcomes use the same action.
                context.sendBroadcast(new Intent("payok").putExtra("res", "no"));
            }

            @Override
            public void onCancel() {
                Toast.makeText(context, "支付取消", Toast.LENGTH_LONG).show();
                context.sendBroadcast(new Intent("payok").putExtra("res", "no"));
            }
        });
        alipay.doPay();
    }

    /**
     * 微信支付
     *
     * @param context
     * @param pay_param
     */
    public void doWXPay(final Context context, String pay_param) {
        L.e("微信支付参数》》》", pay_param + "");
        // WXPay.init receives this app id and the context before getInstance is used.
        final String wx_appid = "<WECHAT_APP_ID>";
        WXPay.init(context, wx_appid);        //要在支付前调用
        WXPay.getInstance().doPay(pay_param, new WXPay.WXPayResultCallBack() {
            @Override
            public void onSuccess() {
                Toast.makeText(context, "支付成功", Toast.LENGTH_LONG).show();
                context.sendBroadcast(new Intent("payok").putExtra("res", "ok"));
            }

            @Override
            public void onError(int error_code) {
                // Codes outside 1–3 show no Toast, but the "no" broadcast is still sent.
                switch (error_code) {
                    case 1:
                        Toast.makeText(context, "未安装微信或微信版本过低", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(context, "参数错误", Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(context, "支付失败", Toast.LENGTH_LONG).show();
                        break;
                }
                context.sendBroadcast(new Intent("payok").putExtra("res", "no"));
            }

            @Override
            public void onCancel() {
                context.sendBroadcast(new Intent("payok").putExtra("res", "no"));
                Toast.makeText(context, "支付取消", Toast.LENGTH_LONG).show();
            }
        });
    }
}

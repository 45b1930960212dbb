/*
 * Buys an item passed in through the Intent in two server steps and then hands off to payment. A
 * pay_to click calls geyOrder, which creates an order with fixed quantity, spec and address values
 * and stores the reply in payOrderBean. If the result says isBuy, geyPayDet sends that orderNo
 * with the chosen payType; otherwise the item counts as free and the screen closes. The geyPayDet
 * reply goes to PayUtil.doWXPay for rb_pay_a or, through payBackBean and toPlay, to
 * PayUtil.doAlipay for rb_pay_b. Completion arrives as a "payok" broadcast handled by
 * MyPayReceiver.
 */
package com.ly.qinlala.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.PayUtil;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PayBackBean;
import com.ly.qinlala.bean.PayOrderBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * //艺术作品购买
 */
@ContentView(R.layout.act_homepay)
public class ArtHomePay extends BaseAct {
    @ViewID(R.id.pay_tit)
    TextView m_title;
    @ViewID(R.id.tea_head)
    ImageView m_img;

    private String spId;
    private int free;

    @ViewID(R.id.pay_pic)
    TextView m_pic;

    @ViewID(R.id.rg_pay)
    RadioGroup radioGroup;

    private PayBackBean payBackBean;
    /**
     * Set from geyOrder's response and read by geyPayDet for the orderNo, so geyPayDet must only
     * be called after geyOrder stored a bean with a non-null result.
     */
    private PayOrderBean payOrderBean;

    private String title;
    private String img;
    private String price;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        spId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        img = getIntent().getStringExtra("img");
        // Read with default 1, so only an explicit 0 shows the item as free and hides the payment
        // choice.
        free = getIntent().getIntExtra("free", 1);
        price = getIntent().getStringExtra("price");

        m_title.setText(title);

        if (free == 0) {
            m_pic.setText("免费");
            radioGroup.setVisibility(View.GONE);
        } else {
            m_pic.setText("￥" + price);
        }

        // The "img" extra is loaded into the tea_head image through Tools.loadImage.
        Tools.loadImage(mContext, img, m_img);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("payok");
        registerReceiver(new MyPayReceiver(), intentFilter);
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            // No input is checked here; a pay_to click goes straight to geyOrder.
            case R.id.pay_to:
                geyOrder();
                break;
        }

    }

    /**
     * Creates the order. A rejected body shows resultMsg, a failed request shows a timeout toast,
     * a missing result shows a failure toast, and a JsonException is only printed.
     */
    private void geyOrder() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/generateProductOrder");
        addHeader(params);

        params.addParameter("ProductId", spId);//产品id
        params.addParameter("number", "1");//数量（固定传1）
        params.addParameter("normId", "0");//规格id （固定传0）
        params.addParameter("orderRemark", "");//订单说明 （固定传空字符串）
        params.addParameter("addrId", "0");//地址id （固定传0）

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        L.e("获取订单》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onComplete(HttpParams httpParams, Header header, String postBody, boolean success) {
                L.e("获取订单《《《", "" + postBody);

                if (success) {
                    if (resultCode(postBody)) {
                        try {
                            payOrderBean = JsonUtils.jsonToObject(postBody, PayOrderBean.class);
                            if (payOrderBean.getResult() != null) {
                                // isBuy decides whether payment is needed: true continues to
                                // geyPayDet, while false reports the item as bought without
                                // payment and closes the screen.
                                if (payOrderBean.getResult().isBuy()) {
                                    geyPayDet();
                                } else {
                                    showToast("免费商品，购买成功");
                                    finish();
                                }

                            } else {
                                showToast("支付失败");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(postBody));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Requests payment parameters for the stored order. payType follows the checked radio button
     * and is left out when neither rb_pay_a nor rb_pay_b is checked.
     */
    private void geyPayDet() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/payOrder.do");
        addHeader(params);

        params.addParameter("orderNo", payOrderBean.getResult().getOrderNo());

        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_a) {
            params.addParameter("payType", "1");//支付方式（1、微信支付，2、支付宝支付)）
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_b) {
            params.addParameter("payType", "2");//支付方式（1、微信支付，2、支付宝支付)）
        }

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        L.e("支付参数获取》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onComplete(HttpParams httpParams, Header header, String postBody, boolean success) {
                L.e("支付参数获取《《《", "" + postBody);

                if (success) {
                    if (resultCode(postBody)) {
                        // rb_pay_a: result.payKey is a JSON object passed whole as a string to
                        // doWXPay; a parse error is logged with its message and printed.
                        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_a) {
                            try {
                                JSONObject o = new JSONObject(postBody);
                                JSONObject r = o.getJSONObject("result");
                                JSONObject payKey = r.getJSONObject("payKey");

                                new PayUtil().doWXPay(mContext, payKey.toString());
                            } catch (JSONException e) {
                                L.e("异常》》", "" + e.getMessage());
                                e.printStackTrace();
                            }

                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_b) {
                            try {
                                // rb_pay_b: the body is mapped to PayBackBean, and toPlay is
                                // called only when its result is non-null.
                                payBackBean = JsonUtils.jsonToObject(postBody, PayBackBean.class);
                                if (payBackBean.getResult() != null) {
                                    toPlay();
                                } else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(resultMsg(postBody));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }


    /**
     * Passes payBackBean's payKey and this activity to PayUtil.doAlipay; valid only after
     * geyPayDet stored a bean with a result.
     */
    private void toPlay() {
        PayUtil payUtil = new PayUtil();
        payUtil.doAlipay(this, payBackBean.getResult().getPayKey());
    }

    /**
     * Inner receiver for the "payok" broadcast registered in onViewCreated, so it can close this
     * activity.
     */
    public class MyPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String res = intent.getStringExtra("res");
            // Only res equal to "ok" reports a purchase and finishes; other values, null included,
            // are only logged.
            if ("ok".equals(res)) {
                LjUtils.showToast(mContext, "购买成功");
                finish();
            }

            L.e("支付回调》》》", "" + res);
        }
    }
}

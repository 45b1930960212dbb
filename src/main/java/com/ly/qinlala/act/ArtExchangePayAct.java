/*
 * Collects a name, phone number and SMS code for an entry form on an item passed in through the
 * Intent, then submits it and starts payment when the item is not free. A click on ftv_yzm
 * requests a code through getYZM. A click on pay_to validates the three fields and calls geyOrder,
 * which posts the form and hands the returned payKey to PayUtil.doWXPay or, through payBackBean
 * and toPlay, to PayUtil.doAlipay, depending on the checked radio button. The payment outcome
 * arrives later as a "payok" broadcast that MyPayReceiver turns into a success toast and finish().
 */
package com.ly.qinlala.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.FTextView;
import com.ly.qinlala.PayUtil;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PayBackBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.VerCodeCount;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_artdetailpay)
public class ArtExchangePayAct extends BaseAct {
    /**
     * Drives the countdown shown on the send_yzm button; getYZM starts it after a code request is
     * accepted.
     */
    private VerCodeCount mVerCodeCount;

    @ViewID(R.id.pay_tit)
    TextView m_title;
    @ViewID(R.id.pay_time)
    TextView m_time;
    @ViewID(R.id.pay_add)
    TextView m_add;
    @ViewID(R.id.pay_pic)
    TextView m_pic;

    String spId;
    private int free;

    @ViewID(R.id.apl_name)
    EditText name;

    @ViewID(R.id.ftv_yzm)
    FTextView send_yzm;

    @ViewID(R.id.apl_yzm)
    EditText nyzm;

    @ViewID(R.id.apl_phone)
    EditText phone;

    @ViewID(R.id.rg_pay)
    RadioGroup radioGroup;

    /**
     * Filled from the geyOrder response on the rb_pay_b path and read by toPlay, so toPlay must
     * only run after that assignment.
     */
    private PayBackBean payBackBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mVerCodeCount = new VerCodeCount(send_yzm);
        spId = getIntent().getStringExtra("id");
        m_title.setText(getIntent().getStringExtra("title"));
        m_time.setText(getIntent().getStringExtra("time"));
        m_add.setText(getIntent().getStringExtra("address"));

        // A missing "free" extra defaults to 1, so the item is treated as paid unless the caller
        // passes 0; with 0 the price reads as free and the payment choice is hidden.
        free = getIntent().getIntExtra("free", 1);

        if (free == 0) {
            m_pic.setText("免费");
            radioGroup.setVisibility(View.GONE);
        } else {
            m_pic.setText("￥" + getIntent().getStringExtra("pic"));
        }

        // Listens for the "payok" action that signals a finished payment; MyPayReceiver is an
        // inner class so it can show a toast and finish this activity.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("payok");
        registerReceiver(new MyPayReceiver(), intentFilter);
    }

    /**
     * Click dispatcher. pay_to checks name, then phone, then code, and stops at the first empty
     * field with a toast, so geyOrder only runs when all three are non-empty; ftv_yzm only needs
     * the phone. TextUtils.isEmpty does not trim, so a field holding only spaces passes.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.pay_to:
                if (TextUtils.isEmpty(name.getText().toString())) {
                    LjUtils.showToast(mContext, "请输入姓名");
                    return;
                } else if (TextUtils.isEmpty(phone.getText().toString())) {
                    LjUtils.showToast(mContext, "请输入手机号");
                    return;
                } else if (TextUtils.isEmpty(nyzm.getText().toString())) {
                    LjUtils.showToast(mContext, "请输入验证码");
                    return;
                } else {
                    geyOrder();
                }
                break;

            case R.id.ftv_yzm:
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    LjUtils.showToast(mContext, "请输入手机号");
                    return;
                } else {
                    getYZM();
                }
                break;
        }

    }

    /**
     * Asks the server to send an SMS code to the entered phone. An accepted response starts
     * mVerCodeCount with 120; a rejected one shows the server text from resultMsg, and a failed
     * request shows a generic failure toast.
     */
    private void getYZM() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/register/getAuthCode");

        params.addParameter("ClientIdentity_MT", "_Android");//终端类型
        params.addParameter("telephone", phone.getText().toString());//手机号
        params.addParameter("type", "9");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onComplete(HttpParams params, Header header, String postBody, boolean success) {
                if (success) {
                    if (resultCode(postBody)) {
                        showToast("获取验证码成功");
                        mVerCodeCount.start(120L);
                    } else {
                        showToast(resultMsg(postBody));
                    }
                } else {
                    showToast("获取验证码失败");
                }
            }
        });
    }


    /**
     * Posts the entry form with the current field values and the chosen payment type. A body
     * accepted by resultCode continues to payment, a rejected one shows resultMsg, and a failed
     * request shows a timeout toast.
     */
    private void geyOrder() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/entryForm/insertEntryForm");
        addHeader(params);

        params.addParameter("productId", spId);//活动id
        params.addParameter("userName", name.getText().toString());//用户名
        params.addParameter("telephone", phone.getText().toString());//手机号
        params.addParameter("smsCode", nyzm.getText().toString());//验证码

        //支付渠道类型
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_a) {
            // payType is added only when rb_pay_a or rb_pay_b is checked; with neither checked,
            // the request carries no payType.
            params.addParameter("payType", "1");//支付方式（1、微信支付，2、支付宝支付)）
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_b) {
            params.addParameter("payType", "2");//支付方式（1、微信支付，2、支付宝支付)）
        }

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("支付下单》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onComplete(HttpParams httpParams, Header header, String postBody, boolean success) {
                L.e("支付下单《《《", "" + postBody);
                if (success) {
                    if (resultCode(postBody)) {
                        // Any accepted body containing the text "charge" counts as a completed
                        // signup. This check runs independently of the payment branch below, which
                        // still runs on the same body.
                        if (postBody.contains("charge")) {
                            LjUtils.showToast(mContext,"报名成功");
                            finish();
                        }

                        // rb_pay_a path: the JSON object at result.payKey is passed whole as a
                        // string to doWXPay; a missing key throws JSONException, which is only
                        // printed.
                        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_a) {
                            try {
                                JSONObject o = new JSONObject(postBody);
                                JSONObject r = o.getJSONObject("result");
                                JSONObject payKey = r.getJSONObject("payKey");

                                new PayUtil().doWXPay(mContext, payKey.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_pay_b) {
                            try {
                                // rb_pay_b path: the body is mapped to PayBackBean, and toPlay
                                // runs only when its result is non-null; a JsonException is only
                                // printed.
                                payBackBean = JsonUtils.jsonToObject(postBody, PayBackBean.class);
                                if (payBackBean.getResult() != null) {
                                    toPlay();
                                }else {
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
     * Starts payment through PayUtil.doAlipay with the payKey stored in payBackBean by geyOrder's
     * response.
     */
    private void toPlay() {
        PayUtil payUtil = new PayUtil();
        payUtil.doAlipay(this, payBackBean.getResult().getPayKey());
    }

    public class MyPayReceiver extends BroadcastReceiver {

        /**
         * Only a "res" extra equal to "ok" shows success and closes the screen; any other value,
         * null included, is only logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String res = intent.getStringExtra("res");
            if ("ok".equals(res)) {
                LjUtils.showToast(mContext, "报名成功");
                finish();
            }

            L.e("支付回调》》》", "" + res);
        }
    }
}

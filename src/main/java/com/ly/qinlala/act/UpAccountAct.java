/*
 * Shows a list of upgrade charge options fetched from the server, lets the user pick one, then
 * starts a payment for it. onViewCreated binds the adapter to the shared list, registers a
 * receiver for the "payok" broadcast and calls getData. A tap on an item stores its id and money
 * in chargeId and money. The pay button in things opens the payment popup, and iPayBack hands the
 * chosen method label to geyPayDet. geyPayDet posts chargeId with a payType, then passes the reply
 * either to PayUtil.doWXPay directly or through PayBackBean and toPlay to PayUtil.doAlipay; the
 * activity closes when the broadcast carries res "ok".
 */
package com.ly.qinlala.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.PayUtil;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.UpAccountAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PayBackBean;
import com.ly.qinlala.bean.UpAccountBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_upaccount)
public class UpAccountAct extends BaseAct implements AdapterView.OnItemClickListener {

    @ViewID(R.id.lv_setting)
    ListView listView;
    private UpAccountAdapter upAccountAdapter;
    /**
     * The same instance is given to the adapter and indexed by onItemClick, so a ListView position
     * maps straight to an index here.
     */
    private List<UpAccountBean.ResultBean.ListBean> list = new ArrayList<>();
    private PayBackBean payBackBean;
    /**
     * Stays empty until an item is tapped, and things refuses to open the payment popup while it
     * is empty. Both hold string forms of the bean fields: id 3 and money 198 give "3" and "198",
     * and the popup then shows ￥198.
     */
    private String chargeId = "";
    private String money = "";

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The adapter receives the list before any data arrives; getData fills that same list
        // later and calls setData to refresh the view.
        upAccountAdapter = new UpAccountAdapter(mContext, list);
        listView.setAdapter(upAccountAdapter);
        listView.setOnItemClickListener(this);
        //支付回调监听
        //创建一个IntentFilter对象
        IntentFilter filter = new IntentFilter();
        //添加接收广播的类型
        filter.addAction("payok");
        //实例化BroadcastReceiver子类
        UpAccountAct.MyPayReceiver mBabyReceiver = new UpAccountAct.MyPayReceiver();
        //调用Context的registerReceiver（）方法进行动态注册
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBabyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBabyReceiver, filter);
        }
        // The list request starts only after the adapter and receiver are in place, so its reply
        // always has an adapter to update.
        getData();
    }

    /**
     * A res value other than "ok" is ignored and leaves the page open.
     */
    public class MyPayReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String b = intent.getStringExtra("res");
            // Calling equals on the literal means a missing "res" extra gives null here and simply
            // fails the check.
            if ("ok".equals(b)) {
                LjUtils.showToast(mContext, "账户升级成功");
                finish();
            }
        }
    }


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.editaddr:
                if (TextUtils.isEmpty(chargeId)) {
                    LjUtils.showToast(mContext, "请选择升级类型");
                    return;
                }
                // The popup is anchored on up_layout and shows the amount saved by the last tap.
                // The method the user picks comes back through iPayBack.
                LjUtils.showPayPop(mContext, "￥" + money, findViewById(R.id.up_layout), iPayBack);
                break;
            default:
                break;
        }
    }

    /**
     * Bridges the popup to the network step: the label string the popup returns is passed
     * unchanged to geyPayDet.
     */
    LjUtils.IPayBack iPayBack = new LjUtils.IPayBack() {
        @Override
        public void payBack(String a) {
            geyPayDet(a);
        }
    };

    //获取支付参数
    private void geyPayDet(String zfguide) {
        // Uses the chargeId saved at tap time. payType is 1 or 2 for the two known labels and is
        // left out for any other label.
        HttpParams params = new HttpParams("http://203.0.113.1:80/paymentForm/payOrder.do");
        addHeader(params);
        params.addParameter("chargeId", chargeId);
        if (zfguide.equals("微信")) {
            params.addParameter("payType", "1");
        } else if (zfguide.equals("支付宝")) {
            params.addParameter("payType", "2");
        }
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("支付参数获取》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respHeader, String response, boolean isSucces) {
                L.e("支付参数获取《《《", "" + response);
                if (isSucces) {
                    if (resultCode(response)) {
                        // For payType 1, result.payKey is read as a nested JSON object and its
                        // text goes to doWXPay. A JSON error is only printed, so the user gets no
                        // message in that case.
                        if (zfguide.equals("微信")) {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONObject resultBean = json.getJSONObject("result").getJSONObject("payKey");
                                PayUtil payUtil = new PayUtil();
                                payUtil.doWXPay(mContext, resultBean.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (zfguide.equals("支付宝")) {
                            try {
                                // For payType 2, the whole reply is mapped to PayBackBean and
                                // stored in the field, so toPlay can read it. A null result shows
                                // a failure toast instead.
                                payBackBean = JsonUtils.jsonToObject(response, PayBackBean.class);
                                if (payBackBean.getResult() != null) {
                                    toPlay(zfguide);
                                } else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(resultMsg(response));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Only the second label leads to a call. It reads payKey from the payBackBean that geyPayDet
     * stores, so it must run after that assignment.
     */
    private void toPlay(String zfguide) {
        if (zfguide.equals("微信")) {

        } else if (zfguide.equals("支付宝")) {
            PayUtil payUtil = new PayUtil();
            payUtil.doAlipay(mContext, payBackBean.getResult().getPayKey());
        }
    }

    //获取数据
    private void getData() {
        // Always asks for page 1 with 20 entries, so at most one page of charge options is ever
        // shown.
        HttpParams params = new HttpParams("http://203.0.113.1:80/student/selectRegistrationeeFSet");
        addHeader(params);
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("年费列表获取》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respHeader, String response, boolean isSucces) {
                L.e("年费列表获取《《《", "" + response);
                if (isSucces) {
                    if (resultCode(response)) {
                        try {
                            UpAccountBean bean = JsonUtils.jsonToObject(response, UpAccountBean.class);
                            if (bean.getResult() != null) {
                                if (bean.getResult().getList().size() > 0) {
                                    // Rows are appended without clearing first. The list is filled
                                    // once, from the single call in onViewCreated.
                                    list.addAll(bean.getResult().getList());
                                }
                            }
                            upAccountAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(response));
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the choice; no request is made until the pay button is pressed. Tapping
        // another row overwrites both values.
        chargeId = list.get(position).getId() + "";
        money = list.get(position).getMoney() + "";
    }
}

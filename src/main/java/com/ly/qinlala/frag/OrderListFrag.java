/*
 * Shows a paged list of the user's orders for one status and turns the adapter's row-button taps
 * into server calls, dialogs, payment flows or other screens. Loading goes through getData, which
 * posts the current page number and status, appends the returned orders to the shared list and
 * then updates the empty view. Confirming receipt, cancelling, returning from the refund or review
 * screen, and a pay-success broadcast all end the same way: clear the list, reset the page to 1
 * and reload. Payment first shows a method popup, then fetches pay parameters from the server and
 * hands them to PayUtil.
 */
package com.ly.qinlala.frag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.PayUtil;
import com.ly.qinlala.R;
import com.ly.qinlala.act.LogisticsAct;
import com.ly.qinlala.act.OrderEvaluateAct;
import com.ly.qinlala.act.OrderRefundAct;
import com.ly.qinlala.adapter.AllOrderAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.OrderBean;
import com.ly.qinlala.bean.PayBackBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.PayPopupwindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 订单列表
@ContentView(R.layout.frag_order)
public class OrderListFrag extends BaseFrag implements PullBase.OnPullListener<ListView> {

    @ViewID(R.id.adapterView)
    PullListView mListView;

    TextView ss;

    private AllOrderAdapter allOrderAdapter;
    /**
     * Holds every order loaded so far across pages; the same instance is passed to the adapter, so
     * clearing it empties what the adapter shows, and row positions reported by the adapter index
     * into it.
     */
    private List<OrderBean.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * One-based page number sent as targetPage; pull-up raises it, while pull-down and every
     * reload set it back to 1.
     */
    private int index = 1;
    /**
     * Status filter sent as orderStatu; onViewCreated replaces the default "0" with the "type"
     * argument.
     */
    private String orderType = "0";
    private LocalBroadcastManager broadcastManager;  // 支付广播

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // Needs an arguments bundle; if it has no "type" key, getString returns null and that null
        // is what gets sent as the status.
        orderType = getArguments().getString("type");

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("payok");
        // The receiver is registered on the hosting activity for the action "payok" and removed in
        // onDestroyView, so each view creation pairs with one unregister.
        payReceiver = new MyPayReceiver();
        getActivity().registerReceiver(payReceiver,
                intentFilter);      //动态注册支付结果广播

        // The adapter must exist before getData runs, because the response callback calls
        // allOrderAdapter.setData.
        setAdapter();
        list.clear();
        getData();
    }

    private MyPayReceiver payReceiver;

    @Override
    public void onDestroyView() {
        // Nulling the field after unregistering keeps a repeated onDestroyView from unregistering
        // the same receiver twice.
        if (payReceiver != null) {
            getActivity().unregisterReceiver(payReceiver);
            payReceiver = null;
        }
        super.onDestroyView();
    }

    private PayPopupwindow payPopupwindow;
    /**
     * Filled by the Alipay branch of geyPayDet and read right after by toPlay; it keeps only the
     * latest response.
     */
    private PayBackBean payBackBean;   // 支付返回

    /**
     * Shared by confirmOd and canOrder; their button listeners dismiss through this field, so it
     * must hold the dialog that is currently showing.
     */
    private SweetAlertDialog pDialog;

    @Override
    public void things(View view) {

    }

    /**
     * Receives row-button taps from the adapter: position indexes list and type is one of the
     * ORDER_TYPE_ codes below; the after-sales code and any unmatched code do nothing.
     */
    IOrderHandleBack iOrderHandleBack = new IOrderHandleBack() {
        @Override
        public void back(int position, int type, String orderId) {
            switch (type) {
                case ORDER_TYPE_CANCEL:          // 取消订单
                    canOrder(position);
                    break;
                case ORDER_TYPE_REFUND:
                    Intent intent2 = new Intent(mContext, OrderRefundAct.class);
                    intent2.putExtra("pageData", (Serializable) list.get(position));
                    // Request code 328 marks a return from the refund screen; onActivityResult
                    // reloads the list when it sees it.
                    startActivityForResult(intent2, 328);
                    break;
                case ORDER_TYPE_SALEA:         // 售后服务
                    break;
                case ORDER_TYPE_PAY:         // 付款
                    showPayPop(position);
                    break;
                case ORDER_TYPE_LOGISTICS:   // 物流
                    Intent intent3 = new Intent(mContext, LogisticsAct.class);
                    intent3.putExtra("pageData", (Serializable) list.get(position));
                    startActivity(intent3);
                    break;
                case ORDER_TYPE_EVALUATE:   // 评价
                    Intent intent = new Intent(mContext, OrderEvaluateAct.class);
                    intent.putExtra("pageData", (Serializable) list.get(position));
                    // Request code 327 marks a return from the review screen and likewise triggers
                    // a reload.
                    startActivityForResult(intent, 327);
                    break;
                case ORDER_TYPE_CANL:   // 订单已取消
                    LjUtils.showToast(mContext, "订单已取消");
                    break;
                case ORDER_TYPE_FIN:   // 订单已完成
                    LjUtils.showToast(mContext, "订单已完成");
                    break;
                case ORDER_TYPE_TK:   // 订单退款中
                    LjUtils.showToast(mContext, "退款中请耐心等待");
                    break;
                case ORDER_TYPE_TKSU:   // 已退款成功
                    LjUtils.showToast(mContext, "已退款成功");
                    break;
                case ORDER_TYPE_SH:   // 确认收货
                    confirmOd(position);
                    break;
            }
        }
    };

    // 确认收货
    private void confirmOd(final int position) {
        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        //设置dialog的标提
        pDialog.setTitle("确认收货");
        //dialog内容文字
        pDialog.setContentText("确定要确认收货吗？请确保您已经收到货！");
        //取消按钮
        pDialog.setCancelButton("取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();

            }
        });

        //确认按钮
        pDialog.setConfirmButton("确认", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The position was captured when the dialog was built, so the id sent is that of
                // whatever order sits at that index when the button is pressed.
                pDialog.dismiss();
                // 请求确认收货
                confirm(list.get(position).getId());
            }
        });

        //显示dialog
        pDialog.show();
    }

    // 确认收货
    private void confirm(int id) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/confirmReceipt");

        addHeader(params);
        params.addParameter("orderId", id);

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("确认收货》》》", "" + params.getKey());
        // Only a successful response whose body passes resultCode reloads from page 1; a rejected
        // body shows the server's message and a transport failure shows a timeout toast, leaving
        // the list as it is.
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean success) {
                L.e("确认收货《《《", "" + s);
                if (success) {
                    if (resultCode(s)) {
                        showToast("确认收货成功");
                        list.clear();
                        index = 1;
                        getData();
                    } else {
                        showToast(resultMsg(s));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    // 用户取消订单
    private void canOrder(final int position) {
        pDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        //设置dialog的标提
        pDialog.setTitle("订单取消");
        //dialog内容文字
        pDialog.setContentText("确定要取消该笔订单吗？");
        //取消按钮
        pDialog.setCancelButton("取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });

        //确认按钮
        pDialog.setConfirmButton("确认", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // As with confirming receipt, the id comes from the list entry at the captured
                // position at the moment of the press.
                pDialog.dismiss();
                // 请求取消订单
                cancelOrder(list.get(position).getId());
            }
        });

        //显示dialog
        pDialog.show();
    }

    /*
    * 订单 取消
    *
    * orderId   订单ID
    * */
    private void cancelOrder(int id) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/cancelOrder");

        addHeader(params);
        params.addParameter("orderId", id);

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("订单取消》》》", "" + params.getKey());
        // Handled the same way as confirm: the list reloads from page 1 only when the server
        // accepts the cancel.
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean success) {
                L.e("订单取消《《《", "" + s);
                if (success) {
                    if (resultCode(s)) {
                        showToast("订单取消成功");
                        list.clear();
                        index = 1;
                        getData();
                    } else {
                        showToast(resultMsg(s));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }


    /**
     * Action codes the adapter passes through IOrderHandleBack.back and iOrderHandleBack switches
     * on; they must stay in step with the values the adapter sends.
     */
    public static final int ORDER_TYPE_REFUND = 1;
    public static final int ORDER_TYPE_SALEA = 2;
    public static final int ORDER_TYPE_CANCEL = 3;
    public static final int ORDER_TYPE_PAY = 4;
    public static final int ORDER_TYPE_LOGISTICS = 5;
    public static final int ORDER_TYPE_EVALUATE = 6;    // 评论
    public static final int ORDER_TYPE_CANL = 7;        // 已取消
    public static final int ORDER_TYPE_FIN = 8;         // 完成
    public static final int ORDER_TYPE_TK = 9;         // 退款中
    public static final int ORDER_TYPE_TKSU = 10;         // 成功
    public static final int ORDER_TYPE_SH = 11;         // 确认收货

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for any resultCode, including a cancelled return, so the list is
        // refetched whenever either screen closes.
        if (requestCode == 327) {
            list.clear();
            index = 1;
            getData();
        }
        if (requestCode == 328) {
            list.clear();
            index = 1;
            getData();
        }
    }

    /**
     * Public entry that rebuilds the list from page 1 by the same clear, reset and fetch sequence
     * used internally.
     */
    public void reData() {
        list.clear();
        index = 1;
        getData();
    }

    /*
     * 显示支付方式弹窗
     * */
    private void showPayPop(final int position) {
        // The popup shows the order total prefixed with a yuan sign; its callback passes the
        // chosen method label, which geyPayDet compares against the two literal labels.
        payPopupwindow = new PayPopupwindow(mContext, "￥" + list.get(position).getTotalPrice(), new LjUtils.IPayBack() {
            @Override
            public void payBack(String TAG) {   // 微信   支付宝
                payPopupwindow.dismiss();
                geyPayDet(position, TAG);
            }
        });
        // 显示在父视图的什么位置----设置
        payPopupwindow.showAtLocation(findViewById(R.id.order_layout), Gravity.BOTTOM, 0, 0);
        //popupwindow背景的透明度
        setBackgroundAlpha(0.5f);
        //popupwindow的消失事件
        payPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Restores full opacity however the popup closes; this is the only place that undoes
            // the half-opacity dimming applied when it is shown.
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }

        });
    }

    /*
     * 获取支付参数
     * */
    private void geyPayDet(final int position, final String TAG) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/payOrder.do");
        addHeader(params);

        params.addParameter("orderNo", list.get(position).getOrderNo());

        // The method label maps to payType "1" for WeChat and "2" for Alipay; any other label
        // sends no payType at all.
        if (TAG.equals("微信")) {
            params.addParameter("payType", "1");
        } else if (TAG.equals("支付宝")) {
            params.addParameter("payType", "2");
        }

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        L.e("支付参数获取》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean success) {
                L.e("支付参数获取《《《", "" + s);
                if (success) {
                    if (resultCode(s)) {

                        if (TAG.equals("微信")) {
                            try {
                                // For WeChat the nested result.payKey object is re-serialized and
                                // passed whole to doWXPay, so the payment starts here rather than
                                // in toPlay.
                                JSONObject result = new JSONObject(s).getJSONObject("result");
                                JSONObject payKey = result.getJSONObject("payKey");
                                PayUtil payUtil = new PayUtil();
                                payUtil.doWXPay(mContext, payKey.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (TAG.equals("支付宝")) {

                            try {
                                // For Alipay the body is mapped to PayBackBean and stored in the
                                // field, because toPlay reads the pay key from there rather than
                                // taking it as an argument.
                                payBackBean = JsonUtils.jsonToObject(s, PayBackBean.class);
                                if (payBackBean.getResult() != null) {
                                    toPlay(TAG);
                                } else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(resultMsg(s));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Only the Alipay branch acts; it relies on payBackBean having a non-null result, which
     * geyPayDet checks before calling.
     */
    private void toPlay(String pay) {
        if (pay.equals("微信")) {
            // 微信支付在获取参数后已直接发起
        } else if (pay.equals("支付宝")) {
            // 支付宝支付
            PayUtil payUtil = new PayUtil();
            payUtil.doAlipay(mContext, payBackBean.getResult().getPayKey());

        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Casts mContext to Activity, so this works only while the fragment's context is an
        // activity; alpha runs from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    private void setAdapter() {
        // The fragment itself receives both pull directions through onPull.
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());

        allOrderAdapter = new AllOrderAdapter(mContext, list, iOrderHandleBack);
        mListView.setAdapter(allOrderAdapter);
    }

    /*
    * 订单列表
    *
    * int targetPage  当前页数
    * int pageSize   每页显示条数
    * String orderStatu  订单状态
    * */
    public void getData() {
        // Each call fetches one page of ten orders for the current status and page number and
        // appends it; any caller that wants a fresh list must clear list and reset index first, as
        // every reload path here does.
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/myOrder");
        addHeader(params);

        params.addParameter("orderStatu", orderType);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        L.e("我的订单》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean success) {
                L.e("我的订单《《《", "" + s);
                if (success) {
                    if (resultCode(s)) {
                        try {
                            OrderBean orderPage = JsonUtils.jsonToObject(s, OrderBean.class);
                            if (orderPage.getResult() != null) {

                                // An empty page leaves the list and adapter untouched, so a
                                // pull-up past the last page adds nothing new.
                                if (orderPage.getResult().getList().size() > 0) {
                                    list.addAll(orderPage.getResult().getList());
                                    allOrderAdapter.setData(list);
                                }

                            }

                            // Runs after every outcome, including a parse failure, so the empty
                            // view always matches the list's size.
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // A rejected or failed request undoes the pull-up increment so that a
                        // retry asks for the same page: at index 3 a failure drops it back to 2,
                        // and the next pull-up asks for 3 again; index 1 is never lowered.
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(s));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("链接超时，请检查网络状态");
                    setPaState();
                }
            }
        });
    }


    /**
     * 刷新数据
     */
    @Override
    public void onPull(PullBase<ListView> pullBase, boolean isDropDown) {
        // The pull indicator is ended before the request is sent, so it does not wait for the
        // response.
        mListView.complete();
        // Pull-down restarts from page 1 with an emptied list; pull-up asks for the next page and
        // keeps what is already loaded.
        if (isDropDown) {
            index = 1;
            list.clear();
        } else {
            index++;
        }
        getData();
    }

    // 订单为空时的处理
    private void setPaState() {
        // While orders are present the empty view is removed; otherwise a freshly inflated
        // empty-page layout is installed on each call.
        if (list.size() > 0) {
            mListView.setEmptyView(null);
        } else {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View layoutView = inflater.inflate(R.layout.empty_page, null);
            mListView.setEmptyView(layoutView);
        }
    }

    // 监听器
    public interface IOrderHandleBack {
        /**
         * Called by the adapter with the row position, an ORDER_TYPE_ code and the order id
         * string; the handler in this fragment uses only position and type.
         */
        void back(int position, int type, String orderId);
    }

    /**
     * Handles the "payok" broadcast registered in onViewCreated.
     */
    public class MyPayReceiver extends BroadcastReceiver {     // 支付成功返回

        @Override
        public void onReceive(Context context, Intent intent) {
            String res = intent.getStringExtra("res");
            // Only an "res" extra equal to "ok" reloads; a missing extra yields null, which this
            // comparison handles without throwing.
            if ("ok".equals(res)) {
                list.clear();
                index = 1;
                getData();
            }
        }
    }
}

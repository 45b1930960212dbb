/*
 * Shows a checkout screen for one product passed in through Intent extras, fills in the buyer's
 * default address, and runs a two-request online payment. setAdapter computes the total from the
 * price and count extras, and getAddress sets addressId, which the pay button needs before the
 * payment popup opens. Choosing a method in the popup creates the order, then asks the server for
 * payment parameters keyed by the new order number, and hands them to PayUtil for WeChat or
 * Alipay. The final outcome arrives as a "payok" broadcast, handled by MyPayReceiver, which is
 * registered in onViewCreated and unregistered in onDestroy.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.MainActivity;
import com.ly.qinlala.PayUtil;
import com.ly.qinlala.R;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PayAddressBean;
import com.ly.qinlala.bean.PayBackBean;
import com.ly.qinlala.bean.PayOrderBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.PayPopupwindow;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.act_marketorderconfirm)
public class MarketOrderConfirmAct extends BaseAct {

    @ViewID(R.id.pay_ad_name)
    TextView m_name;//姓名
    @ViewID(R.id.pay_ad_phone)
    TextView m_phone;//手机号
    @ViewID(R.id.pay_ad_address)
    TextView m_address;//地址

    @ViewID(R.id.ps_pic)
    ImageView m_img;//商品图片
    @ViewID(R.id.org_name)
    TextView m_orgname;//商品大类名称
    @ViewID(R.id.pa_na)
    TextView m_picvname;//商品小类名称
    @ViewID(R.id.pa_si)
    TextView m_size;//规格大小
    @ViewID(R.id.goods_price)
    TextView m_price;//原价
    @ViewID(R.id.tv_order_num)
    TextView m_pinum;//商品数量

    @ViewID(R.id.sp_num)
    TextView m_num;//商品总件数

    @ViewID(R.id.ti_allpic)
    TextView m_tipic;//商品总价
    @ViewID(R.id.bt_allpic)
    TextView m_btpic;//支付价格
    /**
     * Used as the request code for the address list, but onActivityResult matches the returned
     * result code against this value, so the address screen must return 203 for a picked address
     * to apply.
     */
    public static final int CODE_ADDRESS_BACK = 203;
    /**
     * Set from the order-creation response and read by geyPayDet for the order number, so it is
     * filled before the payment-parameter request is built.
     */
    private PayOrderBean payOrderBean;//创建订单Bean
    /**
     * Filled only on the Alipay path and read by toPlay for the payKey string.
     */
    private PayBackBean payBackBean;//支付返回信息Bean
    private PayPopupwindow payPopupwindow;//支付弹出框
    private String pId, orgNme, name, size, pic, con, sizeCode, img;//pId商品id,orgNme商品大类名称,name商品小类名称,size大小,pic价格,con数量

    /**
     * Empty until the default-address request succeeds or an address is picked; things() keeps the
     * payment popup closed while it is empty.
     */
    private String addressId;//地址id

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        APP.getInstance().addPayActivity(this);
        // setAdapter runs first so the totals are shown before any click, including the m_btpic
        // text that showPop later hands to the popup.
        setAdapter();
        getAddress();
        IntentFilter filter = new IntentFilter();
        filter.addAction("payok");
        // The receiver listens for the "payok" action and is kept in payReceiver so onDestroy can
        // unregister the same instance.
        registerReceiver(payReceiver = new MyPayReceiver(), filter);
    }

    private MyPayReceiver payReceiver;

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy; without it the receiver registered in onViewCreated
        // would stay registered to a destroyed activity.
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    //获取默认地址
    private void getAddress() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/address/selectAllAddrOne");
        // No form parameters are added, so only the headers from addHeader go with this request.
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("获取默认地址》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String json, boolean isSuccess) {
                L.e("获取默认地址《《《",json+"");
                // A network failure shows a timeout toast; a response that fails resultCode is
                // ignored with no toast, leaving addressId empty so the user must pick an address.
                if (isSuccess) {
                    if (resultCode(json)) {
                        try {
                            PayAddressBean payAddressBean = JsonUtils.jsonToObject(json, PayAddressBean.class);
                            // A null result leaves the fields blank and addressId empty;
                            // concatenating with "" turns the numeric id into the string later
                            // sent as addrId.
                            if (payAddressBean.getResult() != null) {
                                addressId = payAddressBean.getResult().getId() + "";
                                m_name.setText(payAddressBean.getResult().getConsigneeName());
                                m_phone.setText(payAddressBean.getResult().getTelephone());
                                m_address.setText(payAddressBean.getResult().getArea() + "  " + payAddressBean.getResult().getDetailedAddress());
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.tv_de_pay:
                // Without an address id the popup is not shown, because the order request sends it
                // as addrId.
                if (TextUtils.isEmpty(addressId)){
                    LjUtils.showToast(mContext,"请选择地址");
                }else {
                    showPop();
                }

                break;
            case R.id.address_layout:
                Intent intent=new Intent(mContext,AddressMangeAct.class);
                // "1" is passed as type to the address screen; the picked address comes back as
                // the extras id, name, phone and address read in onActivityResult.
                intent.putExtra("type","1");
                startActivityForResult(intent,CODE_ADDRESS_BACK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case CODE_ADDRESS_BACK:
                addressId=data.getStringExtra("id");
                m_name.setText( data.getStringExtra("name"));
                m_phone.setText(data.getStringExtra("phone"));
                m_address.setText(data.getStringExtra("address"));
                break;
        }
    }

    //显示支付弹出框
    private void showPop() {
        // The popup gets the displayed total text, for example "￥59.97", and iPayBack, which it
        // calls with the chosen method label.
        payPopupwindow = new PayPopupwindow(mContext, m_btpic.getText().toString(),iPayBack);
        //显示窗口
        payPopupwindow.showAtLocation(findViewById(R.id.ll_order_list), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
        // Dims the window while the popup shows; the dismiss listener restores full opacity, so
        // every dismissal, including the one in payBack, undoes the dimming.
        setBackgroundAlpha(0.5f);
        //添加pop窗口关闭事件
        payPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {//设置backgroundAlpha，值从0.0-1.0
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Callback from the payment popup, where res is the method label later compared against 微信 and
     * 支付宝. It creates the order first, and only a successful response with a non-null result moves
     * on to geyPayDet, passing res through.
     */
    LjUtils.IPayBack iPayBack = new LjUtils.IPayBack() {
        @Override
        public void payBack(String res) {
            payPopupwindow.dismiss();
            HttpParams params = new HttpParams("http://203.0.113.10:80/order/generateProductOrder");
            addHeader(params);
            params.addParameter("ProductId", pId);
            params.addParameter("number", con);
            params.addParameter("normId", sizeCode);
            // The remark is sent empty; number and normId are the raw count and spec-code strings
            // from the Intent.
            params.addParameter("orderRemark", "");
            params.addParameter("addrId", addressId);
            params.setRequestHint("正在请求数据 ...");
            params.noCache();
            params.post();
            L.e("获取订单》》》",params.getKey()+"");
            request(params, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header header, String json, boolean isSuccess) {
                    L.e("获取订单《《《",json+"");
                    if (isSuccess) {
                        if (resultCode(json)) {
                            try {
                                payOrderBean = JsonUtils.jsonToObject(json, PayOrderBean.class);
                                // A null result shows "支付失败"; a JSON parse failure is only
                                // printed, with no toast.
                                if (payOrderBean.getResult() != null) {
                                    geyPayDet(res);
                                } else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(resultMsg(json));
                        }
                    } else {
                        showToast("连接超时，请检查网络状态");
                    }
                }
            });
        }
    };

    //获取支付返回数据
    private void geyPayDet(final String str) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/payOrder.do");
        addHeader(params);
        // Uses the order number from the order-creation response just received; payType is 1 for
        // WeChat and 2 for Alipay, and any other label sends no payType.
        params.addParameter("orderNo", payOrderBean.getResult().getOrderNo());
        if (str.equals("微信")) {
            params.addParameter("payType", "1");//支付类型(1-微信，2-支付宝)
        } else if (str.equals("支付宝")) {
            params.addParameter("payType", "2");
        }
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("支付参数获取》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String json, boolean isSuccess) {
                L.e("支付参数获取《《《",json+"");
                if (isSuccess) {
                    if (resultCode(json)) {
                        // WeChat reads result.payKey as a JSON object and passes its text straight
                        // to doWXPay; Alipay parses the whole response into PayBackBean and goes
                        // through toPlay, which reads payKey as a string.
                        if (str.equals("微信")) {
                            JSONObject jsonObject =null;
                            try {
                                jsonObject = new JSONObject(json);
                                JSONObject jObject = jsonObject.getJSONObject("result");
                                JSONObject payKey = jObject.getJSONObject("payKey");
                                PayUtil payUtil = new PayUtil();
                                payUtil.doWXPay(mContext,payKey.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (str.equals("支付宝")) {
                            try {
                                payBackBean = JsonUtils.jsonToObject(json, PayBackBean.class);
                                if (payBackBean.getResult() != null) {
                                    toPlay(str);
                                } else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(resultMsg(json));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    //开始支付
    private void toPlay(String str) {
        // Only the Alipay branch acts here; WeChat payment has already been started in geyPayDet.
        if (str.equals("微信")) {

        } else if (str.equals("支付宝")) {
            PayUtil payUtil = new PayUtil();
            payUtil.doAlipay(MarketOrderConfirmAct.this, payBackBean.getResult().getPayKey());
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Casts mContext to Activity, so mContext must be this activity; alpha runs from 0.0
        // (transparent) to 1.0 (opaque).
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);

    }

    /**
     * 设置商品信息
     */
    private void setAdapter() {
        // All extras are read as strings; "price" must parse as a number and "con" as an integer,
        // or the total calculation below throws.
        pId = getIntent().getStringExtra("id");
        orgNme = getIntent().getStringExtra("orgNme");
        img = getIntent().getStringExtra("img");
        name = getIntent().getStringExtra("name");
        size = getIntent().getStringExtra("size");
        sizeCode = getIntent().getStringExtra("sizeCode");
        pic = getIntent().getStringExtra("price");
        con = getIntent().getStringExtra("con");
        m_num.setText(con + "件");
        Tools.loadImage(mContext, img, m_img);
        m_orgname.setText(orgNme);
        m_picvname.setText(name);
        m_size.setText(size);
        m_price.setText("￥" + pic);
        m_pinum.setText("X" + con);
        //处理总价
        double dd = Double.valueOf(pic);
        int pinum = Integer.parseInt(con);
        double allPrice = dd * pinum;
        // The product is rounded half-up to two decimals, e.g. price "19.99" and con "3" give a
        // double near 59.97 that rounds to 59.97; doubleValue drops trailing zeros, so price "2.5"
        // with con "5" shows "￥12.5".
        allPrice = new BigDecimal(allPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        m_tipic.setText("￥" + allPrice);
        // The same value is the payment amount that showPop reads back as the popup's amount text.
        m_btpic.setText("￥" + allPrice);
    }

    /**
     * Handles the "payok" broadcast: res "ok" opens OrderPayCompleteAct and finishes this screen;
     * anything else, including a missing extra, opens MainActivity and calls APP.payComplete()
     * without finishing here.
     */
    public class MyPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ok".equals(intent.getStringExtra("res"))) {
                LjUtils.showToast(mContext, "支付成功");
                startActivity(new Intent(mContext, OrderPayCompleteAct.class));
                finish();
            } else {
                LjUtils.showToast(mContext, "支付失败,可到我的订单查看");
                startActivity(new Intent(mContext, MainActivity.class));
                APP.getInstance().payComplete();
            }
        }
    }
}

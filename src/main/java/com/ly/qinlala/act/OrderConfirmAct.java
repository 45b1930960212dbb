/*
 * Shows the checkout screen for the items checked in the shopping cart, then turns them into an
 * order and starts payment. On creation it copies the checked items from the intent's "listData"
 * extra into list, loads the default delivery address and registers a receiver for the "payok"
 * broadcast. Tapping pay, once addressId is set, opens a popup; its callback joins the cart item
 * ids, requests an order, then requests payment parameters for that order number and hands them to
 * PayUtil. The receiver reports the outcome and either opens the completion screen or goes back to
 * the main screen; onDestroy unregisters it.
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
import com.ly.qinlala.adapter.ShopPayAdapter;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PayAddressBean;
import com.ly.qinlala.bean.PayBackBean;
import com.ly.qinlala.bean.PayOrderBean;
import com.ly.qinlala.bean.ShopCarBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.NestedExpandaleListView;
import com.ly.qinlala.view.PayPopupwindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确定的界面
 */
@ContentView(R.layout.act_orderconfirm)
public class OrderConfirmAct extends BaseAct {
    private PayPopupwindow payPopupwindow;
    /**
     * Used both as the request code when opening the address screen and as the result code that
     * onActivityResult matches to fill in a chosen address.
     */
    public static final int CODE_ADDRESS_BACK = 0xcb;

    @ViewID(R.id.listView)
    NestedExpandaleListView listView;
    private ShopPayAdapter shopPayAdapter;
    @ViewID(R.id.pay_ad_address)
    TextView m_address;
    @ViewID(R.id.sp_num)
    TextView m_num;
    @ViewID(R.id.ti_allpic)
    TextView m_tipic;
    @ViewID(R.id.bt_allpic)
    TextView m_btpic;
    @ViewID(R.id.pay_ad_name)
    TextView m_name;
    @ViewID(R.id.pay_ad_phone)
    TextView m_phone;
    private String con;
    private String pic;
    /**
     * Checked cart items, one inner list per group, in the order they arrived. setAdapter fills it
     * once, the adapter shows it, and payBack reads it again to build payIds. Groups with no
     * checked item are never added.
     */
    private List<List<ShopCarBean.ResultBean.ListBean>> list = new ArrayList<>();
    /**
     * Server id of the delivery address, set from the default-address response or from the address
     * picker result. The pay button refuses to open the popup while this is null or empty.
     */
    private String addressId;
    /**
     * Reset to empty at the start of each payBack, so repeated pay attempts do not pile up ids.
     */
    private String payIds = "";
    /**
     * Holds the order created by payBack; geyPayDet reads its order number, so it must be set
     * before that call.
     */
    private PayOrderBean payOrderBean;
    private PayBackBean payBackBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Registers this screen with the app so that payComplete, called on a failed payment, can
        // act on the pay-flow screens together.
        APP.getInstance().addPayActivity(this);
        setAdapter();
        getAddress();
        //注册支付的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("payok");
        // The receiver is stored in a field in the same expression so onDestroy unregisters the
        // very instance registered here.
        registerReceiver(payReceiver = new MyPayReceiver(), filter);
    }

    private MyPayReceiver payReceiver;

    @Override
    protected void onDestroy() {
        unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    /**
     * Fetches the user's default address. If the response has no result, or parsing fails (the
     * error is only printed), addressId stays unset and the pay button asks the user to pick an
     * address.
     */
    private void getAddress() {
        final HttpParams arg = new HttpParams("http://203.0.113.10:80/address/selectAllAddrOne");
        addHeader(arg);
        arg.setRequestHint("正在请求数据 ...");
        arg.noCache();
        arg.post();
        L.e("获取默认地址》》》", "" + arg.getKey());
        request(arg, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String o, boolean isSucess) {
                L.e("获取默认地址《《《", "" + o);
                if (isSucess) {
                    if (resultCode(o)) {
                        PayAddressBean payAddressBean = null;
                        // 返回正确的数据
                        try {
                            payAddressBean = JsonUtils.jsonToObject(o, PayAddressBean.class);
                            if (payAddressBean.getResult() != null) {
                                // Appending "" turns the numeric id into the string that the empty
                                // check in things and the addrId order parameter use.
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
            case R.id.address_layout:
                // Started for a result; onActivityResult reads the id, name, phone and address
                // extras from the intent this screen returns.
                Intent addresi=new Intent(mContext,AddressMangeAct.class);
                addresi.putExtra("type","1");
                startActivityForResult(addresi,CODE_ADDRESS_BACK);
                break;
            case R.id.tv_de_pay:
                if(TextUtils.isEmpty(addressId)){
                    LjUtils.showToast(mContext,"请选择地址");
                    return;
                }
                showPop();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode, so any screen finishing with
        // CODE_ADDRESS_BACK fills the address fields. The returned intent must be non-null in that
        // case, since its extras are read directly.
        switch (resultCode){
            case CODE_ADDRESS_BACK:
                addressId=data.getStringExtra("id");
                m_name.setText(data.getStringExtra("name"));
                m_phone.setText(data.getStringExtra("phone"));
                m_address.setText(data.getStringExtra("address"));
                break;
        }
    }
    //选择支付方式
    private void showPop() {
        // The popup receives the total price text and iPayBack; choosing a method there calls
        // payBack with that method's label.
        payPopupwindow = new PayPopupwindow(mContext,pic,iPayBack);
        payPopupwindow.showAtLocation(findViewById(R.id.ll_order_list), Gravity.BOTTOM, 0, 0);
        // Dims the window to half opacity while the popup is open; the dismiss listener restores
        // full opacity however the popup closes, including the dismiss at the start of payBack.
        setBackgroundAlpha(0.5f);
        payPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    LjUtils.IPayBack iPayBack=new LjUtils.IPayBack() {
        @Override
        public void payBack(final String type) {
            payPopupwindow.dismiss();
            payIds="";
            // Joins every item id across all groups. Example: groups [[3,5],[9]] give "3,5,9,"
            // before the trailing comma is trimmed.
            for(int i=0;i<list.size();i++){
                List<ShopCarBean.ResultBean.ListBean> si=list.get(i);
                for (int h=0;h<si.size();h++){
                    ShopCarBean.ResultBean.ListBean dat=si.get(h);
                    payIds+=dat.getId()+",";
                    L.e("id>>>>>",""+dat.getId());
                }
            }
            // Drops the trailing comma, giving "3,5,9" in the example. This needs at least one id
            // in list; with none, the substring end would be -1.
            payIds= payIds.substring(0, payIds.length() - 1);
            final HttpParams arg = new HttpParams("http://203.0.113.10:80/order/generateShopCarOrder");
            addHeader(arg);
            arg.addParameter("shopCarIds",payIds);
            arg.addParameter("orderRemark","");
            arg.addParameter("addrId",addressId);
            arg.setRequestHint("正在请求数据 ...");
            arg.noCache();
            arg.post();
            L.e("获取订单》》》", "" + arg.getKey());
            request(arg, new HttpUtils.OnHttpListener<String>() {
                @Override
                public void onComplete(HttpParams params, Header headers, String o, boolean isSucess) {
                    L.e("获取订单《《《", "" + o);
                    if (isSucess) {
                        if (resultCode(o)) {
                            try {
                                payOrderBean= JsonUtils.jsonToObject(o,PayOrderBean.class);
                                if(payOrderBean.getResult()!=null){
                                    // Payment parameters are requested only when the order
                                    // response carries a non-null result; otherwise a payment
                                    // failure toast is shown.
                                    geyPayDet(type);
                                }else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast(resultMsg(o));
                        }
                    } else {
                        showToast("连接超时，请检查网络状态");
                    }
                }
            });
        }
    };

    private void geyPayDet(final String type) {
        // Exchanges the order number for payment parameters. The WeChat label sends payType "1",
        // the Alipay label sends "2", and any other label sends no payType.
        final HttpParams arg = new HttpParams("http://203.0.113.10:80/order/payOrder.do");
        addHeader(arg);
        arg.addParameter("orderNo",payOrderBean.getResult().getOrderNo());
        if(type.equals("微信")){
            arg.addParameter("payType","1");
        }else if(type.equals("支付宝")){
            arg.addParameter("payType","2");
        }
        arg.setRequestHint("正在请求数据 ...");
        arg.noCache();
        arg.post();
        L.e("支付参数获取》》》", "" + arg.getKey());
        request(arg, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String o, boolean isSucess) {
                L.e("支付参数获取《《《", "" + o);
                if (isSucess) {
                    if (resultCode(o)) {
                        if(type.equals("微信")){
                            try {
                                //直接调起微信支付
                                JSONObject s=new JSONObject(o).getJSONObject("result").getJSONObject("payKey");
                                PayUtil payUtil=new PayUtil();
                                payUtil.doWXPay(mContext,s.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if(type.equals("支付宝")){
                            try {
                                // Parses the response into PayBackBean; a non-null result is
                                // handed to toPlay, which passes its payKey string to doAlipay.
                                payBackBean= JsonUtils.jsonToObject(o,PayBackBean.class);
                                if(payBackBean.getResult()!=null){
                                    toPlay(type);
                                }else {
                                    showToast("支付失败");
                                }
                            } catch (JsonException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(resultMsg(o));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }
    //调起支付
    private void toPlay(String type) {
        // Only the Alipay label passes this test, since that label cannot equal the WeChat one.
        if(!type.equals("微信")&&type.equals("支付宝")){
            //支付宝支付
            PayUtil payUtil=new PayUtil();
            payUtil.doAlipay(this,payBackBean.getResult().getPayKey());
        }
    }


    /**
     * 控制窗口背景的明暗
     * @param bgAlpha
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window; mContext has to be an Activity for these
        // casts to succeed.
        WindowManager.LayoutParams lp = ((Activity)mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity)mContext).getWindow().setAttributes(lp);
    }

    private void setAdapter() {
        // The "num" and "pic" extras are shown as they come: item count plus a count suffix, and
        // the total price after a yuan sign. pic is also passed to the payment popup.
        con=getIntent().getStringExtra("num");
        pic=getIntent().getStringExtra("pic");
        m_num.setText(con+"件");
        m_tipic.setText("￥"+pic);
        m_btpic.setText("￥"+pic);

        listView.setGroupIndicator(null);
        // The "listData" extra must be a serializable list of item lists. Only items whose ckState
        // is true are kept, and group order and item order are preserved.
        List<List<ShopCarBean.ResultBean.ListBean>>data= (List<List<ShopCarBean.ResultBean.ListBean>>) getIntent().getSerializableExtra("listData");
        for(int i=0;i<data.size();i++){
            List<ShopCarBean.ResultBean.ListBean>ddLi=new ArrayList<>();
            ddLi.clear();
            for(int h=0;h<data.get(i).size();h++){
                if(data.get(i).get(h).isCkState()){
                    ShopCarBean.ResultBean.ListBean dd=data.get(i).get(h);
                    ddLi.add(dd);
                }
            }
            // Skips groups with no checked item so the adapter gets no empty groups.
            if(ddLi!=null&&ddLi.size()>0){
                list.add(ddLi);
            }
        }

        shopPayAdapter = new ShopPayAdapter(mContext, list);
        listView.setAdapter(shopPayAdapter);
        // Expands every group so all items show without taps.
        for (int i = 0; i < shopPayAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }



    //接受支付的广播
    public class MyPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "res" extra equal to "ok" counts as success. Any other value, including a missing
            // extra, takes the failure branch.
            if("ok".equals(intent.getStringExtra("res"))){
                LjUtils.showToast(mContext,"支付成功");
                startActivity(new Intent(mContext,OrderPayCompleteAct.class));
                finish();
            }else {
                LjUtils.showToast(mContext,"支付失败,可到我的订单查看");
                //finsh之前的界面
                startActivity(new Intent(mContext,MainActivity.class));
                APP.getInstance().payComplete();
            }
        }
    }
}

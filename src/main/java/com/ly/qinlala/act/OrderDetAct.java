/*
 * Loads one order by the "id" intent extra and fills a read-only order detail screen.
 * onViewCreated reads the id and posts it to the order detail endpoint. On a successful response
 * the JSON is parsed into orderDeBean, and setView copies its fields into the views, choosing an
 * address block and a status label. A server error message, a parse failure or a timeout each
 * produce a toast instead.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.OrderDeBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;

/**
 * 订单详情界面
 */
@ContentView(R.layout.act_order_det)
public class OrderDetAct extends BaseAct {

    @ViewID(R.id.or_de_pic)
     ImageView orderImg;
     @ViewID(R.id.or_de_number)
     TextView orderNn;
     @ViewID(R.id.or_de_addname)
     TextView orderPerName;
     @ViewID(R.id.or_de_phone)
     TextView orderPerPhone;
     @ViewID(R.id.or_de_address)
     TextView orderPerAddress;
     @ViewID(R.id.or_de_picname)
     TextView orderName;
     @ViewID(R.id.or_de_price)
     TextView orderPic;
     @ViewID(R.id.or_de_num)
     TextView orderNum;
     @ViewID(R.id.or_de_allnum)
     TextView orderAllNum;
    @ViewID(R.id.or_de_oneprice)
    TextView orderOnePrice;
    @ViewID(R.id.or_de_kd)
    TextView orderKd;
    @ViewID(R.id.or_de_allprice)
    TextView orderAllPrice;
    @ViewID(R.id.or_de_state)
    TextView orderState;

    private OrderDeBean orderDeBean;
    /**
     * Order id from the intent, sent as the orderId parameter.
     */
    private String id;

    @Override
    public void things(View v) {
        switch (v.getId()){
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        id=getIntent().getStringExtra("id");
        getData();
    }

    private void getData() {
        final HttpParams arg = new HttpParams("http://203.0.113.10:80/productDeail/selectOrderDeail");
        addHeader(arg);
        arg.addParameter("orderId",id);
        arg.setRequestHint("正在请求数据 ...");
        arg.noCache();
        arg.post();
        L.e("订单详情》》》", "" + arg.getKey());
        request(arg, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String o, boolean isSucess) {
                L.e("订单详情《《《", "" + o);
                if (isSucess) {
                    if (resultCode(o)) {
                        try {
                            // setView runs only after a successful parse. It reads result and
                            // result.order directly, so both must be present in the response.
                            orderDeBean= JsonUtils.jsonToObject(o,OrderDeBean.class);
                            setView();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            showToast("数据解析失败");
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

    private void setView() {
        Tools.loadImage(mContext,orderDeBean.getResult().getOrder().getProductUrl(),orderImg);
        orderNn.setText(orderDeBean.getResult().getOrder().getOrderNo());
        // An addrId of 0 shows a placeholder name and hides phone and address. The consignee check
        // below can still overwrite the name text, but it never makes the hidden views visible
        // again.
        if(orderDeBean.getResult().getOrder().getAddrId()==0){
            orderPerName.setText("该商品无收货地址");
            orderPerPhone.setVisibility(View.GONE);
            orderPerAddress.setVisibility(View.GONE);
        }

        orderName.setText(orderDeBean.getResult().getOrder().getProductName());
        orderPic.setText("￥"+orderDeBean.getResult().getOrder().getProductPrice());
        orderNum.setText("X"+orderDeBean.getResult().getOrder().getProductSize());
        orderAllNum.setText("X"+orderDeBean.getResult().getOrder().getProductSize());
        // Both the unit-price field and the total field show totalPrice, and shipping is always
        // shown as zero.
        orderOnePrice.setText("￥"+orderDeBean.getResult().getOrder().getTotalPrice());
        orderKd.setText("￥0");
        orderAllPrice.setText("￥"+orderDeBean.getResult().getOrder().getTotalPrice());
        // A consignee with a non-null name fills all three address views. Otherwise a "no address
        // needed" placeholder replaces the name and phone and address are hidden.
        if(orderDeBean.getResult().getConsigneeAddr()!=null&&orderDeBean.getResult().getConsigneeAddr().getConsigneeName()!=null){
            orderPerName.setText(orderDeBean.getResult().getConsigneeAddr().getConsigneeName());
            orderPerPhone.setText(orderDeBean.getResult().getConsigneeAddr().getTelephone());
            orderPerAddress.setText(orderDeBean.getResult().getConsigneeAddr().getArea()+" "+orderDeBean.getResult().getConsigneeAddr().getDetailedAddress());
        }else {
            orderPerName.setText("该商品不需要收货地址");
            orderPerPhone.setVisibility(View.GONE);
            orderPerAddress.setVisibility(View.GONE);
        }
        // orderState picks the stage label. For stages 1, 3 and 4, payState takes precedence: 5
        // gives "refunding", 6 and 8 give "refund refused", 7 gives "refund succeeded", and any
        // other value keeps the stage label. Example: orderState 3 with payState 7 shows the
        // refund-succeeded text, and with payState 2 shows "completed". An orderState outside 0 to
        // 6 leaves the status text as it was.
        int orderType=orderDeBean.getResult().getOrder().getOrderState();
        int patType=orderDeBean.getResult().getOrder().getPayState();
        switch (orderType){
            case 0:
                orderState.setText("待付款");
                break;
            case 1:
                if(patType==5){
                    orderState.setText("退款中");
                }else if(patType==6){
                    orderState.setText("拒绝退款");
                }else if(patType==7){
                    orderState.setText("退款成功");
                }else if(patType==8){
                    orderState.setText("拒绝退款");
                }else {
                    orderState.setText("待发货");
                }
                break;
            case 2:
                orderState.setText("待收货");
                break;
            case 3:
                if(patType==5){
                    orderState.setText("退款中");
                }else if(patType==6){
                    orderState.setText("拒绝退款");
                }else if(patType==7){
                    orderState.setText("退款成功");
                }else if(patType==8){
                    orderState.setText("拒绝退款");
                }else {
                    orderState.setText("已完成");
                }
                break;
            case 4:
                if(patType==5){
                    orderState.setText("退款中");
                }else if(patType==6){
                    orderState.setText("拒绝退款");
                }else if(patType==7){
                    orderState.setText("退款成功");
                }else if(patType==8){
                    orderState.setText("拒绝退款");
                }else {
                    orderState.setText("待评价");
                }
                break;
            case 5:
                orderState.setText("已完成");
                break;
            case 6:
                orderState.setText("已取消");
                break;
        }
    }
}

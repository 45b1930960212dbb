/*
 * Shows one order item taken from the intent and lets the user submit a refund request with a
 * written reason. onViewCreated reads the item and fills the image, title, price and quantity
 * views. things allows sendData only when the reason field is not empty. sendData posts the order
 * id and reason. On success it shows a confirmation, sets result code 0 and closes. On failure it
 * shows either the server message or a network-timeout notice and stays open.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.OrderBean;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;

@ContentView(R.layout.act_refund)
public class OrderRefundAct extends BaseAct {

    @ViewID(R.id.m_pic)
    ImageView m_img;
    @ViewID(R.id.m_title)
    TextView m_title;
    @ViewID(R.id.m_price)
    TextView m_price;
    @ViewID(R.id.m_num)
    TextView m_num;

    @ViewID(R.id.m_comt)
    EditText m_cont;

    private OrderBean.ResultBean.ListBean data;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The "pageData" extra must hold a serialized order item; if it is missing, data is null
        // and the next line throws.
        data = (OrderBean.ResultBean.ListBean) getIntent().getSerializableExtra("pageData");
        Tools.loadImage(mContext, data.getProductUrl(), m_img);
        m_title.setText(data.getProductName());
        m_price.setText("￥" + data.getProductPrice());
        m_num.setText("X" + data.getProductSize());
    }

    @Override
    public void things(View visiw) {
        switch (visiw.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.editaddr:
                // TextUtils.isEmpty checks length only, so a reason made only of spaces is still
                // sent.
                if (!TextUtils.isEmpty(m_cont.getText().toString())) {
                    sendData();
                } else {
                    LjUtils.showToast(mContext, "请输入退款原因");
                }
                break;
        }
    }

    private void sendData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/order/applicationForDrawback");
        addHeader(params);
        // The refund is keyed by the item's id, and the reason is sent exactly as typed.
        params.addParameter("orderId", data.getId());
        params.addParameter("reasonForReturn", m_cont.getText().toString());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("订单退款》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean responseOK) {
                L.e("订单退款《《《", "" + result);
                // responseOK false means no usable response and is shown as a timeout. A response
                // that fails resultCode shows the server's message, and the screen stays open so
                // the user can retry.
                if (responseOK) {
                    if (resultCode(result)) {
                        LjUtils.showToast(mContext, "订单申请退款成功，请等待！");
                        // The caller receives result code 0 before this screen closes.
                        setResult(0);
                        finish();
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }
}

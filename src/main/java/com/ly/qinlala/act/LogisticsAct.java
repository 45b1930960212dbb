/*
 * Shows the delivery tracking for one order. The order item arrives as a serialized intent extra;
 * its picture, number, name, price and quantity fill the header right away. A POST keyed by the
 * order id then fetches the logistics record, which supplies the courier name, the tracking number
 * and a list of trace entries. A failed connection, a rejected result code or a parse failure each
 * ends in a toast instead.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.LoAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.LogisticsBean;
import com.ly.qinlala.bean.OrderBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;

@ContentView(R.layout.act_logistics)
public class LogisticsAct extends BaseAct {
    private OrderBean.ResultBean.ListBean data;
    private LoAdapter loAdapter;
    @ViewID(R.id.list)
    ListView list;
    @ViewID(R.id.m_pic)
    ImageView m_img;
    @ViewID(R.id.order_no)
    TextView order_no;
    @ViewID(R.id.m_title)
    TextView m_title;
    @ViewID(R.id.m_price)
    TextView m_price;
    @ViewID(R.id.m_num)
    TextView m_num;
    @ViewID(R.id.m_comt)
    EditText m_cont;
    @ViewID(R.id.kd_num)
    TextView kd_num;
    @ViewID(R.id.kd_name)
    TextView kd_name;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The caller must put a serialized ListBean under "pageData"; every line below reads from
        // it, so a missing extra stops the screen here.
        data= (OrderBean.ResultBean.ListBean) getIntent().getSerializableExtra("pageData");
        Tools.loadImage(mContext,data.getProductUrl(),m_img);
        // Concatenating with an empty string makes setText receive text, so a numeric order number
        // is not treated as a resource id.
        order_no.setText(""+data.getOrderNo());
        m_title.setText(data.getProductName());
        m_price.setText("￥"+data.getProductPrice());
        m_num.setText("X"+data.getProductSize());
        // The header is filled from the extra first; the tracking part waits for the server
        // response.
        getData();
    }

    @Override
    public void things(View v) {
        switch (v.getId()){
            case R.id.finish:finish();break;
        }
    }

    /**
     * The request carries only the order id; the listener sorts the reply into a connection
     * failure, a server rejection or parsed data.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/order/selectLogistics");
        addHeader(params);
        params.addParameter("orderId",data.getId());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("物流》》》",""+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>(){

            @Override
            public void onComplete(HttpParams httpParams, Header hd, String o, boolean aBoolean) {
                L.e("物流《《《",""+o);
                if(aBoolean){
                    if(resultCode(o)) {
                        try {
                            final LogisticsBean jsonBeanList= JsonUtils.jsonToObject(o,LogisticsBean.class);
                            // The useful payload sits two levels down, under result.result;
                            // courier name, tracking number and trace list all come from there.
                            kd_name.setText(jsonBeanList.getResult().getResult().getExpName());
                            kd_num.setText(jsonBeanList.getResult().getResult().getNumber());
                            loAdapter=new LoAdapter(mContext,jsonBeanList.getResult().getResult().getList());
                            list.setAdapter(loAdapter);

                        } catch (JsonException e) {
                            e.printStackTrace();
                            showToast("数据解析失败");
                        }
                    }else{
                        showToast(resultMsg(o));
                    }
                }else{
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }
}

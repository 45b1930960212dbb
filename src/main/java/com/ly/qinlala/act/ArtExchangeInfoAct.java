/*
 * Shows the header of an art exchange product from a TeacherTrainBean passed as the serializable
 * "data" extra. It then POSTs the product id to fetch the sign-up list, which BmInfoAdapter shows
 * in info_list. The bean must carry a result with a product and at least one picture, because the
 * header reads the first picture and the request reads the product id.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.BmInfoAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BmInfoBean;
import com.ly.qinlala.bean.TeacherTrainBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;

@ContentView(R.layout.act_artdetailinfo)
public class ArtExchangeInfoAct extends BaseAct {
    @ViewID(R.id.in_pic)
    ImageView pic;
    @ViewID(R.id.in_name)
    TextView name;
    @ViewID(R.id.in_time)
    TextView time;
    @ViewID(R.id.in_address)
    TextView address;
    //报名信息
    @ViewID(R.id.info_list)
    ListView info_list;
    /**
     * Read once in onViewCreated; getData depends on it being set first.
     */
    private TeacherTrainBean teacherTrainBean;
    BmInfoAdapter bmInfoAdapter;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The header lines below and getData all dereference this extra, and the image uses the
        // first picture in the list.
        teacherTrainBean = (TeacherTrainBean) getIntent().getSerializableExtra("data");

        //详情头
        Tools.loadImage(mContext, teacherTrainBean.getResult().getPicList().get(0).getProductUrl(), pic);
        name.setText(teacherTrainBean.getResult().getTProduct().getProductName());
        time.setText(DateUtils.getStringTime("" + teacherTrainBean.getResult().getTProduct().getActivityTime()));
        address.setText(teacherTrainBean.getResult().getTProduct().getActivityAddr());
        // Called after the bean is read, because the request takes its product id from it.
        getData();
    }

    /**
     * A null or empty list leaves info_list without an adapter, and parse errors are only printed.
     * A bad result code shows the server message, and a transport failure shows a timeout toast.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/counselingPracticePartner/selectArtExchangeInfo");
        addHeader(params);
        params.addParameter("productId", teacherTrainBean.getResult().getTProduct().getId());
        params.setRequestHint("正在请求数据 ...");
        params.noCache();//清除缓存
        params.post();
        L.e("报名信息》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams request, Header responseHeader, String data, boolean success) {
                L.e("报名信息《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        try {
                            // getResult() is checked for null and size below, but bmInfoBean
                            // itself is used directly.
                            BmInfoBean bmInfoBean = JsonUtils.jsonToObject(data, BmInfoBean.class);

                            if (bmInfoBean.getResult() != null && bmInfoBean.getResult().size() > 0) {
                                bmInfoAdapter = new BmInfoAdapter(mContext, bmInfoBean.getResult());
                                info_list.setAdapter(bmInfoAdapter);
                            }

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(data));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

}

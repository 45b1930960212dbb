/*
 * Shows a product's rating summary and its list of reviews. The summary texts are copied straight
 * from string extras on the launching Intent, which PerTeacherTrainDetailAct fills from its own
 * views. The review rows come from one server request for page 1 with up to 200 entries. They are
 * appended to the shared list that the adapter displays. onViewCreated starts that request and
 * then builds the adapter, which the response callback later refreshes.
 */
package com.ly.qinlala.act;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MarketEvaluateAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MarPjBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价
 */
@ContentView(R.layout.act_persz_evaluate)
public class PerSzCationEvaluateAct extends BaseAct {


    @ViewID(R.id.lv_evaluate_list)
    MyListView evaluate_list;

    private MarketEvaluateAdapter MarketEvaluateAdapter;

    /**
     * Backing list shared with the adapter by reference; it only grows here, since getData appends
     * and nothing clears it.
     */
    private List<MarPjBean.ResultBean.ListBean> list = new ArrayList<>();


    @ViewID(R.id.titile)
    TextView m_title;

    @ViewID(R.id.oldpi)
    TextView m_oldpic;

    @ViewID(R.id.nowpi)
    TextView m_nowpic;

    @ViewID(R.id.xl)
    TextView m_xl;

    @ViewID(R.id.pf)
    TextView m_pf;

    @ViewID(R.id.pj_all)
    TextView m_pfall;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
        }
    }

    String id;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {


        // Product id passed as the productIds parameter; the remaining extras are display strings
        // only.
        id =getIntent().getStringExtra("id");

        m_title.setText(getIntent().getStringExtra("title"));
        m_oldpic.setText(getIntent().getStringExtra("oldpic"));
        // ORs the strike-through bit into the existing paint flags so other flags such as
        // anti-aliasing are kept.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        m_nowpic.setText(getIntent().getStringExtra("nowpic"));
        m_xl.setText(getIntent().getStringExtra("bm"));
        m_pf.setText(getIntent().getStringExtra("fen"));
        m_pfall.setText(getIntent().getStringExtra("pjnum"));
        getData();
        setAdapter();
    }


    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/productScoreAndComm/selectProductRatingsList");
        addHeader(params);
        // A single id goes into productIds, and one request with size 200 means at most 200
        // reviews are ever shown.
        params.addParameter("productIds", id);
        params.addParameter("page", "1");
        params.addParameter("size", "200");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        /**接口*/
        L.e("商品评价列表》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respone, String result, boolean isServiceData) {
                L.e("商品评价列表《《《", "" + result);
                // Three outcomes: a transport failure shows the timeout toast, a server failure
                // code shows the server's message, and success parses and appends.
                if (isServiceData) {
                    if (resultCode(result)) {
                        try {
                            MarPjBean marPjBean = JsonUtils.jsonToObject(result, MarPjBean.class);
                            // A missing or empty result leaves the list unchanged, but setData
                            // still runs so the adapter reflects the current list.
                            if (null != marPjBean.getResult() && marPjBean.getResult().getList().size() > 0) {
                                list.addAll(marPjBean.getResult().getList());
                            }
                            MarketEvaluateAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }


    private void setAdapter() {
        MarketEvaluateAdapter = new MarketEvaluateAdapter(mContext, list);
        evaluate_list.setAdapter(MarketEvaluateAdapter);
    }


}

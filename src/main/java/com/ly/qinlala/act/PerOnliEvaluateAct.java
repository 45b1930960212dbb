/*
 * Shows one product's summary and its list of ratings. The summary values arrive as intent string
 * extras and are written straight into the header views, with the old price struck through.
 * onViewCreated calls getData before setAdapter, and the request callback calls setData on the
 * adapter field that setAdapter assigns, so that field must be set before a response is delivered.
 * Ratings are appended to a single list that is shared with the adapter.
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
 * 线上商品评价列表
 */

@ContentView(R.layout.act_perli_evaluate)
public class PerOnliEvaluateAct extends BaseAct {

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

    @ViewID(R.id.lv_evaluate_list)
    MyListView evaluate_list;

    /**
     * Created in setAdapter and used by the request callback to refresh the list view.
     */
    private MarketEvaluateAdapter MarketEvaluateAdapter;

    /**
     * The same list object is given to the adapter. Responses append to it, and nothing here
     * clears it.
     */
    private List<MarPjBean.ResultBean.ListBean> list = new ArrayList<>();

    String id;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Sent to the server as the productIds parameter.
        id = getIntent().getStringExtra("id");

        m_title.setText(getIntent().getStringExtra("title"));
        m_oldpic.setText(getIntent().getStringExtra("oldpic"));
        // ORs the strike-through flag into the existing paint flags, so flags that are already set
        // stay on.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        m_nowpic.setText(getIntent().getStringExtra("nowpic"));
        m_xl.setText(getIntent().getStringExtra("bm"));
        m_pf.setText(getIntent().getStringExtra("fen"));
        m_pfall.setText(getIntent().getStringExtra("pjnum"));

        getData();
        setAdapter();
    }

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_back: // 返回
                finish();
                break;
        }
    }

    private void getData() {

        HttpParams params = new HttpParams("http://203.0.113.1:80/productScoreAndComm/selectProductRatingsList");
        addHeader(params);
        params.addParameter("productIds", id);
        params.addParameter("page", "1");
        // Only page 1 is requested, with a size of 200, so at most that many ratings are fetched
        // and no further pages are loaded.
        params.addParameter("size", "200");
        params.setRequestHint("正在请求数据 ...");
        //此方法是设置只获取数据，而不缓存数据。
        params.noCache();
        //此方法是使用post请求去访问服务器。
        params.post();
        L.e("线上商品评价列表》》》",""+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("线上商品评价列表《《《",""+o);
                if (b) {//true表示已经成功访问到服务器数据,false表示连接超时或者读取数据超时。
                    if (resultCode(o)) {//数据请求成功
                        try {
                            MarPjBean marPjBean = JsonUtils.jsonToObject(o, MarPjBean.class);

                            // Items are appended only when a result exists and its list is
                            // non-empty. setData still runs when nothing was added, which redraws
                            // the list unchanged.
                            if (marPjBean.getResult() != null && marPjBean.getResult().getList().size() > 0) {
                                list.addAll(marPjBean.getResult().getList());
                            }

                            // Passes the list the adapter already holds, so this call mainly
                            // triggers a redraw.
                            MarketEvaluateAdapter.setData(list);

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // The server answered with a failure code, so its message is shown instead
                        // of a list.
                        showToast(resultMsg(o));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    private void setAdapter() {
        // mContext is supplied by the base activity. The adapter keeps a reference to list, so
        // later appends show on redraw.
        MarketEvaluateAdapter = new MarketEvaluateAdapter(mContext, list);
        evaluate_list.setAdapter(MarketEvaluateAdapter);
    }
}

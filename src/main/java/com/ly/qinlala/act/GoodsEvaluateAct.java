/*
 * Shows the reviews for one product under summary details supplied by the launching Intent.
 * onViewCreated fills the title, prices, sales, score and review count from extras, and strikes
 * through the old price. It then uses the "jf" flag to choose which action buttons appear, binds
 * the adapter to the shared list and fetches up to 200 reviews in one request. The response is
 * appended to that list and pushed to the adapter, and setPaState shows an empty-page view when no
 * rows exist. The pay, points and add-to-cart buttons only set result 201 and close.
 */
package com.ly.qinlala.act;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/*
商品评价
 */
@ContentView(R.layout.act_goods_evaluate)
public class GoodsEvaluateAct extends BaseAct {
    @ViewID(R.id.lv_evaluate_list)
    MyListView mListView;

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
    @ViewID(R.id.tv_dead_jf)
    TextView tv_dead_jf;
    @ViewID(R.id.tv_de_pay)
    TextView tv_de_pay;
    @ViewID(R.id.tv_deadd_car)
    TextView tv_deadd_car;
    private MarketEvaluateAdapter MarketEvaluateAdapter;
    /**
     * The same list instance is handed to the adapter in setAdapter and appended to by getData, so
     * the adapter and setPaState both read the rows fetched so far.
     */
    private List<MarPjBean.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * Read from the "id" extra and sent as the productIds parameter.
     */
    String id;
    @Override
    public void things(View v) {
        switch (v.getId()){
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.tv_de_pay:
                // None of the pay, points or add-to-cart buttons does its action here; each only
                // reports result code 201 to the launching activity and closes.
                setResult(201);
                finish();
                break;
            case R.id.chat_sh:
                finish();
                break;
            case R.id.to_car:
                IntentUtils.toCar(mContext);
                break;
            case R.id.tv_dead_jf:
                setResult(201);
                finish();
                break;
            case R.id.tv_deadd_car:
                setResult(201);
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");

        m_title.setText(getIntent().getStringExtra("title"));
        m_oldpic.setText(getIntent().getStringExtra("oldpic"));
        // OR-ing STRIKE_THRU_TEXT_FLAG into the current flags keeps the paint's other flags set
        // while drawing a line through the old price.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        m_nowpic.setText(getIntent().getStringExtra("nowpic"));
        m_xl.setText(getIntent().getStringExtra("bm"));
        m_pf.setText(getIntent().getStringExtra("fen"));
        m_pfall.setText(getIntent().getStringExtra("pjnum"));
        // "jf" defaults to false, so without the extra the cart and pay buttons show and the
        // points button stays hidden.
        boolean bie = getIntent().getBooleanExtra("jf", false);
        if (bie) {
            tv_dead_jf.setVisibility(View.VISIBLE);
            tv_deadd_car.setVisibility(View.GONE);
            tv_de_pay.setVisibility(View.GONE);

        } else {
            tv_dead_jf.setVisibility(View.GONE);
            tv_deadd_car.setVisibility(View.VISIBLE);
            tv_de_pay.setVisibility(View.VISIBLE);

        }

        // setAdapter runs first so that MarketEvaluateAdapter is assigned before the response
        // handler calls setData on it.
        setAdapter();
        getData();
    }
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/productScoreAndComm/selectProductRatingsList");
        addHeader(params);
        params.addParameter("productIds", id);
        params.addParameter("page", "1");
        // Page 1 with size 200 brings back at most 200 reviews, and no later page is ever
        // requested.
        params.addParameter("size","200");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("商品评价列表》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header h, String data, boolean success) {
                L.e("商品评价列表《《《", "" + data);
                if (success) {
                    if (resultCode(data)) {
                        try {
                            MarPjBean marPjBean = JsonUtils.jsonToObject(data, MarPjBean.class);
                            // A null result or an empty list leaves list unchanged, but setData
                            // and setPaState still run, so the empty page appears.
                            if (marPjBean.getResult() != null && marPjBean.getResult().getList().size() > 0) {
                                list.addAll( marPjBean.getResult().getList());
                            }
                            MarketEvaluateAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            // setPaState is called on every outcome, including a parse error, a
                            // rejection and a network failure, so the empty page shows whenever
                            // list is still empty.
                            setPaState();
                        }
                    } else {
                        showToast(resultMsg(data));
                        setPaState();
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                    setPaState();
                }
            }

        });
    }
    private void setPaState() {
        if (list.size() > 0) {
            // Once rows exist the empty view is cleared, so it cannot stay attached from an
            // earlier empty state.
            mListView.setEmptyView(null);
        } else {
            mListView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page, null));
        }
    }
    private void setAdapter() {
        //设置adapter
        MarketEvaluateAdapter = new MarketEvaluateAdapter(mContext, list);
        mListView.setAdapter(MarketEvaluateAdapter);
    }

}

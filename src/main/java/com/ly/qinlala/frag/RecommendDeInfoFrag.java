/*
 * Loads a paged grid of recommended items for the id passed in the teid argument, and opens the
 * market detail screen for a tapped item. onViewCreated reads the id, attaches the adapter and
 * requests page 1. Each successful page is appended to list, and the host calls loadDa to fetch
 * the next one. A failed load steps index back so the same page is retried. setPaState swaps the
 * grid for the empty page whenever list is empty.
 */
package com.ly.qinlala.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.adapter.CoachRecommendAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeInfoBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_coach_accompany)
public class RecommendDeInfoFrag extends BaseFrag implements AdapterView.OnItemClickListener {

    /**
     * Page number sent as targetPage; only loadDa advances it, and only a failed load moves it
     * back.
     */
    private int index = 1;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    @ViewID(R.id.gv_home_recommend)
    MyGridView myGridView;
    private CoachRecommendAdapter coachRecommendAdapter;

    /**
     * All items loaded so far across pages; the adapter shows this list, and tapped positions
     * index into it.
     */
    List<TeInfoBean.ResultBean.ListBean> list = new ArrayList<>();
    private String id;

    @Override
    public void things(View v) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The fragment must be created with arguments that hold teid; without arguments,
        // getArguments returns null and this line throws.
        id = getArguments().getString("teid");
        setAdapter();
        getData();
    }

    /**
     * The adapter is attached before getData, because getData's callback refreshes it.
     */
    private void setAdapter() {

        coachRecommendAdapter = new CoachRecommendAdapter(mContext, list);
        myGridView.setAdapter(coachRecommendAdapter);
        myGridView.setOnItemClickListener(this);
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/recommendInfo/selectOrganizationInfoApp");
        addHeader(params);
        params.addParameter("userIds", id);
        params.addParameter("type", "4");
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("我的推荐》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {

                L.e("我的推荐《《《", "" + s);

                // On a transport or server failure, index moves back by one but never below 1, so
                // the next loadDa asks for the same page again.
                if (b) {
                    if (resultCode(s)) {
                        try {
                            TeInfoBean teInfoBean = JsonUtils.jsonToObject(s, TeInfoBean.class);
                            // A missing or empty result appends nothing, yet the adapter and the
                            // empty state are still refreshed.
                            if (teInfoBean.getResult() != null)
                                if (teInfoBean.getResult().getList().size() > 0) {
                                    list.addAll(teInfoBean.getResult().getList());
                                }

                            coachRecommendAdapter.setData(list);
                            setPaState();

                        } catch (JsonException e) {
                            setPaState();
                            e.printStackTrace();
                        }
                    } else {
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(s));
                    }
                } else {
                    if (index > 1) index--;
                    setPaState();
                }
            }
        });

    }

    /**
     * Keeps exactly one of the grid and the empty page visible, based on whether list has any
     * items.
     */
    private void setPaState() {
        if (list.size() > 0) {
            myGridView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            myGridView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the host to load the next page; the result is appended to list, not swapped in.
     */
    public void loadDa() {
        index++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentMar = new Intent(mContext, MarketDetailAct.class);
        // Passes the product id as a string extra named id; position indexes list directly.
        intentMar.putExtra("id", "" + list.get(position).getProduct_id());
        startActivity(intentMar);
    }
}

/*
 * Shows a paged grid of art exchange entries fetched from the server, with pull-down refresh,
 * pull-up loading and a detail screen for each tapped item. list is the one backing store shared
 * by the adapter, onItemClick and setPaState. getData appends one page to it, and onPull first
 * decides whether to reset it or advance index. setPaState swaps between the grid and the empty
 * page after every response.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullGridView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ArtExchangeAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PerCkBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 艺术交流
 */
@ContentView(R.layout.act_artexchange)
public class PerArtExchangeAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<GridView> {

    @ViewID(R.id.adapterView)
    PullGridView mListView;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    private ArtExchangeAdapter artExchangeAdapter;
    /**
     * Backing data for the adapter. Pages accumulate here, and positions from onItemClick index
     * into it directly.
     */
    private List<PerCkBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as targetPage. onPull changes it, and failed requests roll it back.
     */
    private int index = 1;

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
        // The adapter must exist before getData, because the response callback calls
        // artExchangeAdapter.setData.
        setAdapter();
        getData();
    }

    private void setAdapter(){
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        artExchangeAdapter = new ArtExchangeAdapter(mContext,list);
        mListView.setAdapter(artExchangeAdapter);
    }

    /**
     * 艺术交流
     */
    public void getData(){
        HttpParams params = new HttpParams("http://203.0.113.10:80/counselingPracticePartner/selectArtExchange");
        addHeader(params);
        // Each call requests page index with 10 items; for example, index 3 asks for items 21 to
        // 30.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("艺术交流》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean ishttps) {
                L.e("艺术交流《《《", "" + result);
                if (ishttps) {
                    if (resultCode(result)) {
                        try {
                            PerCkBean ckbean = JsonUtils.jsonToObject(result, PerCkBean.class);
                            // A missing or empty page adds nothing, but the adapter and the
                            // empty-page state are still refreshed.
                            if (ckbean.getResult() != null && ckbean.getResult().getList().size()>0){
                                list.addAll(ckbean.getResult().getList());
                            }
                            artExchangeAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    }else {
                        // Undoes the increment from a pull-up so that the next pull-up asks for
                        // the same page again; for example, index 3 that fails goes back to 2.
                        // Index is not lowered below 1.
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(result));
                    }
                }else {
                    if (index > 1) index--;
                    setPaState();
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent toDetail = new Intent(mContext, ArtPerExchangeDetailAct.class);
        // The id is passed as a string extra, built by concatenating with "".
        toDetail.putExtra("id", "" + list.get(position).getId());
        startActivity(toDetail);
    }

    private void setPaState() {
        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPull(PullBase<GridView> adapterPullBase, boolean isDropDown) {
        // The pull indicator is finished at once rather than when the data arrives.
        mListView.complete();
        if (isDropDown) {
            // Drop-down restarts from page 1 and clears the accumulated items, while pull-up moves
            // to the next page. Either way getData appends the new page.
            index = 1;
            list.clear();
        } else {
            index++;
        }
        getData();
    }
}

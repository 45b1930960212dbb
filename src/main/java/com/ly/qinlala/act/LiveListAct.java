/*
 * Shows live rooms in a pull-to-refresh grid, ten per page, and opens a chosen room for viewing.
 * Pulling from the start resets the page to 1 and clears the list, while pulling from the end
 * advances the page. getData then posts the page number and appends the returned rows to the list
 * it shares with the adapter. Tapping a cell asks the server for that room's pull address by id
 * and, if one comes back, hands the LiveDetBean to LiveShowAct as the "data" extra.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullGridView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.LiveListAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.LiveDetBean;
import com.ly.qinlala.bean.LiveListBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */
@ContentView(R.layout.act_livelist)
public class LiveListAct extends BaseAct implements PullBase.OnPullListener<GridView>, AdapterView.OnItemClickListener {


    @ViewID(R.id.adapterView)
    PullGridView mListView;

    LiveListAdapter liveListAdapter;
    /**
     * The adapter holds this same list instance, and getData passes it to setData again. Positions
     * in it therefore match the grid positions that onItemClick receives.
     */
    private List<LiveListBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * A 1-based page number, sent as targetPage. It is rolled back after a failed load so that a
     * later pull-up retries the same page.
     */
    private int index=1;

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
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        liveListAdapter=new LiveListAdapter(mContext,list);
        mListView.setAdapter(liveListAdapter);
        // The first page loads right away, with index at 1 and an empty list.
        getData();
    }


    /**
     *  获取数据
     */
    private void getData() {
        String url = "http://203.0.113.10:80/live/selectLiveforApp";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        params.addParameter("targetPage", index); //前端要显示页
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("直播列表》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header head, String data, boolean isSuccess) {
                L.e("直播列表《《《", data + "");
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                           LiveListBean liveListBean=JsonUtils.jsonToObject(data,LiveListBean.class);
                            // A missing or empty result leaves the list unchanged, so pulling past
                            // the last page just re-renders the current rows.
                            if (liveListBean.getResult()!=null && liveListBean.getResult().getList().size()>0){
                                list.addAll(liveListBean.getResult().getList());
                            }
                            liveListAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // For example, a pull-up moves index from 2 to 3. If page 3 fails, index
                        // goes back to 2, and the next pull-up asks for page 3 again. Index never
                        // drops below 1.
                        if (index > 1) index--;
                        showToast(resultMsg(data));
                        setPaState();
                    }
                } else {
                    if (index > 1) index--;
                    setPaState();
                }
            }
        });
    }
    /**
     * Runs after every completed load, whether it succeeded or failed. It shows the empty-page
     * layout only while the list has no rows.
     */
    private void setPaState() {
        if (list.size() > 0) {
            mListView.setEmptyView(null);
        } else {
            // A fresh empty view is inflated each time the list turns out empty.
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_page, null);
            mListView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onPull(PullBase<GridView> pull, boolean fromStart) {
        // The pull indicator is ended immediately, not when the response arrives.
        mListView.complete();
        if (fromStart) {
            index = 1;
            // The list is emptied before the request is sent, so it stays empty if page 1 then
            // fails, and setPaState shows the empty page.
            list.clear();
        } else {
            index += 1;
        }
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The id of the tapped row is sent to the server as a string.
        getDet(list.get(position).getId()+"");
    }

    //获取直播拉流地址
    private void getDet(String id) {
        String url = "http://203.0.113.10:80/live/comeOnLive";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        params.addParameter("id",id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("直播详情》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header head, String data, boolean isSuccess) {
                L.e("直播详情《《《", data + "");
                if (isSuccess) {
                    if (resultCode(data)){
                        try {
                            LiveDetBean liveDetBean= JsonUtils.jsonToObject(data, LiveDetBean.class);
                            // A null pull address is treated as an ended live, so a toast is shown
                            // instead of opening the player.
                            if (liveDetBean.getResult()!=null && liveDetBean.getResult().getPullFlowAddress()!=null){
                                Intent intent =new Intent(mContext,LiveShowAct.class);
                                intent.putExtra("data",liveDetBean);
                                startActivity(intent);
                            }else{
                                LjUtils.showToast(mContext,"直播已结束");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else{
                        showToast(resultMsg(data));
                    }
                }
            }
        });
    }
}

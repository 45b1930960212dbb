/*
 * Lists the user's watch history page by page, with pull-to-refresh and load-more, and opens a
 * player for a tapped entry. index is the page number that onPull and getData share. A refresh
 * resets it to 1, load-more increments it, and getData posts it with a page size of 20. A
 * successful reply for page 1 replaces list, while later pages are appended. setPaState then
 * switches between the list and the empty page by list size. On a failed reply, index steps back
 * so the next load-more asks for the same page again.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.WatchingHistoryAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.WatchingHistoryBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_watching_history)
public class WatchingHistoryAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    @ViewID(R.id.adapterView)
    PullListView mListView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private WatchingHistoryAdapter musicAdapter;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The injected field is reassigned from getPullView, so the pull view supplied by BaseAct
        // is the one configured below.
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        // The adapter is created before the first request, so the callback's setData always has an
        // adapter to update.
        setAdapter();
        getData();
    }

    private void setAdapter() {
        musicAdapter = new WatchingHistoryAdapter(mContext, list);
        mListView.setAdapter(musicAdapter);
    }

    /**
     * Backing list shared by the adapter, setPaState and onItemClick.
     */
    List<WatchingHistoryBean.ResultBean.ListBean> list = new ArrayList<>();

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/watchTheHistory/selectWatchTheHistory");
        addHeader(params);
        // Sends the current page held in index, which onPull sets before calling this.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("观看历史》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respHeader, String response, boolean isSucces) {
                L.e("观看历史《《《", "" + response);
                if (isSucces) {
                    if (resultCode(response)) {
                        try {
                            WatchingHistoryBean bean = JsonUtils.jsonToObject(response, WatchingHistoryBean.class);
                            // Page 1 clears first, so a refresh replaces the rows instead of
                            // duplicating them.
                            if (index == 1) {
                                list.clear();
                            }
                            if (bean.getResult() != null) {
                                if (bean.getResult().getList().size() > 0) {
                                    list.addAll(bean.getResult().getList());
                                }
                            }
                            musicAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // Undoes the increment from onPull. If page 3 fails, index goes back to 2,
                        // so the next pull up asks for 3 again. Page 1 is never lowered.
                        if (index > 1) index--;
                        showToast(resultMsg(response));
                        setPaState();
                    }
                } else {
                    if (index > 1) index--;
                    setPaState();
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Called on every reply path, so a failed first load with no rows shows the empty page instead
     * of a blank list.
     */
    private void setPaState() {
        if (list.size()>0){
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-based page number; 1 both starts the list and marks a refresh in getData.
     */
    int index = 1;

    @Override
    public void onPull(PullBase<ListView> view, boolean refresh) {
        mListView.complete();
        // A refresh resets to page 1, which also makes getData clear the list. A load-more moves
        // to the next page.
        if (refresh) {
            index = 1;
        } else {
            index++;
        }
        getData();//加载数据
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped row's title, its id as a string and its url are passed to
        // PerOnlineClassPlayAct.
        Intent intentPlay = new Intent(mContext, PerOnlineClassPlayAct.class);
        intentPlay.putExtra("title", list.get(position).getProductName());
        intentPlay.putExtra("id", list.get(position).getId() + "");
        intentPlay.putExtra("url", list.get(position).getProductUrl());
        startActivity(intentPlay);
    }
}

/*
 * Shows the user's study plans as a paged pull list and opens the playback screen for a tapped
 * plan. Each request asks for page index with 20 items and appends the results to one shared list,
 * which the adapter reads. Pulling down resets to page 1 and clears the list; pulling up moves to
 * the next page. On a failed load the page counter steps back, and the empty view is set whenever
 * the list has no items.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.AllPlanAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.AllPlanBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的学习计划 act
 */
@ContentView(R.layout.act_allplan)
public class AllPlanAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {

    @ViewID(R.id.study_now_list)
    PullListView study_now_list;

    private AllPlanAdapter allPlanAdapter;
    /**
     * Accumulates every loaded page; the adapter and item clicks both index into this same list.
     */
    private List<AllPlanBean.ResultBean.MyLaterStudyPlanBean> list = new ArrayList<>();

    /**
     * Page number sent as targetPage; it starts at 1 and never drops below 1.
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
        // The adapter must exist before the first request, since the response handler calls
        // setData on it.
        setAdapter();
        getDataNow();
        study_now_list.setOnItemClickListener(this);
        study_now_list.setHeaderLayout(new LoadHeaderLayout());
        study_now_list.setFooterLayout(new LoadFooterLayout());
        study_now_list.setOnPullListener(this);
        study_now_list.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests the current page again when a launched screen returns.
        getDataNow();
    }

    private void setAdapter() {
        allPlanAdapter = new AllPlanAdapter(mContext, list);
        study_now_list.setAdapter(allPlanAdapter);
    }

    private void getDataNow() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/study/selectMyLaterStudyPlan");
        addHeader(params);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("所有学习计划》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String response, boolean isSuc) {
                L.e("所有学习计划《《《", "" + response);
                if (isSuc) {
                    if (resultCode(response)) {
                        try {
                            AllPlanBean allPlanBean = JsonUtils.jsonToObject(response, AllPlanBean.class);
                            if (allPlanBean.getResult() != null && allPlanBean.getResult().getMyLaterStudyPlan().size() > 0) {
                                // Pages are appended, so page 2 results follow page 1 in the list.
                                list.addAll(allPlanBean.getResult().getMyLaterStudyPlan());
                            }
                            allPlanAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // Stepping back lets the next pull-up retry the same page: if loading page
                        // 3 fails, index becomes 2, and the next pull asks for 3 again.
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(response));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("链接超时，请检查网络状态");
                    setPaState();
                }
            }
        });
    }

    private void setPaState() {
        // The empty page view is inflated only when the list has no items; otherwise the empty
        // view is cleared.
        if (list.size() > 0) {
            study_now_list.setEmptyView(null);
        } else {
            study_now_list.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page, null));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intentPlay=new Intent(mContext, PerOnlineClassPlayAct.class);
        // The id is sent as a string by concatenation, alongside the title and product URL of the
        // tapped plan.
        intentPlay.putExtra("title", list.get(position).getProductName());
        intentPlay.putExtra("id", ""+list.get(position).getId());
        intentPlay.putExtra("url", list.get(position).getProductUrl());
        startActivity(intentPlay);
    }

    @Override
    public void onPull(PullBase<ListView> listPullBase, boolean down) {
        // The pull indicator is closed straight away, before the new request finishes.
        study_now_list.complete();
        if (down) {
            // A pull-down starts over at page 1 and clears the old items, so the refreshed page is
            // not added on top of them.
            index = 1;
            list.clear();
        } else {
            index++;
        }
        getDataNow();
    }
}

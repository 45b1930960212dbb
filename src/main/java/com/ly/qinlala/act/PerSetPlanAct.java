/*
 * Shows a paged grid of courses that can get a study plan and lets the user schedule one. getPlan
 * loads pages into the list that the adapter also holds. A header pull clears it and reloads page
 * 1, and a footer pull asks for the next page. Tapping a course opens SetPlanDialog, whose
 * callback sends the chosen time through setTime; on success the activity sets result code 0 and
 * closes.
 */
package com.ly.qinlala.act;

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
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MyClaBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.SetPlanDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置学习计划
 */
@ContentView(R.layout.act_persetplan)
public class PerSetPlanAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase
        .OnPullListener<GridView> {
    @ViewID(R.id.adapterView)
    PullGridView mListView;

    /**
     * The adapter receives this same instance, so whatever is added here is what the grid shows.
     */
    private List<MyClaBean.ResultBean.ListBean> list = new ArrayList<>();
    private PerSertPlanAdapter perSertPlanAdapter;
    /**
     * Page number sent as targetPage. It starts at 1 and steps back after a failed load, so the
     * next footer pull asks for the same page again.
     */
    private int index = 1;

    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    protected void onViewCreated(Bundle p) {
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        perSertPlanAdapter = new PerSertPlanAdapter(mContext, list);
        mListView.setAdapter(perSertPlanAdapter);

        getPlan();
    }


    /**
     * 获取可设置计划的课程
     */
    private void getPlan() {
        // Requests 10 courses for page index and appends them to list. An empty page leaves the
        // list unchanged but still refreshes the grid and the empty view.
        final HttpParams params = new HttpParams("http://203.0.113.10:80/study/selectCourseNumberOfEpisode");
        addHeader(params);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("我的学习计划》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String result, boolean AllSuccess) {
                L.e("我的学习计划《《《", "" + result);
                if (AllSuccess) {
                    if (resultCode(result)) {
                        try {
                            MyClaBean myCom = JsonUtils.jsonToObject(result, MyClaBean.class);
                            if (myCom.getResult() != null &&
                                    myCom.getResult().getList().size() > 0) {
                                list.addAll(myCom.getResult().getList());
                            }

                            // The adapter already holds this list, so this call only notifies the
                            // grid.
                            perSertPlanAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();

                            setPaState();
                        }
                    } else {
                        // Undoes the step made in onPull, never going below 1; for example, index
                        // 3 after a failed footer pull goes back to 2.
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(result));
                    }
                } else {
                    if (index > 1) index--;
                    setPaState();
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * 设置计划
     */
    private void setTime(int id, long time) {
        // Sends the chosen start time and course id. Success sets result 0 and finishes; a failure
        // shows a toast and keeps the screen open.
        final HttpParams params = new HttpParams("http://203.0.113.10:80/study/insertStudyPlan");
        addHeader(params);
        params.addParameter("startTime", time);
        params.addParameter("stadyId", id);

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("我的学习计划》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String result, boolean AllSuccess) {
                L.e("我的学习计划《《《", "" + result);
                if (AllSuccess) {
                    if (resultCode(result)) {
                        setResult(0);
                        finish();
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list directly; the dialog gets that course's id, image URL and
        // name.
        SetPlanDialog setPlanDialog = new SetPlanDialog(mContext, getSupportFragmentManager(),
                list.get(position).getId(), list.get(position).getProductUrl(),
                list.get(position).getProductName());
        setPlanDialog.setOnMyDialogListener(new SetPlanDialog.
                MyCourseSetDialogListener() {
            @Override
            public void back(int id, long time) {
                setTime(id, time);
            }
        });
        setPlanDialog.show();
    }

    /**
     * Shows the empty-page layout when list has no items and removes it otherwise.
     */
    private void setPaState() {
        if (list.size() > 0) {
            mListView.setEmptyView(null);
        } else {
            mListView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page, null));
        }
    }

    @Override
    public void onPull(PullBase<GridView> refreshView, boolean isHeader) {
        // Ends the pull indicator before the request starts, not when the response returns.
        mListView.complete();
        if (isHeader) {
            // Header pull resets to page 1 and clears the list before reloading; footer pull moves
            // to the next page, for example from 2 to 3.
            index = 1;
            list.clear();
        } else {
            index = index + 1;
        }
        getPlan();
    }
}

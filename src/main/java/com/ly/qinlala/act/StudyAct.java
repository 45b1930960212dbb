/*
 * Shows the user's current and past study plans in two list views inside a scroll view, both
 * filled by one request. Clicks on either list open the course player with the title, id and url
 * of the tapped plan, read by position from studPlanBean, the last parsed reply. Header buttons
 * open plan setup (started for a result), the all-plans list and the appeal screen. Returning from
 * a screen started for a result reloads the plans. showState chooses, through setPaState, between
 * the scroll view and the empty page.
 */
package com.ly.qinlala.act;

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
import com.ly.qinlala.adapter.StuHistoryAdapter;
import com.ly.qinlala.adapter.StuNowAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.StudPlanBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;
import com.ly.qinlala.view.ObservableScrollView;

import java.util.ArrayList;

/**
 * 学习计划中心
 */
@ContentView(R.layout.act_study)
public class StudyAct extends BaseAct implements AdapterView.OnItemClickListener {

    @ViewID(R.id.study_now_list)
    MyListView study_now_list; //现在的学习计划
    @ViewID(R.id.study_history_list)
    MyListView study_history_list;//历史学习计划
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    @ViewID(R.id.sec_view)
    ObservableScrollView scrollView;
    private StuNowAdapter stuNowAdapter;
    private StuHistoryAdapter stuHistoryAdapter;
    /**
     * Holds both plan lists from the latest reply; both click handlers index into it, so it must
     * match what the adapters display.
     */
    private StudPlanBean studPlanBean;
    private boolean showState = false;  //有无数据状态显示


    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.editaddr:  //设置学员学习计划
            // The 360 request code is not checked on return; onActivityResult reloads for any
            // result.
            startActivityForResult(new Intent(mContext, PerSetPlanAct.class),360);
                break;
            case R.id.tv_plan_hi:  //查看所有学习计划
                startActivity(new Intent(mContext,AllPlanAct.class));
                break;
            case R.id.tv_appeal://我要申诉按钮
                startActivity(new Intent(mContext,AppealAct.class));
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getDataNow();   //获取数据
        // The current list uses the activity itself as its listener, while the history list gets
        // its own anonymous listener below.
        study_now_list.setOnItemClickListener(this);
        study_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent in = new Intent(mContext,PerOnlineClassPlayAct.class);
                // The position indexes the history list given to stuHistoryAdapter, which is the
                // bean's list itself when it has rows.
                in.putExtra("title",studPlanBean.getResult().getMyHistoryStudyPlan().get(position).getProductName());
                in.putExtra("id",""+studPlanBean.getResult().getMyHistoryStudyPlan().get(position).getId());
                in.putExtra("url",studPlanBean.getResult().getMyHistoryStudyPlan().get(position).getProductUrl());
                startActivity(in);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
   // Reloads whatever the request code, result code or data are, so coming back from plan setup,
   // even when it was cancelled, refreshes both lists.
   getDataNow();
    }

    /**
     * 适配器初始化
     */
    private void setAdapter() {
        // Both adapters start empty so that the reply handler can call setData on them before any
        // rows exist.
        stuNowAdapter = new StuNowAdapter(mContext, new ArrayList<StudPlanBean.ResultBean.MyStudyPlanBean>());
        study_now_list.setAdapter(stuNowAdapter);
        stuHistoryAdapter = new StuHistoryAdapter(mContext,new ArrayList<StudPlanBean.ResultBean.MyHistoryStudyPlanBean>());
        study_history_list.setAdapter(stuHistoryAdapter);
    }

    /**
     * 查询当前及历史学习计划
     */
    private void getDataNow() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/study/selectMyStudyPlan");//我的学习计划
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("学习计划》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams hParams, Header header, String body, boolean success) {
                L.e("学习计划《《《", body + "");
                if (success) {
                    if (resultCode(body)) {
                        try {
                            studPlanBean = JsonUtils.jsonToObject(body,StudPlanBean.class);
                            // Each list is checked on its own. The result, the list and a non-zero
                            // size must all be present; otherwise that adapter gets a new empty
                            // list so old rows disappear. Example: a reply with two current plans
                            // and a null history fills the top list, clears the bottom one and
                            // sets showState.
                            if (studPlanBean.getResult() != null && studPlanBean.getResult().getMyStudyPlan() != null && studPlanBean.getResult().getMyStudyPlan().size() > 0) {
                                stuNowAdapter.setData(studPlanBean.getResult().getMyStudyPlan());
                                showState = true;
                            } else {
                                stuNowAdapter.setData(new ArrayList<StudPlanBean.ResultBean.MyStudyPlanBean>());
                            }
                            if (studPlanBean.getResult() != null && studPlanBean.getResult().getMyHistoryStudyPlan() != null && studPlanBean.getResult().getMyHistoryStudyPlan().size()>0) {
                                stuHistoryAdapter.setData(studPlanBean.getResult().getMyHistoryStudyPlan());
                                // Rows in either list are enough to show the scroll view;
                                // showState is only ever raised here, never lowered.
                                showState = true;
                            } else {
                                stuHistoryAdapter.setData(new ArrayList<StudPlanBean.ResultBean.MyHistoryStudyPlanBean>());
                            }
                            // Runs once, after both lists are settled, so the visibility reflects
                            // both checks.
                            setPaState();
                        } catch (JsonException e) {
                            // A parse failure leaves both adapters and showState as the previous
                            // reply set them.
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        setPaState();
                        showToast(resultMsg(body));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                    setPaState();
                }
            }
        });
    }


    /**
     * Toggles the whole scroll view, so both lists hide or show together; the empty page appears
     * only while showState is false.
     */
    private void setPaState() {
        if (showState) {
            scrollView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(mContext,PerOnlineClassPlayAct.class);
        // The position maps to the current-plan list that the adapter received; the id is
        // concatenated into a string, while the title and url are passed as returned.
        in.putExtra("title",studPlanBean.getResult().getMyStudyPlan().get(position).getProductName());
        in.putExtra("id",""+studPlanBean.getResult().getMyStudyPlan().get(position).getId());
        in.putExtra("url",studPlanBean.getResult().getMyStudyPlan().get(position).getProductUrl());
        startActivity(in);
    }
}

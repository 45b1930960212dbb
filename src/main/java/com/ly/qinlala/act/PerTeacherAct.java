/*
 * Paged grid of teacher-training items with pull-to-refresh and pull-to-load-more. index holds the
 * current page number. onPull either resets it to 1 and clears the list (refresh) or increments it
 * (more), and then getData fetches that page of 10 and appends it. When the server or network
 * fails, the increment is undone so the next pull asks for the same page again. setPaState
 * switches between the grid and the empty page by list size. Tapping an item opens the detail
 * screen with that item's id.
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
import com.ly.qinlala.adapter.PerCoachTrainMoreAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PerSZBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_perteacher)
public class PerTeacherAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<GridView> {

    @ViewID(R.id.adapterView)
    PullGridView mListView;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    private PerCoachTrainMoreAdapter perCoachTrainMoreAdapter;

    /**
     * Holds every page loaded so far; shared by reference with the adapter and read by
     * onItemClick, so positions map directly to entries.
     */
    private List<PerSZBean.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * One-based page number sent as targetPage; changed only by onPull and by the failure
     * rollbacks in getData.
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

        setAdapter();

        getData();
    }

    private void setAdapter() {
        // The activity itself handles both taps and pull gestures.
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());

        perCoachTrainMoreAdapter = new PerCoachTrainMoreAdapter(mContext, list);
        mListView.setAdapter(perCoachTrainMoreAdapter);
    }


    public void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/purchase/teacherTraining");
        addHeader(params);
        // index is sent as an int while pageSize is sent as the string "10".
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        /**接口*/
        L.e("师资详情》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respone, String result, boolean isServiceData) {
                L.e("师资详情《《《", "" + result);
                if (isServiceData) {
                    if (resultCode(result)) {
                        try {
                            PerSZBean perSZBean = JsonUtils.jsonToObject(result, PerSZBean.class);
                            // Pages with no entries are not appended, but the adapter is still
                            // refreshed and the empty page shown if the list is empty overall.
                            if (null != perSZBean.getResult() && perSZBean.getResult().getList().size() > 0) {
                                list.addAll(perSZBean.getResult().getList());
                            }

                            perCoachTrainMoreAdapter.setData(list);

                            // Also called from the parse-error branch so the grid or empty view
                            // always matches the list after a response.
                            setPaState();
                        } catch (JsonException e) {
                            setPaState();
                            e.printStackTrace();
                        }
                    } else {
                        // Example: on page 1, a load-more pull sets index to 2; if that request
                        // fails, index drops back to 1, so the next pull asks for page 2 again.
                        // The guard keeps it from going below 1.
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, PerTeacherTrainDetailAct.class);
        // The id is turned into a string because the detail screen reads it with getStringExtra.
        intent.putExtra("id", "" + list.get(position).getId());
        startActivity(intent);
    }

    private void setPaState() {
        // Visibility depends only on whether anything is loaded, not on the last response.
        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPull(PullBase<GridView> pullBase, boolean isRefreshSceren) {
        // The pull indicator is dismissed at once, before the new request is sent, rather than
        // when the data arrives.
        mListView.complete();
        if (isRefreshSceren) {
            index = 1;
            // A refresh empties the list before fetching page 1, so the results replace the old
            // rows instead of being appended to them.
            list.clear();
        } else {
            index++;
        }
        getData();
    }
}

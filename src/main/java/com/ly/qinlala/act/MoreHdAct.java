/*
 * Shows a paged grid of items fetched from the server, ten per page, and opens a detail screen for
 * a tapped item. The adapter and the response handler share the list field: each successful
 * response appends its page to it. Pulling to refresh clears the list and restarts at page 1,
 * while pulling for more raises index first. setAdapter must run before getData because the
 * response handler calls into the adapter that setAdapter creates.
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
import com.ly.qinlala.adapter.FindArrangeAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.SchoolHBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多活动
 */
@ContentView(R.layout.act_morehd)
public class MoreHdAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<GridView> {

    @ViewID(R.id.adapterView)
    PullGridView mListView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private FindArrangeAdapter findArrangeAdapter;

    /**
     * Backing list handed to the adapter; responses append to it rather than replace it, so the
     * grid grows page by page until a refresh clears it.
     */
    private List<SchoolHBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * 1-based page number sent as targetPage; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int index = 1;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish: //退出
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getData();
    }

    /**
     * 设置ListView
     */
    private void setAdapter() {
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        findArrangeAdapter = new FindArrangeAdapter(mContext, list);
        mListView.setAdapter(findArrangeAdapter);
    }

    /**
     * 获取亲子活动
     */
    public void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectParentsChildCampaign");
        addHeader(params);
        // Example: after two load-more pulls index is 3, so targetPage 3 with pageSize 10 is
        // posted.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("亲子活动》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean isSuccess) {
                L.e("亲子活动《《《", "" + o);
                if (isSuccess) {
                    if (resultCode(o)) {
                        try {
                            SchoolHBean ckBean = JsonUtils.jsonToObject(o, SchoolHBean.class);
                            // Items are appended only when the result holds a non-empty list; an
                            // empty page leaves the list as it was, yet the adapter and the
                            // empty-page state are still updated below.
                            if (ckBean.getResult() != null && ckBean.getResult().getList().size() > 0) {
                                list.addAll(ckBean.getResult().getList());
                            }
                            findArrangeAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // Undo the increment from onPull so the next pull asks for the same page
                        // again: a failed page 3 sets index back to 2, and the next pull raises it
                        // to 3 again; page 1 is never lowered.
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(o));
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
        // position is used directly as an index into list, which is the adapter's data, and the id
        // becomes a string for the "id" extra.
        String dID = "" + list.get(position).getId();
        Intent intent = new Intent(mContext, FindHDDetailAct.class);
        intent.putExtra("id", dID);
        startActivity(intent);
    }


    /**
     * 设置界面状态
     */
    private void setPaState() {
        // Grid shown when at least one item is loaded, empty page otherwise; every outcome of a
        // request ends here, errors included.
        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPull(PullBase<GridView> pullBase, boolean b) {
        mListView.complete();
        // A true flag resets to page 1 and clears the list so the reload replaces the items; a
        // false flag moves to the next page, whose items are appended.
        if (b) {
            index = 1;
            list.clear();
        } else {
            index++;
        }
        getData();
    }
}

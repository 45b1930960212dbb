/*
 * Shows online classes in a pullable grid, fetched ten per page. The index field holds the page to
 * request. A pull with a true flag clears the list and restarts at page 1, while any other pull
 * advances the page. A failed request rolls index back by one, so the next pull asks for the same
 * page again. Fetched items are appended to a list shared with the adapter, and setPaState shows
 * either the grid or an empty-page view depending on whether that list has items. Tapping an item
 * opens a detail screen with that item's id.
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
import com.ly.qinlala.adapter.OnlineClassAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.PerOnlineClassBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上课堂
 */

@ContentView(R.layout.act_onlineclass)
public class PerOnlineClassAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<GridView> {

    @ViewID(R.id.adapterView)
    PullGridView mListView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private OnlineClassAdapter onlineClassAdapter;

    private List<PerOnlineClassBean.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * The 1-based page number sent as targetPage. Starting from 1, two pulls that advance the page
     * make it 3.
     */
    private int index = 1;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // The adapter must exist before getData's callback calls setData on it.
        setAdapter();
        //获取数据
        getData();


    }

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    private void setAdapter() {
        mListView.setOnItemClickListener(this);
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        onlineClassAdapter = new OnlineClassAdapter(mContext, list);
        mListView.setAdapter(onlineClassAdapter);

    }

    //获取数据
    public void getData() {

        HttpParams params = new HttpParams("http://203.0.113.1:80/counselingPracticePartner/selectOnlineClass");
        addHeader(params);
        // Combined with a page size of 10, page 3 asks for items 21 to 30.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        //此方法是设置只获取数据，而不缓存数据。
        params.noCache();
        //此方法是使用post请求去访问服务器。
        params.post();
        L.e("在线课堂》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("在线课堂《《《", "" + o);
                if (b) {//true表示已经成功访问到服务器数据,false表示连接超时或者读取数据超时。
                    if (resultCode(o)) {//数据请求成功
                        try {
                            PerOnlineClassBean onlineClassBean = JsonUtils.jsonToObject(o, PerOnlineClassBean.class);

                            // A non-empty page is appended after the items already shown, building
                            // up the full list across pulls.
                            if (onlineClassBean.getResult() != null && onlineClassBean.getResult().getList().size() > 0) {
                                list.addAll(onlineClassBean.getResult().getList());
                            }

                            onlineClassAdapter.setData(list);

                            // After each response, the grid or the empty view is shown depending
                            // on whether the list has any items.
                            setPaState();
                        } catch (JsonException e) {
                            // If parsing fails, items loaded earlier stay in the list, so the grid
                            // keeps showing them.
                            setPaState();
                            e.printStackTrace();
                        }

                    } else {
                        // Undoes the page advance made by onPull. If page 3 fails, index drops to
                        // 2, so the next advancing pull requests page 3 again. Page 1 never goes
                        // below 1.
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(o));
                    }
                } else {
                    if (index > 1) index--;
                    setPaState();
                    showToast( "连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(mContext, PerOnlineClassDetailAct.class);
        // The clicked position indexes straight into list, and the id is turned into a string
        // extra.
        intent.putExtra("id",list.get(i).getId()+"");
        startActivity(intent);
    }

    private void setPaState() {
        // This only changes visibility and does not touch the adapter's data.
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

        // In both branches complete() ends the pull indicator before the new request is sent. The
        // true branch clears the shared list before fetching, so the response for page 1 rebuilds
        // it from empty.
        if (b) {
            mListView.complete();
            index = 1;
            list.clear();

        } else {
            mListView.complete();
            index++;
        }
        getData();
    }
}

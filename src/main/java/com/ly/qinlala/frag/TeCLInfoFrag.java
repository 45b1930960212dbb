/*
 * Loads a paged list of enrollment entries for the id passed in the teid argument, and opens the
 * detail screen for a tapped entry. onViewCreated reads the id, attaches the adapter and requests
 * page 1. Each successful page is appended to list, and the host calls loadDa for the next page.
 * Failed loads step index back so the page is retried, and setPaState toggles between the list and
 * the empty page.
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
import com.ly.qinlala.act.ZsInfoDetailAct;
import com.ly.qinlala.adapter.TeaZSInfoAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeaZSInfoBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_findde_info)

public class TeCLInfoFrag extends BaseFrag implements AdapterView.OnItemClickListener {


    /**
     * Page number sent as targetPage; loadDa increments it, and a failed load moves it back.
     */
    private int index = 1;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    /**
     * Named myGridView but declared as a MyListView that shows the entry rows.
     */
    @ViewID(R.id.info_listView)
    MyListView myGridView;

    private TeaZSInfoAdapter teaZSInfoAdapter;

    /**
     * Entries from every loaded page, in order; click positions index into it.
     */
    private List<TeaZSInfoBean.ResultBean.ListBean> list = new ArrayList<>();
    private String id;

    @Override
    public void things(View v) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Arguments holding teid must be set before the view is created; getArguments returns null
        // otherwise and this line throws.
        id = getArguments().getString("teid");
        setAdapter();
        getData();
    }

    private void setAdapter() {

        teaZSInfoAdapter = new TeaZSInfoAdapter(mContext, list);
        myGridView.setAdapter(teaZSInfoAdapter);
        myGridView.setOnItemClickListener(this);

    }

    /**
     * Requests page index of ten entries for the given user ids and appends them to list on
     * success.
     */
    private void getData() {

        HttpParams params = new HttpParams("http://203.0.113.10:80/recommendInfo/selectTreacherInformation");
        addHeader(params);

        params.addParameter("userIds", id);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("招生信息》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {

                L.e("招生信息《《《", "" + s);

                // When b is false or resultCode fails, index drops by one but not below 1; for
                // example, a failed page 2 returns index to 1, and the next loadDa requests page 2
                // again.
                if (b) {
                    if (resultCode(s)) {
                        try {
                            TeaZSInfoBean teaZSInfoBean = JsonUtils.jsonToObject(s, TeaZSInfoBean.class);
                            // Appends only a present, non-empty result; the adapter and the empty
                            // state are refreshed either way.
                            if (teaZSInfoBean.getResult() != null)
                                if (teaZSInfoBean.getResult().getList().size() > 0) {
                                    list.addAll(teaZSInfoBean.getResult().getList());
                                }

                            teaZSInfoAdapter.setData(list);
                            setPaState();

                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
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
     * Shows the list when it has entries and the empty page otherwise, never both.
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
     * Called by the host to fetch and append the next page.
     */
    public void loadDa() {
        index++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the tapped entry's id as a string extra named id.
        Intent intentMar = new Intent(mContext, ZsInfoDetailAct.class);
        intentMar.putExtra("id", "" + list.get(position).getId());
        startActivity(intentMar);
    }
}

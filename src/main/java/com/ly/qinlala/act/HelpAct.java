/*
 * Shows the help-center entries and opens a tapped entry's content in WebConAct. onViewCreated
 * issues a request for up to 50 entries, then creates the adapter over the shared list and
 * registers the activity as the item-click listener. The response handler appends the parsed
 * entries to that list and passes it to the adapter. A tap reads the entry at the clicked position
 * from the same list.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.HelpAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.HelpBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 */
@ContentView(R.layout.act_help)
public class HelpAct extends BaseAct implements AdapterView.OnItemClickListener {
    @ViewID(R.id.help_list)
    ListView listView;
    private HelpAdapter helpAdapter;
    /**
     * The list is shared by the adapter, the response handler that appends to it, and onItemClick,
     * which reads from it by position.
     */
    private List<HelpBean.ResultBean.ListBean> list = new ArrayList<>();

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
        // The request is issued before helpAdapter is assigned, and the response handler calls
        // helpAdapter.setData, so the adapter must exist by the time the response is handled.
        getData();
        helpAdapter = new HelpAdapter(mContext,list);
        listView.setAdapter(helpAdapter);
        listView.setOnItemClickListener(this);
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/helpCenter/selectHelpCenter");
        addHeader(params);
        // targetPage is passed as the int 1 and pageSize as the string "50", so only the first 50
        // entries are asked for.
        params.addParameter("targetPage", 1);
        params.addParameter("pageSize", "50");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("帮助中心》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header h, String data, boolean success) {
                L.e("帮助中心《《《", "" + data);

                if (success) {
                    if (resultCode(data)) {
                        try {
                            HelpBean helpBean = JsonUtils.jsonToObject(data,HelpBean.class);
                            // A null result or an empty list adds nothing; unlike the review
                            // screen, no empty view is set here.
                            if (helpBean.getResult() != null && helpBean.getResult().getList().size() > 0){
                                list.addAll(helpBean.getResult().getList());
                            }
                            helpAdapter.setData(list);
                        }catch (JsonException e){
                            // A parse failure is only printed: list keeps its earlier contents and
                            // no toast appears.
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(data));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes list directly, and the entry's content string is passed under the
        // "data" key.
        Intent intent = new Intent(mContext,WebConAct.class);
        intent.putExtra("data",list.get(i).getContent());
        startActivity(intent);
    }
}

package com.ly.qinlala.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.MessageDetAct;
import com.ly.qinlala.adapter.MsgAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.MsgBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
@ContentView(R.layout.frag_msg)
public class MsgFrag extends BaseFrag implements PullBase.OnPullListener<ListView>, AdapterView.OnItemClickListener {

    @ViewID(R.id.adapterView)
    PullListView mListView;
    private int index = 1;
    private String type;
    private List<MsgBean.ResultBean.ListBean> list = new ArrayList<>();
    private MsgAdapter msgAdapter;
    private int nu = 0;

    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        type = getArguments().getString("type");
        setAdapter();
        getData("");
    }

    public void searchData(String tit) {
        list.clear();
        getData(tit);
    }

    private void setAdapter() {
        msgAdapter = new MsgAdapter(mContext, list);
        mListView.setAdapter(msgAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void getData(String tit) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/message/selectMyMessage");
        addHeader(params);
        if (!TextUtils.isEmpty(tit))
            params.addParameter("tiltle", tit);
        params.addParameter("type", type);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "30");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("消息列表》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String resultS, boolean isOk) {
                L.e("消息列表《《《", "" + resultS);
                if (isOk) {
                    if (resultCode(resultS)) {
                        try {
                            MsgBean msgBean = JsonUtils.jsonToObject(resultS, MsgBean.class);
                            if (msgBean.getResult() != null && msgBean.getResult().getList().size() > 0) {
                                list.addAll(msgBean.getResult().getList());
                                nu = msgBean.getResult().getQueryPage().getRecordCount();
                            }
                            msgAdapter.setData(list);
                            if (type.equals("1"))
                                setNu(nu);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        if (index > 1) index--;
                        setPaState();
                        showToast(resultMsg(resultS));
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
        if (list.size() > 0) {
            mListView.setEmptyView(null);
        } else {
            mListView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page, null));
        }
    }

    @Override
    public void onPull(PullBase<ListView> refreshView, boolean isPullDown) {
        mListView.complete();
        if (isPullDown) {
            index = 1;
            list.clear();
        } else {
            index++;
        }
        getData("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(mContext, MessageDetAct.class)
                .putExtra("id", "" + list.get(position).getId()));
        if (type.equals("1")) {
            if (nu == 0) {
                setNu(0);
            } else {
                setNu(--nu);
                list.remove(position);
                msgAdapter.setData(list);
            }
        }
    }

    private void setNu(int n) {
        MessageAct messageAct = (MessageAct) getActivity();
        messageAct.setNum(n);
    }
}

/*
 * Shows a searchable list of students. On creation it binds an empty adapter and loads the whole
 * list. The search button reloads the list filtered by the typed text, and tapping a row opens
 * that student's detail screen. Each reply is parsed into stuManageBean, whose result list feeds
 * both the adapter and the row lookups in onItemClick, so the two stay aligned by index. showState
 * is set from each reply and decides, through setPaState, whether the list or the empty page is
 * visible.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.StuManageAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.StuManageBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;

import java.util.ArrayList;

/**
 * 学员管理
 */
@ContentView(R.layout.act_studentmange)
public class StudentMangeAct extends BaseAct implements AdapterView.OnItemClickListener {

    @ViewID(R.id.adapterView)
    PullListView mListView;

    @ViewID(R.id.tit_ser_con)
    EditText editText;

    private StuManageAdapter stuManageAdapter;
    /**
     * Last parsed reply; onItemClick reads rows from it by position, so it must hold the same list
     * the adapter was given.
     */
    private StuManageBean stuManageBean;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private boolean showState = false;   //有无数据状态显示

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
               finish();
                break;
            case R.id.tit_set_bu:
                // The trimmed text is passed as is, so a blank box becomes "" and reloads the
                // unfiltered list.
                getData(editText.getText().toString().trim());  //搜索框根据名字或电话进行搜索
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The list is taken from getPullView here instead of relying only on the ViewID field
        // injection.
        mListView = (PullListView) getPullView();
        mListView.setEmptyLabel("暂无数据");
        mListView.setOnItemClickListener(this);
        setAdapter();
        // The adapter must exist before this first load, because the reply handler calls setData
        // on it.
        getData("");   //  初始化搜索 传“”
    }

    /**添加适配器
     * */
    public void setAdapter(){
        stuManageAdapter = new StuManageAdapter(mContext,new ArrayList<StuManageBean.ResultBean>());
        mListView.setAdapter(stuManageAdapter);
    }

    /**
     * 查询学员列表
     * @param ser  根据这个参数进行搜索，可以不传或者传“”
     */
    private void getData(String ser) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/purchase/participantsManagement");//学员管理
        addHeader(params);
        // TextUtils.isEmpty treats null and "" alike, so either sends the request with no filter
        // parameter at all.
        if(!TextUtils.isEmpty(ser)){
            params.addParameter("userNameOrTelephone",ser);
        }
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("学员管理》》》",getUser().getId()+"<<id>>"+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams hParams, Header header, String body, boolean success) {
                L.e("学员管理《《《", body + "");
                if (success) {
                    // A transport success can still carry a failing result code; that case shows
                    // the text from resultMsg instead of parsing rows.
                    if (resultCode(body)) {
                        try {
                            stuManageBean = JsonUtils.jsonToObject(body, StuManageBean.class);
                            // Every reply replaces the rows; a null or empty result shows the empty page.
                            showState = stuManageBean.getResult() != null && stuManageBean.getResult().size()>0;
                            stuManageAdapter.setData(showState ? stuManageBean.getResult() : new ArrayList<StuManageBean.ResultBean>());
                            setPaState();
                        } catch (JsonException e) {
                            // On a parse failure, showState and the adapter rows keep what the
                            // previous reply left, so the page shows its last state.
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        showToast(resultMsg(body));
                        setPaState();
                    }
                } else {
                    // On a network failure, the visibility is reapplied from the unchanged
                    // showState before the timeout message appears.
                    setPaState();
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext,StudentDetailAct.class);
        // The position indexes the same result list handed to the adapter. Each extra is built by
        // string concatenation, so a null field arrives as the text "null".
        intent.putExtra("id",""+stuManageBean.getResult().get(position).getId());
        intent.putExtra("head",""+stuManageBean.getResult().get(position).getHeadUrl());
        intent.putExtra("name",""+stuManageBean.getResult().get(position).getUserName());
        intent.putExtra("phone",""+stuManageBean.getResult().get(position).getTelephone());

        startActivity(intent);
    }

    /**
     * 显示有无数据状态
     */
    private void setPaState() {
        // Only one of the list and the empty page is visible at a time.
        if (showState) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

}

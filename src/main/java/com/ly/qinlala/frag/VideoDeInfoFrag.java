/*
 * Shows a paged list of video-teaching entries for the user id passed in the "teid" argument.
 * Every request sends type "2". getData appends each returned page to the list it shares with the
 * adapter, refreshes the adapter and then shows either the list or the empty page. loadDa requests
 * the next page and steps index back if that request fails. Tapping a row opens
 * OnlineClassDetailAct with that entry's product id.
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
import com.ly.qinlala.act.OnlineClassDetailAct;
import com.ly.qinlala.adapter.FindDeInfoAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeInfoBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_findde_info)
public class VideoDeInfoFrag extends BaseFrag implements AdapterView.OnItemClickListener {
    @ViewID(R.id.info_listView)
    MyListView myGridView;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private FindDeInfoAdapter findDeInfoAdapter;

    private String id;
    private int index=1;
    /**
     * Shared with the adapter and indexed by row position in onItemClick. Each page is appended,
     * so its length grows across loadDa calls.
     */
    List<TeInfoBean.ResultBean.ListBean> list=new ArrayList<>();

    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        id=getArguments().getString("teid");
        setAdapter();
        getData();
    }

    private void setAdapter() {
        findDeInfoAdapter=new FindDeInfoAdapter(mContext,list);
        myGridView.setAdapter(findDeInfoAdapter);
        myGridView.setOnItemClickListener(this);
    }

    private void getData() {
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/recommendInfo/selectOrganizationInfoApp");
        addHeader(httpParams);
        //type 2: 视频教学
        httpParams.addParameter("userIds",id);
        httpParams.addParameter("type","2");
        // 1-based page number. loadDa raises it, and a failure lowers it but never below 1.
        httpParams.addParameter("targetPage",index);
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("视频教学》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean b) {
                L.e("视频教学《《《",""+s);
                if(b){
                    if(resultCode(s)){
                        try {
                            TeInfoBean teInfoBean=JsonUtils.jsonToObject(s,TeInfoBean.class);
                            // A null result adds no entries, but the adapter refresh and
                            // visibility update below still run.
                            if(teInfoBean.getResult()==null){
                               
                            }else{
                                if(teInfoBean.getResult().getList().size()>0){
                                   list.addAll(teInfoBean.getResult().getList());
                                }
                            }
                            // Runs after any successful parse, so the empty page appears whenever
                            // the first page returns no entries.
                            findDeInfoAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            setPaState();
                            e.printStackTrace();
                        }
                    }else{
                        // This undoes the increment made by loadDa. If index moved from 3 to 4 and
                        // the load fails, it returns to 3, so the next loadDa retries page 4.
                        if(index>1) index--;
                        setPaState();
                        showToast(resultMsg(s));
                    }
                }else{
                    if(index>1) index--;
                    setPaState();
                }
            }
        });
    }

    private void setPaState() {
        if(list.size()>0){
            myGridView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }else{
            myGridView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the next page; index steps back if the request fails.
     */
    public void loadDa() {
        index++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into list, which holds the same entries the
        // adapter shows. The product id is passed as a String under "id".
        Intent intent = new Intent(mContext, OnlineClassDetailAct.class);
        intent.putExtra("id",""+list.get(position).getProduct_id());
        startActivity(intent);
    }
}

/*
 * Pages coaching items for the id in argument "teid" into a grid, ten per request, and opens
 * OnlineClassDetailAct for a tapped item. onViewCreated binds the adapter to the list field and
 * loads page 1. loadDa advances the page, and the callback appends that page's items. Failed
 * requests restore the page number. After every outcome, setPaState shows the grid or the empty
 * page depending on whether any items have loaded.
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
import com.ly.qinlala.adapter.CoachAccompanyAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeaPlBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_coach_accompany)
public class CoachDeInfoFrag extends BaseFrag implements AdapterView.OnItemClickListener {

    @ViewID(R.id.gv_home_recommend)
    MyGridView myGridView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    /**
     * The 1-based page last requested. loadDa raises it first, and a failure lowers it back.
     */
    private int index=1;
    private String id;

    /**
     * Accumulates every successfully loaded page; it is never cleared, so grid positions stay
     * stable across loads.
     */
    private List<TeaPlBean.ResultBean.ListBean> list=new ArrayList<>();
    private CoachAccompanyAdapter coachAccompanyAdapter;


    @Override
    protected void onViewCreated(Bundle bundle) {
        id=getArguments().getString("teid");

        setAdapter();
        getData();
    }

    private void setAdapter(){
        coachAccompanyAdapter=new CoachAccompanyAdapter(mContext,list);
        myGridView.setAdapter(coachAccompanyAdapter);
        myGridView.setOnItemClickListener(this);
    }

    private void getData(){
        HttpParams http=new HttpParams("http://203.0.113.10:80/recommendInfo/selectCounselingPracticePartner");
        addHeader(http);
        http.addParameter("userIds",id);
        // With pageSize 10, page 2 covers items 11–20.
        http.addParameter("targetPage",index);
        http.addParameter("pageSize","10");
        http.setRequestHint("正在请求数据 ...");
        http.noCache();
        http.post();
        L.e("辅导陪练》》》",""+http.getKey());
        request(http, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean respState) {
                L.e("辅导陪练《《《",""+result);
                if(respState){
                    if(resultCode(result)){
                        try {
                            TeaPlBean plBean= JsonUtils.jsonToObject(result,TeaPlBean.class);
                            // An empty page appends nothing, but the adapter and visibility are
                            // still refreshed.
                            if(plBean.getResult()!=null&&plBean.getResult().getList().size()>0){
                                list.addAll(plBean.getResult().getList());
                            }
                            coachAccompanyAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    }else{
                        // Restores the page after a server error so the next loadDa retries it:
                        // index 3 fails, falls to 2, and the next call requests 3. Page 1 stays at
                        // 1.
                        if(index>1) index--;
                        setPaState();
                        showToast(resultMsg(result));
                    }
                }else{
                    // Network failure gets the same rollback but no message.
                    if(index>1) index--;
                    setPaState();
                }
            }
        });
    }

    private void setPaState(){
        if(list.size()>0){
            myGridView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }else{
            myGridView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void things(View v) {

    }

    /**
     * Requests the next page; its items are appended below those already shown.
     */
    public void loadDa(){
        index++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent=new Intent(mContext, OnlineClassDetailAct.class);
        // The item's id is passed as the string extra "id" to the same detail screen used for
        // videos.
        intent.putExtra("id",""+list.get(position).getId());
        startActivity(intent);
    }
}

/*
 * Pages read-only items for the id in argument "teid" into a grid, ten per request, with a fixed
 * type parameter of 6. onViewCreated binds the adapter to the list and loads page 1. loadDa
 * advances the page and appends the results. Failed requests roll the page number back. After each
 * response, setPaState chooses between the grid and the empty page based on the accumulated list.
 * The grid has no click handling.
 */
package com.ly.qinlala.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ClassIntroduceAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeInfoBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_coach_accompany)
public class ClassIntroduceFrag extends BaseFrag {

    @ViewID(R.id.gv_home_recommend)
    MyGridView myGridView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    /**
     * The 1-based page last requested. It is lowered again whenever that request fails.
     */
    private int index=1;
    private String id;

    /**
     * Grows by one page per successful load and is never cleared.
     */
    private List<TeInfoBean.ResultBean.ListBean> list=new ArrayList<>();
    private ClassIntroduceAdapter classIntroduceAdapter;


    @Override
    protected void onViewCreated(Bundle bundle) {
        id=getArguments().getString("teid");

        setAdapter();
        getData();
    }

    private void setAdapter(){
        classIntroduceAdapter=new ClassIntroduceAdapter(mContext,list);
        myGridView.setAdapter(classIntroduceAdapter);
    }

    private void getData(){
        HttpParams http=new HttpParams("http://203.0.113.10:80/recommendInfo/selectOrganizationInfoApp");
        addHeader(http);
        http.addParameter("userIds",id);
        http.addParameter("type","6");
        // With pageSize 10, page 2 requests items 11–20.
        http.addParameter("targetPage",index);
        http.addParameter("pageSize","10");
        http.setRequestHint("正在请求数据 ...");
        http.noCache();
        http.post();
        L.e("机构风采》》》",""+http.getKey());
        request(http, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean respState) {
                L.e("机构风采《《《",""+result);
                if(respState){
                    if(resultCode(result)){
                        try {
                            TeInfoBean teInfoBean= JsonUtils.jsonToObject(result,TeInfoBean.class);
                            // A response with no items leaves the list unchanged but still
                            // re-evaluates the empty page.
                            if(teInfoBean.getResult()!=null&&teInfoBean.getResult().getList().size()>0){
                                list.addAll(teInfoBean.getResult().getList());
                            }
                            // The list has already been extended at this point, so visibility is
                            // correct even though the adapter is refreshed afterwards.
                            setPaState();
                            classIntroduceAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    }else{
                        // Restores the page so the next loadDa asks for the same page again: index
                        // 3 fails, falls to 2, and the next call requests 3. Page 1 never drops
                        // below 1.
                        if(index>1) index--;
                        setPaState();
                        showToast(resultMsg(result));
                    }
                }else{
                    // Network failure gets the same rollback but shows no message.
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
     * Each call requests the next page; items are added to what is already shown.
     */
    public void loadDa(){
        index++;
        getData();
    }

}

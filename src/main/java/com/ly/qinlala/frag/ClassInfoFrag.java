/*
 * Loads records for the id passed as argument "teid" into a grid ten at a time and opens
 * ZsInfoDetailAct for a tapped item. onViewCreated binds the adapter to the list field and loads
 * page 1. Each loadDa call advances the page and appends that page's items to the same list. The
 * callback rolls the page number back on failure. After every outcome, setPaState shows the grid
 * or the empty page depending on whether anything has been loaded.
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
import com.ly.qinlala.adapter.ClassZsInfoAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TeaZSInfoBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_coach_accompany)
public class ClassInfoFrag extends BaseFrag implements AdapterView.OnItemClickListener {

    @ViewID(R.id.gv_home_recommend)
    MyGridView myGridView;

    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    /**
     * The 1-based page last requested. loadDa raises it before the request, and a failed request
     * lowers it again.
     */
    private int index=1;
    private String id,type;

    /**
     * Accumulates every page that loaded successfully; it is never cleared, so it always holds
     * pages 1 to index in order.
     */
    private List<TeaZSInfoBean.ResultBean.ListBean> list=new ArrayList<>();
    private ClassZsInfoAdapter classZsInfoAdapter;


    @Override
    protected void onViewCreated(Bundle bundle) {
        id=getArguments().getString("teid");
        type=getArguments().getString("type");

        setAdapter();
        getData();
    }

    private void setAdapter(){
        classZsInfoAdapter=new ClassZsInfoAdapter(mContext,list);
        myGridView.setAdapter(classZsInfoAdapter);
        myGridView.setOnItemClickListener(this);
    }

    private void getData(){
        HttpParams http=new HttpParams("http://203.0.113.10:80/recommendInfo/selectTreacherInformation");
        addHeader(http);
        http.addParameter("userIds",id);
        // Together with pageSize 10, page index covers items (index-1)*10+1 to index*10; for
        // example, page 3 asks for items 21–30.
        http.addParameter("targetPage",index);
        http.addParameter("pageSize","10");
        http.setRequestHint("正在请求数据 ...");
        http.noCache();
        http.post();
        L.e("机构招生信息》》》",""+http.getKey());
        request(http, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String result, boolean respState) {
                L.e("机构招生信息《《《",""+result);
                if(respState){
                    if(resultCode(result)){
                        try {
                            TeaZSInfoBean zsInfoBean= JsonUtils.jsonToObject(result,TeaZSInfoBean.class);
                            // An empty page adds nothing, but the adapter and visibility are still
                            // refreshed.
                            if(zsInfoBean.getResult()!=null&&zsInfoBean.getResult().getList().size()>0){
                                list.addAll(zsInfoBean.getResult().getList());
                            }
                            classZsInfoAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    }else{
                        // Undoes loadDa's increment so the next call retries the same page. For
                        // example, index 2 fails and drops back to 1, so the next loadDa asks for
                        // 2 again. A failure on page 1 leaves it at 1.
                        if(index>1) index--;
                        showToast(resultMsg(result));
                        setPaState();
                    }
                }else{
                    // Same rollback for a network failure, but without a toast.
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
     * Requests page index+1. The response appends to the list rather than replacing it.
     */
    public void loadDa(){
        index++;
        getData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent=new Intent(mContext, ZsInfoDetailAct.class);
        // The item id is passed as a string extra named "id".
        intent.putExtra("id",""+list.get(position).getId());
        startActivity(intent);
    }
}

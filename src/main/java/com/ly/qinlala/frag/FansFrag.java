/*
 * Shows a paged, pull-to-refresh list of follow entries filtered by the "type" argument, with an
 * empty-page view in its place whenever nothing is loaded. getData posts the current page number
 * and type, appends the returned rows to the shared list, and then calls setPaState to choose
 * between the list and the empty view. onPull either resets to page one or advances the page
 * before calling getData again. Row taps in the adapter reach RemoveConcerns through IListBack;
 * that method posts a follow-or-cancel toggle and, on success, reloads the list from page one.
 */
package com.ly.qinlala.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.FansAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.FansBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_fans)
public class FansFrag extends BaseFrag implements PullBase.OnPullListener<ListView> {
    @ViewID(R.id.adapterView)
    PullListView mListView;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    private FansAdapter fansAdapter;
    /**
     * One-based page number sent as targetPage. Pull-down sets it to 1, pull-up increments it, and
     * a failed request steps it back so the next pull-up asks for the same page again.
     */
    private int index = 1;
    private String type;

    /**
     * Holds every page loaded so far. The adapter and setPaState both work on this same list
     * object, so clearing it here also empties what they see.
     */
    List<FansBean.ResultBean> list = new ArrayList<>();

    @Override
    public void things(View view) { }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        // Needs the fragment to be created with an arguments Bundle. Without one, getArguments()
        // returns null and this line throws.
        type = getArguments().getString("type");
        L.e("类型传递》》》",type);
        // The adapter is set up before the first request so that a response can be pushed into it
        // with setData.
        setAdapter();
        getData();
    }

    private void setAdapter() {
        // The adapter gets the shared list and the iListBack callback, so a follow action on a row
        // ends up in RemoveConcerns.
        fansAdapter = new FansAdapter(mContext, list,iListBack);
        mListView.setAdapter(fansAdapter);
    }

    private void getData() {
        HttpParams httpParams = new HttpParams("http://203.0.113.1:80/attention/getMyAttention");
        addHeader(httpParams);
        httpParams.addParameter("type",type);
        httpParams.addParameter("targetPage",index);
        // The page size is fixed at 10 rows per request.
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("我的关注》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean e) {
                L.e("我的关注《《《",""+s);
                // e is the transport flag. True means a body arrived, and resultCode then checks
                // the server's own status inside it. False goes to the timeout branch.
                if(e){
                    if(resultCode(s)){
                        try {
                            FansBean fansBean = JsonUtils.jsonToObject(s,FansBean.class);
                            // An empty or null page adds nothing, but setPaState still runs. For
                            // example, if page 3 comes back empty, the rows from pages 1 and 2
                            // stay visible.
                            if(fansBean.getResult() != null && fansBean.getResult().size() > 0){
                                list.addAll(fansBean.getResult());
                                fansAdapter.setData(list);
                            }
                            setPaState();
                        } catch (JsonException e1) {
                            e1.printStackTrace();
                            setPaState();
                        }
                    }else{
                        // Undoes the page increment from onPull, and never lets it go below 1. For
                        // example, a pull-up moves index from 2 to 3; if the request fails it goes
                        // back to 2.
                        if(index > 1) index--;
                        setPaState();
                        showToast(resultMsg(s));
                    }
                }else{
                    if(index > 1) index--;
                    showToast("链接超时，请检查网络状态");
                    setPaState();
                }
            }
        });
    }

    /**
     * The list is shown only when it holds at least one item; otherwise the empty page is shown.
     */
    private void setPaState() {
        if(list.size() > 0){
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }else{
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPull(PullBase<ListView> pullToRefreshBase, boolean dire) {
        // The pull indicator is closed right away, before the request returns.
        mListView.complete();
        // When dire is true, the list is cleared and rebuilt from page 1. Otherwise the next page
        // is requested and appended.
        if(dire){
            index = 1;
            list.clear();
            getData();
        }else{
            index ++;
            getData();
        }
    }

    /**
     * Passes the row's type and id from the adapter straight on to RemoveConcerns.
     */
    IListBack iListBack = new IListBack() {
        @Override
        public void back(String type,String id) {
            RemoveConcerns(type,id);
        }
    };

    private void RemoveConcerns(String types,String ids) {
        HttpParams httpParams = new HttpParams("http://203.0.113.1:80/attention/attentionOrCancel");
        addHeader(httpParams);
        httpParams.addParameter("id", ids);
        // The request asks for the opposite of the row's current state. Row type "1" sends 2
        // (cancel), and any other value sends 1 (follow). types must not be null, because equals
        // is called on it.
        if (types.equals("1")){
            httpParams.addParameter("type", "2");//关注or取消关注 （1 关注 2 取消）
        }else {
            httpParams.addParameter("type", "1");//关注or取消关注 （1 关注 2 取消）
        }
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("取消关注》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean e) {
                L.e("取消关注《《《",""+s);
                if(e){
                    if(resultCode(s)){
                        // The same test on types picks which success toast to show.
                        if (types.equals("1")) {
                            showToast("取消关注成功");
                        } else {
                            showToast("关注成功");
                        }
                        // After a successful toggle, the whole list is reloaded from page 1, so
                        // the changed row's new state comes from the server and not from a local
                        // edit.
                        index = 1;
                        list.clear();
                        getData();
                    }else{
                        showToast(resultMsg(s));
                    }
                }else{
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }


    /**
     * Callback the adapter uses to report a row's current type and its id.
     */
    public interface IListBack{
        void back(String type,String id);
    }

}

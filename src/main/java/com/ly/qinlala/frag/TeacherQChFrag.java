/*
 * Shows a paged feed of posts for the user id passed in the "teid" argument, and lets the current
 * user like posts, comment on them and reply to comments. getData posts the page number in index,
 * appends the returned entries to the shared list, refreshes the adapter and then switches between
 * the list and the empty page. Taps inside adapter rows reach iqcBack, which hands them to setZan,
 * setPl or setPlPe. Each of these posts to the server and, only on success, edits the entry at row
 * position po in list before calling setData, so the row updates without a reload. loadDa moves to
 * the next page, and a failed load steps index back.
 */
package com.ly.qinlala.frag;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.QChannelAdapter;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.QChannelBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.MyListView;
import com.ly.qinlala.view.QEvaluatewindow;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_tea_qch)
public class TeacherQChFrag extends BaseFrag{
    @ViewID(R.id.listView)
    MyListView listView;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    /**
     * Teacher id from the "teid" argument, sent as userIds when loading pages.
     */
    private String id;
    private QChannelAdapter qChannelAdapter;
    /**
     * One list instance is shared with the adapter and indexed by the row position po in every
     * callback. Pages are appended to it and nothing here clears it.
     */
    private List<QChannelBean.ResultBean.ListBean> list=new ArrayList<>();
    /**
     * 1-based page number. loadDa raises it, and a failed load lowers it again but never below 1.
     */
    private int index=1;
    private String type;

    @Override
    public void things(View view) {

    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Arguments must be set before the view is created, because both values are read from them
        // here.
        id=getArguments().getString("teid");
        type=getArguments().getString("type");
        // The adapter is created before the first request so that the response handler always has
        // an adapter to refresh.
        setAdapter();
        getData();
    }

    private void setAdapter() {
        qChannelAdapter=new QChannelAdapter(mContext,list,iqcBack);
        listView.setAdapter(qChannelAdapter);
    }

    /**
     * Callbacks raised by adapter rows. po is the position of the post in list, and id is the post
     * id sent as dynamicId.
     */
    QChannelFrag.IQCBack iqcBack =new QChannelFrag.IQCBack() {
        @Override
        public void zanBack(int po, String id) {
            setZan(po,id);
        }

        @Override
        public void plBack(int po, String id, String userId, String cont) {
            setPl(po,id,userId,cont);
        }

        @Override
        public void plPeBack(int qcId, int po, int poCh, int bPlId, String id, String name) {
            setPlPe(qcId,po,poCh,bPlId,id,name);
        }
    };


    /**
     * Replies to an existing comment. name goes to the input popup, and the server receives the
     * post id qcId, the comment id bPlId and the parent id.
     */
    private void setPlPe(int qcId, int po, int poCh, int bPlId, String id, String name) {
        QEvaluatewindow qEvaluatewindow=new QEvaluatewindow(mContext,name,new QEvaluatewindow.IEvaBack() {
            @Override
            public void back(String cont) {
                HttpParams httpParams=new HttpParams("http://203.0.113.1:80/dynamic/insertDynamicComment");
                addHeader(httpParams);
                httpParams.addParameter("dynamicId",qcId);
                httpParams.addParameter("commentId",bPlId);
                httpParams.addParameter("deail",cont);
                httpParams.addParameter("parentId",id);
                httpParams.setRequestHint("正在请求数据 ...");
                httpParams.noCache();
                httpParams.post();
                L.e("动态回复-----》》》",getUser().getId()+"<<id>>"+httpParams.getKey());
                request(httpParams, new HttpUtils.OnHttpListener<String>() {
                    @Override
                    public void onComplete(HttpParams p, Header h, String s, boolean b) {
                        L.e("动态回复----《《《",""+s);
                        if(b){
                            if(resultCode(s)){
                                // A local copy of the reply is appended to the post at po. Its id
                                // is set to qcId and its parentId to id, so it shows at once
                                // without reloading the feed.
                                QChannelBean.ResultBean.ListBean.CommentBean commentBean=new QChannelBean.ResultBean.ListBean.CommentBean();
                                commentBean.setIssueName(getUser().getNickName());
                                commentBean.setDeail(cont);
                                commentBean.setId(qcId+"");
                                commentBean.setParentId(id);
                                list.get(po).getComment().add(commentBean);

                                qChannelAdapter.setData(list);
                            }else{
                                showToast(resultMsg(s));
                            }
                        }
                    }
                });
            }
        });
        // The window is dimmed to half opacity while the popup is open, and the dismiss listener
        // restores it to 1 however the popup closes.
        qEvaluatewindow.showAtLocation(listView, Gravity.BOTTOM,0,0);
        setBackgroundAlpha(0.5f);
        qEvaluatewindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Casts mContext to Activity, so the fragment must be attached to an Activity context. An
     * alpha of 0.5 dims the window and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
//点赞
    private void setZan(int po, String id) {
        // A single request serves both like and unlike. The local state is flipped only after the
        // server reports success, based on the current isThumbs value.
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/dynamic/insertDynamicThumbsUp");
        addHeader(httpParams);
        httpParams.addParameter("dynamicId",id);
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("Q频道赞》》》",getUser().getId()+"<<id>>"+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean b) {
                L.e("Q频道赞《《《",""+s);
                if(b){
                    if(resultCode(s)){
                        // If isThumbs is 0, it becomes 1 and the current user is appended to the
                        // likers. If it is 1, it becomes 0 and the user's entry is removed. Any
                        // other value leaves the entry unchanged, though the adapter is still
                        // refreshed.
                        if(list.get(po).getIsThumbs()==0){
                            list.get(po).setIsThumbs(1);
                            QChannelBean.ResultBean.ListBean.ThumbsUpNamesBean thumbsUpNamesBean=new QChannelBean.ResultBean.ListBean.ThumbsUpNamesBean();
                            thumbsUpNamesBean.setId(getUser().getId());
                            thumbsUpNamesBean.setUserName(getUser().getNickName());
                            list.get(po).getThumbsUpNames().add(thumbsUpNamesBean);
                        }else if(list.get(po).getIsThumbs()==1){
                            list.get(po).setIsThumbs(0);
                            for(int j=0;j<list.get(po).getThumbsUpNames().size();j++){
                                // Likers are matched by user id, and only the current user's entry is removed.
                                if(list.get(po).getThumbsUpNames().get(j).getId() == getUser().getId()){
                                    list.get(po).getThumbsUpNames().remove(j);
                                    break;
                                }
                            }
                        }
                        qChannelAdapter.setData(list);

                    }else{
                        showToast(resultMsg(s));
                    }
                }
            }
        });
    }

    /**
     * Adds a top-level comment to post id. On success, a local comment with the user's nickname
     * and the text is appended to the post at po.
     */
    private void setPl(int po, String id, String userId, String cont) {
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/dynamic/insertDynamicComment");
        addHeader(httpParams);
        httpParams.addParameter("dynamicId",id);
        httpParams.addParameter("deail",cont);
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("动态评论》》》",getUser().getId()+"<<id>>"+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean b) {
                L.e("动态评论《《《",""+s);
                if(b){
                    if(resultCode(s)){
                        QChannelBean.ResultBean.ListBean.CommentBean commentBean=new QChannelBean.ResultBean.ListBean.CommentBean();
                        commentBean.setIssueName(getUser().getNickName());
                        commentBean.setDeail(cont);
                        commentBean.setId("200");
                        list.get(po).getComment().add(commentBean);

                        qChannelAdapter.setData(list);
                    }else{
                        showToast(resultMsg(s));
                    }
                }
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData() {
        // Each request asks for page index, with 10 entries per page, for the user in id.
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/dynamic/selectDynamic");
        addHeader(httpParams);
        httpParams.addParameter("userIds",id);
        httpParams.addParameter("targetPage",index);
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("精彩瞬间》》》",getUser().getId()+"<<id>>"+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean b) {
                L.e("精彩瞬间《《《",""+s);
                if(b){
                    if(resultCode(s)){
                        try {
                            QChannelBean channelBean=JsonUtils.jsonToObject(s,QChannelBean.class);
                            // A null result adds nothing, but the adapter is still refreshed and
                            // the empty-page state updated.
                            if(channelBean.getResult()==null){

                            }else{
                                if(channelBean.getResult().getList().size()>0){
                                    // Appending rather than replacing is what lets loadDa pages
                                    // build on the earlier ones.
                                    list.addAll(channelBean.getResult().getList());
                                }
                            }
                            qChannelAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }

                    }else{
                        // This undoes the increment made by loadDa. For example, if index went
                        // from 2 to 3 and the request fails, it returns to 2, so the next loadDa
                        // asks for page 3 again. A failure on page 1 leaves index at 1.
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

    /**
     * 判断空页面
     */
    private void setPaState() {
        // The list is shown when it has any entries, and the empty page is shown only when it has
        // none.
        if(list.size()>0){
            listView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the next page. index steps back if the request then fails.
     */
    public void loadDa() {
        index++;
        getData();
    }

}

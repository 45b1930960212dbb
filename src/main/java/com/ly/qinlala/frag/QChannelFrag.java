/*
 * Shows a paged, searchable feed of posts in a pull-to-refresh list and lets the user like,
 * comment on and reply to posts. onViewCreated wires the list and adapter, then loads page 1.
 * getData appends each page to the shared list field, which the adapter renders; the like, comment
 * and reply handlers edit that list in place once the server confirms. The adapter reaches those
 * handlers only through iqcBack, passing the row position used to index list. Pulling, searching
 * and clearing the search box all reset or advance index before calling getData, which steps index
 * back when a load fails.
 */
package com.ly.qinlala.frag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.PublicQchannelAct;
import com.ly.qinlala.adapter.QChannelAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.QChannelBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.QEvaluatewindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Q频道fragment
 */
@ContentView(R.layout.frag_qchannel)
public class QChannelFrag extends BaseFrag implements AdapterView.OnItemClickListener
        , PullBase.OnPullListener<ListView>, TextWatcher {

    @ViewID(R.id.adapterView)
    PullListView listView;
    /**
     * Search box; getData sends its untrimmed text as the search term, and this fragment's
     * TextWatcher methods watch it.
     */
    @ViewID(R.id.et_qc_search)
    EditText ser_con;

    /**
     * Page number sent as targetPage. It starts at 1 and is reset to 1, with list cleared, for a
     * fresh load; each pull-up load increments it.
     */
    private int index = 1;
    /**
     * Every loaded item across pages, in load order; the adapter holds this list, and row
     * positions from callbacks index into it.
     */
    private List<QChannelBean.ResultBean.ListBean> list = new ArrayList<>();
    private QChannelAdapter qChannelAdapter;

    /**
     * Bound to the same view id as ser_con, so both fields name the same search box; things reads
     * it to check the query.
     */
    @ViewID(R.id.et_qc_search)
    EditText editText;

    /**
     * Callbacks the adapter fires from row actions. po is the row position in list; the other
     * arguments are post and comment ids sent to the server, the comment text, and the name shown
     * in the reply window.
     */
    public interface IQCBack {
        void zanBack(int po, String id);

        void plBack(int po, String showId, String userId, String cont);

        void plPeBack(int qcId, int po, int poCh, int bPlId, String id, String name);
    }

    /**
     * Forwards each adapter callback unchanged to the matching private request method.
     */
    IQCBack iqcBack = new IQCBack() {
        @Override
        public void zanBack(int po, String id) {
            setZan(po, id);
        }

        @Override
        public void plBack(int po, String showId, String userId, String cont) {
            setPl(po, showId, userId, cont);
        }

        @Override
        public void plPeBack(int qcId, int po, int poCh, int bPlId, String id, String name) {
            setPlPe(qcId, po, poCh, bPlId, id, name);
        }
    };

    /**
     * Click dispatcher for the publish, search and message buttons.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.i_public:
                // The publish screen opens only through chkPer's normal callback; the fin callback
                // does nothing.
                chkPer("ReleaseTheDynamic", new BaseAct.perBack() {
                    @Override
                    public void normal() {
                        startActivity(new Intent(mContext, PublicQchannelAct.class));
                    }

                    @Override
                    public void fin() {

                    }
                });
                break;
            case R.id.i_qcquery:

                // Input made only of spaces counts as empty here, so the user gets a prompt
                // instead of a search.
                if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入搜索内容");
                } else {
                    // A new search restarts from page 1 with an empty list, so earlier results are
                    // not mixed in.
                    index = 1;
                    list.clear();
                    getData();
                }

                break;
            case R.id.i_qcmess:
                startActivity(new Intent(mContext, MessageAct.class));
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // The adapter must exist before getData runs, because getData's callback calls
        // qChannelAdapter.setData.
        setAdapter();
        getData();

    }

    private void setAdapter() {

        listView.setOnItemClickListener(this);
        listView.setHeaderLayout(new LoadHeaderLayout());
        listView.setFooterLayout(new LoadFooterLayout());
        listView.setOnPullListener(this);

        qChannelAdapter = new QChannelAdapter(mContext, list, iqcBack);
        listView.setAdapter(qChannelAdapter);

        // Registers this fragment as the search box's TextWatcher; only afterTextChanged acts on
        // edits.
        ser_con.addTextChangedListener(this);

    }

    /**
     * Posts a request for page index of ten items and adds the search term only when the box is
     * not empty. On success it appends the returned items to list.
     */
    private void getData() {

        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/selectDynamic");
        addHeader(params);
        // This check uses untrimmed text, so spaces alone are still sent as a search term.
        if (!TextUtils.isEmpty(ser_con.getText().toString()))
            params.addParameter("seach", ser_con.getText().toString());

        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        L.e("Q频道》》》", getUser().getId() + "<<id>>" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {

                L.e("Q频道《《《", "" + s);

                // A false b and a failed resultCode are both handled by stepping index back, so
                // the failed page is requested again on the next pull-up. For example, if index 3
                // fails it becomes 2, and the next pull-up asks for 3 again; index 1 stays at 1.
                if (b) {
                    if (resultCode(s)) {
                        QChannelBean qChannelBean = null;
                        try {
                            qChannelBean = JsonUtils.jsonToObject(s, QChannelBean.class);
                            // Items are appended only when the result is present and non-empty;
                            // the adapter and the empty view are refreshed either way.
                            if (qChannelBean.getResult() != null)
                                if (qChannelBean.getResult().getList().size() > 0)
                                    list.addAll(qChannelBean.getResult().getList());

                            qChannelAdapter.setData(list);

                            setPaState();

                        } catch (JsonException e) {
                            // A parse failure leaves list and index unchanged but still updates
                            // the empty view.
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
     * Opens a reply window for a comment. When the user submits, it posts the reply with the post
     * id, the comment id and the parent id. On success it appends a local comment to row po, so
     * the reply shows without a reload.
     */
    private void setPlPe(int qcId, int po, int poCh, int bPlId, String id, String name) {

        QEvaluatewindow evaluatewindow = new QEvaluatewindow(mContext, name, new QEvaluatewindow.IEvaBack() {
            @Override
            public void back(String conn) {

                HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamicComment");
                addHeader(params);
                params.addParameter("dynamicId", qcId);
                params.addParameter("commentId",bPlId);
                params.addParameter("deail", conn);
                params.addParameter("parentId", id);
                params.setRequestHint("正在请求数据 ...");
                params.noCache();
                params.post();
                L.e("动态回复-----》》》", getUser().getId() + "<<id>>" + params.getKey());
                request(params, new HttpUtils.OnHttpListener<String>() {
                    @Override
                    public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {

                        L.e("动态回复----《《《", "" + s);

                        if (b) {
                            if (resultCode(s)) {
                                // The local comment uses the current user's nickname, the typed
                                // text, the post id as its id and the given parent id.
                                QChannelBean.ResultBean.ListBean.CommentBean bean = new QChannelBean.ResultBean.ListBean.CommentBean();
                                bean.setIssueName(getUser().getNickName());
                                bean.setDeail(conn);
                                bean.setId("" + qcId);
                                bean.setParentId(id);
                                list.get(po).getComment().add(bean);

                                qChannelAdapter.setData(list);
                            } else {
                                showToast(resultMsg(s));
                            }
                        }
                    }
                });

            }
        });

        // The window is anchored at the bottom of the list's window, and the activity is dimmed to
        // half opacity until the window is dismissed.
        evaluatewindow.showAtLocation(listView
                , Gravity.BOTTOM, 0, 0);

        setBackgroundAlpha(0.5f);
        evaluatewindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

    }

    /**
     * Sets the alpha of the hosting activity's window; mContext must be an Activity, or the cast
     * throws.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }


    /**
     * Sends a like request for the post, then mirrors the change locally on row po once the server
     * reports success.
     */
    private void setZan(int po, String id) {

        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamicThumbsUp");
        addHeader(params);
        params.addParameter("dynamicId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();

        L.e("Q频道赞》》》", getUser().getId() + "<<id>>" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {

                L.e("Q频道赞《《《", "" + s);

                if (b) {
                    if (resultCode(s)) {

                        // A 0 becomes 1 and the current user is appended to the liker names. A 1
                        // becomes 0 and the first liker entry with the user's id is removed. Any
                        // other value leaves the row unchanged, apart from the adapter refresh.
                        if (list.get(po).getIsThumbs() == 0) {

                            list.get(po).setIsThumbs(1);

                            QChannelBean.ResultBean.ListBean.ThumbsUpNamesBean bean = new QChannelBean.ResultBean.ListBean.ThumbsUpNamesBean();

                            bean.setId(getUser().getId());
                            bean.setUserName(getUser().getNickName());

                            list.get(po).getThumbsUpNames().add(bean);


                        } else if (list.get(po).getIsThumbs() == 1) {

                            list.get(po).setIsThumbs(0);

                            for (int j = 0; j < list.get(po).getThumbsUpNames().size(); j++) {

                                if (list.get(po).getThumbsUpNames().get(j).getId() == getUser().getId()) {

                                    list.get(po).getThumbsUpNames().remove(j);
                                    break;

                                }
                            }
                        }

                        qChannelAdapter.setData(list);

                    } else {
                        showToast(resultMsg(s));
                    }
                }
            }
        });

    }

    /**
     * Posts a top-level comment on post showId. On success it appends a comment with the user's
     * nickname and the text to row po.
     */
    private void setPl(int po, String showId, String userId, String cont) {

        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamicComment");
        addHeader(params);
        params.addParameter("dynamicId", showId);
        params.addParameter("deail", cont);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("动态评论》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String s, boolean b) {

                L.e("动态评论《《《", "" + s);

                if (b) {
                    if (resultCode(s)) {

                        QChannelBean.ResultBean.ListBean.CommentBean bean = new QChannelBean.ResultBean.ListBean.CommentBean();
                        bean.setIssueName(getUser().getNickName());
                        bean.setDeail(cont);
                        bean.setId("200");
                        list.get(po).getComment().add(bean);

                        qChannelAdapter.setData(list);
                    } else {
                        showToast(resultMsg(s));
                    }

                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The pull indicator is closed at once, before the request starts. Pull-down reloads from page
     * 1 with an empty list; pull-up asks for the next page.
     */
    @Override
    public void onPull(PullBase<ListView> view, boolean isPullDown) {
        listView.complete();

        if (isPullDown) {
            index = 1;
            list.clear();
        } else
            index++;

        getData();
    }


    /**
     * Sets a blank-page layout as the list's empty view when nothing is loaded, and removes it
     * once list has items.
     */
    private void setPaState() {
        if (list.size() > 0) {
            listView.setEmptyView(null);
        } else {
            listView.setEmptyView(LayoutInflater.from(mContext)
                    .inflate(R.layout.empty_page, null));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs on every edit that leaves the box empty or holding only spaces, and reloads the feed
     * from page 1. If the box holds spaces, getData still sends them as the search term.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())){
            index = 1;
            list.clear();
            getData();
        }
    }
}

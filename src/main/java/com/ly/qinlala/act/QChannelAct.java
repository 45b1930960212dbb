/*
 * Shows a paged feed of posts in a pull-to-refresh list and lets the user like posts, comment on
 * them and reply to comments. getData posts the current page number and appends the parsed entries
 * to list, which the adapter also holds; onPull resets or advances index before each fetch. The
 * adapter reports like, comment and reply taps through iqcBack, whose handlers post to the server
 * and, on success, edit the matching entry of list in place and hand the list back to the adapter
 * instead of reloading the page. setPaState swaps in an empty-page view whenever list ends up
 * empty.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.QChannelAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.QChannelBean;
import com.ly.qinlala.frag.QChannelFrag;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.QEvaluatewindow;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_qchannel)
public class QChannelAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView> {
    @ViewID(R.id.adapterView)
    PullListView listView;
    /**
     * Page number sent as targetPage, starting at 1: pull-up raises it, pull-down resets it to 1,
     * and a failed load steps it back so the same page is asked for again. Example: a failed
     * request for page 3 sets index to 2, and the next pull-up asks for page 3 again.
     */
    private int index = 1;
    private QChannelAdapter qChannelAdapter;
    /**
     * Single backing list shared with the adapter; every handler edits it in place, and each
     * position po passed from the adapter is an index into it.
     */
    private List<QChannelBean.ResultBean.ListBean> list = new ArrayList<>();

    /**
     * Click dispatcher for the layout's buttons; the publish button asks chkPer about the
     * ReleaseTheDynamic key and opens the publish screen only when chkPer calls normal(), while
     * fin() does nothing.
     */
    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.i_public:
                chkPer("ReleaseTheDynamic", new perBack() {
                    @Override
                    public void fin() {
                    }

                    @Override
                    public void normal() {
                        startActivity(new Intent(mContext, PublicQchannelAct.class));
                    }
                });
                break;
        }
    }

    /**
     * The adapter has to exist before the first fetch, because the response handler calls
     * qChannelAdapter.setData.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getData();

    }

    /**
     * Attaches the load header and footer and both listeners, then builds the adapter over list
     * with iqcBack so its rows can trigger the like and comment requests below.
     */
    private void setAdapter() {
        listView.setOnItemClickListener(this);
        listView.setHeaderLayout(new LoadHeaderLayout());
        listView.setFooterLayout(new LoadFooterLayout());
        listView.setOnPullListener(this);
        qChannelAdapter = new QChannelAdapter(mContext, list, iqcBack);
        listView.setAdapter(qChannelAdapter);

    }

    /**
     * Requests page index with ten entries per page and userIds set to 0. Results are only ever
     * appended, never replacing what is there, so a refresh depends on onPull having cleared list
     * first. A rejected result or a failed request steps index back (never below 1) and updates
     * the empty state; only a rejected result shows a toast, and a JSON parse error leaves index
     * unchanged.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/selectDynamic");
        addHeader(params);
        params.addParameter("userIds", "0");
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("Q频道》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("Q频道《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        QChannelBean qChannelBean;
                        try {
                            qChannelBean = JsonUtils.jsonToObject(data, QChannelBean.class);
                            // A null result or an empty page adds nothing, so the rows already
                            // loaded stay as they are.
                            if (null != qChannelBean.getResult() && qChannelBean.getResult().getList().size() > 0) {
                                list.addAll(qChannelBean.getResult().getList());
                            }
                            // The empty state is settled before the adapter gets the list, so the
                            // placeholder matches the final row count.
                            setPaState();
                            qChannelAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // Undo the page step made in onPull so the failed page is requested again
                        // on the next pull.
                        if (index > 1) index--;
                        showToast(resultMsg(data));
                        setPaState();
                    }
                } else {
                    if (index > 1) index--;
                    setPaState();
                }
            }
        });
    }

    /**
     * Callbacks given to the adapter; each forwards the row position and ids to the matching
     * request method of this activity.
     */
    QChannelFrag.IQCBack iqcBack = new QChannelFrag.IQCBack() {
        @Override
        public void zanBack(int po, String id) {
            setZan(po, id);
        }

        @Override
        public void plBack(int po, String id, String userId, String cont) {
            setPl(po, id, userId, cont);
        }

        @Override
        public void plPeBack(int qcId, int po, int poCh, int bPlId, String id, String name) {
            setPlPe(qcId, po, poCh, bPlId, id, name);
        }
    };

    /**
     * q频道评论评论
     */
    private void setPlPe(int qcId, int po, int poCh, int bPlId, String id, String name) {
        // Opens a comment input popup addressed to name; on submit it posts a reply carrying the
        // post id qcId, the replied comment bPlId and parentId id. When the server accepts it, a
        // comment bean built from the current user's nickname and the typed text is appended to
        // the comments of row po, so the reply shows without reloading the feed.
        QEvaluatewindow qEvaluatewindow = new QEvaluatewindow(mContext, name, new QEvaluatewindow.IEvaBack() {
            @Override
            public void back(String text) {
                HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamicComment");
                addHeader(params);
                params.addParameter("dynamicId", qcId);
                params.addParameter("commentId", bPlId);
                params.addParameter("deail", text);
                params.addParameter("parentId", id);
                params.setRequestHint("正在请求数据 ...");
                params.noCache();
                params.post();
                L.e("动态回复----》》》", getUser().getId() + "<<id>>" + params.getKey());
                request(params, new HttpUtils.OnHttpListener<String>() {
                    @Override
                    public void onComplete(HttpParams params, Header header, String data, boolean success) {
                        L.e("动态回复----《《《", data + "");
                        if (success) {
                            if (resultCode(data)) {
                                QChannelBean.ResultBean.ListBean.CommentBean commentBean = new QChannelBean.ResultBean.ListBean.CommentBean();
                                commentBean.setIssueName(getUser().getNickName());
                                commentBean.setDeail(text);
                                commentBean.setId("200");
                                commentBean.setParentId(id);
                                list.get(po).getComment().add(commentBean);
                                qChannelAdapter.setData(list);
                            } else {
                                showToast(resultMsg(data));
                            }
                        }
                    }
                });

            }
        });
        // The popup sits at the bottom over the list; the window is dimmed to half opacity while
        // it shows and put back to full opacity from the dismiss listener.
        qEvaluatewindow.showAtLocation(listView,
                Gravity.BOTTOM, 0, 0);
        //设置背景颜色变暗
        setBackgroundAlpha(0.5f);
        qEvaluatewindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, not just one view; mContext must be an Activity
     * for the cast to succeed. 0.5f dims, 1f restores.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * q点赞
     */
    private void setZan(int po, String id) {
        // Sends the same like request whether the user is liking or unliking post id; after the
        // server accepts it, the local row flips according to its current isThumbs flag.
        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamicThumbsUp");
        addHeader(params);
        params.addParameter("dynamicId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("Q频道赞》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("Q频道赞《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        // 0 means not yet liked: mark the row liked and append the current user to
                        // its likers. 1 means liked: mark it not liked and drop the current user
                        // from the likers. Any other value leaves the row as is, but the adapter
                        // is still refreshed.
                        if (list.get(po).getIsThumbs() == 0) {
                            list.get(po).setIsThumbs(1);
                            QChannelBean.ResultBean.ListBean.ThumbsUpNamesBean thumbsUpNamesBean = new QChannelBean.ResultBean.ListBean.ThumbsUpNamesBean();
                            thumbsUpNamesBean.setId(getUser().getId());
                            thumbsUpNamesBean.setUserName(getUser().getNickName());
                            list.get(po).getThumbsUpNames().add(thumbsUpNamesBean);
                        } else if (list.get(po).getIsThumbs() == 1) {
                            list.get(po).setIsThumbs(0);
                            for (int j = 0; j < list.get(po).getThumbsUpNames().size(); j++) {
                                // Stops at the first liker whose id equals the current user's, so
                                // at most one entry is removed.
                                if (list.get(po).getThumbsUpNames().get(j).getId() == getUser().getId()) {
                                    list.get(po).getThumbsUpNames().remove(j);
                                    break;
                                }
                            }
                        }
                        qChannelAdapter.setData(list);
                    } else {
                        showToast(resultMsg(data));
                    }
                }
            }
        });
    }

    /**
     * q频道评论
     */
    private void setPl(int po, String id, String userId, String cont) {
        // Posts a top-level comment on post id with text cont; unlike setPlPe it sends no
        // commentId or parentId, and the local bean appended to row po has no parent id set. A
        // failed request changes nothing and shows nothing.
        HttpParams params = new HttpParams("http://203.0.113.10:80/dynamic/insertDynamicComment");
        addHeader(params);
        params.addParameter("dynamicId", id);
        params.addParameter("deail", cont);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("动态评论》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("动态评论《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        QChannelBean.ResultBean.ListBean.CommentBean commentBean = new QChannelBean.ResultBean.ListBean.CommentBean();
                        commentBean.setIssueName(getUser().getNickName());
                        commentBean.setDeail(cont);
                        commentBean.setId("200");
                        list.get(po).getComment().add(commentBean);
                        qChannelAdapter.setData(list);
                    } else {
                        showToast(resultMsg(data));
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * b true is a pull-down: restart at page 1 and empty list so the reloaded first page replaces
     * the old rows. b false is a pull-up that asks for the next page.
     */
    @Override
    public void onPull(PullBase<ListView> pullView, boolean b) {
        listView.complete();
        if (b) {//下拉刷新
            index = 1;
            list.clear();
        } else {//上拉加载
            index++;
        }
        getData();
    }

    /**
     * Inflates a new empty-page view each time list is empty and removes the empty view otherwise;
     * called after each load outcome, including errors.
     */
    private void setPaState() {
        if (list.size() > 0) {
            listView.setEmptyView(null);
        } else {
            View vi = LayoutInflater.from(mContext).inflate(R.layout.empty_page, null);
            ((TextView) vi.findViewById(R.id.empty_text)).setText("还没有动态，快去发布一条吧");
            listView.setEmptyView(vi);
        }
    }
}

/*
 * Shows star counts in four categories plus their sum, with a paged history list of twenty records
 * per page below them. Two separate requests feed the screen: getData fills the count texts, and
 * getList appends a page of records to the list the adapter wraps. Pull-to-refresh resets to page
 * 1, clears the list and reruns both requests. Pulling for more only advances the page and reruns
 * getList.
 */
package com.ly.qinlala.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.pull.PullListView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.MainActivity;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.MyStarAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MyStarBean;
import com.ly.qinlala.bean.MyStarListBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_mystar)
public class MyStarAct extends BaseAct implements PullBase.OnPullListener<ListView> {
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;

    @ViewID(R.id.ky_txt_num)
    TextView ky_txt_num;

    @ViewID(R.id.cq_star)
    TextView cq_star;

    @ViewID(R.id.bx_star)
    TextView bx_star;

    @ViewID(R.id.xx_star)
    TextView xx_star;

    @ViewID(R.id.xf_star)
    TextView xf_star;

    @ViewID(R.id.adapterView)
    PullListView mListView;

    private MyStarAdapter myStarAdapter;

    /**
     * 1-based page of the history list, sent as targetPage; raised by a load-more pull and lowered
     * again when that load fails.
     */
    private int index = 1;
    private List<MyStarListBean.ResultBean.ListBean> list = new ArrayList<>();

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish: //退出
                finish();
                break;
            case R.id.dh_bt://积分兑换
                // Closes this screen and then calls the static MainActivity.selIt().
                finish();
                MainActivity.selIt();
                break;

        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The adapter must exist before getList's response handler calls setData on it.
        setAdapter();
        // The two requests update separate views, so neither relies on the other's result.
        getData();
        getList();
    }

    /**
     * 设置ListView
     */
    private void setAdapter() {
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        myStarAdapter = new MyStarAdapter(mContext, list);
        mListView.setAdapter(myStarAdapter);
    }

    /**
     * 获取积星数量
     */
    public void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/star/selectStar");
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("我的积星》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean isSuccess) {
                L.e("我的积星《《《", "" + o);
                if (isSuccess) {
                    if (resultCode(o)) {
                        try {
                            MyStarBean myStarBean = JsonUtils.jsonToObject(o, MyStarBean.class);
                            // If the bean or its result is missing, the texts keep whatever they
                            // showed before.
                            if (myStarBean != null && myStarBean.getResult() != null) {
                                // The inner parentheses add the four counts before the sum becomes
                                // text; without them the values would be concatenated, so 3, 2, 5
                                // and 1 would read "3251" instead of "11".
                                ky_txt_num.setText("" + (myStarBean.getResult().getAttendance() + myStarBean.getResult()
                                        .getPerformance() + myStarBean.getResult().getLearning() + myStarBean
                                        .getResult().getConsumption()));
                                cq_star.setText("" + myStarBean.getResult().getAttendance());
                                bx_star.setText("" + myStarBean.getResult().getPerformance());
                                xx_star.setText("" + myStarBean.getResult().getLearning());
                                xf_star.setText("" + myStarBean.getResult().getConsumption());
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(o));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * 获取积星记录
     */
    private void getList() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/star/selectStardetail");
        addHeader(params);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("积星列表》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean isSuccess) {
                L.e("积星列表《《《", "" + o);
                if (isSuccess) {
                    if (resultCode(o)) {
                        try {
                            MyStarListBean starListBean = JsonUtils.jsonToObject(o, MyStarListBean.class);
                            // New records are appended and pushed to the adapter only when the
                            // page is non-empty; the visibility update below runs either way.
                            if (starListBean != null && starListBean.getResult() != null && starListBean.getResult()
                                    .getList().size() > 0) {
                                list.addAll(starListBean.getResult().getList());
                                myStarAdapter.setData(list);
                            }
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        showToast(resultMsg(o));
                        // Undo the load-more increment so a retry asks for the same page: a failed
                        // page 4 sets index back to 3, and page 1 is never lowered.
                        if (index > 1) index--;
                        setPaState();
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                    if (index > 1) index--;
                    setPaState();
                }
            }
        });
    }

    /**
     * 设置界面状态
     */
    private void setPaState() {
        // Shows the history list when it holds any record and the empty page otherwise; every
        // outcome of getList ends here.
        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPull(PullBase<ListView> pullBase, boolean b) {
        // complete() is called on the pull view right away, before the new requests are sent.
        mListView.complete();
        if (b) {
            // A true flag starts over: page 1, an empty list, and fresh counts as well as records.
            index = 1;
            list.clear();
            getData();
            getList();
        } else {
            // A false flag loads the next page of records only; the counts are not requested
            // again.
            index++;
            getList();
        }
    }
}

/*
 * Shows a distribution account summary (account money, total distribution and today's
 * distribution) above a paged pull-to-refresh list of distribution records. The adapter wraps the
 * shared list field, and each page request appends to that list and then calls setData. A pull
 * down resets to page 1, clears the list and reloads both summary and list. A pull up asks for the
 * next page, and a failed page load steps the page number back so the next pull retries it.
 * setPaState swaps between the list and the empty page depending on whether any rows are loaded.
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
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ProductAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.FxBean;
import com.ly.qinlala.bean.FxListBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_productsel)
public class ProductSelAct extends BaseAct

        implements PullBase.OnPullListener<ListView> {
    @ViewID(R.id.adapterView)
    PullListView mListView;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    @ViewID(R.id.ky_txt_num)
    TextView all_price;
    @ViewID(R.id.fx_price)
    TextView fx_price;
    @ViewID(R.id.today_price)
    TextView today_price;

    /**
     * Built around the same list instance the page callbacks append to.
     */
    private ProductAdapter productAdapter;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.dh_bt:
                // The exchange button only shows a toast here.
                LjUtils.showToast(mContext,"兑换");
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getData();
        getList();
    }

    private void setAdapter() {
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        // The list is initialised at its declaration, so it already exists when the adapter is
        // built.
        productAdapter = new ProductAdapter(mContext, list);
        mListView.setAdapter(productAdapter);
    }

    public void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/account/selectMyAccountDistribution");
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("产品分销》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("产品分销《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        try {
                            FxBean fxBean = JsonUtils.jsonToObject(data, FxBean.class);
                            // Each value is concatenated with "" so setText gets text, not an int
                            // resource id.
                            all_price.setText(fxBean.getResult().getAccountMoney() + "");
                            fx_price.setText(fxBean.getResult().getSumDistribution() + "");
                            today_price.setText(fxBean.getResult().getTodayDistribution() + "");
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showToast(resultMsg(data));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * 1-based page number sent as targetPage, with a fixed page size of 20.
     */
    private int index = 1;
    private List<FxListBean.ResultBean.ListBean> list = new ArrayList<>();

    private void getList() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/account/selectMyAccountDistributionDeali");
        addHeader(params);
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("产品分销列表》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("产品分销列表《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        try {
                            FxListBean fxListBean = JsonUtils.jsonToObject(data, FxListBean.class);
                            // An empty or missing page adds nothing, but the adapter and the
                            // empty-page state are still refreshed.
                            if (fxListBean.getResult() != null && fxListBean.getResult().getList().size() > 0) {
                                list.addAll(fxListBean.getResult().getList());
                            }
                            productAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            setPaState();
                            e.printStackTrace();
                        }

                    } else {
                        // Rollback: if loading page 3 fails, index drops back to 2, so the next
                        // pull up asks for page 3 again; it never goes below 1.
                        if (index > 1) index--;
                        showToast(resultMsg(data));
                        setPaState();
                    }
                } else {
                    if (index > 1) index--;
                    showToast("链接超时，请检查网络状态");
                    setPaState();
                }
            }
        });
    }

    private void setPaState() {
        // With no rows the list is hidden and the empty page shown, for example after a refresh
        // whose first page is empty.
        if (list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            empty_page.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            empty_page.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPull(PullBase<ListView> listViewPullBase, boolean isDown) {
        // The pull animation is ended at once, before the requests return.
        mListView.complete();
        if (isDown) {
            index = 1;
            // The old rows are cleared before the page-1 request, so refreshed data replaces them
            // instead of being appended after them.
            list.clear();
            getData();
            getList();
        } else {
            index++;
            getList();
        }
    }
}

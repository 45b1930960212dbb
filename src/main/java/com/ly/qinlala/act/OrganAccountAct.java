/*
 * Shows the account balance and a paged list of account entries, with pull-to-refresh and
 * load-more. getData fills both balance views from one request. getList fetches page index, 20
 * rows at a time, and appends the rows to the shared list that the adapter displays. setPaState
 * shows an empty-page view while that list is empty. A refresh, or a return from the cash screen,
 * resets index to 1, clears the list and runs both requests again. Loading more raises index by
 * one, and a failed page lowers it again.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
import com.ly.qinlala.adapter.AccountAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.AccountBean;
import com.ly.qinlala.bean.AccountListBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_organaccount)
public class OrganAccountAct extends BaseAct implements PullBase.OnPullListener<ListView> {

    @ViewID(R.id.adapterView)
    PullListView mListView;
    @ViewID(R.id.ky_txt_num)
    TextView totle;
    @ViewID(R.id.tx_txt_num)
    TextView active;

    private AccountAdapter accountAdapter;
    /**
     * The next page to request, counting from 1.
     */
    private int index = 1;
    /**
     * The adapter shows this same list, and getList appends to it, so clearing it here also
     * empties what is shown.
     */
    private List<AccountListBean.ResultBean.ListBean> list = new ArrayList<>();

    @Override
    public void things(View visiw) {
        switch (visiw.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.dh_bt:
                Intent intent = new Intent(mContext, CashAct.class);
                // The balance text currently shown is passed to the cash screen as "paynum".
                intent.putExtra("paynum", active.getText().toString());
                startActivityForResult(intent, 329);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        getData();
        getList();
    }

    /**
     * 返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with any request code reloads everything from page 1. A cancelled cash screen
        // still refreshes the balance and list.
        index = 1;
        list.clear();
        getData();
        getList();
    }

    private void setAdapter() {
        mListView.setOnPullListener(this);
        mListView.setHeaderLayout(new LoadHeaderLayout());
        mListView.setFooterLayout(new LoadFooterLayout());
        // The adapter is built around the shared list, which the callbacks later add to and pass
        // back through setData.
        accountAdapter = new AccountAdapter(mContext, list);
        mListView.setAdapter(accountAdapter);
    }

    /**
     * 详情
     */
    public void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/account/selectMyAccount");
        addHeader(params);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("机构账户》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean responseOK) {
                L.e("机构账户《《《", "" + result);
                if (responseOK) {
                    if (resultCode(result)) {
                        try {
                            AccountBean listInfo = JsonUtils.jsonToObject(result, AccountBean.class);
                            if (listInfo != null && listInfo.getResult() != null) {
                                // Both the total and the available views show getAccountMoney.
                                totle.setText(listInfo.getResult().getAccountMoney());
                                active.setText(listInfo.getResult().getAccountMoney());
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * 列表
     */
    private void getList() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/account/selectMyAccountDeali");
        addHeader(params);
        // targetPage is the 1-based index, so a refresh asks for page 1 and each load-more asks
        // for the next one.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "20");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("机构账户列表》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String result, boolean responseOK) {
                L.e("机构账户列表《《《", "" + result);
                if (responseOK) {
                    if (resultCode(result)) {
                        try {
                            AccountListBean listInfo = JsonUtils.jsonToObject(result, AccountListBean.class);
                            // A page with no rows adds nothing, but the adapter and the empty view
                            // are still updated below.
                            if (listInfo != null && listInfo.getResult() != null && listInfo.getResult().getList().size() > 0) {
                                list.addAll(listInfo.getResult().getList());
                            }
                            accountAdapter.setData(list);
                            setPaState();
                        } catch (JsonException e) {
                            e.printStackTrace();
                            setPaState();
                        }
                    } else {
                        // This undoes the load-more increment so the next pull asks for the same
                        // page again. For example, a failed page 3 leaves index at 2, and the next
                        // load-more requests 3 again. It never goes below 1.
                        if (index > 1) index--;
                        showToast(resultMsg(result));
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

    /**
     * 缺省页
     */
    private void setPaState() {
        // Once any row has loaded, the empty page is removed. A refresh clears the list, so it can
        // come back.
        if (list.size() > 0) {
            mListView.setEmptyView(null);
        } else {
            mListView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.empty_page, null));
        }
    }

    /**
     * 刷新操作
     */
    @Override
    public void onPull(PullBase<ListView> adapterViewPullBase, boolean isRefresh) {
        // The pull gesture is completed right away, before either request returns.
        mListView.complete();
        if (isRefresh) {
            //刷新
            index = 1;
            // Clearing before the requests return leaves the shared list empty until the first
            // page arrives.
            list.clear();
            getData();
            getList();
        } else {
            //加载
            index++;
            // Load-more fetches only the list. The balance is reloaded only on a refresh.
            getList();
        }
    }
}

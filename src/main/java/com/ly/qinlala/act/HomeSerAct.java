/*
 * Searches products and users on the server using the text in m_serc, ten results per page, and
 * appends each page to list, which HomeSerAdapter shows in a pull-to-refresh list. index is the
 * page to request: a pull down or the search button resets it to 1 and clears the list, a pull up
 * increases it, and a failed request steps it back. Tapping a result opens a detail screen picked
 * by the result's type and classType, passing its id with a fixed prefix removed. Clearing the
 * search box reloads the unfiltered first page.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.ly.qinlala.adapter.HomeSerAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.HomeSeBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_home_ser)
public class HomeSerAct extends BaseAct implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ListView>, TextWatcher {

    @ViewID(R.id.adapterView)
    PullListView listView;
    @ViewID(R.id.tit_ser_con)
    EditText m_serc;
    @ViewID(R.id.empty_page)
    LinearLayout empty_page;
    /**
     * Holds every page loaded since the last reset; the adapter shows it and onItemClick reads it
     * by position.
     */
    private List<HomeSeBean.ResultBean.DocumentListBean> list = new ArrayList<>();
    private HomeSerAdapter setAdapter;
    /**
     * One-based number of the page requested next; never goes below 1.
     */
    private int index = 1;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.tit_set_bu:
                // The search button starts a new search: page 1 and an empty list.
                index = 1;
                list.clear();
                setAdapter.setData(list);
                getData();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle state) {
        listView.setOnItemClickListener(this);
        listView.setHeaderLayout(new LoadHeaderLayout());
        listView.setFooterLayout(new LoadFooterLayout());
        listView.setOnPullListener(this);
        setAdapter = new HomeSerAdapter(mContext, list);
        listView.setAdapter(setAdapter);
        m_serc.addTextChangedListener(this);
        getData();
    }

    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/solr/searchProduct");//搜索
        addHeader(params);
        // With an empty box the search parameter is left out and only the paging values are sent.
        if (!TextUtils.isEmpty(m_serc.getText().toString())) {
            params.addParameter("search", m_serc.getText().toString());
        }
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("搜索》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean isSuccess) {
                L.e("搜索《《《",result+"");
                if (isSuccess) {
                    if (resultCode(result)) {
                        try {
                            HomeSeBean homeSeBean = JsonUtils.jsonToObject(result, HomeSeBean.class);
                            // A page with no results leaves the list unchanged, but the adapter is
                            // refreshed either way.
                            if (homeSeBean.getResult() != null) {
                                if (homeSeBean.getResult().getDocumentList().size() > 0) {
                                    list.addAll(homeSeBean.getResult().getDocumentList());
                                }
                            }
                            setAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Steps back so the next pull up asks for the same page again; page 1
                        // stays at 1.
                        if (index > 1) index--;
                        showToast(resultMsg(result));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (list.get(position).getType() == 0) {//搜索出来的是产品
            switch (list.get(position).getClassType()) {
                case 6://艺术美术-加入美术圈
                    // Strips the prefix from the id, e.g. "product42" becomes "42"; any classType
                    // without a case does nothing.
                    String s1 = list.get(position).getId().replaceAll("product", "");
                    Intent intent = new Intent(mContext, ArtExchangeDetailAct.class);
                    intent.putExtra("id", s1);
                    startActivity(intent);
                    break;
                case 5://艺术美术-加入教师圈
                    String s = list.get(position).getId().replaceAll("product", "");
                    startActivity(new Intent(mContext, TeacherTrainDetailAct.class).putExtra("id", s));
                    break;
                case 4://艺术-艺术在线直播
                    String s3 = list.get(position).getId().replaceAll("product", "");
                    Intent intent2 = new Intent(mContext, OnlineClassDetailAct.class);
                    intent2.putExtra("id", s3);
                    startActivity(intent2);
                    break;
                // Online courses (1) and live classes (4) both open OnlineClassDetailAct.
                case 1://艺术-艺术在线课程
                    String s2 = list.get(position).getId().replaceAll("product", "");
                    Intent intent1 = new Intent(mContext, OnlineClassDetailAct.class);
                    intent1.putExtra("id", s2);
                    startActivity(intent1);
                    break;
                case 0://市场-课本
                    Intent intentMar = new Intent(mContext, MarketDetailAct.class);
                    String s4 = list.get(position).getId().replaceAll("product", "");
                    intentMar.putExtra("id", s4);
                    startActivity(intentMar);
                    break;
                case 2://艺术-艺术课堂
                    String s5 = list.get(position).getId().replaceAll("product", "");
                    startActivity(new Intent(mContext, TeachingAct.class).putExtra("id", s5));
                    break;
            }

        } else if (list.get(position).getType() == 1) {//搜索出来的是人或者机构
            switch (list.get(position).getClassType()) {
                case 4://用户-机构
                    String s = list.get(position).getId();
                    // For example, "user15" becomes "15".
                    String s1 = s.replaceAll("user", "");
                    startActivity(new Intent(mContext, MechanismDetailAct.class).putExtra("id", s1));
                    break;
                case 3://用户-教师
                    String s2 = list.get(position).getId();
                    String s3 = s2.replaceAll("user", "");
                    startActivity(new Intent(mContext, TeacherDetailAct.class).putExtra("id", s3));
                    break;

            }
        }
    }


    @Override
    public void onPull(PullBase<ListView> refreshView, boolean isPullDown) {
        // The pull indicator is closed at once, before the request finishes.
        listView.complete();
        if (isPullDown) {
            index = 1;
            list.clear();
            setAdapter.setData(list);
        } else {
            // A pull up asks for the next page; if it fails, getData steps index back.
            index++;
        }
        getData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only an empty or blank box triggers a reload; typing text does not search until the
        // search button is tapped.
        if (TextUtils.isEmpty(s.toString().trim())) {
            index = 1;
            list.clear();
            getData();
        }
    }
}

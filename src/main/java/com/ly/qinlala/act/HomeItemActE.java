/*
 * An activity that shows a banner, a two-item recommendation grid and a paged grid of art-exchange
 * entries fetched from the server, with a search box that filters only the paged grid.
 * onViewCreated starts the three requests and registers the pull, click and text listeners;
 * pulling down reloads everything, while pulling up fetches the next page. The search button, back
 * button, text watcher and pull handler share list, index and serKey, and each of them resets or
 * advances these before calling getMoreTeacher, which appends the response to list. While isSer is
 * true, the banner, both titles and the recommendation grid are hidden.
 */
package com.ly.qinlala.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.banner.Banner;
import com.mivovel.ui.view.banner.listener.OnBannerListener;
import com.mivovel.ui.view.banner.loader.ImageLoaderInterface;
import com.mivovel.ui.view.pull.PullScrollView;
import com.mivovel.ui.view.pull.base.PullBase;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.HomeItEAdapter;
import com.ly.qinlala.adapter.HomeItemBaseAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.ExchangeBean;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页点击艺术交流推荐
 */

@ContentView(R.layout.act_homeitem)
public class HomeItemActE extends BaseAct  implements PullBase.OnPullListener<ScrollView>, AdapterView.OnItemClickListener, OnBannerListener, TextWatcher {

    @ViewID(R.id.home_plvi)
    PullScrollView pullScrollView;
    @ViewID(R.id.gv_home_recommend)
    MyGridView gv_category;
    /**
     * The 1-based page number sent as targetPage; pull-up raises it before the request, and a
     * failed request lowers it back, never below 1.
     */
    private int index = 1;
    /**
     * The entries loaded so far for the paged grid, the same list given to HomeItEAdapter; each
     * page is appended, and the list is emptied whenever index goes back to 1.
     */
    private List<ExchangeBean.ResultBean.ListBean> list = new ArrayList<>();

    @ViewID(R.id.tit_ser_con)
    EditText editText_con;
    /**
     * True from a search submission until the back button; while it is set, the back button leaves
     * search mode instead of closing the activity.
     */
    private Boolean isSer = false;
    /**
     * Query sent with page requests. Set by the search button, emptied when the box becomes blank.
     */
    private String serKey = "";

    /**
     * Dispatches clicks by view id: back, search submit and the message entry.
     */
    @Override public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                if (isSer) {
                    isSer = false;
                    banner.setVisibility(View.VISIBLE);
                    h_title1.setVisibility(View.VISIBLE);
                    h_title2.setVisibility(View.VISIBLE);
                    gv_teacher.setVisibility(View.VISIBLE);
                    list.clear();
                    index = 1;
                    // setText("") fires afterTextChanged, which clears serKey, resets list and
                    // index and requests page 1, so the unfiltered grid reloads without a call
                    // here.
                    editText_con.setText("");
                } else {
                    finish();
                }
                break;
            case R.id.tit_set_bu:
                // A blank or whitespace-only query only shows a toast; search mode is not entered
                // and nothing is requested.
                if (TextUtils.isEmpty(editText_con.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入搜索内容");
                } else {
                    isSer = true;
                    banner.setVisibility(View.GONE);
                    h_title1.setVisibility(View.GONE);
                    h_title2.setVisibility(View.GONE);
                    gv_teacher.setVisibility(View.GONE);
                    // Clearing before the request makes the first result page replace the old
                    // entries instead of being appended after them.
                    list.clear();
                    index = 1;
                    serKey = editText_con.getText().toString().trim();
                    getMoreTeacher();
                }
                break;
            case R.id.tit_msg://我的消息
                startActivity(new Intent(mContext, MessageAct.class));
                break;
        }
    }

    private HomeItEAdapter homeItAdapter;

    @Override protected void onViewCreated(Bundle savedInstanceState) {

        // Titles are set first, then the banner, recommendation and first-page requests start;
        // Mode.BOTH makes both pull-down and pull-up call onPull.
        initView();
        getBanner();
        getTeacher();
        getMoreTeacher();

        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        pullScrollView.setMode(PullBase.Mode.BOTH);
        homeItAdapter = new HomeItEAdapter(mContext, list);
        gv_category.setAdapter(homeItAdapter);
        // Only the recommendation grid gets an item listener; the paged grid has none here.
        gv_teacher.setOnItemClickListener(this);
        this.banner.setOnBannerListener(this);
        editText_con.addTextChangedListener(this);
    }

    private BannerBean bannerBean;
    private HomeItemBaseAdapter teItAdapter;
    /**
     * 获取老师 艺术交流
     */
    private void getTeacher() {
        // Asks for one page of two items (targetPage 1, pageSize 2) to fill the recommendation
        // grid; only this request brackets itself with showDi and diDi.
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        showDi();
        addHeader(params);
        params.addParameter("type", "37");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "2");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("推荐交流》》》" , "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String response, boolean severSuccess) {
                // diDi runs before any branch, so it is called on success, on an error code and on
                // connection failure alike.
                diDi();
                L.e("推荐交流《《《", "" + response);
                if (severSuccess) {
                    if (resultCode(response)) {
                        try {
                            BannerBean bean = JsonUtils.jsonToObject(response, BannerBean.class);
                            // A null or empty result keeps the previous adapter; bannerBean is
                            // replaced together with the adapter, so positions in onItemClick
                            // match the entries shown.
                            if (bean.getResult() != null && bean.getResult().getList().size() > 0) {
                                bannerBean = bean;
                                teItAdapter = new HomeItemBaseAdapter(mContext, bannerBean.getResult().getList(),true);
                                gv_teacher.setAdapter(teItAdapter);
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(response));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });

    }


    @ViewID(R.id.gv_home_teacher)
    MyGridView gv_teacher;
    private void getMoreTeacher() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectClassroomAll");
        addHeader(params);

        // The key is spelled "seach". It is sent only while a search started by the search button
        // is active, so every page request, pull-up included, carries that query.
        if (!TextUtils.isEmpty(serKey)) {
            params.addParameter("seach", serKey);
        }
        // With pageSize 10, index 3 asks for the third block of ten entries.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("艺术交流》》》" , "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String response, boolean severSuccess) {
                L.e("艺术交流《《《", "" + response);
                if (severSuccess) {
                    if (resultCode(response)) {
                        try {
                            ExchangeBean exchangeBean = JsonUtils.jsonToObject(response, ExchangeBean.class);
                            if (exchangeBean.getResult() != null && exchangeBean.getResult().getList().size() > 0) {
                                // An empty page leaves list unchanged, but setData still runs, so
                                // a list cleared before the request shows as empty.
                                list.addAll(exchangeBean.getResult().getList());
                            }
                            homeItAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Undoes the pull-up increment: if index became 3 and the request fails,
                        // it returns to 2 and the next pull-up asks for page 3 again; page 1 stays
                        // 1.
                        if (index > 1) index--;
                        showToast(resultMsg(response));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    //添加轮播图
    @ViewID(R.id.banner)
    Banner banner;
    /**
     * The response whose list feeds the banner, kept so OnBannerClick can map a banner position to
     * the same entry.
     */
    private BannerBean findBannerBean;

    /**
     * 获取发现Banner
     */
    private void getBanner() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(params);
        params.addParameter("type", "6");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("发现Banner》》》", getUser().getId() + "<<>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String response, boolean severSuccess) {
                L.e("发现Banner《《《", "" + response);
                if (severSuccess) {
                    if (resultCode(response)) {
                        try {
                            BannerBean bean = JsonUtils.jsonToObject(response, BannerBean.class);
                            // A null result returns early, and the banner keeps its earlier
                            // images.
                            if (bean.getResult() == null) {
                                return;
                            }
                            findBannerBean = bean;
                            List<BannerBean.ResultBean.ListBean> list = findBannerBean.getResult().getList();

                            // The loader is set before setImages and start, because it is what
                            // turns each item into a picture.
                            banner.setImageLoader(imageLoaderInterface);
                            banner.setImages(list);
                            banner.start();

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(response));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * displayImage casts each banner item back to BannerBean.ResultBean.ListBean, so only those
     * beans may be passed to setImages; the picture comes from getPicUrl.
     */
    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {

        @Override public void displayImage(Context context, Object path, View imageView) {
            BannerBean.ResultBean.ListBean listBeanNew = (BannerBean.ResultBean.ListBean) path;
            String loadPic = listBeanNew.getPicUrl();
            Tools.loadImage(context, loadPic, (ImageView) imageView);
        }

        @Override public View createImageView(Context context) {
            return null;
        }
    };
    @ViewID(R.id.h_title1)
    TextView h_title1;
    @ViewID(R.id.h_title2)
    TextView h_title2;

    public void initView() {
        h_title1.setText("推荐交流");
        h_title2.setText("全部内容");
    }

    @Override
    public void onPull(PullBase<ScrollView> refreshView, boolean isPullDown) {
        // The pull indicator is closed at once instead of waiting for the requests. Pull-down
        // resets to page 1 and reloads all three sections, keeping serKey so an active search
        // still filters; pull-up fetches the next page under the same query.
        pullScrollView.complete();
        if (isPullDown) {
            index = 1;
            list.clear();
            getBanner();
            getTeacher();
            getMoreTeacher();
        } else {
            index++;
            getMoreTeacher();
        }
    }

    /**
     * Position indexes bannerBean's list, the same list handed to teItAdapter, and opens the
     * detail screen with that entry's id as a string extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, ArtExchangeDetailAct.class);
        intent.putExtra("id", "" + bannerBean.getResult().getList().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(mContext, ArtExchangeDetailAct.class);
        intent.putExtra("id", "" + findBannerBean.getResult().getList().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a box that has become blank or all spaces reacts here: the filter is dropped and
        // page 1 reloads unfiltered. Typing text does not search; the button does.
        if (TextUtils.isEmpty(s.toString().trim())) {
            serKey = "";
            list.clear();
            index = 1;
            getMoreTeacher();
        }
    }

}

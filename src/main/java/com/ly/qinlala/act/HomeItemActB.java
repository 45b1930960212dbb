/*
 * Shows a featured-institution screen with three parts: a banner carousel, a short featured grid
 * and a paged grid of more institutions. Each part is filled by its own POST request, whose JSON
 * reply is parsed into beans. onViewCreated and pull-to-refresh start all three requests, while
 * pull-up fetches only the next page of the paged grid. The paged grid's state (index, serKey,
 * list) is changed by the search button, the back button, the text watcher and the pull handler
 * before they call getMoreTeacher. One adapter over list is made at start-up and refreshed with
 * setData after each page. Taps open the institution detail screen with the tapped row's user id.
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
import com.ly.qinlala.adapter.HomeItBAdapter;
import com.ly.qinlala.adapter.HomeItemBaseAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.HomeTeacherBean;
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
 * 特约机构
 */
@ContentView(R.layout.act_homeitem)
public class HomeItemActB extends BaseAct implements PullBase.OnPullListener<ScrollView>, AdapterView.OnItemClickListener, OnBannerListener, TextWatcher {


    @ViewID(R.id.h_title1)
    TextView h_title1;
    @ViewID(R.id.h_title2)
    TextView h_title2;


    @ViewID(R.id.tit_ser_con)
    EditText m_ser_con;

    @ViewID(R.id.home_plvi)
    PullScrollView pullScrollView;

    @ViewID(R.id.banner)
    Banner banner;
    @ViewID(R.id.gv_home_recommend)
    MyGridView gv_category;

    @ViewID(R.id.gv_home_teacher)
    MyGridView gv_teacher;

    /**
     * Handles clicks by view id. Back leaves search mode when it is on and closes the screen only
     * otherwise. Search needs non-blank text, then hides the banner and featured parts and reloads
     * the paged grid from page 1 filtered by the trimmed text.
     */
    @Override
    public void things(View view) {
        switch (view.getId()){
            case R.id.finish:
                if(isSer){
                    isSer=false;
                    banner.setVisibility(View.VISIBLE);
                    h_title1.setVisibility(View.VISIBLE);
                    h_title2.setVisibility(View.VISIBLE);
                    gv_teacher.setVisibility(View.VISIBLE);
                    list.clear();
                    index=1;
                    // Setting the empty text runs afterTextChanged, which clears serKey and
                    // requests page 1 again, so no reload call is needed here.
                    m_ser_con.setText("");
                }else {
                    finish();
                }
                break;
            case R.id.tit_set_bu:
                // Whitespace-only input counts as empty and changes no state.
                if(TextUtils.isEmpty(m_ser_con.getText().toString().trim())){
                    LjUtils.showToast(mContext,"请输入搜索内容");
                    break;
                }
                isSer=true;

                banner.setVisibility(View.GONE);
                h_title1.setVisibility(View.GONE);
                h_title2.setVisibility(View.GONE);
                gv_teacher.setVisibility(View.GONE);
                // Clearing before the request makes search results replace the rows shown, not
                // follow them.
                list.clear();
                index=1;
                serKey=m_ser_con.getText().toString().trim();
                getMoreTeacher();
                break;
            case R.id.tit_msg:
                startActivity(new Intent(mContext,MessageAct.class));
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        initView();
        getBanner();
        getTeacher();
        // The three requests may finish in any order; each callback touches only its own view and
        // fields.
        getMoreTeacher();

        pullScrollView.setHeaderLayout(new LoadHeaderLayout());//头
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        // BOTH allows pull-down and pull-up, which onPull tells apart by its isReFresh flag.
        pullScrollView.setMode(PullBase.Mode.BOTH);
        gv_teacher.setOnItemClickListener(this);
        banner.setOnBannerListener(this);
        m_ser_con.addTextChangedListener(this);

        // The adapter is made over the same list object that getMoreTeacher fills and that the
        // reset paths clear, and then it is only refreshed through setData.
        homeItAdapter=new HomeItBAdapter(mContext,list);
        gv_category.setAdapter(homeItAdapter);

    }

    /**
     * bannerBean keeps the parsed featured reply so onItemClick can map a grid position back to
     * its row.
     */
    private HomeItemBaseAdapter teItAdapter;
    private BannerBean bannerBean;

    //获取特约机构
    private void getTeacher() {
        // Asks for page 1 of type 33 with pageSize 2. diDi runs first in the callback whatever the
        // outcome, pairing with showDi. A new adapter is set only when the reply has rows.
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/index/selectadvertising");

        showDi();
        addHeader(httpParams);
        httpParams.addParameter("type","33");
        httpParams.addParameter("targetPage","1");
        httpParams.addParameter("pageSize","2");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("特约机构》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                diDi();
                L.e("特约机构《《《",""+s);
                if(isSuccess){
                    if(resultCode(s)){
                        try {
                            bannerBean=JsonUtils.jsonToObject(s, BannerBean.class);
                            if(bannerBean.getResult()!=null&&bannerBean.getResult().getList().size()>0){
                                teItAdapter=new HomeItemBaseAdapter(mContext,bannerBean.getResult().getList());
                                gv_teacher.setAdapter(teItAdapter);
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast(resultMsg(s));
                    }
                }else {
                    showToast("连接超时，请检查网络状态");
                }

            }
        });
    }


    /**
     * index is the 1-based page requested next; serKey is the search text, empty when not
     * searching; list holds all pages received since the last reset.
     */
    private int index=1;
    private String serKey="";
    private HomeItBAdapter homeItAdapter;
    private List<HomeTeacherBean.ResultBean.ListBean> list=new ArrayList<>();
    //更多
    private void getMoreTeacher() {

        // Requests page index of 10 rows and adds seach only when serKey is not empty. Rows are
        // appended to list.
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/organization/selectOrganizations");

        addHeader(httpParams);
        if(!TextUtils.isEmpty(serKey)){
            httpParams.addParameter("seach",serKey);
        }
        httpParams.addParameter("targetPage",index);
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("更多机构》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                L.e("更多机构《《《",""+s);
                if(isSuccess){
                    if(resultCode(s)){
                        try {
                            HomeTeacherBean bean= JsonUtils.jsonToObject(s, HomeTeacherBean.class);
                            if(bean.getResult()!=null&&bean.getResult().getList().size()>0){
                                list.addAll(bean.getResult().getList());
                            }
                            // setData is called even when the page added no rows, so a reset
                            // followed by an empty reply still shows the cleared list.
                            homeItAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // A failed page steps index back so the next pull-up retries it: a failed
                        // page 2 leaves index at 1, and the next pull-up asks for 2 again. The
                        // guard keeps index at least 1.
                        if(index>1) index--;
                        showToast(resultMsg(s));
                    }
                }else {
                    if(index>1) index--;
                    showToast("连接超时，请检查网络状态");
                }

            }
        });

    }

    /**
     * findBannerBean holds the last banner reply with a result; OnBannerClick reads it by
     * position.
     */
    private BannerBean findBannerBean;
    private void getBanner() {
        HttpParams httpParams=new HttpParams("http://203.0.113.1:80/index/selectadvertising");

        addHeader(httpParams);
        // The request asks for up to 10 entries of type 3.
        httpParams.addParameter("type","3");
        httpParams.addParameter("targetPage","1");
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("发现Banner》》》", getUser().getId()+"<<>>"+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String s, boolean isSuccess) {
                L.e("发现Banner《《《",""+s);
                if(isSuccess){
                    if(resultCode(s)){
                        try {
                            BannerBean bean=JsonUtils.jsonToObject(s, BannerBean.class);
                            // A reply without a result returns early, so findBannerBean and the
                            // running banner keep the previous entries.
                            if(bean.getResult()==null){
                                return;
                            }
                            findBannerBean=bean;
                            List<BannerBean.ResultBean.ListBean> banners = findBannerBean.getResult().getList();
                            banner.setImageLoader(imageLoaderInterface);
                            banner.setImages(banners);
                            banner.start();
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast(resultMsg(s));
                    }
                }else {
                    showToast("连接超时，请检查网络状态");
                }

            }
        });
    }

    //Banner
    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // The banner hands back the objects given to setImages, so each path is a ListBean,
            // and its headUrl is the picture loaded.
            BannerBean.ResultBean.ListBean banb= (BannerBean.ResultBean.ListBean) path;
            String loadPic = banb.getHeadUrl();

            Tools.loadImage(context, loadPic, (ImageView) imageView);

        }
        @Override
        public View createImageView(Context context) {
            return null;
        }

    };


    public void initView() {
        h_title1.setText("特约学校");
        h_title2.setText("更多艺术学校");
    }

    @Override
    public void onPull(PullBase<ScrollView> refreshView, boolean isReFresh) {
        // complete ends the pull indicator at once, before any of the requests below return.
        pullScrollView.complete();
        if(isReFresh){
            // Refresh resets paging and reloads all three parts. Pull-up advances index and
            // appends that page: after the first load, two pull-ups request pages 2 and 3.
            index=1;
            list.clear();
            getBanner();
            getTeacher();
            getMoreTeacher();
        }else {
            index++;
            getMoreTeacher();
        }
    }
    /**
     * True while search results are shown; the back button reads it to choose between leaving
     * search and closing the screen.
     */
    private Boolean isSer=false;


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the list in bannerBean, from which the featured adapter was built;
        // that row's user id is sent as the string extra id.
        startActivity(new Intent(mContext,MechanismDetailAct.class).putExtra("id",bannerBean.getResult().getList().get(i).getUserId()+""));
    }

    /**
     * 首页广告条
     * */
    @Override
    public void OnBannerClick(int i) {
        // Position i indexes the banner list kept in findBannerBean.
        startActivity(new Intent(mContext,MechanismDetailAct.class).putExtra("id",findBannerBean.getResult().getList().get(i).getUserId()+""));

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Acts only when the box becomes blank: the filter is dropped and page 1 of the unfiltered
        // list is loaded. Typed text waits for the search button.
        if (TextUtils.isEmpty(editable.toString().trim())){
            serKey="";
            list.clear();
            index=1;
            getMoreTeacher();
        }
    }
}

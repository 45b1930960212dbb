/*
 * Activity screen that shows a banner, a two-entry recommended-teacher grid and a paged classroom
 * grid, each loaded by its own POST request. The classroom grid can be filtered by a search
 * keyword. The fields index, serKey and list are shared by the click handler, the pull callback
 * and the text watcher, which reset them before calling getMoreTeacher. In search mode the banner
 * and teacher sections are hidden; the back button leaves search mode before it closes the screen.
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
import com.ly.qinlala.adapter.HomeItCAdapter;
import com.ly.qinlala.adapter.HomeItemBaseAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.ClassRoomBean;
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
 * Implements the pull, grid-click, banner-click and text-watch callbacks itself, so every listener
 * registered in onViewCreated is this activity.
 */
@ContentView(R.layout.act_homeitem)
public class HomeItemActC extends BaseAct implements PullBase.OnPullListener<ScrollView>, AdapterView.OnItemClickListener, OnBannerListener, TextWatcher {

    @ViewID(R.id.h_title1)
    TextView h_title1;
    @ViewID(R.id.h_title2)
    TextView h_title2;
    @ViewID(R.id.gv_home_teacher)
    MyGridView gv_teacher;
    private HomeItemBaseAdapter teItAdapter;
    @ViewID(R.id.gv_home_recommend)
    MyGridView gv_category;
    private HomeItCAdapter homeItAdapter;
    @ViewID(R.id.home_plvi)
    PullScrollView pullScrollView;
    /**
     * 1-based page number for the classroom grid. A load-more pull advances it; refresh, search
     * and clearing the field reset it to 1; a failed load steps it back.
     */
    private int index = 1;
    /**
     * Search keyword sent as "seach". When it is empty the parameter is left out, so the
     * unfiltered list is fetched.
     */
    private String serKey = "";
    /**
     * Collects every loaded classroom page and is the same list handed to homeItAdapter. It must
     * be cleared before page 1 is reloaded, or entries would repeat.
     */
    private List<ClassRoomBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Last recommended-teacher response. onItemClick resolves grid positions against its list.
     */
    private BannerBean bannerBean;

    @ViewID(R.id.banner)
    Banner banner;
    @ViewID(R.id.tit_ser_con)
    EditText m_ser_con;
    /**
     * Last banner response. OnBannerClick maps a slide position to an item id through it.
     */
    private BannerBean findBannerBean;
    private Boolean isSer = false; //是否搜索模式
    /**
     * Handles title-bar clicks: the back button, the search button and the message icon.
     */
    @Override
    public void things(View view) {
        switch (view.getId()){
            case R.id.finish:
                // In search mode the back button leaves search instead of closing. The sections
                // are shown again, and setText("") fires afterTextChanged, which clears serKey and
                // loads page 1 unfiltered.
                if (isSer){
                    isSer =false;
                    banner.setVisibility(View.VISIBLE);
                    h_title1.setVisibility(View.VISIBLE);
                    h_title2.setVisibility(View.VISIBLE);
                    gv_teacher.setVisibility(View.VISIBLE);
                    list.clear();
                    index=1;
                    m_ser_con.setText("");
                }else {
                    finish();
                }
                break;
            case R.id.tit_set_bu:
                // Blank or whitespace-only input is rejected with a toast and leaves all state
                // unchanged.
                if (TextUtils.isEmpty(m_ser_con.getText().toString().trim())){
                    LjUtils.showToast(mContext,"请输入搜索内容");
                }else {
                    // Entering search hides the banner and teacher sections and restarts paging at
                    // page 1 with the trimmed keyword.
                    isSer = true;
                    banner.setVisibility(View.GONE);
                    h_title1.setVisibility(View.GONE);
                    h_title2.setVisibility(View.GONE);
                    gv_teacher.setVisibility(View.GONE);
                    list.clear();
                    index = 1;
                    serKey = m_ser_con.getText().toString().trim();
                    getMoreTeacher();
                }
                break;
            case R.id.tit_msg:
                startActivity(new Intent(mContext, MessageAct.class));
                break;

        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The adapter for gv_category is created only after getMoreTeacher has been issued. That
        // call's callback uses homeItAdapter.setData, so it depends on arriving after this method
        // finishes.
        initView();
        getBanner();
        getTeacher();
        getMoreTeacher();
        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        // BOTH enables both pull directions; onPull tells them apart by isPullUp.
        pullScrollView.setMode(PullBase.Mode.BOTH);
        homeItAdapter = new HomeItCAdapter(mContext, list);
        gv_category.setAdapter(homeItAdapter);
        gv_teacher.setOnItemClickListener(this);
        banner.setOnBannerListener(this);
        m_ser_con.addTextChangedListener(this);
    }

    //    推荐名师
    private void getTeacher() {
        String url = "http://203.0.113.10:80/index/selectadvertising";
        HttpParams params = new HttpParams(url);
        // showDi is paired with diDi at the start of the callback, which runs for success, error
        // code and failure alike. Of the three loads, only this one calls them.
        showDi();
        addHeader(params);
        // Type 34 with pageSize 2 asks the advertising endpoint for two teacher entries; getBanner
        // uses the same endpoint with type 4.
        params.addParameter("type", "34");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "2");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("推荐名师》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean isSuccess) {
                diDi();
                L.e("推荐名师《《《", "" + data);
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                            bannerBean = JsonUtils.jsonToObject(data, BannerBean.class);
                            if (bannerBean.getResult() != null) {
                                // The adapter is replaced only when the list has entries. An empty
                                // or null result leaves the previous grid in place.
                                if (bannerBean.getResult().getList().size() > 0) {
                                    teItAdapter = new HomeItemBaseAdapter(mContext, bannerBean.getResult().getList(), true);
                                    gv_teacher.setAdapter(teItAdapter);
                                }
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(data));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }

            }
        });
    }

    //    更多课堂
    private void getMoreTeacher() {
        String url = "http://203.0.113.10:80/index/selectClassroom";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        if (!TextUtils.isEmpty(serKey)){
            params.addParameter("seach", serKey);
        }
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("更多课堂》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean isSuccess) {
                L.e("更多课堂《《《", "" + data);
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                            ClassRoomBean classRoomBean = JsonUtils.jsonToObject(data, ClassRoomBean.class);
                            if (classRoomBean.getResult() != null) {
                                if (classRoomBean.getResult().getList().size() > 0) {
                                    // Items are appended, so page 2 follows page 1 in the grid. An
                                    // empty page adds nothing.
                                    list.addAll(classRoomBean.getResult().getList());
                                }
                            }
                            // setData runs even when the page was empty or the result was null, so
                            // the grid is redrawn from the shared list.
                            homeItAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed page rolls index back, so the next load-more pull requests the
                        // same page again. For example, if index 3 fails it drops to 2, and the
                        // next pull asks for 3 again; page 1 is never lowered.
                        if (index > 1) index--;
                        showToast(resultMsg(data));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("连接超时，请检查网络状态");
                }

            }
        });
    }

    //    广告
    private void getBanner() {
        String url = "http://203.0.113.10:80/index/selectadvertising";
        HttpParams params = new HttpParams(url);
        addHeader(params);
        params.addParameter("type", "4");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        // The log reads getUser().getId(), so getUser() must return a user when this runs.
        L.e("发现Banner》》》", getUser().getId() + "<<>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean isSuccess) {
                L.e("发现Banner《《《", "" + data);
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                            findBannerBean = JsonUtils.jsonToObject(data, BannerBean.class);
                            // A null result leaves the banner untouched, because returning inside
                            // the try skips its setup.
                            if (findBannerBean.getResult() == null) return;
                            List<BannerBean.ResultBean.ListBean> banList = findBannerBean.getResult().getList();
                            //设置图片加载器
                            banner.setImageLoader(imageLoaderInterface);
                            //设置图片集合
                            banner.setImages(banList);
                            //banner设置方法全部调用完毕时最后调用
                            banner.start();
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(data));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    public void initView() {
        h_title1.setText("推荐名师");
        h_title2.setText("更多课堂");
    }

    @Override
    public void onPull(PullBase<ScrollView> refreshView, boolean isPullUp) {
        // complete() is called before any request is issued, so the pull indicator closes at once
        // rather than when data arrives.
        pullScrollView.complete();
        // When isPullUp is true, all three sections reload from page 1. Otherwise the next
        // classroom page is fetched with the current serKey, so load-more continues a search.
        if (isPullUp) {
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, OnlineClassDetailAct.class);
        // The grid position indexes into bannerBean's list, the list the teacher adapter was built
        // from. The id is passed as a string extra.
        intent.putExtra("id", "" + bannerBean.getResult().getList().get(position).getId());
        startActivity(intent);
    }

    @Override
    public void OnBannerClick(int position) {
        Intent intent = new Intent(mContext, OnlineClassDetailAct.class);
        // The slide position indexes into findBannerBean's list, the same list given to
        // banner.setImages.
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
        // Reacts only when the field becomes blank: it clears the keyword and reloads page 1
        // unfiltered. isSer and the hidden sections stay as they are, so the back button still
        // exits search mode. Typing text never searches; only the search button does.
        if (TextUtils.isEmpty(s.toString().trim())){
            serKey = "";
            list.clear();
            index = 1;
            getMoreTeacher(); //搜索清空
        }
    }

    /**
     * Banner加载图片
     */
    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {
        @Override
        public void displayImage(Context ctx, Object o, View view) {
            // Each o is one BannerBean ListBean from the list given to setImages, so it is cast
            // back to read its picture URL.
            String loadPic = ((BannerBean.ResultBean.ListBean) o).getPicUrl();
            Tools.loadImage(ctx, loadPic, (ImageView) view);
        }

        @Override
        public View createImageView(Context context) {
            return null;
        }
    };
}

/*
 * An activity for teacher training that shows a banner, the two newest trainings and a paged grid
 * of past trainings, with a search box that filters only the paged grid. Both grids come from the
 * selectFacultyTraining endpoint and differ by the type parameter, while the banner comes from the
 * advertising endpoint. Page state lives in index, list and serKey, which the search button, back
 * button, text watcher and pull handler reset or advance before getMoreTeacher appends the next
 * page. Tapping the banner opens TeacherTrainDetailAct; neither grid has an item listener here.
 */
package com.ly.qinlala.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.ly.qinlala.adapter.CoachTrainAdapter;
import com.ly.qinlala.adapter.CoachTrainMoreAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.CoachTrainBean;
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
 * 点击首页推荐
 */

@ContentView(R.layout.act_homeitem)
public class HomeItemActF extends BaseAct  implements PullBase.OnPullListener<ScrollView>, OnBannerListener, TextWatcher {

    @ViewID(R.id.home_plvi)
    PullScrollView pullScrollView;
    @ViewID(R.id.gv_home_recommend)
    MyGridView gv_category;
    /**
     * Page number sent as targetPage, starting at 1; it goes back to 1 whenever list is cleared.
     */
    private int index = 1;
    /**
     * The query sent with each page request; the search button sets it, and a box that becomes
     * blank empties it.
     */
    private String serKey = "";
    /**
     * Past-training entries accumulated across pages; CoachTrainMoreAdapter is built on this list
     * and refreshed with it after each response.
     */
    private List<CoachTrainBean.ResultBean.ListBean> list = new ArrayList<>();

    @ViewID(R.id.tit_ser_con)
    EditText editText_con;
    /**
     * Marks search mode, during which the back button restores the hidden sections instead of
     * finishing the activity.
     */
    private Boolean isSer = false;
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
                    // Emptying the box triggers afterTextChanged, which clears serKey and reloads
                    // page 1, so the full list returns.
                    editText_con.setText("");
                } else {
                    finish();
                }
                break;
            case R.id.tit_set_bu:
                // A query of only spaces counts as empty and leaves the screen unchanged apart
                // from a toast.
                if (TextUtils.isEmpty(editText_con.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入搜索内容");
                } else {
                    isSer = true;
                    banner.setVisibility(View.GONE);
                    h_title1.setVisibility(View.GONE);
                    h_title2.setVisibility(View.GONE);
                    gv_teacher.setVisibility(View.GONE);
                    // The page state is reset before serKey is set, so the first search page fills
                    // an empty list.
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

    private CoachTrainMoreAdapter homeItAdapter;

    @Override protected void onViewCreated(Bundle savedInstanceState) {

        initView();
        getBanner();
        getTeacher();
        // The three requests start in this order, but their callbacks may finish in any order,
        // since each one updates its own view.
        getMoreTeacher();

        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        pullScrollView.setMode(PullBase.Mode.BOTH);
        homeItAdapter = new CoachTrainMoreAdapter(mContext, list);
        gv_category.setAdapter(homeItAdapter);
        this.banner.setOnBannerListener(this);
        editText_con.addTextChangedListener(this);
    }

    private CoachTrainAdapter coachTrainAdapter;
    /**
     * 获取师训  最新师训
     */
    private void getTeacher() {
        // Fills the top grid with one page of two entries, using a different type value from
        // getMoreTeacher on the same endpoint.
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectFacultyTraining");
        showDi();
        addHeader(params);
        params.addParameter("type", "1");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "2");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("最新师训》》》" , "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String response, boolean severSuccess) {
                // Closes what showDi opened, before checking the outcome, so the hint ends on
                // every path.
                diDi();
                L.e("最新师训《《《", "" + response);
                if (severSuccess) {
                    if (resultCode(response)) {
                        try {
                            CoachTrainBean coachTrainBean = JsonUtils.jsonToObject(response, CoachTrainBean.class);
                            // On a null or empty result, the grid keeps whatever adapter it had
                            // before.
                            if (coachTrainBean.getResult() != null && coachTrainBean.getResult().getList().size() > 0) {
                                coachTrainAdapter = new CoachTrainAdapter(mContext, coachTrainBean.getResult().getList());
                                gv_teacher.setAdapter(coachTrainAdapter);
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
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectFacultyTraining");
        addHeader(params);

        // The key is spelled "seach" and is added only while a search started by the search button
        // is active, so pull-up pages keep that query.
        if (!TextUtils.isEmpty(serKey)) {
            params.addParameter("seach", serKey);
        }
        // The type value chooses the past-training set, as opposed to the one getTeacher asks for.
        params.addParameter("type", "2");
        // Each page holds up to ten entries, so index 2 requests the second block of ten.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("往期师训》》》" , "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String response, boolean severSuccess) {
                L.e("往期师训《《《", "" + response);
                if (severSuccess) {
                    if (resultCode(response)) {
                        try {
                            CoachTrainBean coachTrainBean = JsonUtils.jsonToObject(response, CoachTrainBean.class);
                            if (coachTrainBean.getResult() != null && coachTrainBean.getResult().getList().size() > 0) {
                                list.addAll(coachTrainBean.getResult().getList());
                            }
                            // Refreshes the grid even when the page was empty, which shows the
                            // cleared list after a reset.
                            homeItAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                            // A parse failure also rolls back the page and redraws the current
                            // list, unlike the other sections, then tells the user the data could
                            // not be parsed.
                            if (index > 1) {
                                index--;
                            }
                            homeItAdapter.setData(list);
                            showToast("数据解析失败");
                        }
                    } else {
                        // Rolls back the pull-up increment so the same page is requested again
                        // next time; page 1 is never lowered.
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
     * Keeps the banner response so that banner click positions index the same list the banner
     * displays.
     */
    private BannerBean findBannerBean;

    /**
     * 获取师训Banner
     */
    private void getBanner() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(params);
        params.addParameter("type", "7");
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
                            BannerBean bannerBean = JsonUtils.jsonToObject(response, BannerBean.class);
                            // Without a result, the banner keeps its previous images and
                            // findBannerBean is left as it was.
                            if (bannerBean.getResult() == null) {
                                return;
                            }
                            findBannerBean = bannerBean;
                            List<BannerBean.ResultBean.ListBean> list = findBannerBean.getResult().getList();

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
     * Each banner item must be a BannerBean.ResultBean.ListBean, because displayImage casts it and
     * loads its getPicUrl into the given ImageView.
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
        h_title1.setText("最新师训");
        h_title2.setText("往期师训");
    }

    @Override
    public void onPull(PullBase<ScrollView> refreshView, boolean isPullDown) {
        // Ends the pull animation right away; the requests report back on their own.
        pullScrollView.complete();
        // Pull-down starts over at page 1 and refreshes all sections, keeping any active query;
        // pull-up asks for the next page.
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
     * Sends the banner entry's id as a string extra, looked up by the banner position in
     * findBannerBean.
     */
    @Override
    public void OnBannerClick(int position) {
        //页面跳转
        startActivity(new Intent(mContext, TeacherTrainDetailAct.class)
                .putExtra("id", "" + findBannerBean.getResult().getList().get(position).getId()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reacts only when the text becomes blank: it drops the query and reloads the first
        // unfiltered page; non-empty edits wait for the search button.
        if (TextUtils.isEmpty(s.toString().trim())) {
            serKey = "";
            list.clear();
            index = 1;
            getMoreTeacher();
        }
    }

}

/*
 * Drives a home-style screen that loads four lists in parallel from HTTP endpoints: a banner, a
 * two-item recommendation grid, a paged material grid and a two-item live list. Each loader posts
 * a request and fills its view or list from the parsed response. The paged grid shares `index`,
 * `serKey` and `list` with the search button, the pull listener and the text watcher, and each of
 * them resets these three together before reloading. Search mode, tracked by `isSer`, hides every
 * section but the paged grid until the finish button or an emptied search box brings the
 * unfiltered list back.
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
import android.widget.LinearLayout;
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
import com.ly.qinlala.adapter.LiveListAdapter;
import com.ly.qinlala.adapter.MaterialAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.LiveDetBean;
import com.ly.qinlala.bean.LiveListBean;
import com.ly.qinlala.bean.MaterialBean;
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

@ContentView(R.layout.act_homeitem)
public class HomeItemActD extends BaseAct implements PullBase.OnPullListener<ScrollView>, OnBannerListener, TextWatcher, AdapterView.OnItemClickListener {

    @ViewID(R.id.banner)
    Banner banner;
    @ViewID(R.id.h_title1)
    TextView h_title1;
    @ViewID(R.id.h_title2)
    TextView h_title2;
    @ViewID(R.id.gv_home_teacher)
    MyGridView gv_teacher;

    @ViewID(R.id.live_lay)
    LinearLayout live_lay;
    @ViewID(R.id.gv_find_qzhd)
    MyGridView gv_live;

    @ViewID(R.id.gv_home_recommend)
    MyGridView gv_category;
    @ViewID(R.id.home_plvi)
    PullScrollView pullScrollView;
    @ViewID(R.id.tit_ser_con)
    EditText m_ser_con;
    /**
     * Page number sent by getMoreTeacher; it starts at 1, rises on each pull-up and steps back
     * when a page request fails.
     */
    private int index = 1;
    /**
     * Search keyword; while it is empty the search parameter is left out and the unfiltered list
     * loads.
     */
    private String serKey = "";
    /**
     * Accumulated rows of the paged grid; every page is appended here, so each reset to page 1
     * must clear it first.
     */
    private List<MaterialBean.ResultBean.ListBean> list = new ArrayList<>();
    private MaterialMoreAdapter materialMoreAdapter;
    private MaterialAdapter materialAdapter;
    /**
     * True while search results are shown; the finish button uses it to leave search instead of
     * closing the screen.
     */
    private Boolean isSer = false;
    private LiveListAdapter liveListAdapter;
    private List<LiveListBean.ResultBean.ListBean> listLive = new ArrayList<>();
    /**
     * Last banner response with a non-null result, kept so OnBannerClick can map a clicked
     * position back to its item id.
     */
    private BannerBean findBannerBean;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                // In search mode the finish button restores the hidden sections rather than
                // finishing the activity.
                if (isSer) {
                    isSer = false;
                    banner.setVisibility(View.VISIBLE);
                    h_title1.setVisibility(View.VISIBLE);
                    h_title2.setVisibility(View.VISIBLE);
                    gv_teacher.setVisibility(View.VISIBLE);
                    live_lay.setVisibility(View.VISIBLE);
                    list.clear();
                    index = 1;
                    // Clearing the box fires afterTextChanged, which empties serKey and requests
                    // page 1 again, so this branch neither resets serKey nor calls getMoreTeacher
                    // itself.
                    m_ser_con.setText("");
                } else {
                    finish();
                }
                break;

            case R.id.more_hd:
                startActivity(new Intent(mContext, LiveListAct.class));
                break;

            case R.id.tit_msg:
                startActivity(new Intent(mContext, MessageAct.class));
                break;

            case R.id.tit_set_bu:
                // An empty or whitespace-only query shows a toast and leaves the screen unchanged.
                if (TextUtils.isEmpty(m_ser_con.getText().toString().trim())) {
                    LjUtils.showToast(mContext, "请输入搜索内容");
                } else {
                    isSer = true;
                    banner.setVisibility(View.GONE);
                    h_title1.setVisibility(View.GONE);
                    h_title2.setVisibility(View.GONE);
                    gv_teacher.setVisibility(View.GONE);
                    live_lay.setVisibility(View.GONE);
                    // A new search discards earlier pages and restarts at page 1 with the trimmed
                    // query as serKey.
                    list.clear();
                    index = 1;
                    serKey = m_ser_con.getText().toString().trim();
                    getMoreTeacher();
                }
                break;

        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The four loaders start before the adapters below are created, yet the callbacks of
        // getMoreTeacher and getLive use materialMoreAdapter and liveListAdapter, so their
        // responses have to arrive after this method has assigned them.
        initView();
        getBanner();
        getTeacher();
        getMoreTeacher();
        getLive();
        live_lay.setVisibility(View.VISIBLE);

        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        // BOTH lets pull-down refresh everything and pull-up load the next page, as onPull
        // distinguishes by isInit.
        pullScrollView.setMode(PullBase.Mode.BOTH);

        // The adapter and the response callbacks share the same `list` instance, so appended rows
        // show after setData.
        materialMoreAdapter = new MaterialMoreAdapter(mContext, list);
        gv_category.setAdapter(materialMoreAdapter);

        liveListAdapter = new LiveListAdapter(mContext, listLive);
        gv_live.setAdapter(liveListAdapter);

        banner.setOnBannerListener(this);

        m_ser_con.addTextChangedListener(this);

        gv_live.setOnItemClickListener(this);
    }

    /**
     * 直播活动
     */
    private void getLive() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/live/selectLiveforApp");
        addHeader(params);
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "2");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("直播列表》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header header, String str, boolean is) {
                L.e("直播列表《《《", str + "");
                // A failed request or an unsuccessful result code is ignored here with no toast,
                // unlike the other loaders.
                if (is) {
                    if (resultCode(str)) {
                        try {
                            LiveListBean findMoreBannerBean = JsonUtils.jsonToObject(str, LiveListBean.class);
                            // Rows are appended to listLive, so a refresh has to clear it first,
                            // as onPull does, or the items would repeat.
                            if (findMoreBannerBean.getResult() != null && findMoreBannerBean.getResult().getList().size() > 0)
                                listLive.addAll(findMoreBannerBean.getResult().getList());
                            liveListAdapter.setData(listLive);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 最新推荐
     */
    private void getTeacher() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectPedagogyOfTeachingMaterials");
        addHeader(params);
        // Type 1 with page size 2 asks for the short recommendation block; type 2 in
        // getMoreTeacher asks for the paged list.
        params.addParameter("type", "1");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "2");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("最新推荐》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header header, String str, boolean is) {
                L.e("最新推荐《《《", str + "");
                if (is) {
                    if (resultCode(str)) {
                        try {
                            MaterialBean findMoreBannerBean = JsonUtils.jsonToObject(str, MaterialBean.class);
                            if (findMoreBannerBean.getResult() != null && findMoreBannerBean.getResult().getList().size() > 0) {
                                // A new adapter replaces the old one on every successful load, so
                                // a refresh overwrites this grid instead of appending to it.
                                materialAdapter = new MaterialAdapter(mContext, findMoreBannerBean.getResult().getList());
                                gv_teacher.setAdapter(materialAdapter);
                            }

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(str));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    private void getMoreTeacher() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectPedagogyOfTeachingMaterials");
        addHeader(params);
        // The search parameter is sent only when serKey is non-empty, so the same call serves both
        // the plain list and search results.
        if (!TextUtils.isEmpty(serKey))
            params.addParameter("seach", serKey);
        params.addParameter("type", "2");
        // The current page travels with the request; pages hold 10 rows.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("教材教法》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header header, String str, boolean is) {
                L.e("教材教法《《《", str + "");
                if (is) {
                    if (resultCode(str)) {
                        try {
                            MaterialBean findMoreBannerBean = JsonUtils.jsonToObject(str, MaterialBean.class);
                            if (findMoreBannerBean.getResult() != null && findMoreBannerBean.getResult().getList().size() > 0)
                                list.addAll(findMoreBannerBean.getResult().getList());
                            materialMoreAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Rolling back the page lets the next pull-up ask for the same page again;
                        // for example, if index became 3 and page 3 fails, index returns to 2 and
                        // the next pull requests 3 again. It never drops below 1.
                        if (index > 1) index--;
                        showToast(resultMsg(str));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Banner广告
     */
    private void getBanner() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(params);
        params.addParameter("type", "5");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "10");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("发现Banner》》》", getUser().getId() + "<<>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header header, String str, boolean is) {
                L.e("发现Banner《《《", str + "");
                if (is) {
                    if (resultCode(str)) {
                        try {
                            BannerBean bannerBean = JsonUtils.jsonToObject(str, BannerBean.class);
                            // A null result keeps the previous banner and findBannerBean
                            // unchanged.
                            if (bannerBean.getResult() == null)
                                return;
                            findBannerBean = bannerBean;
                            List<BannerBean.ResultBean.ListBean> list = findBannerBean.getResult().getList();
                            banner.setImageLoader(imageLoaderInterface);
                            // Each image object is a ListBean, which imageLoaderInterface casts
                            // back to read its picture address.
                            banner.setImages(list);
                            //banner设置方法全部调用完毕时最后调用
                            banner.start();
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(str));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    public void initView() {
        // Only sets the two section headings; the grids get their contents from the network
        // loaders.
        h_title1.setText("最新推荐");
        h_title2.setText("教材教法");
    }

    @Override
    public void onPull(PullBase<ScrollView> pullToRefreshBase, boolean isInit) {
        // The pull indicator is closed at once, before any request finishes, so it does not wait
        // for the data.
        pullScrollView.complete();
        // A pull-down resets the page, clears both accumulated lists and reloads all four
        // sections. A pull-up only asks for the next page of the paged grid.
        if (isInit) {
            index = 1;
            list.clear();
            listLive.clear();
            // The live adapter is given the emptied list right away, so the old live items
            // disappear before getLive appends the new ones.
            liveListAdapter.setData(listLive);
            getBanner();
            getTeacher();
            getLive();
            getMoreTeacher();
        } else {
            index++;
            getMoreTeacher();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // The position indexes the list of the last accepted banner response, which matches the
        // images handed to the banner in getBanner.
        startActivity(new Intent(mContext, TeachingAct.class).putExtra("id", "" + findBannerBean.getResult().getList().get(position).getId()));
    }

    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            String loadPic;
            // The banner hands back the objects it was given through setImages, so the cast holds
            // only while getBanner passes ListBean elements.
            BannerBean.ResultBean.ListBean bean = (BannerBean.ResultBean.ListBean) path;
            loadPic = bean.getPicUrl();
            Tools.loadImage(context, loadPic, (ImageView) imageView);
        }

        @Override
        public View createImageView(Context context) {
            return null;
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whenever the box becomes empty or only whitespace, the unfiltered list reloads from page
        // 1 without pressing search; any other edit does nothing until the search button is
        // pressed.
        if (TextUtils.isEmpty(s.toString().trim())) {//搜索内容为空重新加载
            serKey = "";
            list.clear();
            index = 1;
            getMoreTeacher();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes listLive, the same list the live adapter displays, and its id is
        // sent as a string.
        getDet("" + listLive.get(position).getId());
    }

    /**
     * 直播详情
     */
    private void getDet(String id) {
        // Asks the server whether the chosen live session is running before opening the player.
        HttpParams params = new HttpParams("http://203.0.113.10:80/live/comeOnLive");
        addHeader(params);
        params.addParameter("id", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("直播详情》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header header, String str, boolean is) {
                L.e("直播详情《《《", str + "");
                if (is) {
                    if (resultCode(str)) {
                        try {
                            LiveDetBean findMoreBannerBean = JsonUtils.jsonToObject(str, LiveDetBean.class);
                            // The player screen opens only when the response carries a pull-stream
                            // address, and the whole parsed bean goes with the intent. Otherwise a
                            // toast reports that the live session has ended.
                            if (findMoreBannerBean.getResult() != null && findMoreBannerBean.getResult().getPullFlowAddress() != null) {
                                Intent intent = new Intent(mContext, LiveShowAct.class);
                                intent.putExtra("data", findMoreBannerBean);
                                startActivity(intent);
                            } else {
                                LjUtils.showToast(mContext, "直播已结束");
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A network failure reaches no branch here, so tapping an item then gives
                        // no feedback.
                        showToast(resultMsg(str));
                    }
                }
            }
        });
    }

}

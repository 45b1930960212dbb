/*
 * Builds a discovery screen from three separate requests: a banner carousel, a two-item grid of
 * activities, and a paged, searchable grid of school entries. onViewCreated wires the listeners
 * and the pull view, then fires getBanner, getArrange and getSchool. A pull-down repeats all three
 * from page one, while a pull-up fetches only the next school page. The responses are stored in
 * bannerBean, schoolHBean and list, and the click handlers later read these by position. Detail
 * screens for activities and school entries open only from chkPer's normal callback.
 */
package com.ly.qinlala.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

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
import com.ly.qinlala.act.FindDetailAct;
import com.ly.qinlala.act.FindHDDetailAct;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.MoreHdAct;
import com.ly.qinlala.act.OnlineClassDetailAct;
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.act.TeacherTrainDetailAct;
import com.ly.qinlala.act.TeachingAct;
import com.ly.qinlala.adapter.FindArrangeAdapter;
import com.ly.qinlala.adapter.FindSchoolAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.FindSchoolBean;
import com.ly.qinlala.bean.SchoolHBean;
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

@ContentView(R.layout.frag_find)
public class FindFrag extends BaseFrag implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ScrollView>, OnBannerListener {
    @ViewID(R.id.banner)
    Banner banner;
    @ViewID(R.id.i_ficon)
    EditText editText;
    @ViewID(R.id.gv_find_qzhd)
    MyGridView gv_qzhd;
    @ViewID(R.id.gv_find_ysxy)
    MyGridView gv_ysxy;
    @ViewID(R.id.find_pull_view)
    PullScrollView pullScrollView;
    private FindArrangeAdapter findArrangeAdapter;
    private FindSchoolAdapter findSchoolAdapter;
    /**
     * Every school page loaded so far. It is shared with findSchoolAdapter and read by
     * onItemClick, so the grid's positions match this list's indices.
     */
    private List<FindSchoolBean.ResultBean.ListBean> list = new ArrayList<>();
    /**
     * Page number used only by getSchool. getArrange and getBanner always ask for page 1.
     */
    private int index = 1;

    /**
     * Last parsed activity response. onItemClick reads it to turn a grid position into an id, and
     * it stays null until getArrange parses a response.
     */
    private SchoolHBean schoolHBean;
    /**
     * Last parsed banner response. OnBannerClick reads it to turn a banner position into a target.
     */
    private BannerBean bannerBean;

    @Override
    public void things(View view) {
        // Only these three view ids are handled; clicks on any other id do nothing.
        switch (view.getId()){
            case R.id.more_hd:
                startActivity(new Intent(mContext, MoreHdAct.class));
                break;
            case R.id.iv_find_msg:
                startActivity(new Intent(mContext, MessageAct.class));
                break;
            case R.id.i_fiquery:
                // Text that is empty or only whitespace shows a toast and sends no request.
                if(TextUtils.isEmpty(editText.getText().toString().trim())){
                    LjUtils.showToast(mContext,"请输入搜索内容");
                }else{
                    // a new search starts again from the first page
                    index = 1;
                    list.clear();
                    getSchool();
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        setAdapter();
        gv_qzhd.setOnItemClickListener(this);
        gv_ysxy.setOnItemClickListener(this);
        banner.setOnBannerListener(this);
        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        // BOTH turns on pull in both directions, and onPull tells them apart with its dire flag.
        pullScrollView.setMode(PullBase.Mode.BOTH);

        getBanner();
        getArrange();
        getSchool();

    }

    private void getArrange() {
        HttpParams httpParams = new HttpParams("http://203.0.113.1:80/index/selectParentsChildCampaign");
        addHeader(httpParams);
        httpParams.addParameter("targetPage","1");
        httpParams.addParameter("pageSize","2");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("亲子活动》》》",""+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean e) {
                L.e("亲子活动《《《",""+s);
                if(e){
                    if(resultCode(s)){
                        try {
                            schoolHBean = JsonUtils.jsonToObject(s,SchoolHBean.class);
                            // The grid is replaced only when the result has at least one item.
                            // Otherwise the previous adapter and its contents stay. getList() must
                            // not be null when getResult() is not null.
                            if(schoolHBean.getResult() != null && schoolHBean.getResult().getList().size() > 0){
                                // A new adapter is built on each successful load, so a pull-down
                                // refresh replaces the two-item grid instead of adding to it.
                                findArrangeAdapter = new FindArrangeAdapter(mContext,schoolHBean.getResult().getList());
                                gv_qzhd.setAdapter(findArrangeAdapter);
                            }
                        } catch (JsonException e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        showToast(resultMsg(s));
                    }
                }
            }
        });
    }

    private void getSchool() {
        HttpParams httpParams = new HttpParams("http://203.0.113.1:80/index/selectArtCampusActivities");
        addHeader(httpParams);
        // The search term is trimmed and sent only when it is not blank; blank text leaves the
        // parameter out.
        if(!TextUtils.isEmpty(editText.getText().toString().trim())){
            httpParams.addParameter("seach",editText.getText().toString().trim());
        }
        // targetPage comes from index, and pageSize is fixed at 10. For example, after a search
        // and one pull-up, page 2 of that search is requested.
        httpParams.addParameter("targetPage",index);
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        // getUser() must return a non-null user here, because its id is read for the log line.
        L.e("艺术校园》》》",""+getUser().getId()+"<<id>>"+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean e) {
                L.e("艺术校园《《《",""+s);
                if(e){
                    if(resultCode(s)){
                        try {
                            FindSchoolBean findSchoolBean = JsonUtils.jsonToObject(s,FindSchoolBean.class);
                            // Rows from a non-empty page are appended, not swapped in, so pull-up
                            // pages build up in list.
                            if(findSchoolBean.getResult() != null && findSchoolBean.getResult().getList().size() > 0 ){
                                list.addAll(findSchoolBean.getResult().getList());
                            }
                            // setData runs even when the page added nothing, so the adapter always
                            // matches list, including right after a clear.
                            findSchoolAdapter.setData(list);
                        } catch (JsonException e1) {
                            e1.printStackTrace();
                        }
                    }else{
                        // On a server-side error the page number is rolled back, so the next
                        // pull-up retries the same page. It never goes below 1.
                        if(index > 1) index--;
                        showToast(resultMsg(s));
                    }
                }else{
                    // On a transport failure the page is rolled back the same way, but no toast is
                    // shown.
                    if(index > 1) index--;
                }
            }
        });
    }

    private void setAdapter() {
        findSchoolAdapter = new FindSchoolAdapter(mContext,list);
        gv_ysxy.setAdapter(findSchoolAdapter);
    }

    private void getBanner() {
        HttpParams httpParams = new HttpParams("http://203.0.113.1:80/index/selectadvertising");
        addHeader(httpParams);
        httpParams.addParameter("type","8");//轮播图类型
        httpParams.addParameter("targetPage","1");
        httpParams.addParameter("pageSize","10");
        httpParams.setRequestHint("正在请求数据 ...");
        httpParams.noCache();
        httpParams.post();
        L.e("发现的Banner》》》",""+getUser().getId()+"<<>>"+httpParams.getKey());
        request(httpParams, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams p, Header h, String s, boolean e) {
                L.e("发现的Banner《《《",""+s);
                if(e){
                    if(resultCode(s)){
                        try {
                            bannerBean = JsonUtils.jsonToObject(s,BannerBean.class);
                            // A null result returns early, leaving the carousel as it was.
                            if (bannerBean.getResult() == null) return;
                            // This local list is the banner items and hides the school-entry field
                            // of the same name inside this block.
                            List<BannerBean.ResultBean.ListBean> list = bannerBean.getResult().getList();
                            // The loader is set before setImages and start, because the carousel
                            // uses it to turn each ListBean into a picture.
                            banner.setImageLoader(imageLoaderInterface);
                            banner.setImages(list);
                            // 开始执行轮播
                            banner.start();
                        } catch (JsonException e1) {
                        }
                    }else{
                        showToast(resultMsg(s));
                    }
                }else{
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }



    @Override
    public void onPull(PullBase<ScrollView> pullToRefreshBase, boolean dire) {
        // The pull indicator closes 500 ms after the pull, whether or not the requests have
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullScrollView.complete();
            }
        }, 500);
        // When dire is true, the page is reset, list is cleared, and all three sections reload.
        // Otherwise only the next school page is requested. For example, two pull-ups after a
        // refresh request page 3.
        if(dire){
            index = 1;
            list.clear();
            getBanner();
            getArrange();
            getSchool();
        }else{
            index ++;
            getSchool();
        }
    }
    /**banner设置*/
    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            // path is one of the items given to setImages, so it must be a BannerBean ListBean, or
            // this cast throws.
            String loadPic=((BannerBean.ResultBean.ListBean)path).getPicUrl();
            Tools.loadImage(context, loadPic, (ImageView) imageView);
        }
        @Override
        public View createImageView(Context context) {
            return null;
        }
    };
    /**banner点击事件*/
    @Override
    public void OnBannerClick(final int position) {
        // position indexes the same list that was passed to setImages. A userOrProduct of 0 opens
        // a user screen chosen by userType, and any other value opens a product screen chosen by
        // productType. For example, userOrProduct 0 with userType 4 opens MechanismDetailAct with
        // that item's userId. Type values not listed do nothing.
        int userOrProduct = bannerBean.getResult().getList().get(position).getUserOrProduct();
        if(userOrProduct == 0){
            int userType = bannerBean.getResult().getList().get(position).getUserType();
            switch (userType){
                case 3://教师
                    // Ids are passed as string extras, made from the number by concatenating it
                    // with an empty string.
                    startActivity(new Intent(mContext, TeacherDetailAct.class).putExtra("id",""+bannerBean.getResult().getList().get(position).getUserId()));
                    break;
                case 4://机构
                    startActivity(new Intent(mContext, MechanismDetailAct.class).putExtra("id",""+bannerBean.getResult().getList().get(position).getUserId()));
                    break;
            }
        }else{
            int productType = bannerBean.getResult().getList().get(position).getProductType();
            switch (productType){
                case 0:
                    Intent intentMar = new Intent(mContext, MarketDetailAct.class);
                    intentMar.putExtra("id",""+bannerBean.getResult().getList().get(position).getId());
                    startActivity(intentMar);
                    break;
                case 1://教程
                    Intent intent1 = new Intent(mContext, OnlineClassDetailAct.class);
                    intent1.putExtra("id",""+bannerBean.getResult().getList().get(position).getId());
                    startActivity(intent1);
                    break;
                case 2:
                    startActivity(new Intent(mContext, TeachingAct.class).putExtra("id",""+bannerBean.getResult().getList().get(position).getId()));
                    break;
                case 5://教师培训
                    startActivity(new Intent(mContext, TeacherTrainDetailAct.class).putExtra("id",""+bannerBean.getResult().getList().get(position).getId()));
                    break;
                case 7://亲子活动
                    // Only this product type goes through chkPer first. position is final so the
                    // callback can still read it when normal runs later.
                    chkPer("DetailsOfParentChildActivities", new BaseAct.perBack() {
                        @Override
                        public void normal() {
                            String idd = "" + bannerBean.getResult().getList().get(position).getId();
                            Intent intent = new Intent(mContext, FindHDDetailAct.class);
                            intent.putExtra("id",idd);
                            startActivity(intent);
                        }

                        @Override
                        public void fin() {

                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // The parent's view id decides which grid's data the position refers to.
        if(parent.getId() == R.id.gv_find_qzhd){
            chkPer("DetailsOfParentChildActivities", new BaseAct.perBack() {
                @Override
                public void normal() {
                    // Reads schoolHBean at the time the check passes. position indexes the list
                    // that was given to findArrangeAdapter.
                    String idd = "" + schoolHBean.getResult().getList().get(position).getId();
                    Intent intent = new Intent(mContext, FindHDDetailAct.class);
                    intent.putExtra("id",idd);
                    startActivity(intent);
                }

                @Override
                public void fin() {

                }
            });
        }else if(parent.getId() == R.id.gv_find_ysxy){
            // School entries use a different chkPer key from the activity grid.
            chkPer("DetailsOfArtCampus", new BaseAct.perBack() {
                @Override
                public void normal() {
                    Intent intent = new Intent(mContext,FindDetailAct.class);
                    // Reads the shared school list, which is the adapter's data, so position
                    // matches the tapped cell.
                    intent.putExtra("id",""+list.get(position).getId());
                    startActivity(intent);
                }

                @Override
                public void fin() {

                }
            });
        }
    }
}

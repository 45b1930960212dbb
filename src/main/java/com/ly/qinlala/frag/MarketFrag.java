/*
 * Drives a shop screen that shows an advert carousel, one featured product card, six fixed
 * category cells and a paged "guess you like" grid, all inside a pull-to-refresh scroll view. When
 * the view is created, the grids get their adapters and click listeners, and three POST requests
 * start: carousel adverts (type 9), a single featured advert (type 21) and page `index` of the
 * liked list. Pulling down resets `index` to 1, empties `list` and repeats all three requests.
 * Pulling up asks for the next page and appends it. Click handlers read `bannerBean`,
 * `TjBannerBean`, `typeData` and `list`, which the request callbacks fill, and pass the chosen
 * item's id to a detail activity as a String extra.
 */
package com.ly.qinlala.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ly.qinlala.act.FindHDDetailAct;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.act.MarketListAct;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.OnlineClassDetailAct;
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.act.TeacherTrainDetailAct;
import com.ly.qinlala.act.TeachingAct;
import com.ly.qinlala.adapter.MarketCategoryAdapter;
import com.ly.qinlala.adapter.MarketRecommendAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.MarketCategoryBean;
import com.ly.qinlala.bean.MarketLikeBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.MyGridView;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.frag_market)
public class MarketFrag extends BaseFrag implements AdapterView.OnItemClickListener, PullBase.OnPullListener<ScrollView>, OnBannerListener {

    @ViewID(R.id.banner)
    Banner banner;

    @ViewID(R.id.gv_market_category)
    MyGridView gv_category;

    @ViewID(R.id.gv_market_recommend)
    MyGridView gv_recommend;
    @ViewID(R.id.market_pull_view)
    PullScrollView pullScrollView;
    @ViewID(R.id.mar_ser)
    EditText search;

    /**
     * Backing list for the recommend grid; the same instance is handed to the adapter and grows as
     * each liked-list page arrives.
     */
    private List<MarketLikeBean.ResultBean.ListBean> list = new ArrayList<>();

    private MarketCategoryAdapter marketCategoryAdapter;
    private MarketRecommendAdapter marketRecommendAdapter;

    /**
     * Fixed category cells built in setAdapter; a grid position maps directly to an index here
     * when a cell is clicked.
     */
    private List<MarketCategoryBean> typeData = new ArrayList<>();
    /**
     * One-based page number for the liked-list request; pull-up raises it and a failed request
     * lowers it again, but never below 1.
     */
    private int index = 1;

    /**
     * Handles clicks on the search button, cart, message icon and featured card, telling them
     * apart by view id.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.i_marquerym:
                // Blank or whitespace-only input only shows a toast; otherwise the trimmed text is
                // sent to the list screen by getSearch.
                if (TextUtils.isEmpty(search.getText().toString().trim())) {
                    showToast("请输入搜索内容");
                } else {
                    getSearch();
                }
                break;
            case R.id.iv_market_car:
                IntentUtils.toCar(mContext);
                break;
            case R.id.i_marmess:
                startActivity(new Intent(mContext, MessageAct.class));
                break;
            case R.id.tj_layout2:
                Intent intentMar = new Intent(mContext, MarketDetailAct.class);
                // Uses the first entry of the featured response; the card is made visible only
                // after a response that has at least one entry.
                intentMar.putExtra("id", "" + TjBannerBean.getResult().getList().get(0).getId());
                startActivity(intentMar);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The adapters must exist before getLikeData runs, because its callback calls
        // marketRecommendAdapter.setData.
        setAdapter();
        setClick();
        getBanner();
        getRecommend();
        getLikeData();

        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        // BOTH mode enables pull-down (refresh) and pull-up (next page); onPull tells the two
        // apart by its flag.
        pullScrollView.setMode(PullBase.Mode.BOTH);

        banner.setOnBannerListener(this);
    }

    private void setClick() {
        gv_category.setOnItemClickListener(this);
        gv_recommend.setOnItemClickListener(this);
    }

    //将宝贝显示在GridView中
    private void setAdapter() {
        typeData.add(new MarketCategoryBean("乐器", "精品定制"));
        typeData.add(new MarketCategoryBean("教材", "经典范文"));
        typeData.add(new MarketCategoryBean("教具", "多数的选择"));
        typeData.add(new MarketCategoryBean("乐谱", "限量促销"));

        typeData.add(new MarketCategoryBean("服装", "开学折扣"));
        typeData.add(new MarketCategoryBean("酷品", "送人好礼"));

        // The category adapter receives typeData after all six entries are added, so the grid
        // always shows six cells.
        marketCategoryAdapter = new MarketCategoryAdapter(mContext, typeData);
        gv_category.setAdapter(marketCategoryAdapter);

        // The recommend adapter starts with the empty shared list and is refreshed each time a
        // liked-list page is appended.
        marketRecommendAdapter = new MarketRecommendAdapter(mContext, list);
        gv_recommend.setAdapter(marketRecommendAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both grids, so the parent's id decides whether a category list or a
        // product detail is opened.
        if (parent.getId() == R.id.gv_market_category) {
            Intent intent = new Intent(mContext, MarketListAct.class);
            intent.putExtra("type", 1);
            // The category list screen gets type 1 and the category name; the search path sends
            // type 0 with the typed text instead.
            intent.putExtra("typeName", typeData.get(position).getName());
            startActivity(intent);
        } else if (parent.getId() == R.id.gv_market_recommend) {
            Intent intent = new Intent(mContext, MarketDetailAct.class);
            // Prefixing with an empty string turns the numeric id into a String extra.
            intent.putExtra("id", "" + list.get(position).getId());
            startActivity(intent);
        }
    }

    /**
     * Carousel image loader; setImages receives the advert beans themselves, so each path is cast
     * back to a bean to get its picture URL.
     */
    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            BannerBean.ResultBean.ListBean listBean = (BannerBean.ResultBean.ListBean) path;
            String loadPic = listBean.getPicUrl();
            Tools.loadImage(context, loadPic, (ImageView) imageView);//加载图片
        }

        @Override
        public View createImageView(Context context) {
            return null;
        }
    };

    /**
     * Featured advert from the type 21 request; the featured card's click handler reads its first
     * entry.
     */
    BannerBean TjBannerBean;

    //获取特别推荐数据
    private void getRecommend() {
        // Same advert endpoint as the carousel, but type 21 with page size 1, so at most one
        // featured item is asked for.
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(params);
        params.addParameter("type", "21");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "1");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("特别推荐》》》", getUser().getId() + "<<id>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean isSuccess) {
                L.e("特别推荐《《《", data + "");
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                            TjBannerBean = JsonUtils.jsonToObject(data, BannerBean.class);
                            // An empty result, a non-success code, a parse failure or a network
                            // failure all hide the card, so a stale card never stays visible.
                            if (TjBannerBean.getResult() != null && TjBannerBean.getResult().getList().size() > 0) {
                                tj_layout.setVisibility(View.VISIBLE);

                                Tools.loadImage(mContext, TjBannerBean.getResult().getList().get(0).getPicUrl(), angleImageView);
                                name.setText(TjBannerBean.getResult().getList().get(0).getTitle());
                                price.setText(TjBannerBean.getResult().getList().get(0).getNewMoney() + "￥");
                                oldPrice.setText("原价:" + TjBannerBean.getResult().getList().get(0).getOldMoney() + "￥");
                                // ORing the strike-through flag into the existing paint flags
                                // crosses out the old price and keeps the other flags.
                                oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                tj_layout.setVisibility(View.GONE);
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                            tj_layout.setVisibility(View.GONE);
                        }
                    } else {
                        tj_layout.setVisibility(View.GONE);
                    }
                } else {
                    tj_layout.setVisibility(View.GONE);
                }
            }
        });
    }

    //猜你喜欢数据
    private void getLikeData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/course/guessWhatYouLike");
        addHeader(params);
        // Sends the current page, so pull-up from page 1 sets index to 2 and this request asks for
        // page 2.
        params.addParameter("targetPage", index);
        params.addParameter("pageSize", "10");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("艺术商城—猜你喜欢》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean isSuccess) {
                L.e("艺术商城—猜你喜欢《《《", data + "");
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                            MarketLikeBean marketLikeBean = JsonUtils.jsonToObject(data, MarketLikeBean.class);
                            // Non-empty pages are appended, never replacing earlier ones; only a
                            // pull-down refresh or loData clears the list first.
                            if (marketLikeBean.getResult() != null && marketLikeBean.getResult().getList().size() > 0) {
                                list.addAll(marketLikeBean.getResult().getList());
                            }

                            // Called even when nothing was appended, so after a refresh that
                            // returns no items the grid shows the cleared list.
                            marketRecommendAdapter.setData(list);
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Rolls back the page a pull-up advanced: if the request for page 3 fails,
                        // index returns to 2 and the next pull-up asks for page 3 again.
                        if (index > 1) index--;
                        showToast(resultMsg(data));
                    }
                } else {
                    if (index > 1) index--;
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Carousel data kept for OnBannerClick, which maps a carousel position to an entry in its
     * list.
     */
    private BannerBean bannerBean;

    //获取Banner数据
    private void getBanner() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(params);
        params.addParameter("type", "9");
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "10");

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("艺术商城Banner》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean isSuccess) {
                L.e("艺术商城Banner《《《", data + "");
                if (isSuccess) {
                    if (resultCode(data)) {
                        try {
                            BannerBean bean = JsonUtils.jsonToObject(data, BannerBean.class);
                            // bannerBean is replaced only when a result is present, so a reply
                            // without a result leaves the previous carousel and its click data
                            // unchanged.
                            if (bean.getResult() != null) {
                                bannerBean = bean;
                                List<BannerBean.ResultBean.ListBean> list = bannerBean.getResult().getList();
                                // The image loader is set before the images and start, so the
                                // carousel can draw each bean when it begins.
                                banner.setImageLoader(imageLoaderInterface);
                                banner.setImages(list);
                                banner.start();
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

    /**
     * Opens the list screen in search mode (type 0) with the trimmed query, then clears the field
     * for the next search.
     */
    private void getSearch() {
        Intent intent = new Intent(mContext, MarketListAct.class);
        intent.putExtra("type", 0);
        intent.putExtra("text", search.getText().toString().trim());
        startActivity(intent);
        search.setText("");
    }

    @Override
    public void onPull(PullBase<ScrollView> pullBase, boolean isPullDown) {
        // The refresh indicator is closed after a fixed 500 ms, whether or not the requests have
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullScrollView.complete();
            }
        }, 500);

        // Pull-down reloads all three sections from page 1; the list is cleared before the
        // requests so the first page does not stack on old items.
        if (isPullDown) {
            index = 1;
            list.clear();
            getBanner();
            getRecommend();
            getLikeData();
        } else {
            // Pull-up fetches only the next liked-list page; getLikeData undoes this increment if
            // the request fails.
            index++;
            getLikeData();
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // userOrProduct 0 sends the click to a user profile chosen by userType; any other value
        // routes by productType.
        int ty = bannerBean.getResult().getList().get(position).getUserOrProduct();
        // Only userType 3 (teacher detail) and 4 (mechanism detail) open a screen; other user
        // types do nothing.
        if (ty == 0) {
            int userType = bannerBean.getResult().getList().get(position).getUserType();
            switch (userType) {
                case 3:
                    startActivity(new Intent(mContext, TeacherDetailAct.class)
                            .putExtra("id", "" + bannerBean.getResult().getList().get(position).getUserId()));
                    break;
                case 4:
                    startActivity(new Intent(mContext, MechanismDetailAct.class)
                            .putExtra("id", "" + bannerBean.getResult().getList().get(position).getUserId()));
                    break;
            }
        } else {
            // Product types 0, 1, 2, 5 and 7 each open a different detail screen with the entry's
            // id; other values do nothing.
            int userType = bannerBean.getResult().getList().get(position).getProductType();
            switch (userType) {
                case 0:
                    Intent intentMar = new Intent(mContext, MarketDetailAct.class);
                    intentMar.putExtra("id", "" + bannerBean.getResult().getList().get(position).getId());
                    startActivity(intentMar);
                    break;
                case 1:
                    Intent intent1 = new Intent(mContext, OnlineClassDetailAct.class);
                    intent1.putExtra("id", "" + bannerBean.getResult().getList().get(position).getId());
                    startActivity(intent1);
                    break;
                case 2:
                    startActivity(new Intent(mContext, TeachingAct.class)
                            .putExtra("id", "" + bannerBean.getResult().getList().get(position).getId()));
                    break;
                case 5:
                    startActivity(new Intent(mContext, TeacherTrainDetailAct.class)
                            .putExtra("id", "" + bannerBean.getResult().getList().get(position).getId()));
                    break;
                case 7:
                    // The activity detail opens only through the normal() branch of the permission
                    // check; fin() takes no action.
                    chkPer("DetailsOfParentChildActivities", new BaseAct.perBack() {
                        @Override
                        public void fin() {

                        }

                        @Override
                        public void normal() {
                            String idd = "" + bannerBean.getResult().getList().get(position).getId() ;
                            Intent intent = new Intent(mContext, FindHDDetailAct.class);
                            intent.putExtra("id", idd);
                            startActivity(intent);
                        }
                    });
                    break;
            }
        }
    }

    @ViewID(R.id.t_pic)
    RoundAngleImageView angleImageView;

    @ViewID(R.id.c_title)
    TextView name;

    @ViewID(R.id.c_price)
    TextView price;

    @ViewID(R.id.ol_price)
    TextView oldPrice;

    /**
     * Featured card container; its visibility follows the outcome of the featured request, and
     * clicking it opens that product.
     */
    @ViewID(R.id.tj_layout2)
    RelativeLayout tj_layout;

    /**
     * Public reload that repeats the pull-down refresh: page reset, list cleared and all three
     * requests issued again, but without the pull indicator.
     */
    public void loData() {
        index = 1;
        list.clear();
        getBanner();
        getRecommend();
        getLikeData();
    }

}

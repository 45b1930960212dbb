/*
 * Builds the home screen. On creation it sets up the pull-to-refresh scroll view and the banner
 * click handler. It then sends separate POST requests for the banner carousel, a single featured
 * card, the first page of the video list and a notice dialog, and it shows the stored city or
 * starts a location fix. Each request callback fills its own views, and the banner and featured
 * responses are kept in fields so that later click handlers can read item ids from them. Pulling
 * down reloads everything from page 1, and pulling up requests the next video page and appends it.
 * A successful location fix saves the province and area code through SPUtils, refreshes the city
 * label and uploads the coordinates.
 */
package com.ly.qinlala.frag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.ly.qinlala.act.ArtIntroduce;
import com.ly.qinlala.act.FindHDDetailAct;
import com.ly.qinlala.act.HomeItemActA;
import com.ly.qinlala.act.HomeItemActB;
import com.ly.qinlala.act.HomeItemActC;
import com.ly.qinlala.act.HomeItemActE;
import com.ly.qinlala.act.HomeItemActF;
import com.ly.qinlala.act.HomeRecDetailAct;
import com.ly.qinlala.act.HomeSerAct;
import com.ly.qinlala.act.MarketDetailAct;
import com.ly.qinlala.act.MechanismDetailAct;
import com.ly.qinlala.act.MessageAct;
import com.ly.qinlala.act.OnlineClassDetailAct;
import com.ly.qinlala.act.QChannelAct;
import com.ly.qinlala.act.SelectAddrAct;
import com.ly.qinlala.act.TeacherDetailAct;
import com.ly.qinlala.act.TeacherTrainDetailAct;
import com.ly.qinlala.act.TeachingAct;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.BannerBean;
import com.ly.qinlala.bean.HomeAdBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.SPUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.AdDialog;
import com.ly.qinlala.view.LoadFooterLayout;
import com.ly.qinlala.view.LoadHeaderLayout;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.List;

@ContentView(R.layout.frag_home)
public class HomeFrag extends BaseFrag implements PullBase.OnPullListener<ScrollView>
        , AdapterView.OnItemClickListener,OnBannerListener, AMapLocationListener {
    /**
     * Page number that getVideo sends as targetPage. It is reset to 1 on pull-down, raised by one
     * on pull-up, and lowered by one when a page request or its result code fails, but never below
     * 1.
     */
    private int index = 1;

    @ViewID(R.id.pull_view)
    PullScrollView pullScrollView;

    @ViewID(R.id.banner)
    Banner banner;
    /**
     * Last parsed banner response. OnBannerClick looks up the tapped position in it, so it stays
     * null until the first banner reply parses.
     */
    BannerBean bannerBean;
    /**
     * Last parsed featured-item response. Its first list entry fills the featured card and
     * supplies the id that opens when tj_layout is tapped.
     */
    BannerBean TjBannerBean;
    @ViewID(R.id.t_pic)
    RoundAngleImageView angleImageView;
    @ViewID(R.id.c_title)
    TextView name;
    @ViewID(R.id.c_price)
    TextView price;
    @ViewID(R.id.ol_price)
    TextView oldPrice;
    @ViewID(R.id.tj_layout)
    RelativeLayout tj_layout;
    @ViewID(R.id.video_list)
    LinearLayout video_list;
    /**
     * Location client created by getaddRe. Any earlier instance is destroyed before a new one
     * replaces it.
     */
    public AMapLocationClient mlocationClient;
    @ViewID(R.id.h_addr)
    static TextView m_add;

    @Override
    protected void onViewCreated(Bundle arguments) {
        // The pull and banner listeners are set before any request is sent.
        setAdapter();//拉动
        getBanner();
        getRecommend();
        getVideo();
        setCity();
        showAd();
    }

    /**
     * Shows the city saved in SPUtils. When that value is empty or null, it shows a placeholder
     * and starts locating. The location success path saves a city and calls this method again, so
     * the label then shows the saved value.
     */
    private void setCity() {
        if (!TextUtils.isEmpty(SPUtils.getCity(mContext))) m_add.setText(SPUtils.getCity(mContext));
        else {
            m_add.setText("定位中");
            getaddRe();
        }
    }




    /***************定位BEGIN**************/

    private void getaddRe() {
        //初始化定位
        if (mlocationClient != null) mlocationClient.onDestroy();
        // The client and its options are rebuilt on each call, and this fragment is the listener,
        // so results arrive in onLocationChanged. A 2000 ms interval is set, but onLocationChanged
        // stops the client after its first callback.
        mlocationClient = new AMapLocationClient(mContext);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Options for the location client. getaddRe assigns a fresh object before passing it to the
     * client.
     */
    public AMapLocationClientOption mLocationOption = null;

    /***************定位END**************/


    public void setAdapter() {
        /**  下拉先设置 */
        pullScrollView.setHeaderLayout(new LoadHeaderLayout());
        pullScrollView.setFooterLayout(new LoadFooterLayout());
        pullScrollView.setOnPullListener(this);
        // BOTH makes the scroll view report both pull-down and pull-up to onPull, and the down
        // flag tells them apart.
        pullScrollView.setMode(PullBase.Mode.BOTH);
        // Banner taps reach OnBannerClick with the tapped position.
        this.banner.setOnBannerListener(this);

    }

    /**
     * 首页banner
     */
    private void getBanner() {
        // The banner, featured and video requests all use this endpoint and these paging
        // parameters. They differ only in the type value and, for videos, a variable page number.
        HttpParams ap = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(ap);
        ap.addParameter("type", "1");
        ap.addParameter("targetPage", "1");
        ap.addParameter("pageSize", "10");
        ap.setRequestHint("正在请求数据 ...");
        ap.noCache();
        ap.post();
        // getUser() is dereferenced here, so it must return a user whenever this method runs.
        L.e("首页Banner》》》", getUser().getId() + "<<id>>" + ap.getKey());
        request(ap, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String stringResponse, boolean ok) {
                L.e("首页Banner《《《", "" + stringResponse);
                // When ok is false the callback ends silently. A reply with a failing result code
                // shows the server message as a toast.
                if (ok) {
                    if (resultCode(stringResponse)) {
                        try {
                            bannerBean = JsonUtils.jsonToObject(stringResponse, BannerBean.class);
                            // A missing result leaves the banner as it was. Otherwise the list
                            // goes to the banner, which draws each entry through
                            // imageLoaderInterface.
                            if (bannerBean.getResult() == null) return;
                            List<BannerBean.ResultBean.ListBean> imageUrls = bannerBean.getResult().getList();
                            banner.setImageLoader(imageLoaderInterface);
                            banner.setImages(imageUrls);
                            banner.start();
                        } catch (JsonException e) {
                            // Parse failures are only printed, and the banner keeps what it showed
                            // before.
                            e.printStackTrace();
                        }
                    } else showToast(resultMsg(stringResponse));
                }
            }
        });
    }


    /**
     * 首页推荐
     */
    private void getRecommend() {
        HttpParams ap = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(ap);
        ap.addParameter("type", "20");
        ap.addParameter("targetPage", "1");
        ap.addParameter("pageSize", "10");
        ap.setRequestHint("正在请求数据 ...");
        ap.noCache();
        ap.post();
        L.e("特别推荐》》》", getUser().getId() + "<<id>>" + ap.getKey());
        request(ap, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String stringResponse, boolean ok) {
                L.e("特别推荐《《《", "" + stringResponse);
                if (ok) {
                    if (resultCode(stringResponse)) {
                        try {
                            TjBannerBean = JsonUtils.jsonToObject(stringResponse, BannerBean.class);
                            // Only the first list entry is shown. A missing result, an empty list,
                            // a parse error, a failing result code or a failed request each hide
                            // the card, so a reload that returns nothing removes the previous
                            // card.
                            if (TjBannerBean.getResult() != null && TjBannerBean.getResult().getList().size() > 0) {
                                tj_layout.setVisibility(View.VISIBLE);
                                Tools.loadImage(mContext, TjBannerBean.getResult().getList().get(0).getPicUrl(), angleImageView);
                                name.setText(TjBannerBean.getResult().getList().get(0).getTitle());
                                // Prices are shown as the raw value followed by the currency sign.
                                // For example, a new price of 99 shows as "99￥" and an old price
                                // of 120 shows as "原价:120￥".
                                price.setText(TjBannerBean.getResult().getList().get(0).getNewMoney() + "￥");
                                oldPrice.setText("原价:" + TjBannerBean.getResult().getList().get(0).getOldMoney() + "￥");
                                // ORing in the strike-through flag keeps the paint's existing
                                // flags while crossing out the old price.
                                oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
                            } else tj_layout.setVisibility(View.GONE);
                        } catch (JsonException e) {
                            e.printStackTrace();
                            tj_layout.setVisibility(View.GONE);
                        }
                    } else tj_layout.setVisibility(View.GONE);
                } else tj_layout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 首页视频
     */
    private void getVideo() {

        HttpParams ap = new HttpParams("http://203.0.113.10:80/index/selectadvertising");
        addHeader(ap);
        ap.addParameter("type", "30");
        // Sends the current index as the page, so a pull-up requests the page number after onPull
        // has already raised it.
        ap.addParameter("targetPage", index);
        ap.addParameter("pageSize", "10");
        ap.setRequestHint("正在请求数据 ...");
        ap.noCache();
        ap.post();
        L.e("精选视频》》》", getUser().getId() + "<<id>>" + ap.getKey());
        request(ap, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String stringResponse, boolean ok) {
                L.e("精选视频《《《", "" + stringResponse);
                if (ok) {
                    if (resultCode(stringResponse)) {
                        try {
                            BannerBean homeVideoBean = JsonUtils.jsonToObject(stringResponse, BannerBean.class);
                            // Each entry inflates its own row and appends it to video_list. Rows
                            // are removed only on pull-down, so pages accumulate as the user keeps
                            // pulling up.
                            if (homeVideoBean.getResult() != null && homeVideoBean.getResult().getList().size() > 0) {
                                for (int i = 0; i < homeVideoBean.getResult().getList().size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_videolist, null);
                                    RoundAngleImageView imageView = (RoundAngleImageView) view.findViewById(R.id.v_pic);
                                    TextView textView = (TextView) view.findViewById(R.id.v_name);
                                    Tools.loadImage(mContext, homeVideoBean.getResult().getList().get(i).getPicUrl(), imageView);
                                    textView.setText(homeVideoBean.getResult().getList().get(i).getTitle());
                                    // finalI captures the loop index for the click handler, which
                                    // reads that entry's id from homeVideoBean when the row is
                                    // tapped.
                                    final int finalI = i;
                                    view.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        protected void onNoDoubleClick(View view) {
                                            Intent intent = new Intent(mContext, HomeRecDetailAct.class);
                                            intent.putExtra("id", "" + homeVideoBean.getResult().getList().get(finalI).getId());
                                            startActivity(intent);
                                        }
                                    });
                                    video_list.addView(view);
                                }
                            }

                        } catch (JsonException e) {
                            // A parse failure keeps the raised index and adds no rows.
                            e.printStackTrace();
                        }
                    } else {
                        // A failed page rolls the index back so the next pull-up asks for the same
                        // page again. For example, pulling up from 2 to 3 and failing returns
                        // index to 2. A successful but empty page keeps the raised index.
                        if (index > 1) index--;
                    }
                } else {
                    if (index > 1) index--;
                }
            }
        });
    }

    /**
     * 点击
     */
    @Override
    public void things(View view) {
        // Sends taps on the header, the menu tiles and the featured card to screens chosen by view
        // id. Ids not listed are ignored.
        switch (view.getId()) {
            case R.id.add_layou:
                // Request code 301 comes back through onActivityResult, which rereads the saved
                // city.
                startActivityForResult(new Intent(mContext, SelectAddrAct.class), 301);
                break;
            case R.id.home_ser:
                startActivity(new Intent(mContext, HomeSerAct.class));
                break;
            case R.id.i_gwc:
                IntentUtils.toCar(mContext);
                break;
            case R.id.i_titmsg:
                startActivity(new Intent(mContext, MessageAct.class));
                break;
            case R.id.h_item1:
                startActivity(new Intent(mContext, ArtIntroduce.class));
                break;
            case R.id.h_item2:
                startActivity(new Intent(mContext, HomeItemActB.class));
                break;
            case R.id.h_item6:
                startActivity(new Intent(mContext, HomeItemActF.class));
                break;
            case R.id.h_item4:
                startActivity(new Intent(mContext,HomeItemActA.class));
                break;
            case R.id.h_item3:
                startActivity(new Intent(mContext, HomeItemActC.class));
                break;
            case R.id.h_item5:
                // This tile only shows a toast.
                LjUtils.showToast(mContext, "功能开发中，敬请等待");
                break;
            case R.id.cv_home_periphery:
                startActivity(new Intent(mContext,HomeItemActE.class));
                break;
            case R.id.cv_home_weib:
                startActivity(new Intent(mContext, QChannelAct.class));
                break;
            case R.id.tj_layout:
                Intent intentMar = new Intent(mContext, MarketDetailAct.class);
                // Reads the id of the first featured entry, so it depends on getRecommend having
                // parsed a non-empty list. The card is made visible only in that case.
                intentMar.putExtra("id", "" + TjBannerBean.getResult().getList().get(0).getId());
                startActivity(intentMar);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rereads the city label after any returning activity, whatever the request or result
        // code.
        setCity();
    }

    @Override
    public void onPull(PullBase<ScrollView> pullToRefreshBase, boolean down) {
        /** 下拉时从第一页重新加载，上拉时页码加一 */
        pullScrollView.complete();
        // complete() runs first, before any reload finishes, so the pull indicator closes at once.
        // A pull-down clears every video row and reloads the banner, the featured card and page 1.
        // A pull-up raises the page and appends the new rows.
        if (down) {
            index = 1;
            video_list.removeAllViews();
            getBanner();
            getRecommend();
            getVideo();
        } else {
            index += 1;
            getVideo();
        }

    }






    /**
     * Required by AdapterView.OnItemClickListener, but taps are not handled here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Draws each banner entry by casting it back to the list bean passed to setImages and loading
     * its picture url into the view the banner supplies.
     */
    ImageLoaderInterface imageLoaderInterface = new ImageLoaderInterface() {

        @Override
        public void displayImage(Context context, Object object, View imageView) {
            BannerBean.ResultBean.ListBean data = (BannerBean.ResultBean.ListBean) object;
            String loadPic = data.getPicUrl();
            Tools.loadImage(context, loadPic, (ImageView) imageView);
        }

        @Override
        public View createImageView(Context context) {
            return null;
        }
    };

    /**
     * Branches on getUserOrProduct. A value of 0 opens a person page chosen by user type (3
     * teacher, 4 institution) and passes getUserId. Any other value opens a product page chosen by
     * product type and passes getId. Types not listed do nothing. For example, userOrProduct 1
     * with productType 1 opens OnlineClassDetailAct with that entry's id.
     */
    @Override
    public void OnBannerClick(int position) {
        int ty = bannerBean.getResult().getList().get(position).getUserOrProduct();
        if (ty == 0) {//人员
            int userType = bannerBean.getResult().getList().get(position).getUserType();
            switch (userType) {
                case 3://教师
                    startActivity(new Intent(mContext, TeacherDetailAct.class)
                            .putExtra("id", bannerBean.getResult().getList().get(position).getUserId() + ""));
                    break;
                case 4://机构
                    startActivity(new Intent(mContext, MechanismDetailAct.class)
                            .putExtra("id", bannerBean.getResult().getList().get(position).getUserId() + ""));
                    break;
                default:
                    break;
            }
        } else {
            int userType = bannerBean.getResult().getList().get(position).getProductType();
            switch (userType) {
                case 0:
                    Intent intentMar = new Intent(mContext, MarketDetailAct.class);
                    intentMar.putExtra("id", "" + bannerBean.getResult().getList().get(position).getId());
                    startActivity(intentMar);
                    break;
                case 1://线上课程
                    Intent intent1 = new Intent(mContext, OnlineClassDetailAct.class);
                    intent1.putExtra("id", "" + bannerBean.getResult().getList().get(position).getId());
                    startActivity(intent1);
                    break;
                case 2:
                    startActivity(new Intent(mContext,TeachingAct.class)
                            .putExtra("id",bannerBean.getResult().getList().get(position).getId()+""));
                    break;

                case 5://教师培训
                    startActivity(new Intent(mContext, TeacherTrainDetailAct.class).putExtra("id", bannerBean.getResult().getList().get(position).getId() + ""));
                    break;

                case 7://家长子女活动
                    // The detail screen opens only through chkPer's normal callback with this
                    // permission key, and the fin callback does nothing. The callback reads the
                    // entry id from bannerBean at the captured position.
                    chkPer("DetailsOfParentChildActivities", new BaseAct.perBack() {
                        @Override
                        public void fin() {

                        }

                        @Override
                        public void normal() {
                            String idd = bannerBean.getResult().getList().get(position).getId() + "";
                            Intent intent = new Intent(mContext, FindHDDetailAct.class);
                            intent.putExtra("id", idd);
                            startActivity(intent);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location skips all handling but still reaches the stop call below.
        if (amapLocation != null) {
            // Error code 0 means success. The province is stored as the city and the area code as
            // the city code, then setCity rereads them and the coordinates are uploaded. Any other
            // code shows a toast.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功，保存省份和地区编码
                SPUtils.setCity(mContext, amapLocation.getProvince());
                SPUtils.setCityCode(mContext, amapLocation.getAdCode());
                setCity();
                loadAddress(amapLocation);
            } else {
                showToast("获取定位信息失败");


            }
        }
        // Stopping after the first callback means each getaddRe call handles a single result.
        mlocationClient.stopLocation();
    }

    /**
     * Posts the longitude, the latitude and the city code that onLocationChanged has just saved.
     * The reply is only logged.
     */
    private void loadAddress(AMapLocation amapLocation) {
        HttpParams ap = new HttpParams("http://203.0.113.10:80/search/uploadJW");
        addHeader(ap);
        ap.addParameter("longitude", amapLocation.getLongitude());
        ap.addParameter("latitude",amapLocation.getLatitude());
        ap.addParameter("cityCode",SPUtils.getCityCode(mContext));
        ap.setRequestHint("正在请求数据 ...");
        ap.noCache();
        ap.post();
        L.e("上传经纬度》》》", getUser().getId() + "<<id>>" + ap.getKey());
        request(ap, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String stringResponse, boolean ok) {
                L.e("上传经纬度《《《", "" + stringResponse);
                if (ok) {
                    if (resultCode(stringResponse)) {
                    }
                }
            }
        });

    }

    /**
     * Fetches one notice and shows its message in an AdDialog when the message is non-empty. A
     * failed request, a failing result code, a parse error or an empty message shows nothing.
     */
    private void showAd() {
        HttpParams ap = new HttpParams("http://203.0.113.10:80/notice/selectNoticeOne");
        addHeader(ap);
        ap.setRequestHint("正在请求数据 ...");
        ap.noCache();
        ap.post();
        L.e("公告》》》", getUser().getId() + "<<id>>" + ap.getKey());
        request(ap, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String stringResponse, boolean ok) {
                L.e("公告《《《", "" + stringResponse);
                if (ok) {
                    if (resultCode(stringResponse)) {
                        try {
                            HomeAdBean homeAdBean = JsonUtils.jsonToObject(stringResponse,HomeAdBean.class);
                            if (homeAdBean.getResult() != null && !TextUtils.isEmpty(homeAdBean.getResult().getMessage())){
                                AdDialog adDialog = new AdDialog(mContext,homeAdBean.getResult().getMessage());
                                adDialog.show();
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
}

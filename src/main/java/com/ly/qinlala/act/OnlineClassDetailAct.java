/*
 * Shows the detail screen for one online class, named by the "id" intent extra, once a permission
 * check lets setup run. Setup starts three independent requests: getData fills classRoomDetBean
 * and builds the header pager and the web description, getPs fills the score and review count, and
 * isBuy swaps the buy controls when the class is already owned. isBuy runs again on each onResume.
 * The click handler and tab handler both read classRoomDetBean, so the actions that depend on it
 * do nothing until the detail response has arrived. A scroll listener fades the title bar in over
 * the header pager and shows a second tab bar once a marker view scrolls up under the title.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ViewAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.ClassRoomDetBean;
import com.ly.qinlala.bean.ScoreBean;
import com.ly.qinlala.bean.TabEntity;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_online_class)
public class OnlineClassDetailAct extends BaseAct implements OnTabSelectListener, ViewPager.OnPageChangeListener {
    /**
     * Replaced in normal() by the "id" intent extra, which is null when the extra is absent. It is
     * sent as the product id in every request, and it is also used for the share link and the pay
     * screen.
     */
    private String id = "0";

    @ViewID(R.id.psw_find)
    ObservableScrollView observableScrollView;
    @ViewID(R.id.tabl_fonline)
    CommonTabLayout tabLayout;
    @ViewID(R.id.class_title)
    TextView m_title;
    @ViewID(R.id.class_oldpic)
    TextView m_oldpic;
    @ViewID(R.id.class_nowpic)
    TextView m_nowpic;
    @ViewID(R.id.class_con)
    TextView m_con;
    @ViewID(R.id.web_vi)
    WebView webView;
    @ViewID(R.id.te_ps)
    TextView tea_ps;
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;
    /**
     * Bound to the same view id as tit below, so both fields are one view: this one gets the
     * fading background and tit supplies the height.
     */
    @ViewID(R.id.rl_find_title)
    RelativeLayout relativeLayout;

    private ViewAdapter viewAdapter;
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;
    /**
     * Scroll distance over which the title bar fades in. It is 70% of the pager height and stays 0
     * until the first layout pass sets it.
     */
    private int imageHeight;
    @ViewID(R.id.ex_ll)
    View vie;
    /**
     * Its on-screen Y position decides when filayout, which holds the second tab bar, is shown or
     * hidden.
     */
    @ViewID(R.id.po_view)
    View pivi;
    @ViewID(R.id.fly_layour)
    LinearLayout filayout;
    @ViewID(R.id.tabl_fly)
    CommonTabLayout commonTabLayout2;
    @ViewID(R.id.page_tenum)
    TextView pa_num;
    @ViewID(R.id.rl_find_title)
    RelativeLayout tit;
    /**
     * Status bar height plus content top plus 80 px. It forms part of the threshold that toggles
     * filayout.
     */
    private int topHeight;
    /**
     * Pages of the header pager: an optional video page first, then one page per picture. Its size
     * is the denominator of the page counter.
     */
    private List<View> viewList = new ArrayList<>();
    @ViewID(R.id.emp_pag)
    LinearLayout emp_pag;
    @ViewID(R.id.tv_deadd_car)
    TextView to_car;
    @ViewID(R.id.tv_de_pay)
    TextView to_pay;
    /**
     * Set only when the detail response parses. Until then it stays null, and the pay, chat and
     * tab handlers return early.
     */
    private ClassRoomDetBean classRoomDetBean;

    private JZVideoPlayerStandard playerStandard;

    /**
     * Routes clicks by view id. The share and evaluate cases read the on-screen texts, so before
     * loading they send whatever the layout holds.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.to_car:
                IntentUtils.toCar(mContext);
                break;
            case R.id.iv_detail_msg:
                IntentUtils.toMsg(mContext);
                break;
            case R.id.chat_sh:
                // classRoomDetBean is assigned only in getData's callback. This case and the pay
                // case do nothing until it is loaded.
                if (classRoomDetBean == null || classRoomDetBean.getResult() == null || classRoomDetBean.getResult().getProduct() == null) {
                    break;
                }
                // The chat target is the product id with seven zeros in front, e.g. product id 42
                // gives "000000042".
                IntentUtils.toChat(mContext, "0000000" + classRoomDetBean.getResult().getProduct().getId());
                break;
            case R.id.iv_detail_share:
                // Built from the id field rather than the loaded bean, so sharing works before
                // details arrive, though the title may still be empty.
                String urls = "http://web.share.example:8080/share/OnlineClassroom.html?productId=" + id;
                IntentUtils.toShare(mContext, m_title.getText().toString(), urls);
                break;
            case R.id.tv_de_pay:
                if (classRoomDetBean == null || classRoomDetBean.getResult() == null || classRoomDetBean.getResult().getProduct() == null) {
                    break;
                }
                Intent intentpay = new Intent(mContext, ArtHomePay.class);
                intentpay.putExtra("id", id);
                intentpay.putExtra("title", m_title.getText().toString());
                // The "img" extra is added only when there is at least one picture, so the pay
                // screen may receive no image.
                if (classRoomDetBean.getResult().getPicList() != null && classRoomDetBean.getResult().getPicList().size() > 0) {
                    intentpay.putExtra("img", classRoomDetBean.getResult().getPicList().get(0).getProductUrl());
                }
                intentpay.putExtra("price", classRoomDetBean.getResult().getProduct().getNewPrice() + "");
                intentpay.putExtra("free", classRoomDetBean.getResult().getProduct().getIsCharge());
                startActivity(intentpay);
                break;
            case R.id.tv_list_evaluate:
                Intent intent = new Intent(mContext, MarketEvaluateAct.class);
                intent.putExtra("id", id);
                intent.putExtra("title", m_title.getText().toString());
                intent.putExtra("oldpic", m_oldpic.getText().toString());
                intent.putExtra("nowpic", m_nowpic.getText().toString());
                intent.putExtra("bm", m_con.getText().toString());
                intent.putExtra("fen", tea_ps.getText().toString());
                intent.putExtra("pjnum", pj_num.getText().toString());
                startActivity(intent);
                break;
            case R.id.tv_deadd_car:
                addToCar();
                break;
        }
    }

    /**
     * Posts one unit of this product with proNormId "0". Each tap sends a new request. The server
     * message is shown when it rejects the request, and a timeout toast is shown when the request
     * itself fails.
     */
    private void addToCar() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/shopCar/addShopCar");
        addHeader(params);
        params.addParameter("productId", id);
        params.addParameter("number", "1");
        params.addParameter("proNormId", "0");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("加入购物车》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("加入购物车《《《", "" + o);
                if (b) {
                    if (resultCode(o)) {
                        LjUtils.showToast(mContext, "添加成功");
                    } else {
                        showToast(resultMsg(o));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        // Only normal() reads the id and starts loading. If the check ends in fin(), the screen
        // closes without any setup.
        chkPer("DetailsOfTheClassroom", new perBack() {
            @Override
            public void fin() {
                finish();
            }

            @Override
            public void normal() {
                id = getIntent().getStringExtra("id");
                // From Lollipop on, the layout extends under a transparent status bar, so the
                // header pager draws behind it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                // The visible frame's top is taken as the status bar height. For example, a 60 px
                // bar and a content top of 0 give a topHeight of 140.
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int titleBarHeight = getWindow().findViewById(android.R.id.content).getTop();
                topHeight = titleBarHeight + statusBarHeight + 80;
                LjUtils.setWebConfig(webView);
                // Tabs are set before getData so setView's web content matches tab 0. getData and
                // getPs run in parallel, and neither waits on the other.
                setTi();
                addListener();
                getData();
                getPs();
                viewPager.addOnPageChangeListener(OnlineClassDetailAct.this);

                // Only the owned case is handled: pay becomes disabled "已购买" and the cart button
                // is hidden. Nothing reverts this if a later check says otherwise.
                isBuy(id, new IBuyBack() {
                    @Override
                    public void yes() {
                        to_pay.setText("已购买");
                        to_pay.setEnabled(false);
                        to_car.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so a purchase made on another screen shows when this one
        // returns to the front.
        isBuy(id, new IBuyBack() {
            @Override
            public void yes() {
                to_pay.setText("已购买");
                to_pay.setEnabled(false);
                to_car.setVisibility(View.GONE);
            }
        });

    }

    /**
     * tab
     */
    private void setTi() {
        // Position 0 is the teacher intro and position 1 is the highlights, matching the branches
        // in onTabSelect. Both tab bars get the same entries and listener.
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("老师简介", 0, 0));
        mTabEntities.add(new TabEntity("课程亮点", 0, 0));
        tabLayout.setTabData(mTabEntities);
        commonTabLayout2.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(OnlineClassDetailAct.this);
        commonTabLayout2.setOnTabSelectListener(OnlineClassDetailAct.this);
    }


    /**
     * From API 23 on, switches to dark status bar icons while keeping the full-screen layout. It
     * runs on each scroll event inside the fade range.
     */
    private void setStatusBarLightMode() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private void addListener() {
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the setup runs once, after the pager has a real height.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For example, a 1000 px pager gives a fade distance of 700.
                imageHeight = (int) (viewPager.getHeight() * 0.7);
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // At the top the bar is fully transparent and the light-icon flag is
                        // cleared. Inside the fade range, alpha grows with y: y 350 of 700 gives
                        // scale 0.5 and alpha 127. Past the range the bar is opaque white.
                        if (y <= 0) {   //设置标题的背景颜色
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                            relativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        } else if (y > 0 && y <= imageHeight) {
                            setStatusBarLightMode();
                            float scale = (float) y / imageHeight;
                            float alpha = (255 * scale);
                            relativeLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        } else {    //滑动到banner下面设置普通颜色
                            relativeLayout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                        }

                        int hih = tit.getHeight();
                        //获取掩藏第二个tab控件在窗口上Y轴的值,该值的变化随着scrollView的移动不断变小
                        int[] location = new int[2];
                        pivi.getLocationOnScreen(location);
                        int locationY = location[1];
                        // The threshold is topHeight plus the title height, e.g. 140 + 150 = 290
                        // px. The visibility checks make each branch change state only when it is
                        // needed, not on every scroll event.
                        if (locationY <= topHeight + hih && (filayout.getVisibility() == View.GONE || filayout.getVisibility() == View.INVISIBLE)) {
                            filayout.setVisibility(View.VISIBLE);
                        }
                        if (locationY > topHeight + hih && filayout.getVisibility() == View.VISIBLE) {
                            filayout.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Fills the score as "average / 5" and the count as "评价 n". A parse error is only logged, so
     * both texts keep their layout values.
     */
    private void getPs() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/productScoreAndComm/selectProductRatings");
        addHeader(params);
        params.addParameter("productid", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("在线课堂评分》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("在线课堂评分《《《", "" + o);
                if (b) {
                    if (resultCode(o)) {
                        try {
                            ScoreBean scoreBean = JsonUtils.jsonToObject(o, ScoreBean.class);
                            tea_ps.setText(scoreBean.getResult().getAverageScore() + " / 5");
                            pj_num.setText("评价 " + scoreBean.getResult().getEvaluateCount());
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(o));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Keeps both tab bars on the same position, so selecting either one moves the other.
     */
    @Override
    public void onTabSelect(int position) {
        tabLayout.setCurrentTab(position);
        commonTabLayout2.setCurrentTab(position);
        // details may not be loaded yet, or the result was empty
        if (classRoomDetBean == null || classRoomDetBean.getResult() == null || classRoomDetBean.getResult().getProduct() == null) {
            return;
        }
        if (position == 0) {
            webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getTeacherIntro(), "text/html", "UTF-8", null);
        } else if (position == 1) {
            webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getProductLightspot(), "text/html", "UTF-8", null);

        }

    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Parses the detail response. If it has a product, setView fills the screen. Otherwise the
     * empty page is shown. A parse error is only logged, which leaves classRoomDetBean null.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectClassroomDeail");
        addHeader(params);
        params.addParameter("productId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("课堂详情》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("课堂详情《《《", "" + o);
                if (b) {
                    if (resultCode(o)) {
                        try {
                            classRoomDetBean = JsonUtils.jsonToObject(o, ClassRoomDetBean.class);
                            if (classRoomDetBean != null && classRoomDetBean.getResult() != null && classRoomDetBean.getResult().getProduct() != null)
                                setView();
                            else
                                setstate();
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(o));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fills title, prices and registration count, builds the header pages, and loads the teacher
     * intro as the default tab 0. An isCharge of 0 shows "免费" in place of the new price.
     */
    private void setView() {
        m_title.setText(classRoomDetBean.getResult().getProduct().getProductName());
        m_oldpic.setText("￥" + classRoomDetBean.getResult().getProduct().getOldPrice());
        // ORs in strike-through so the paint's existing flags are kept.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        if (classRoomDetBean.getResult().getProduct().getIsCharge() == 0) {
            m_nowpic.setText("免费");
        } else {
            m_nowpic.setText("￥" + classRoomDetBean.getResult().getProduct().getNewPrice());
        }
        m_con.setText(classRoomDetBean.getResult().getProduct().getTheRegistrationNumber() + "");
        if (classRoomDetBean.getResult().getIntroduceVideo() != null && classRoomDetBean.getResult().getIntroduceVideo().size() > 0) {
            View videoVie = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            playerStandard = (JZVideoPlayerStandard) videoVie.findViewById(R.id.videoplayer);
            String uu = classRoomDetBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(uu, 0, "");
            // The thumbnail is loaded from the same URL as the video itself.
            Tools.loadImage(mContext, uu, playerStandard.thumbImageView);
            viewList.add(videoVie);
        }
        if (classRoomDetBean.getResult().getPicList() != null && classRoomDetBean.getResult().getPicList().size() > 0) {
            for (int i = 0; i < classRoomDetBean.getResult().getPicList().size(); i++) {
                View picVie = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView imm = (ImageView) picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext, classRoomDetBean.getResult().getPicList().get(i).getProductUrl(), imm);
                viewList.add(picVie);
            }
        }
        //webview
        webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getTeacherIntro(), "text/html", "UTF-8", null);
        viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        // The counter starts at "1/n" only when there are pages. With none it keeps its layout
        // text.
        if (viewList.size() > 0) {
            pa_num.setText("1/" + viewList.size());
        }
    }

    /**
     * Reached when the response succeeds but carries no product.
     */
    private void setstate() {
        emp_pag.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video whenever the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so page index 2 of 4 shows "3/4".
        pa_num.setText((position + 1) + "/" + viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}

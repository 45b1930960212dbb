/*
 * Shows the detail screen for one recommended course, chosen by the "id" extra of the launching
 * intent. On creation it makes the status bar transparent, sets up two tab bars that mirror each
 * other, installs a scroll listener, starts the detail request and checks whether the course was
 * already bought. The parsed response is kept in classRoomDetBean, which the click handlers and
 * tab selection read; they do nothing while it is still null. setView fills the text fields,
 * builds the pager pages (intro video first, then pictures) and shows the teacher intro HTML.
 * Scrolling fades the title bar to white and shows a floating tab bar once a marker view reaches
 * the title.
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
import android.view.Window;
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

/**
 * 推荐课程
 */
@ContentView(R.layout.act_online_class)
public class HomeRecDetailAct extends BaseAct implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    /**
     * Bound to the same view id as tit below, so both fields refer to the title bar.
     */
    @ViewID(R.id.rl_find_title)
    RelativeLayout relativeLayout;
    @ViewID(R.id.tabl_fonline)
    CommonTabLayout tabLayout;
    /**
     * Given the same tab entries as tabLayout, and kept on the same tab by onTabSelect.
     */
    @ViewID(R.id.tabl_fly)
    CommonTabLayout commonTabLayout2;
    /**
     * Container whose visibility the scroll listener switches on and off.
     */
    @ViewID(R.id.fly_layour)
    LinearLayout filayout;
    /**
     * Scroll distance over which the title bar fades in: 70% of the pager height, set once after
     * the first layout and 0 until then.
     */
    private int imageHeight;
    @ViewID(R.id.psw_find)
    ObservableScrollView observableScrollView;
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;
    /**
     * Gets the same alpha as the title bar on every scroll.
     */
    @ViewID(R.id.ex_ll)
    View vie;
    /**
     * Pager pages in order: at most one intro video page, then one page per picture; its size is
     * the total in the page counter.
     */
    private List<View> viewList = new ArrayList<>();
    private ViewAdapter viewAdapter;
    @ViewID(R.id.page_tenum)
    TextView pa_num;
    @ViewID(R.id.class_title)
    TextView m_title;
    @ViewID(R.id.class_oldpic)
    TextView m_oldpic;
    @ViewID(R.id.class_nowpic)
    TextView m_nowpic;
    @ViewID(R.id.class_con)
    TextView m_con;
    @ViewID(R.id.te_ps)
    TextView tea_ps;
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;
    /**
     * Marker view whose on-screen Y position decides whether the floating tab bar is shown.
     */
    @ViewID(R.id.po_view)
    View pivi;
    @ViewID(R.id.rl_find_title)
    RelativeLayout tit;
    @ViewID(R.id.web_vi)
    WebView webView;
    @ViewID(R.id.tv_deadd_car)
    TextView to_car;
    @ViewID(R.id.tv_de_pay)
    TextView to_pay;
    private String id;
    /**
     * Screen Y threshold for the floating tab bar: content top plus status bar height plus 80 px.
     */
    private int topHeight;
    /**
     * Null until getData gets a successful response that parses.
     */
    private ClassRoomDetBean classRoomDetBean;
    private JZVideoPlayerStandard playerStandard;


    @Override
    public void things(View view) {
        // Dispatches on the id of the clicked view.
        switch (view.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_share:
                IntentUtils.toShare(mContext);
                break;
            case R.id.iv_detail_msg:
                IntentUtils.toMsg(mContext);
                break;
            case R.id.to_car:
                IntentUtils.toCar(mContext);
                break;
            case R.id.tv_deadd_car:
                addToCar();
                break;
            case R.id.tv_de_pay:
                // Buying needs the loaded detail for price and picture, so a tap before the data
                // arrives is ignored.
                if (classRoomDetBean == null || classRoomDetBean.getResult() == null) {
                    break;
                }
                Intent intentpay = new Intent(mContext, ArtHomePay.class);
                intentpay.putExtra("id", id);
                intentpay.putExtra("title", m_title.getText().toString());
                // URL of the first picture, or an empty string when there are no pictures.
                intentpay.putExtra("img", "" + (classRoomDetBean.getResult().getPicList() != null && classRoomDetBean.getResult().getPicList().size() > 0
                        ? classRoomDetBean.getResult().getPicList().get(0).getProductUrl() : ""));
                intentpay.putExtra("price", "" + classRoomDetBean.getResult().getProduct().getNewPrice());
                intentpay.putExtra("free", classRoomDetBean.getResult().getProduct().getIsCharge());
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
            case R.id.chat_sh:
                if (classRoomDetBean == null || classRoomDetBean.getResult() == null) {
                    break;
                }
                // The chat target is the product id appended to a fixed prefix.
                IntentUtils.toChat(mContext, "0000000"+classRoomDetBean.getResult().getProduct().getId());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle state) {
        // Sent as productId by getData, addToCar and the purchase check.
        id = getIntent().getStringExtra("id");
        //状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets the content draw under the status bar, so with a transparent
            // bar the top of the page shows through it.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // 获取状态栏高度
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        // The top of the visible window frame is the status bar height.
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        // For example, a content top of 0 and a status bar of 60 px give a threshold of 140.
        topHeight = contentViewTop + statusBarHeight + 80;
        LjUtils.setWebConfig(webView);
        setTi();
        addListener();
        // Asynchronous; setView runs later, when the response arrives.
        getData();
        viewPager.addOnPageChangeListener(this);
        // Only the yes callback is given; it marks the course as bought and hides the cart button.
        isBuy(id, new IBuyBack() {
            @Override
            public void yes() {
                to_pay.setText("已购买");
                to_pay.setEnabled(false);
                to_car.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so a purchase made on another screen shows once the user
        // comes back.
        isBuy(id, new IBuyBack() {
            @Override
            public void yes() {
                to_pay.setText("已购买");
                to_pay.setEnabled(false);
                to_car.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based: page 2 of 5 shows "3/5".
        pa_num.setText((position + 1) + "/" + viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds one unit of this course to the cart, with proNormId fixed at "0".
     */
    private void addToCar() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/shopCar/addShopCar");//加入购物车
        addHeader(params);
        params.addParameter("productId", id);
        params.addParameter("number", "1");
        params.addParameter("proNormId", "0");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("加入购物车》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean isSuccess) {
                L.e("加入购物车《《《",result+"");
                // isSuccess false means the request itself failed, shown as a timeout; a false
                // resultCode shows the server's message.
                if (isSuccess) {
                    if (resultCode(result)) {
                        LjUtils.showToast(mContext, "添加成功");
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Both tab bars get the same entries: index 0 is the teacher intro and index 1 the course
     * highlights, matching onTabSelect.
     */
    private void setTi() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("老师简介", 0, 0));
        mTabEntities.add(new TabEntity("课程亮点", 0, 0));
        tabLayout.setTabData(mTabEntities);
        commonTabLayout2.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(this);
        commonTabLayout2.setOnTabSelectListener(this);
    }

    // 状态栏浅色模式（深色图标），6.0以上
    private void setStatusBarLightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Keeps the fullscreen and stable flags next to the light flag, so the layout does not
            // move under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        }
    }

    private void addListener() {
        // The pager height is 0 before layout, so the fade distance is measured in a global layout
        // callback.
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the measurement and the scroll listener setup run only once.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // For example, a 600 px pager gives a fade distance of 420 px.
                imageHeight = (int) (viewPager.getHeight() * 0.7);
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                        // At the top the light status bar flag is dropped again and both bars
                        // become fully transparent.
                        if (y <= 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                            // 滑动到顶部
                            relativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        } else if (y > 0 && y <= imageHeight) {
                            setStatusBarLightMode();
                            // For example, y = 210 with imageHeight = 420 gives scale 0.5 and
                            // alpha 127.5, cast to 127.
                            float scale = (float) y / imageHeight;
                            float alpha = (255 * scale);
                            // 设置渐变透明度
                            relativeLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        } else {
                            // 滑动到banner下面设置普通颜色
                            relativeLayout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                        }

                        // Measured on every scroll because the marker's screen position changes as
                        // the page moves.
                        int hih = tit.getHeight();
                        int location[] = new int[2];
                        pivi.getLocationOnScreen(location);
                        int locationY = location[1];

                        // For example, topHeight 140 and a 150 px title give 290: at or above that
                        // Y the floating tabs are shown, below it they are hidden.
                        if (locationY <= topHeight + hih) {
                            int visibility = filayout.getVisibility();
                            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                                filayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (locationY > topHeight + hih) {

                            if (filayout.getVisibility() == View.VISIBLE) {
                                filayout.setVisibility(View.GONE);

                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onTabSelect(int position) {
        // Both bars are set so the one that was not tapped matches the other.
        tabLayout.setCurrentTab(position);
        commonTabLayout2.setCurrentTab(position);
        // Before the data loads only the tab highlight changes.
        if (classRoomDetBean == null || classRoomDetBean.getResult() == null) {
            return;
        }
        if (position == 0) {
            // The HTML string is rendered directly, with no base URL.
            webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getTeacherIntro(), "text/html", "UTF-8", null);
        } else if (position == 1) {
            webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getProductLightspot(), "text/html", "UTF-8", null);
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Posts productId; on success the response is parsed into classRoomDetBean, and setView runs
     * only when it has a result. Parse errors are only printed.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/index/selectClassroomDeail");//课堂详情
        addHeader(params);
        params.addParameter("productId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("课堂详情》》》",params.getKey()+"");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String result, boolean isSuccess) {
                L.e("课堂详情《《《",result+"");
                if (isSuccess) {
                    if (resultCode(result)) {
                        try {
                            classRoomDetBean = JsonUtils.jsonToObject(result, ClassRoomDetBean.class);
                            if (classRoomDetBean != null && classRoomDetBean.getResult() != null) {
                                setView();
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(result));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Expects getProduct() to be non-null whenever getResult() is.
     */
    private void setView() {
        m_title.setText("" + classRoomDetBean.getResult().getProduct().getProductName());
        m_oldpic.setText("" + classRoomDetBean.getResult().getProduct().getOldPrice());
        // ORs in the strike-through flag so the paint's other flags stay as they are.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        // An isCharge of 0 shows the free label; any other value shows ￥ and the new price.
        if (classRoomDetBean.getResult().getProduct().getIsCharge() == 0) {
            m_nowpic.setText("免费");
        } else {
            m_nowpic.setText("￥" + classRoomDetBean.getResult().getProduct().getNewPrice());
        }
        m_con.setText("" + classRoomDetBean.getResult().getProduct().getTheRegistrationNumber());
        //查看视频
        if (classRoomDetBean.getResult().getIntroduceVideo() != null && classRoomDetBean.getResult().getIntroduceVideo().size() > 0) {
            View videoVie = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            playerStandard = videoVie.findViewById(R.id.videoplayer);
            String uu = classRoomDetBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(uu, 0, "");
            // The thumbnail is loaded from the video URL itself.
            Tools.loadImage(mContext, uu, playerStandard.thumbImageView);
            viewList.add(videoVie);
        }
        if (classRoomDetBean.getResult().getPicList() != null && classRoomDetBean.getResult().getPicList().size() > 0) {
            for (int i = 0; i < classRoomDetBean.getResult().getPicList().size(); i++) {
                View picVie = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView imm = picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext, classRoomDetBean.getResult().getPicList().get(i).getProductUrl(), imm);
                viewList.add(picVie);
            }
        }
        // The teacher intro is shown first, matching the initially selected tab 0.
        webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getTeacherIntro(), "text/html", "UTF-8", null);
        // The adapter is built only after all pages are in viewList.
        viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        // With no pages the counter keeps the text it already has.
        if (viewList.size()>0){
            pa_num.setText("1/" + viewList.size());
        }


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
        // Stops any playing video when the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }
}

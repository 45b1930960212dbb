/*
 * Shows the detail page of one activity picked by the "id" Intent extra: a pager with an optional
 * video followed by pictures and a "current/total" counter, text fields, an organizer card and an
 * HTML description in a WebView. onViewCreated lets the layout draw under a transparent status
 * bar, sets up the WebView, and waits for the pager's first layout before setting up the scroll
 * fade. Then it requests the data. While scrolling, the title bar and vie fade from transparent to
 * opaque white over the first 70% of the pager's height. A back press goes to the video player
 * first, and pausing releases all videos.
 */
package com.ly.qinlala.act;

import android.graphics.Color;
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

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.adapter.ViewAdapter;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.SchoolHdBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.ObservableScrollView;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to pager page changes only to update the counter text.
 */
@ContentView(R.layout.act_findhddetail)
public class FindHDDetailAct extends BaseAct implements ViewPager.OnPageChangeListener {


    @ViewID(R.id.rl_find_title)
    RelativeLayout relativeLayout;
    @ViewID(R.id.psw_find)
    ObservableScrollView observableScrollView;
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;
    @ViewID(R.id.page_tenum)
    TextView pa_num;
    @ViewID(R.id.m_school_name)
    TextView m_title;
    @ViewID(R.id.m_school_add)
    TextView m_add;
    @ViewID(R.id.m_school_time)
    TextView m_time;
    @ViewID(R.id.dp_pic)
    RoundAngleImageView dp_pic;
    @ViewID(R.id.dp_name)
    TextView dp_name;
    @ViewID(R.id.dp_lab)
    TextView dp_lab;
    @ViewID(R.id.web_vi)
    WebView webView;
    @ViewID(R.id.emp_pag)
    LinearLayout emp_pag;
    /**
     * Fades together with the title bar as the page scrolls.
     */
    @ViewID(R.id.ex_ll)
    View vie;

    private ViewAdapter viewAdapter;
    /**
     * Pager pages in order: the video page if there is one, then one page per picture. Its size is
     * the counter's denominator.
     */
    private List<View> viewList = new ArrayList<>();

    private SchoolHdBean schoolHdBean;
    private String id;
    /**
     * 70% of the pager's height, set once after the first layout and used as the fade distance.
     */
    private int imageHeight;

    private JZVideoPlayerStandard playerStandard;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_msg:
                //消息
                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_share:
                //分享
                IntentUtils.toShare(mContext);
                break;
            case R.id.iv_detail_back:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        // From Lollipop on, content extends under a transparent status bar so the pager shows
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;


            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

        }

        LjUtils.setWebConfig(webView);

        addListener();

        getData();
        viewPager.addOnPageChangeListener(this);
    }


    /**
     * setSystemUiVisibility replaces all flags, so the layout flags are passed again with the
     * light status bar flag to keep the fullscreen layout.
     */
    private void setStatusBarLightMode() {


        // 状态栏图标改为深色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );

        }
    }

    private void addListener() {
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener makes it run once, so later layouts do not recompute
                // imageHeight or register the scroll listener again.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a pager 600 px tall gives 420.
                imageHeight = (int) (viewPager.getHeight() * 0.7);

                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // At the top the light status bar flag is dropped and both views become
                        // fully transparent.
                        if (y <= 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                            relativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        } else if (y > 0 && y <= imageHeight) {
                            setStatusBarLightMode();
                            // Example: with imageHeight 420 and y 210, scale is 0.5 and alpha is
                            // 127.5, which is truncated to 127.
                            float scale = (float) y / imageHeight;
                            float alpha = (255 * scale);
                            relativeLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        } else {
                            // Past the fade distance both views stay opaque white.
                            relativeLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        }
                    }
                });
            }
        });

    }

    private void getData() {
        // Requests the activity detail by activityId and fills the page from the result.
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectArtCampusActivitiesDeail");
        addHeader(params);
        params.addParameter("activityId", id);
        params.setRequestHint("正在请求数据 ...");//请求提示文本
        params.noCache();
        params.post();
        L.e("亲子活动详情》》》", params.getKey() + "");

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean isSuccess) {
                L.e("亲子活动详情《《《", o + "");
                if (isSuccess) {
                    if (resultCode(o)) {
                        try {
                            schoolHdBean = JsonUtils.jsonToObject(o, SchoolHdBean.class);
                            // A null bean or result shows the empty-state layout instead of the
                            // page.
                            if (schoolHdBean != null && schoolHdBean.getResult() != null) {
                                setView();
                            } else {
                                setstate();

                            }

                        } catch (JsonException e) {
                            // A parse failure is only printed; neither the page nor the empty
                            // state is shown.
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

    private void setstate() {

        emp_pag.setVisibility(View.VISIBLE);
    }

    private void setView() {
        // Only the first introduction video is used, and its URL also serves as the thumbnail
        // image source.
        if (schoolHdBean.getResult().getIntroduceVideo() != null && schoolHdBean.getResult().getIntroduceVideo().size() > 0) {
            View videoVie = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            playerStandard = (JZVideoPlayerStandard) videoVie.findViewById(R.id.videoplayer);
            String uu = schoolHdBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(uu,
                    JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            Tools.loadImage(mContext, uu, playerStandard.thumbImageView);

            viewList.add(videoVie);
        }

        if (schoolHdBean.getResult().getPicList() != null && schoolHdBean.getResult().getPicList().size() > 0) {
            for (int i = 0; i < schoolHdBean.getResult().getPicList().size(); i++) {
                View picVie = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView imm = (ImageView) picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext, schoolHdBean.getResult().getPicList().get(i).getProductUrl(), imm);
                viewList.add(picVie);
            }
        }

        // The adapter is set after all pages are built. With no media the pager is empty and the
        // counter text is not set.
        viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        if (viewList.size() > 0) {
            pa_num.setText("1/" + viewList.size());
        }

        m_title.setText(schoolHdBean.getResult().getProductName());
        // The activity time is concatenated into a String before formatting.
        m_time.setText(DateUtils.getStringTime("" + schoolHdBean.getResult().getActivityTime()));
        m_add.setText(schoolHdBean.getResult().getActivityAddr());
        Tools.loadImage(mContext, schoolHdBean.getResult().getHeadUrl(), dp_pic);
        dp_name.setText(schoolHdBean.getResult().getOrganizationName());
        dp_lab.setText(schoolHdBean.getResult().getLabel());
        // The description HTML string is rendered directly as UTF-8 text/html with no base URL.
        webView.loadDataWithBaseURL(null, schoolHdBean.getResult().getProductDeail(), "text/html", "UTF-8", null);
    }


    @Override
    public void onBackPressed() {
        // The player handles the back press first when it can (backPress returns true); only
        // otherwise does the activity go back.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video player when the activity leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions start at 0 and the counter starts at 1: position 2 of 5 pages shows "3/5".
        pa_num.setText((position + 1) + "/" + viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}

/*
 * Shows one online class's details: it reads the product id from the launching intent and sends
 * two requests, one for the class details and one for its rating. The detail response fills the
 * title, the prices, the sign-up count, a pager holding an optional intro video followed by
 * pictures, and a web view with HTML text. Two tab bars carry the same two tabs and are kept on
 * the same tab, and each switches the web view between the teacher intro and the class highlights.
 * A scroll listener fades the title bar in over the banner and shows the floating tab bar once the
 * inline one passes under the title bar. Clicks lead to sharing, messages, the evaluation list or
 * the video player.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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

/**
 * 在线课堂详情
 */

@ContentView(R.layout.act_peronline_class)
public class PerOnlineClassDetailAct extends BaseAct implements OnTabSelectListener {

    @ViewID(R.id.tabl_fonline)
    CommonTabLayout tabLayout;
    @ViewID(R.id.psw_find)
    ObservableScrollView observableScrollView;
    @ViewID(R.id.rl_find_title)
    RelativeLayout relativeLayout;
    @ViewID(R.id.po_view)
    View vi;
    @ViewID(R.id.fly_layour)
    LinearLayout ll_fly;
    @ViewID(R.id.rl_find_title)
    RelativeLayout rl_find_title;
    @ViewID(R.id.ex_ll)
    View vie;
    @ViewID(R.id.tabl_fly)
    CommonTabLayout commonTabLayout2;
    @ViewID(R.id.te_ps)
    TextView tea_ps;
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;
    @ViewID(R.id.web_vi)
    WebView webView;
    /**
     * Screen Y used as the threshold for showing the floating tab bar; it is set once in
     * onViewCreated.
     */
    private int topHeight;
    @ViewID(R.id.tit_pic_vp)
            /**主图*/
    ViewPager viewPager;
    @ViewID(R.id.class_title)
            /**标题*/
    TextView m_title;
    @ViewID(R.id.class_oldpic)
            /**原价*/
    TextView m_oldpic;
    @ViewID(R.id.class_nowpic)
            /**现价*/
    TextView m_nowpic;
    @ViewID(R.id.class_con)
            /**报名人数*/
    TextView m_con;
    private List<View> viewList=new ArrayList<View>();
    private ClassRoomDetBean classRoomDetBean;
    private String id;
    private ViewAdapter viewAdapter;
    private JZVideoPlayerStandard playerStandard;

    /**
     * Click dispatcher keyed by view id; any id without a case is ignored.
     */
    @Override
    public void things(View v) {
        Intent intent=null;
        switch (v.getId()){
            case R.id.iv_detail_back:
                /**返回*/
                finish();
                break;
            case R.id.iv_detail_msg:
                /**消息*/
                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_share:
                /**分享*/
                String url="http://web.sharehost.example:8080/share/OnlineClassroom.html?productId="+id;
                IntentUtils. toShare(mContext,m_title.getText().toString(),url);
                break;
            // Passes the texts as they are displayed, for example the price with its currency
            // sign, so before the requests finish the evaluation screen gets the layout's initial
            // text.
            case R.id.tv_list_evaluate:
                intent=new Intent(mContext,PerOnliEvaluateAct.class);
                intent.putExtra("id",id);
                intent.putExtra("title",m_title.getText().toString());
                intent.putExtra("oldpic",m_oldpic.getText().toString());
                intent.putExtra("nowpic",m_nowpic.getText().toString());
                intent.putExtra("bm",m_con.getText().toString());
                intent.putExtra("fen",tea_ps.getText().toString());
                intent.putExtra("pjnum",pj_num.getText().toString());
                startActivity(intent);
                break;
            case R.id.sign_info:
                // Opens the player only when details have loaded and the first intro video has a
                // non-empty URL; every other case falls to the toast.
                if(classRoomDetBean!=null&&classRoomDetBean.getResult()!=null&&
                        classRoomDetBean.getResult().getIntroduceVideo()!=null&&
                        classRoomDetBean.getResult().getIntroduceVideo().size()>0&&
                        !TextUtils.isEmpty(classRoomDetBean.getResult().getIntroduceVideo().get(0).getProductUrl())){
                    intent=new Intent(mContext, PerOnlineClassPlayAct.class);
                    // The title extra is filled from the teacher intro field, not the product
                    // name.
                    intent.putExtra("title",classRoomDetBean.getResult().getProduct().getTeacherIntro());
                    intent.putExtra("id",""+classRoomDetBean.getResult().getIntroduceVideo().get(0).getId());
                    intent.putExtra("url",classRoomDetBean.getResult().getIntroduceVideo().get(0).getProductUrl());
                    startActivity(intent);
                }else {
                    showToast("暂无播放地址");
                }
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // The id extra is read before the requests are built, because both requests send it as the
        // product id.
        id=getIntent().getStringExtra("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Status bar height is read from the top of the visible display frame. Example: frame.top
        // 72 and content top 0 give topHeight 0 + 72 + 80 = 152 px.
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentViewTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        topHeight =  contentViewTop+statusBarHeight+80;
        LjUtils.setWebConfig(webView);
        // Tabs and the scroll listener are set up before the requests go out, so the tab bars
        // exist before any response comes back.
        setTi();
        addListener();
        getData();
        getPs();
    }

    /**
     * Both tab bars get the same entity list and the same listener, so a tap on either reaches
     * onTabSelect, which then moves both.
     */
    private void setTi(){
        final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("老师简介", 0, 0));
        mTabEntities.add(new TabEntity("课程亮点", 0, 0));
        tabLayout.setTabData(mTabEntities);
        commonTabLayout2.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(this);
        commonTabLayout2.setOnTabSelectListener(this);
    }


    /**
     * Adds the light status bar flag (dark icons) while keeping the fullscreen layout flags. It
     * does nothing below API 23.
     */
    private void setStatusBarLightMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }


    /**
     * The banner height is unknown until the first layout pass, so the scroll listener is only
     * attached from inside a global layout callback.
     */
    private void addListener() {
        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The callback removes itself first, so it runs once and the scroll listener is
                // attached only once.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Example: a 600 px banner gives imageHeight 420. If the pager has height 0,
                // imageHeight is 0, so every positive scroll takes the fully opaque branch.
                imageHeight = (int) (viewPager.getHeight() * 0.7);
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // At or above the top, the flags are reset without the light status bar
                        // flag, and the title bar and the strip below it become fully transparent
                        // white.
                        if (y <= 0) {   //设置标题的背景颜色
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                            relativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        } else if (y > 0 && y <= imageHeight) { //在banner范围内按滑动比例渐变
                            setStatusBarLightMode();
                            // Alpha grows linearly with scroll. Example: y = 210 with imageHeight
                            // 420 gives scale 0.5 and alpha 127.5, which is cut to 127.
                            float scale = (float) y / imageHeight;
                            float alpha = (255 * scale);

                            relativeLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));

                        } else {    //滑动到banner下面设置普通颜色
                            relativeLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        }
                        // The inline tab bar's marker view is measured on screen each time the
                        // scroll changes, and is compared with topHeight plus the title bar
                        // height.
                        int hih =  rl_find_title.getHeight();
                        int location[] = new int[2] ;
                        vi.getLocationOnScreen(location);
                        int locationY = location[1];
                        // 滑到标题栏下方时显示悬浮的标签栏，否则隐藏
                        if (locationY <=  topHeight+hih && (ll_fly.getVisibility() ==View.GONE ||ll_fly.getVisibility() ==View.INVISIBLE )) {
                            ll_fly.setVisibility(View.VISIBLE);
                        }else if (locationY > topHeight+hih && ll_fly.getVisibility() ==View.VISIBLE ) {
                            ll_fly.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the class rating for the product id. On success it writes the average score as "x/5"
     * and the evaluation count.
     */
    private void getPs(){
        HttpParams params=new HttpParams("http://203.0.113.10:80/productScoreAndComm/selectProductRatings");
        addHeader(params);
        params.addParameter("productid",id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("在线课堂评分》》》",""+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header heads, String result, boolean success) {
                L.e("在线课堂评分《《《",""+result);
                if(success){
                    if (resultCode(result)){
                        try {
                            // A parse failure is only printed, and both labels keep their previous
                            // text.
                            ScoreBean scoreBean = JsonUtils.jsonToObject(result,ScoreBean.class);
                            tea_ps.setText(scoreBean.getResult().getAverageScore()+"/5");
                            pj_num.setText("评价 "+scoreBean.getResult().getEvaluateCount());
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        // Server-side errors show the server's message, while transport failures
                        // show the fixed network toast below.
                        showToast(resultMsg(result));
                    }
                }else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Set in the first layout callback in addListener, and 0 before that.
     */
    private int imageHeight;//标题栏渐变的滑动距离，取banner高度的70%

    @Override
    public void onTabSelect(int position) {
        // Both bars are moved first, so they stay in step even when the details have not loaded
        // yet.
        tabLayout.setCurrentTab(position);
        commonTabLayout2.setCurrentTab(position);
        // Before the detail response arrives, the tab switch changes no content.
        if(classRoomDetBean==null||classRoomDetBean.getResult()==null){
            return;
        }
        if(position==0){
            // HTML from the server is loaded with a null base URL, so any relative links inside it
            // have no base.
            webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getTeacherIntro(), "text/html", "UTF-8", null);
        }else if(position==1){
            webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getProductLightspot(), "text/html", "UTF-8", null);
        }
    }

    /**
     * Reselecting the current tab deliberately does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }


    /**
     * Fetches the class details. setView runs only when both the parsed bean and its result are
     * non-null, so views keep their layout defaults otherwise.
     */
    private void getData(){
        HttpParams params=new HttpParams("http://203.0.113.10:80/index/selectClassroomDeail");
        addHeader(params);
        params.addParameter("productId",id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("课堂详情》》》",""+params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header heads, String result, boolean success) {
                L.e("课堂详情《《《",""+result);
                if(success){
                    if (resultCode(result)){

                        try {
                            // The bean is stored in the field before setView, because onTabSelect
                            // and the sign_info click read it later.
                            classRoomDetBean = JsonUtils.jsonToObject(result,ClassRoomDetBean.class);
                            if(classRoomDetBean!=null&&classRoomDetBean.getResult()!=null){
                                setView();
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast(resultMsg(result));
                    }
                }else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fills the header texts and builds the pager pages from the loaded bean. Callers must check
     * that the bean and its result are non-null first.
     */
    private void setView(){
        m_title.setText(classRoomDetBean.getResult().getProduct().getProductName());
        m_oldpic.setText("￥"+classRoomDetBean.getResult().getProduct().getOldPrice());
        // The strike-through flag is OR-ed into the existing paint flags, so the flags already set
        // on that paint stay on.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        m_nowpic.setText("￥"+classRoomDetBean.getResult().getProduct().getNewPrice());
        m_con.setText(""+classRoomDetBean.getResult().getProduct().getTheRegistrationNumber());

        // When an intro video exists, its page is added first, so it becomes pager page 0, ahead
        // of the pictures.
        if(classRoomDetBean.getResult().getIntroduceVideo()!=null&&classRoomDetBean.getResult().getIntroduceVideo().size()>0){
            View videoVie = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            playerStandard=  videoVie.findViewById(R.id.videoplayer);
            String uu=classRoomDetBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(uu ,JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            // The thumbnail is loaded from the video URL itself.
            Tools.loadImage(mContext,uu,playerStandard.thumbImageView);
            viewList.add(videoVie);
        }

        if(classRoomDetBean.getResult().getPicList()!=null&&classRoomDetBean.getResult().getPicList().size()>0){
            // One inflated page is added per picture, in list order, after any video page.
            for(int i=0;i<classRoomDetBean.getResult().getPicList().size();i++){
                View picVie = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView imm=picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext,classRoomDetBean.getResult().getPicList().get(i).getProductUrl(),imm);
                viewList.add(picVie);
            }
        }


        // The web view starts on the teacher intro, which matches tab 0.
        webView.loadDataWithBaseURL(null, classRoomDetBean.getResult().getProduct().getTeacherIntro(), "text/html", "UTF-8", null);
        // The adapter is created only after viewList is complete, so all pages are present when it
        // is set.
        viewAdapter=new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
    }


    @Override
    public void onBackPressed() {
        // The video player gets the back press first, and the activity closes only if the player
        // did not handle it.
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video player when the screen pauses, so the intro video stops when the
        // user leaves.
        JZVideoPlayerStandard.releaseAllVideos();
    }

}

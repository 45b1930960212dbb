/*
 * Shows one shop product's detail page. On creation it reads the product id from the launching
 * Intent and sends two independent POST requests: one for the rating summary and one for the full
 * product record, which setView renders into the banner pager, price labels, shop header and a
 * WebView. The parsed bean in markerDetBean is shared by every button handler, the spec-popup
 * callbacks and the cart request, and noData keeps the buttons inert until it exists. Products
 * without a specification go straight to an order screen or the cart with quantity one; others
 * open GoodSizePopupwindow, whose choice comes back through ionDiaBack.
 */
package com.ly.qinlala.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.MarkerDetBean;
import com.ly.qinlala.bean.ScoreBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.GoodSizePopupwindow;
import com.ly.qinlala.view.ObservableScrollView;
import com.ly.qinlala.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the banner pager's page listener, so the position counter follows the selected
 * page.
 */
@ContentView(R.layout.act_marketdetail)
public class MarketDetailAct extends BaseAct implements ViewPager.OnPageChangeListener {

    /**
     * Matched in onActivityResult against the result code returned by GoodsEvaluateAct; when it
     * arrives, the buy flow is reopened after a short delay.
     */
    public static final int CODE_EVALUATE_BACK = 0xC9;

    /**
     * Its background alpha is driven by the scroll listener installed in addListener, from fully
     * transparent at the top to opaque white below the banner.
     */
    @ViewID(R.id.rl_find_title)
    RelativeLayout relativeLayout;//标题栏布局

    /**
     * Scroll container whose scroll offset drives the title-bar fade.
     */
    @ViewID(R.id.psw_find)
    ObservableScrollView observableScrollView;

    /**
     * Faded with the same white alpha as the title bar, so both always change together.
     */
    @ViewID(R.id.ex_ll)
    View vie;

    /**
     * Renders the product description HTML from the detail response, after LjUtils.setWebConfig
     * has configured it in onViewCreated.
     */
    @ViewID(R.id.web_vi)
    WebView webView;

    /**
     * Current price; the "积分" suffix is added for credit-exchange products.
     */
    @ViewID(R.id.class_nowpic)
    TextView m_nowpic;

    /**
     * Holds monthly sales; its text is forwarded to the evaluation screen under the key "bm".
     */
    @ViewID(R.id.class_con)
    TextView m_con;

    /**
     * Product name; its text doubles as the share title and as the title sent to the evaluation
     * screen.
     */
    @ViewID(R.id.class_title)
    TextView m_title;

    /**
     * Old price, drawn with a strike-through by setView.
     */
    @ViewID(R.id.class_oldpic)
    TextView m_oldpic;

    /**
     * Shop avatar, loaded from the detail response's head URL.
     */
    @ViewID(R.id.dp_pic)
    RoundAngleImageView m_dppic;

    /**
     * Shows position/total, for example "2/5" on the second of five banner pages.
     */
    @ViewID(R.id.page_tenum)
    TextView pa_num;

    /**
     * Hidden together with tv_de_pay for credit-exchange products, see setSta.
     */
    @ViewID(R.id.tv_deadd_car)
    TextView tv_deadd_car;

    @ViewID(R.id.tv_de_pay)
    TextView tv_de_pay;

    /**
     * Banner whose pages come from viewList: the introduction video first, if there is one, then
     * one page per picture.
     */
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;


    /**
     * Pages of the banner in display order; it is filled only by setView, which appends to it.
     */
    private List<View> viewList = new ArrayList<>();
    private ViewAdapter viewAdapter;
    @ViewID(R.id.dp_name)
    TextView m_dpname;

    /**
     * Spec summary; set to a fixed notice for products without specs, or to "name，数量：num" after a
     * popup purchase.
     */
    @ViewID(R.id.tv_list_choice)
    TextView choice_text;

    /**
     * Shows "评价 N" from the rating request; this text is also forwarded to the evaluation screen.
     */
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;

    /**
     * Shows the average score as "x / 5".
     */
    @ViewID(R.id.te_ps)
    TextView tea_ps;

    /**
     * Set once in addListener to 70% of the pager height, e.g. a 600 px pager gives 420; it stays
     * 0 until the first layout pass.
     */
    private int imageHeight;//轮播图片的高度

    /**
     * Parsed product detail; null until getData succeeds, which is what noData checks.
     */
    private MarkerDetBean markerDetBean;

    /**
     * Created only when the detail response contains at least one introduction video.
     */
    private JZVideoPlayerStandard playerStandard;

    /**
     * Product id from the Intent extra "id"; used in both requests, the share link and the
     * evaluation screen.
     */
    private String prId;
    /**
     * Rebuilt on every getDetail call; each ionDiaBack callback dismisses it before acting.
     */
    private GoodSizePopupwindow goodSizePopupwindow;

    /**
     * Credit-exchange button, visible only when creditsExchange is 1.
     */
    @ViewID(R.id.tv_deadd_jf)
    TextView tv_deadd_jf;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // From Lollipop on, content is laid out behind a transparent status bar so the banner
        // reaches the top edge under the fading title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        prId=getIntent().getStringExtra("id");

        APP.getInstance().addPayActivity(this);

        LjUtils.setWebConfig(webView);

        // Only registers a one-shot layout listener; scroll handling starts after the pager's
        // first layout, when imageHeight can be measured.
        addListener();

        // The two requests are independent: getPs fills only the score and count labels and
        // getData fills everything else, so they may complete in either order.
        getPs();

        getData();

        viewPager.addOnPageChangeListener(this);

    }

    /**
     * Click handler dispatching on the clicked view's id.
     */
    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_msg:

                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_share:
                // Share link built from the product id; the displayed product name becomes the
                // share title.
                String url="http://web.shop.example:8080/share/ArtMall.html?productId="+prId;

                IntentUtils.toShare(mContext,m_title.getText().toString(),url);

                break;
            case R.id.tv_list_evaluate://商品评价
                // Sends the displayed label texts rather than bean values, so the evaluation
                // screen shows exactly what this page shows.
                Intent intent=new Intent(mContext,GoodsEvaluateAct.class);
                intent.putExtra("id",prId);
                intent.putExtra("title",m_title.getText().toString());
                intent.putExtra("oldpic",m_oldpic.getText().toString());
                intent.putExtra("nowpic",m_nowpic.getText().toString());
                intent.putExtra("bm",m_con.getText().toString());
                intent.putExtra("fen",tea_ps.getText().toString());

                intent.putExtra("pjnum",pj_num.getText().toString());

                // True only when creditsExchange equals 1.
                intent.putExtra("jf",markerDetBean.getResult().getTProduct().getCreditsExchange()==1?true:false);

                startActivityForResult(intent,CODE_EVALUATE_BACK);
                break;
            case R.id.chat_sh://聊天

                // The chat target is the product creator's user id with a fixed zero prefix.
                IntentUtils.toChat(mContext,"0000000"+markerDetBean.getResult().getTProduct().getCreateUserId());

                break;
            case R.id.to_car:
                IntentUtils.toCar(mContext);
                break;
            case R.id.tv_deadd_car://加入购物车
                // Clicks are ignored until the detail request has produced a product.
                if(noData()){
                    break;
                }

                // ProdectIshasNorm 0 means no specification: one unit is added with spec id "0";
                // otherwise the popup collects spec and quantity and ends in carBack.
                if(markerDetBean.getResult().getTProduct().getProdectIshasNorm()==0){
                    addToCar("0","1");
                }else {
                    getDetail();
                }

                break;
            case R.id.tv_list_choice:
                if(noData()){
                    break;
                }

                // For products without specs only a toast appears; nothing is opened.
                if(markerDetBean.getResult().getTProduct().getProdectIshasNorm()==0){
                    LjUtils.showToast(mContext,""+" 该商品暂无规格可选");
                }else {
                    getDetail();
                }

                break;
            case R.id.tv_deadd_jf:
                if(noData()){
                    break;
                }
                // Credit products without specs go straight to the credit order screen with spec
                // label "无", spec id "0", quantity "1" and the bean's newPrice, e.g. newPrice 20
                // gives price "20".
                if(markerDetBean.getResult().getTProduct().getProdectIshasNorm()==0){
                    Intent intent2=new Intent(mContext,MarketOrderJsConfirmAct.class);
                    intent2.putExtra("id",""+markerDetBean.getResult().getTProduct().getId());
                    intent2.putExtra("orgNme",markerDetBean.getResult().getTProduct().getProductName());
                    intent2.putExtra("img",firstPicUrl());
                    intent2.putExtra("name",markerDetBean.getResult().getTProduct().getProductName());
                    intent2.putExtra("size","无");
                    intent2.putExtra("sizeCode","0");
                    intent2.putExtra("con","1");
                    intent2.putExtra("price",""+markerDetBean.getResult().getTProduct().getNewPrice());

                    startActivity(intent2);
                }else {
                    getDetail();
                }
                break;
            case R.id.tv_de_pay://立即购买
                if(noData()){
                    break;
                }

                // Same extras as the credit path, but sent to the normal order confirmation
                // screen.
                if(markerDetBean.getResult().getTProduct().getProdectIshasNorm()==0){
                    Intent intent1=new Intent(mContext,MarketOrderConfirmAct.class);
                    intent1.putExtra("id",""+markerDetBean.getResult().getTProduct().getId());
                    intent1.putExtra("orgNme",markerDetBean.getResult().getTProduct().getProductName());
                    intent1.putExtra("img",firstPicUrl());
                    intent1.putExtra("name",markerDetBean.getResult().getTProduct().getProductName());
                    intent1.putExtra("size","无");
                    intent1.putExtra("sizeCode","0");
                    intent1.putExtra("con","1");
                    intent1.putExtra("price",""+markerDetBean.getResult().getTProduct().getNewPrice());

                    startActivity(intent1);
                }else {
                    getDetail();
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on resultCode, not requestCode, so the evaluation screen must set
        // CODE_EVALUATE_BACK as its result code.
        switch (resultCode){
            case CODE_EVALUATE_BACK:

                // After 200 ms it runs the same branching as the buy-now button: a direct order
                // for products without specs, the spec popup otherwise.
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        if(markerDetBean.getResult().getTProduct().getProdectIshasNorm()==0){
                            Intent intent1=new Intent(mContext,MarketOrderConfirmAct.class);
                            intent1.putExtra("id",""+markerDetBean.getResult().getTProduct().getId());
                            intent1.putExtra("orgNme",markerDetBean.getResult().getTProduct().getProductName());
                            intent1.putExtra("img",firstPicUrl());
                            intent1.putExtra("name",markerDetBean.getResult().getTProduct().getProductName());
                            intent1.putExtra("size","无");
                            intent1.putExtra("sizeCode","0");
                            intent1.putExtra("con","1");
                            intent1.putExtra("price",""+markerDetBean.getResult().getTProduct().getNewPrice());

                            startActivity(intent1);
                        }else {
                            getDetail();
                        }

                    }
                }, 200);


                break;
        }
    }

    /**
     * Fetches the rating summary; the parameter key here is "productid", while getData sends
     * "productId".
     */
    private void getPs(){
        HttpParams params = new HttpParams("http://203.0.113.10:80/productScoreAndComm/selectProductRatings");
        addHeader(params);
        params.addParameter("productid", prId);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("商品评分》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header responseHeader, final String string, boolean isSuccess) {
                L.e("商品评分《《《", "" + string);
                if (isSuccess) {

                    // resultCode is the base class's check of the server's success flag; on
                    // failure the server's message is shown instead.
                    if (resultCode(string)) {
                        try {
                            ScoreBean scoreBean= JsonUtils.jsonToObject(string, ScoreBean.class);

                            // For example, an averageScore of 4.5 gives "4.5 / 5".
                            tea_ps.setText(scoreBean.getResult().getAverageScore()+" / 5");
                            pj_num.setText("评价 "+scoreBean.getResult().getEvaluateCount());

                        } catch (JsonException e) {
                            // A parse failure is only logged, and both labels keep their layout
                            // text.
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(string));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fetches the full product record and, when it parses with a product inside, renders the page
     * through setView.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/productDeail/selectProductDeail");
        addHeader(params);
        params.addParameter("productId", prId);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("商品详情》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header responseHeader, final String string, boolean isSuccess) {
                L.e("商品详情《《《", "" + string);
                if (isSuccess) {

                    if (resultCode(string)) {
                        try {
                            markerDetBean = JsonUtils.jsonToObject(string, MarkerDetBean.class);

                            // setView runs only when bean, result and product are all present;
                            // otherwise noData keeps every purchase button inert.
                            if(markerDetBean!=null){
                                if(markerDetBean.getResult()!=null){
                                    if(markerDetBean.getResult().getTProduct()!=null){
                                        setView();
                                    }
                                }
                            }

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A server-reported failure closes the page and then shows the server's
                        // message.
                        MarketDetailAct.this.finish();
                        showToast(resultMsg(string));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fills every product view from markerDetBean and builds the banner; it relies on getData
     * having checked that result and product are non-null.
     */
    private void setView() {

        // Runs first so the correct set of purchase buttons is visible.
        setSta();

        m_title.setText(markerDetBean.getResult().getTProduct().getProductName());

        // Credit products show the price with "积分" appended, e.g. oldPrice 100 gives "￥100积分";
        // others show "￥100".
        if(markerDetBean.getResult().getTProduct().getCreditsExchange()==1){
            m_oldpic.setText("￥"+markerDetBean.getResult().getTProduct().getOldPrice()+"积分");

        }else {
            m_oldpic.setText("￥"+markerDetBean.getResult().getTProduct().getOldPrice());
        }

        // ORing keeps the paint's existing flags and only adds the strike-through.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if(markerDetBean.getResult().getTProduct().getCreditsExchange()==1){
            m_nowpic.setText("￥"+markerDetBean.getResult().getTProduct().getNewPrice()+"积分");
        }else {
            m_nowpic.setText("￥"+markerDetBean.getResult().getTProduct().getNewPrice());
        }

        m_con.setText(markerDetBean.getResult().getMonthlySales()+"");

        Tools.loadImage(mContext,markerDetBean.getResult().getHeadUrl(),m_dppic);

        m_dpname.setText(markerDetBean.getResult().getShopNmae());

        // Only the no-spec case sets this text; otherwise the layout's own text remains until a
        // popup purchase.
        if(markerDetBean.getResult().getTProduct().getProdectIshasNorm()==0){
            choice_text.setText("该商品暂无规格可选");
        }

        // Only the first video is used, as the first banner page; its URL is also handed to the
        // image loader for the thumbnail.
        if(markerDetBean.getResult().getIntroduceVideo()!=null&&markerDetBean.getResult().getIntroduceVideo().size()>0){

            View videoVie=LayoutInflater.from(mContext).inflate(R.layout.item_video_layout,null);

            playerStandard = videoVie.findViewById(R.id.videoplayer);

            String uu=markerDetBean.getResult().getIntroduceVideo().get(0).getProductUrl();

            playerStandard.setUp(uu,JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");

            Tools.loadImage(mContext,uu,playerStandard.thumbImageView);

            viewList.add(videoVie);

        }

        // Adds one page per picture, after the video page if one was added.
        if(markerDetBean.getResult().getPicList()!=null&&markerDetBean.getResult().getPicList().size()>0){

            for(int i=0;i<markerDetBean.getResult().getPicList().size();i++){
                View picVie=LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout,null);

                ImageView imm=picVie.findViewById(R.id.item_pic);

                Tools.loadImage(mContext,markerDetBean.getResult().getPicList().get(i).getProductUrl(),imm);

                viewList.add(picVie);

            }

        }

        // Loaded with a null base URL, so the HTML comes entirely from the productDeail string.
        webView.loadDataWithBaseURL(null, markerDetBean.getResult().getTProduct().getProductDeail(), "text/html", "UTF-8", null);

        // The adapter is created only after viewList is complete, so the pager sees every page at
        // once.
        viewAdapter = new ViewAdapter(viewList);

        viewPager.setAdapter(viewAdapter);

        // The counter starts at "1/N"; with no pages it keeps its layout text.
        if(viewList.size()>0){
            pa_num.setText("1/"+viewList.size());
        }

    }

    /**
     * Receives the popup's choice; each callback first dismisses the popup, which fires the
     * dismiss listener set in getDetail and restores the window alpha.
     */
    IonDiaBack ionDiaBack =new IonDiaBack() {
        @Override
        public void carBack(String size, String name,String num) {
            goodSizePopupwindow.dismiss();

            // The spec id is sent as proNormId along with the chosen quantity; the spec name is
            // not used here.
            addToCar(size,num);
        }

        @Override
        public void payBack(String size, String price, String name,String num) {
            goodSizePopupwindow.dismiss();

            // For example, name "红色" and num "2" give "红色，数量：2".
            choice_text.setText(name+"，数量："+num);

            // Unlike the no-spec path, the spec label, spec id, quantity and price all come from
            // the popup rather than the bean.
            Intent intent1=new Intent(mContext,MarketOrderConfirmAct.class);
            intent1.putExtra("id",""+markerDetBean.getResult().getTProduct().getId());
            intent1.putExtra("orgNme",markerDetBean.getResult().getTProduct().getProductName());
            intent1.putExtra("img",firstPicUrl());
            intent1.putExtra("name",markerDetBean.getResult().getTProduct().getProductName());
            intent1.putExtra("size",name);
            intent1.putExtra("sizeCode",size);
            intent1.putExtra("con",num);
            intent1.putExtra("price",price);

            startActivity(intent1);
        }

        @Override
        public void payJf(String size, String price, String name,String num) {
            goodSizePopupwindow.dismiss();

            choice_text.setText(name+"，数量："+num);

            // Same extras as payBack, but sent to the credit order confirmation screen.
            Intent intent1=new Intent(mContext,MarketOrderJsConfirmAct.class);
            intent1.putExtra("id",""+markerDetBean.getResult().getTProduct().getId());
            intent1.putExtra("orgNme",markerDetBean.getResult().getTProduct().getProductName());
            intent1.putExtra("img",firstPicUrl());
            intent1.putExtra("name",markerDetBean.getResult().getTProduct().getProductName());
            intent1.putExtra("size",name);
            intent1.putExtra("sizeCode",size);
            intent1.putExtra("con",num);
            intent1.putExtra("price",price);

            startActivity(intent1);
        }
    };

    /**
     * Opens a fresh spec popup for the loaded product at the bottom of the page's root layout and
     * dims the window until it is dismissed.
     */
    private void getDetail(){
        goodSizePopupwindow = new GoodSizePopupwindow(mContext, markerDetBean, ionDiaBack);
        goodSizePopupwindow.showAtLocation(findViewById(R.id.rl_market_layout),
                Gravity.BOTTOM, 0, 0);

        setBackgroundAlpha(0.5f);

        goodSizePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the whole window's alpha, 0.5 to dim and 1 to restore; mContext must be an Activity for
     * the cast to succeed.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                .getAttributes();
        lp.alpha = bgAlpha;

        ((Activity) mContext).getWindow().setAttributes(
                lp);
    }

    /**
     * Switches to dark status-bar icons for a light title bar while keeping the full-screen layout
     * flags.
     */
    private void setStatusBarLightMode() {
        //android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }


    private void addListener() {

        ViewTreeObserver vto = viewPager.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so that the height is measured only once.
                viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageHeight = (int) (viewPager.getHeight() * 0.7);
                observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // At the top, the title bar is fully transparent and, on Android 6.0 and
                        // later, the light status-bar flag is cleared.
                        if (y <= 0) {   //设置标题的背景颜色
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                            relativeLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(0, 255, 255, 255));
                        } else if (y > 0 && y <= imageHeight) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
                            setStatusBarLightMode();
                            // Linear fade: with imageHeight 420 and y 210, scale is 0.5, alpha is
                            // 127.5 and the cast gives 127.
                            float scale = (float) y / imageHeight;
                            float alpha = (255 * scale);
                            relativeLayout.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                        } else {    //滑动到banner下面设置普通颜色
                            // Past the banner the bar is opaque white; the light status-bar flag
                            // set while fading stays in effect.
                            relativeLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            vie.setBackgroundColor(Color.argb(255, 255, 255, 255));

                        }
                    }
                });
            }
        });

    }

    /**
     * Posts the product id, quantity and spec id to the cart endpoint; products without specs call
     * it with spec "0" and quantity "1".
     */
    private void addToCar(String size, String num){

        HttpParams params = new HttpParams("http://203.0.113.10:80/shopCar/addShopCar");
        addHeader(params);
        params.addParameter("productId", ""+markerDetBean.getResult().getTProduct().getId());
        params.addParameter("number", num);
        params.addParameter("proNormId", size);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("添加购物车》》》", "" + params.getKey());

        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header responseHeader, final String string, boolean isSuccess) {
                L.e("添加购物车《《《", "" + string);
                if (isSuccess) {

                    if (resultCode(string)) {

                        // Only a toast confirms the addition; no page state changes.
                        showToast("添加成功");

                    } else {
                        showToast(resultMsg(string));
                    }
                } else {
                    showToast("链接超时，请检查网络状态");
                }
            }
        });

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts the 0-based position for display, e.g. position 0 of 3 pages shows "1/3".
        pa_num.setText((position+1)+"/"+viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // Lets the video player handle back first, such as leaving full screen; a true result
        // consumes the event.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases all video players whenever the page is paused.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Callbacks from the spec popup: size is the spec id, name the spec label, num the quantity
     * and price the popup's price, all as strings.
     */
    public interface IonDiaBack{
        void carBack(String size,String name, String num);
        void payBack(String size,String price,String name,String num);
        void payJf(String size,String price,String name,String num);
    }

    /**
     * True until getData has stored a bean with both a result and a product.
     */
    private boolean noData(){
        return markerDetBean==null||markerDetBean.getResult()==null||markerDetBean.getResult().getTProduct()==null;
    }

    /**
     * Falls back to an empty string when there are no pictures; the value becomes the "img" extra
     * of the order screens.
     */
    private String firstPicUrl(){
        if(markerDetBean.getResult().getPicList()==null||markerDetBean.getResult().getPicList().isEmpty()){
            return "";
        }
        return markerDetBean.getResult().getPicList().get(0).getProductUrl();
    }

    /**
     * creditsExchange 1 shows only the credit button; any other value shows the add-to-cart and
     * buy-now buttons instead.
     */
    private void setSta(){
        if(markerDetBean.getResult().getTProduct().getCreditsExchange()==1){
            tv_deadd_jf.setVisibility(View.VISIBLE);
            tv_deadd_car.setVisibility(View.GONE);
            tv_de_pay.setVisibility(View.GONE);
        }else {
            tv_deadd_jf.setVisibility(View.GONE);
            tv_deadd_car.setVisibility(View.VISIBLE);
            tv_de_pay.setVisibility(View.VISIBLE);
        }

    }

}

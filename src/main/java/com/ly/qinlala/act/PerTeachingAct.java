/*
 * Shows the detail page of one teaching-material product. It posts the product id from the "id"
 * extra, parses the reply into MaterialDetailsBean and fills the title, old and new price, watch
 * count and details text. It also fills a ViewPager with an optional intro-video page followed by
 * one page per picture, and keeps an "n/N" counter in step with the selected page. Clicking the
 * sign-info block opens PerTeachingInfoAct with the first paid video's URL and id and the details
 * text. Back presses go to the video player first, and all players are released on pause.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.ly.qinlala.bean.MaterialDetailsBean;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_perteaching)
public class PerTeachingAct extends BaseAct implements ViewPager.OnPageChangeListener {
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;
    private ViewAdapter viewAdapter;
    /**
     * Pages for the ViewPager, filled only in setView, with the intro video (if any) at index 0
     * and pictures after it; onPageSelected reads its size for the counter.
     */
    private List<View> viewList = new ArrayList<>();

    @ViewID(R.id.mat_de_title)
    TextView m_title;
    @ViewID(R.id.mat_de_oldpic)
    TextView m_oldpic;
    @ViewID(R.id.mat_de_nowpic)
    TextView m_newpic;
    @ViewID(R.id.page_tenum)
    TextView pa_num;
    @ViewID(R.id.mat_de_sign)
    TextView m_sing;
    @ViewID(R.id.sign_info)
    RelativeLayout m_sing_layout;
    @ViewID(R.id.mat_de_con)
    TextView m_con;
    /**
     * Product id from the "id" extra, which may be null if the extra is absent. It is sent to the
     * detail and cart requests and appended to the share link.
     */
    private String codeId;
    /**
     * Stays null until a detail response parses with a non-null result, so the sign-info click
     * must check it before use.
     */
    private MaterialDetailsBean materialDetailsBean;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        codeId = getIntent().getStringExtra("id");
        L.e(">>>>>>>>>>>>>>", codeId + "");
        // setStatusBarColor exists only from API 21; the flags let the layout draw under a
        // transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The request is asynchronous, so the pager is still empty when the listener is added;
        // pages and counter appear only once setView runs in the callback.
        getData();
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_msg:
                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_share:
                String url = "http://share.example:8080/share/teachMaterial.html?productId=" + codeId;
                IntentUtils.toShare(mContext, m_title.getText().toString(), url);
                break;
            case R.id.sign_info:
                // Needs a loaded response and at least one paid video; only the first entry is
                // passed on, and anything else shows an error toast instead.
                if (materialDetailsBean != null && materialDetailsBean.getResult() != null && materialDetailsBean.getResult().getChargeForVideo().size() > 0) {
                    Intent intent = new Intent(mContext, PerTeachingInfoAct.class);
                    String uu = materialDetailsBean.getResult().getChargeForVideo().get(0).getProductUrl();
                    intent.putExtra("url", uu);
                    // The id is concatenated with "" to make it a String, because
                    // PerTeachingInfoAct reads it with getStringExtra.
                    intent.putExtra("id",materialDetailsBean.getResult().getChargeForVideo().get(0).getId()+"");
                    // The product's details text is shown under the video on the next screen.
                    intent.putExtra("text", materialDetailsBean.getResult().getTProduct().getTeachingDetails());
                    startActivity(intent);
                } else {
                    LjUtils.showToast(mContext, "视频地址错误");
                }
                break;
        }
    }


    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectPedagogyOfTeachingMaterialsDeail");
        addHeader(params);
        params.addParameter("productId", codeId);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("教材教法详情》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("教材教法详情《《《", data + "");
                if (success) {
                    // resultCode decides success at the server level; on failure the server's own
                    // message from resultMsg is shown.
                    if (resultCode(data)) {
                        try {
                            materialDetailsBean = JsonUtils.jsonToObject(data, MaterialDetailsBean.class);
                            // A parse error is only logged, which leaves the page unfilled and the
                            // bean possibly null.
                            if (materialDetailsBean != null && materialDetailsBean.getResult() != null) {
                                setView();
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

    private void setView() {
        // The value 1 shows the entry to the full video; any other value hides it.
        if(materialDetailsBean.getResult().getWhetherItCanBeViewed()==1){
            m_sing_layout.setVisibility(View.VISIBLE);
        }else {
            m_sing_layout.setVisibility(View.GONE);
        }
        m_title.setText(materialDetailsBean.getResult().getTProduct().getProductName());
        m_oldpic.setText("￥" + materialDetailsBean.getResult().getTProduct().getOldPrice());
        // OR-ing the strike-through flag into the existing paint flags keeps the others and shows
        // the old price crossed out.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        m_newpic.setText("￥" + materialDetailsBean.getResult().getTProduct().getNewPrice());
        // The concatenation turns the count into text; setText with a bare int would be taken as a
        // string resource id.
        m_sing.setText(materialDetailsBean.getResult().getTProduct().getWatchCount() + "");
        m_con.setText(materialDetailsBean.getResult().getTProduct().getTeachingDetails());
        if (materialDetailsBean.getResult().getIntroduceVideo() != null && materialDetailsBean.getResult().getIntroduceVideo().size() > 0) {
            View videoVie = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            // The player is kept in a field; the static backPress and releaseAllVideos calls act
            // on players globally, not through this field.
            playerStandard = videoVie.findViewById(R.id.videoplayer);
            String uu = materialDetailsBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            // Only the first intro video is used, even if the list holds more.
            playerStandard.setUp(uu, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            Tools.loadImage(mContext, uu, playerStandard.thumbImageView);
            viewList.add(videoVie);
        }
        if (materialDetailsBean.getResult().getPicList() != null && materialDetailsBean.getResult().getPicList().size() > 0) {
            for (int i = 0; i < materialDetailsBean.getResult().getPicList().size(); i++) {
                View picVie = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView imm = picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext, materialDetailsBean.getResult().getPicList().get(i).getProductUrl(), imm);
                viewList.add(picVie);
            }
        }
        // setView appends to viewList without clearing it, so it relies on running once per
        // screen, as it does from the single getData call.
        viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        // For example, 1 video and 3 pictures give "1/4"; with no pages the counter text is left
        // unchanged.
        if (viewList.size() > 0) {
            pa_num.setText("1/" + viewList.size());
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // i is zero-based, so selecting index 2 of 4 pages shows "3/4".
        pa_num.setText((i + 1) + "/" + viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private JZVideoPlayerStandard playerStandard;

    @Override
    public void onBackPressed() {
        // backPress returns true when the player has handled the key itself, as when leaving
        // fullscreen; the activity then stays open.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and frees playback when the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    /**
     * Adds this product to the cart with quantity 1 and spec id 0, and shows a toast on success or
     * the server message on failure.
     */
    private void addToCar() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/shopCar/addShopCar");
        addHeader(params);
        params.addParameter("productId", codeId);
        params.addParameter("number", "1");
        params.addParameter("proNormId", "0");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("加入购物车》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("加入购物车《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        LjUtils.showToast(mContext, "添加成功");
                    } else {
                        showToast(resultMsg(data));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });

    }
}

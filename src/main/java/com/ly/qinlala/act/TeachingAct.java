/*
 * Shows the detail page for one teaching-material product, identified by the "id" intent extra.
 * Once the chkPer callback reports normal, it requests the product details, fills in the labels
 * and prices, and builds a ViewPager from an optional intro video followed by each picture. The
 * parsed MaterialDetailsBean is kept in a field and read later by the buy, detail-info and chat
 * click handlers, so those handlers depend on the request having returned. Purchase status is
 * checked at setup and again in onResume; the yes() callback turns the buy button into a disabled
 * "bought" label and hides add-to-cart. Video playback is released on pause and gets the first
 * chance to handle back presses.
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

@ContentView(R.layout.act_teaching)
public class TeachingAct extends BaseAct implements ViewPager.OnPageChangeListener {

    //标题
    @ViewID(R.id.mat_de_title)
    TextView m_title;

    //新价格
    @ViewID(R.id.mat_de_nowpic)
    TextView m_newpic;

    //老价格
    @ViewID(R.id.mat_de_oldpic)
    TextView m_oldpic;

    //报名人数
    @ViewID(R.id.mat_de_sign)
    TextView m_sing;

    //标签详情
    @ViewID(R.id.sign_info)
    RelativeLayout m_sing_layout;

    //详细内容
    @ViewID(R.id.mat_de_con)
    TextView m_con;

    //购买
    @ViewID(R.id.tv_de_pay)
    TextView to_pay;

    //加入购物车
    @ViewID(R.id.tv_deadd_car)
    TextView to_car;

    //视频、图片数量
    @ViewID(R.id.page_tenum)
    TextView pa_num;

    //视频图片控件
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;

    private ViewAdapter viewAdapter;

    /**
     * Pages for the ViewPager, in display order: the intro video first when there is one, then one
     * page per picture. Its size is the denominator shown in pa_num.
     */
    private List<View> viewList = new ArrayList<>();

    /**
     * Product id from the "id" extra. It is sent as productId by getData and addToCar, passed to
     * isBuy and the pay screen, and put into the share link.
     */
    private String codeId;

    /**
     * Player inside the intro-video page; it is assigned only when the response contains at least
     * one intro video.
     */
    private JZVideoPlayerStandard playerStandard;

    /**
     * Parsed detail response. It stays null until getData parses a reply, which is why the pay and
     * chat handlers stop early while it or its result is null.
     */
    private MaterialDetailsBean materialDetailsBean;

    /**
     * Dispatches clicks by view id; ids that are not listed fall through and do nothing.
     */
    @Override
    public void things(View view) {

        switch (view.getId()) {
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
                // The share link carries codeId as productId, and the title currently on screen
                // becomes the share title.
                String url = "http://share.example:8080/share/teachMaterial.html?productId=" + codeId;
                IntentUtils.toShare(mContext, m_title.getText().toString(), url);
                break;
            case R.id.tv_de_pay:

                // Without loaded details there is no price or picture to pass on, so the click is
                // dropped.
                if (materialDetailsBean == null || materialDetailsBean.getResult() == null) {
                    break;
                }
                Intent intentpay = new Intent(mContext, ArtHomePay.class);
                intentpay.putExtra("id", codeId);
                intentpay.putExtra("title", m_title.getText().toString());
                // The cover image is the first picture's URL, or an empty string when the picture
                // list is null or empty; the leading "" + makes the extra a String.
                intentpay.putExtra("img", "" + (materialDetailsBean.getResult().getPicList() != null && materialDetailsBean.getResult().getPicList().size() > 0
                        ? materialDetailsBean.getResult().getPicList().get(0).getProductUrl() : ""));
                intentpay.putExtra("price", "" + materialDetailsBean.getResult().getTProduct().getNewPrice());
                // "free" carries the raw isCharge value; setView treats 0 as free.
                intentpay.putExtra("free", materialDetailsBean.getResult().getTProduct().getIsCharge());
                startActivity(intentpay);

                break;
            case R.id.sign_info:
                //详细介绍
                if (materialDetailsBean.getResult() != null && materialDetailsBean.getResult().getChargeForVideo() != null
                        && materialDetailsBean.getResult().getChargeForVideo().size() > 0) {

                    // Only the first charge-for-video entry is opened. Its URL and id, plus the
                    // product's teaching-details text, go to TeachingInfoAct, which plays the
                    // video and reports watch time under that id.
                    Intent intent = new Intent(mContext, TeachingInfoAct.class);
                    String uu = materialDetailsBean.getResult().getChargeForVideo().get(0).getProductUrl();
                    intent.putExtra("url", uu);
                    intent.putExtra("id", materialDetailsBean.getResult().getChargeForVideo().get(0).getId() + "");
                    intent.putExtra("text", materialDetailsBean.getResult().getTProduct().getTeachingDetails());
                    startActivity(intent);

                } else {

                    LjUtils.showToast(mContext, "视频地址错误");

                }

                break;
            case R.id.tv_deadd_car:
                //加入购物车
                addToCar();

                break;
            case R.id.zx_sp:
                //咨询客服
                if (materialDetailsBean == null || materialDetailsBean.getResult() == null) {
                    break;
                }
                // The chat target is the product id appended to a fixed run of seven zeros; for
                // example, id 42 gives "000000042".
                IntentUtils.toChat(mContext, "0000000" + materialDetailsBean.getResult().getTProduct().getId());
                break;
            case R.id.mat_de_car:
                IntentUtils.toCar(mContext);
                break;
        }
    }

    /**
     * All setup runs inside chkPer's normal() callback, and fin() closes the screen instead.
     * codeId must be read there before getData and isBuy use it.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        chkPer("DetailsOfTeachingMethods", new perBack() {
            @Override
            public void fin() {
                finish();
            }

            @Override
            public void normal() {
                codeId = getIntent().getStringExtra("id");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上版本
                    // Lets the content draw under a transparent status bar on API 21 and above,
                    // where setStatusBarColor is available.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

                getData();

                // Registers this activity so onPageSelected keeps the page counter current.
                viewPager.addOnPageChangeListener(TeachingAct.this);


                isBuy(codeId, new IBuyBack() {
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


    /**
     * Re-checks purchase state each time the screen comes back, for example after returning from
     * the pay screen, so the buttons update without reloading the details.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isBuy(codeId, new IBuyBack() {
            @Override
            public void yes() {
                to_pay.setText("已购买");
                to_pay.setEnabled(false);
                to_car.setVisibility(View.GONE);
            }
        });
    }

    //获取详情数据接口
    private void getData() {

        // Posts productId with caching turned off; the request hint is passed along with the
        // request.
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectPedagogyOfTeachingMaterialsDeail");
        addHeader(params);
        params.addParameter("productId", codeId);

        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("教材教法详情》》》", params.getKey() + "");

        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onComplete(HttpParams requestParams, Header headers, String data, boolean isSuccess) {
                L.e("教材教法详情《《《", data + "");
                if (isSuccess) {
                    // resultCode decides whether the server accepted the request; if it did not,
                    // the server's message from resultMsg is shown instead.
                    if (resultCode(data)) {
                        try {

                            materialDetailsBean = JsonUtils.jsonToObject(data, MaterialDetailsBean.class);
                            if (materialDetailsBean != null && materialDetailsBean.getResult() != null) {
                                // setView runs only when both the bean and its result are
                                // non-null, so a reply without a result leaves the page empty.
                                setView();
                            }

                        } catch (JsonException e) {
                            // A parse failure is only logged, and materialDetailsBean keeps its
                            // previous value, which is null on first load.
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
     * Expects a result with a TProduct. It fills the header texts, then appends pages to viewList
     * and attaches a new ViewAdapter built from it.
     */
    private void setView() {

        // The intro/detail entry is shown only when whetherItCanBeViewed equals 1; any other value
        // hides it.
        if (materialDetailsBean.getResult().getWhetherItCanBeViewed() == 1) {
            m_sing_layout.setVisibility(View.VISIBLE);
        } else {
            m_sing_layout.setVisibility(View.GONE);
        }

        m_title.setText(materialDetailsBean.getResult().getTProduct().getProductName());
        m_oldpic.setText("￥" + materialDetailsBean.getResult().getTProduct().getOldPrice());
        // ORs in the strike-through flag so the old price is crossed out while the paint's other
        // flags stay set.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // An isCharge of 0 shows "免费" instead of a price; any other value shows the new price with
        // a yuan sign.
        if (materialDetailsBean.getResult().getTProduct().getIsCharge() == 0) {
            m_newpic.setText("免费");
        } else {
            m_newpic.setText("￥" + materialDetailsBean.getResult().getTProduct().getNewPrice());
        }
        m_sing.setText("" + materialDetailsBean.getResult().getTProduct().getTheRegistrationNumber());

        m_con.setText(materialDetailsBean.getResult().getTProduct().getProductDeail());

        if (materialDetailsBean.getResult().getIntroduceVideo() != null && materialDetailsBean.getResult().getIntroduceVideo().size() > 0) {
            // Only the first intro video becomes a page; its URL is also passed to loadImage as
            // the thumbnail source.
            View videoVie = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);

            playerStandard = videoVie.findViewById(R.id.videoplayer);
            String uu = materialDetailsBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(uu, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            Tools.loadImage(mContext, uu, playerStandard.thumbImageView);

            viewList.add(videoVie);
        }

        if (materialDetailsBean.getResult().getPicList() != null && materialDetailsBean.getResult().getPicList().size() > 0) {

            // Each picture URL gets its own inflated page, in list order after the video page.
            for (int i = 0; i < materialDetailsBean.getResult().getPicList().size(); i++) {
                View picVie = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);

                ImageView imm = picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext, materialDetailsBean.getResult().getPicList().get(i).getProductUrl(), imm);

                viewList.add(picVie);
            }

        }

        viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        // The counter is set only when at least one page exists; for example, a video plus two
        // pictures shows "1/3".
        if (viewList.size() > 0)
            pa_num.setText("1/" + viewList.size());
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press itself, for example by leaving
        // fullscreen; only otherwise does the activity go back.
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every player whenever the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions start at zero, so position 2 out of 3 pages shows "3/3".
        pa_num.setText((position + 1) + "/" + viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //添加到购物车
    private void addToCar() {

        // Adds one unit of codeId with proNormId "0". The reply leads only to a toast; the page
        // itself does not change.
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
            public void onComplete(HttpParams requestParams, Header headers, String data, boolean isSuccess) {
                L.e("加入购物车《《《", data + "");
                if (isSuccess) {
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

/*
 * Shows one art exchange product whose id comes from the launching intent. Setup runs inside the
 * chkPer callback and fires two POST requests. One returns product details, which setView turns
 * into text fields and a ViewPager holding an optional video page followed by image pages. The
 * other returns the score and the evaluation count. isBuy is asked at creation and again on every
 * resume, and a yes() answer disables the pay button. The pay button, or a 326 result back from
 * the evaluation screen, opens the pay screen with values read from the filled text views, so both
 * depend on the details response having arrived.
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
import com.ly.qinlala.bean.ScoreBean;
import com.ly.qinlala.bean.TeacherTrainBean;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_artdetail)
public class ArtExchangeDetailAct extends BaseAct implements ViewPager.OnPageChangeListener{
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;
    @ViewID(R.id.tv_de_pay)
    TextView tv_de_pay;
    @ViewID(R.id.tea_tra_con)
    TextView m_con;
    @ViewID(R.id.tea_tra_con_text)
    TextView m_conte;
    @ViewID(R.id.te_ps)
    TextView tea_ps;
    @ViewID(R.id.page_tenum)
    TextView pa_num;
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;
    @ViewID(R.id.tea_tra_name)
    TextView m_title;
    @ViewID(R.id.tea_tra_oldpic)
    TextView m_oldpic;
    @ViewID(R.id.tea_tra_nowpic)
    TextView m_nowpic;
    @ViewID(R.id.tea_tra_time)
    TextView m_time;
    @ViewID(R.id.tea_tra_address)
    TextView m_address;
    @ViewID(R.id.sign_info)
    RelativeLayout sing;

    /**
     * Pages for the ViewPager, with the video first if present and then the images; onPageSelected
     * uses its size for the page counter.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Null until the details response parses; the click and result handlers check it and its
     * result before reading the price and charge flag.
     */
    private TeacherTrainBean teacherTrainBean;
    private ViewAdapter viewAdapter;
    private JZVideoPlayerStandard playerStandard;
    /**
     * Product key for every request here, and passed on to the evaluation and pay screens.
     */
    private String id;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // All setup runs in chkPer's normal() callback; its fin() callback closes the screen
        // instead.
        chkPer("CommunicationDetails", new perBack() {
            @Override
            public void normal() {
                id=getIntent().getStringExtra("id");

                // From API 21 the layout extends under a transparent status bar; LAYOUT_STABLE
                // keeps the insets fixed when system bars change.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                }

                sing.setVisibility(View.GONE);

                // Each callback fills its own set of views, so the two requests may finish in
                // either order.
                getData();
                getPs();
                // Registered before any adapter exists; page events only start once setView sets
                // one.
                viewPager.addOnPageChangeListener(ArtExchangeDetailAct.this);
                // Only yes() is overridden here, so the button stays enabled unless the product is
                // reported as already signed up.
                isBuy(id, new IBuyBack() {
                    @Override
                    public void yes() {
                        //已报名
                        tv_de_pay.setText("已报名");
                        tv_de_pay.setEnabled(false);
                    }
                });
            }

            @Override
            public void fin() {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //刷新是否已报名
        isBuy(id, new IBuyBack() {
            @Override
            public void yes() {
                //已报名
                tv_de_pay.setText("已报名");
                tv_de_pay.setEnabled(false);
            }
        });
    }

    @Override
    public void things(View v) {
        switch (v.getId()){
            case R.id.iv_detail_msg:
                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_share:
                String shareUrl = "http://share.example:8080/share/artExchange.html?productid=" + id;
                // The title comes from the displayed text, so it is empty if the details have not
                // loaded yet.
                IntentUtils.toShare(mContext, m_title.getText().toString(), shareUrl);
                break;
            case R.id.tv_list_evaluate:
                Intent intent1 = new Intent(mContext, CationEvaluateAct.class);
                intent1.putExtra("id", id);
                intent1.putExtra("title", m_title.getText().toString());
                intent1.putExtra("oldpic", m_oldpic.getText().toString());
                intent1.putExtra("nowpic", m_nowpic.getText().toString());
                intent1.putExtra("bm", m_con.getText().toString());
                intent1.putExtra("fen", tea_ps.getText().toString());
                intent1.putExtra("pjnum", pj_num.getText().toString());
                // The evaluation screen receives the texts already displayed here, not the bean,
                // and is started for a result so onActivityResult can continue to payment.
                startActivityForResult(intent1, 326);
                break;
            case R.id.tv_de_pay:
                // Ignored until details have loaded, because the price and charge flag are read
                // from the bean.
                if (teacherTrainBean == null || teacherTrainBean.getResult() == null) {
                    break;
                }
                Intent intent = new Intent(mContext, ArtExchangePayAct.class);
                intent.putExtra("id", id);
                intent.putExtra("title", m_title.getText().toString());
                intent.putExtra("time", m_time.getText().toString());
                intent.putExtra("address", m_address.getText().toString());
                // The price is sent as a string through concatenation, while free carries the raw
                // charge flag, where 0 means free as in setView.
                intent.putExtra("pic", "" + teacherTrainBean.getResult().getTProduct().getNewPrice());
                intent.putExtra("free", teacherTrainBean.getResult().getTProduct().getIsCharge());
                startActivity(intent);
                break;
            case R.id.sign_info:
                startActivity(new Intent(mContext, ArtExchangeInfoAct.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the returned result code; 326 repeats the pay button's hand-off with the
        // same extras.
        switch (resultCode) {
            case 326:// 报名
                if (teacherTrainBean == null || teacherTrainBean.getResult() == null) {
                    break;
                }
                Intent intent = new Intent(mContext, ArtExchangePayAct.class);
                intent.putExtra("id", id);
                intent.putExtra("title", m_title.getText().toString());
                intent.putExtra("time", m_time.getText().toString());
                intent.putExtra("address", m_address.getText().toString());
                intent.putExtra("pic", "" + teacherTrainBean.getResult().getTProduct().getNewPrice());
                intent.putExtra("free", teacherTrainBean.getResult().getTProduct().getIsCharge());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Requests the average score and evaluation count for id. On success the score shows as, for
     * example, 4.5 / 5 and the count follows the label. A parse error leaves both views unchanged,
     * a bad result code shows the server message, and a transport failure shows a timeout toast.
     */
    private void getPs() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/productScoreAndComm/selectProductRatings");
        addHeader(params);
        params.addParameter("productid", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();//清除缓存
        params.post();
        L.e("艺术交流评分》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams request, Header responseHeader, String data, boolean success) {
                L.e("艺术交流评分《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        try {
                            ScoreBean pxEvaAndScoreBean = JsonUtils.jsonToObject(data, ScoreBean.class);
                            tea_ps.setText(pxEvaAndScoreBean.getResult().getAverageScore()+" / 5");
                            pj_num.setText("评价 "+pxEvaAndScoreBean.getResult().getEvaluateCount());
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
     * Fetches product details. setView runs only when both the bean and its result are non-null,
     * so an empty result leaves the screen unfilled with no message.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/index/selectFacultyTrainingDeail");
        addHeader(params);
        params.addParameter("productId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();//清除缓存
        params.post();
        L.e("艺术交流详情》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams request, Header responseHeader, String data, boolean success) {
                L.e("艺术交流详情《《《", data + "");
                if (success) {
                    if (resultCode(data)) {
                        try {
                            // Stored in the field even when its result is null; the pay handlers
                            // check both before using it.
                            teacherTrainBean = JsonUtils.jsonToObject(data, TeacherTrainBean.class);

                            if (teacherTrainBean != null) {
                                if (teacherTrainBean.getResult() != null) {
                                    setView();
                                }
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
     * Requires getTProduct() to be non-null, because getData only checks the bean and its result.
     */
    private void setView() {
        m_title.setText(teacherTrainBean.getResult().getTProduct().getProductName());
        m_oldpic.setText("￥" + teacherTrainBean.getResult().getTProduct().getOldPrice());
        // A charge flag of 0 shows the free label; any other value shows ¥ plus the new price, for
        // example ¥120.
        if (teacherTrainBean.getResult().getTProduct().getIsCharge() == 0) {//免费
            m_nowpic.setText("免费");
        } else {
            m_nowpic.setText("￥" + teacherTrainBean.getResult().getTProduct().getNewPrice());
        }
        // ORs in strike-through so the paint's existing flags are kept.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        m_con.setText("" + teacherTrainBean.getResult().getTProduct().getTheRegistrationNumber());
        // The activity time is turned into a string before DateUtils formats it.
        m_time.setText(DateUtils.getStringTime("" + teacherTrainBean.getResult().getTProduct().getActivityTime()));
        m_address.setText(teacherTrainBean.getResult().getTProduct().getActivityAddr());
        m_conte.setText(teacherTrainBean.getResult().getTProduct().getProductDeail());

        //添加视频
        if (teacherTrainBean.getResult().getIntroduceVideo() != null && teacherTrainBean.getResult().getIntroduceVideo().size() > 0) {
            // Only the first introduce video becomes a page, placed before any images, and its URL
            // is also handed to the thumbnail loader.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            playerStandard = view.findViewById(R.id.videoplayer);
            String videoUrl = teacherTrainBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(videoUrl, 0, "");
            Tools.loadImage(mContext, videoUrl, playerStandard.thumbImageView);
            viewList.add(view);
        }

        //添加图片
        if (teacherTrainBean.getResult().getPicList() != null && teacherTrainBean.getResult().getPicList().size() > 0) {
            // One page per picture, in list order; a video plus three pictures gives four pages
            // and a counter of 1/4.
            for (int i = 0; i < teacherTrainBean.getResult().getPicList().size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView image = view.findViewById(R.id.item_pic);
                Tools.loadImage(mContext, teacherTrainBean.getResult().getPicList().get(i).getProductUrl(), image);
                viewList.add(view);
            }
        }

        viewAdapter = new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        // With no pages, the counter keeps its layout text.
        if (viewList.size() > 0) {
            pa_num.setText("1/" + viewList.size());
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player handled the press, and only otherwise does the
        // activity close.
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player when the screen pauses, so playback does not continue in the
        // background.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position is zero-based, so the third of four pages shows 3/4.
        pa_num.setText((position + 1) + "/" + viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

/*
 * Shows one teacher-training product. On setup it reads the product id from the launching intent,
 * then fires two independent POST requests: one for the detail and one for the rating summary.
 * Their callbacks fill the text views and build the swipeable media pager. The parsed detail is
 * kept in teacherTrainBean, which the pay paths read later, so they do nothing until the detail
 * request has succeeded. Taps arrive through things, the enrolled state is checked on setup and on
 * every resume, and video playback is released on pause.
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

/**
 *@describe 师资培训详情
 */

@ContentView(R.layout.act_teach_train)
public class TeacherTrainDetailAct extends BaseAct implements ViewPager.OnPageChangeListener{

    @ViewID(R.id.page_tenum)
    TextView pa_num;
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;
    @ViewID(R.id.te_ps)
    TextView tea_ps;
    @ViewID(R.id.tea_tra_con)
    TextView m_con;
    @ViewID(R.id.tea_tra_con_text)
    TextView m_conte;
    @ViewID(R.id.tea_tra_name)
    TextView m_title;
    @ViewID(R.id.tea_tra_time)
    TextView m_time;
    @ViewID(R.id.sign_info)//中间信息
            RelativeLayout sing;
    @ViewID(R.id.tea_tra_address)
    TextView m_address;
    @ViewID(R.id.tea_tra_nowpic)
    TextView m_nowpic;
    @ViewID(R.id.tea_tra_oldpic)
    TextView m_oldpic;
    @ViewID(R.id.tv_de_pay)
    TextView tv_de_pay;
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;

    /**
     * Pager pages in display order: the optional intro video first, then one page per picture. Its
     * size is the denominator of the page counter.
     */
    private List<View> viewList=new ArrayList<>();
    private ViewAdapter viewAdapter;
    /**
     * Parsed detail response. It stays null until getData succeeds, and the pay paths skip while
     * it or its result is null.
     */
    private TeacherTrainBean teacherTrainBean;
    private JZVideoPlayerStandard playerStandard;

    /**
     * Product id from the launching intent. It is sent with both requests and passed to the share,
     * pay and evaluation screens.
     */
    private String id;


    /**
     * Click dispatcher keyed on view id; ids without a case are ignored.
     */
    @Override
    public void things(View v) {
       switch (v.getId()){
           case R.id.iv_detail_back:
               finish();
               break;
           case R.id.iv_detail_msg:
               IntentUtils.toMsg(mContext);
               break;
           case R.id.iv_detail_share:
               // The share link is built by appending the product id as a query parameter, and the
               // displayed title is used as the share title.
               String sh="http://share.example:8080/share/teacherTraining.html?productid="+id;
               IntentUtils.toShare(mContext,m_title.getText().toString(),sh);
               break;
           case R.id.tv_de_pay:
               // Before the detail has loaded there is no price or charge flag to send, so the tap
               // does nothing.
               if (teacherTrainBean==null||teacherTrainBean.getResult()==null){
                   break;
               }
               Intent payIntent=new Intent(mContext, ArtExchangePayAct.class);
               payIntent.putExtra("id",id);
               payIntent.putExtra("title",m_title.getText().toString());
               payIntent.putExtra("time",m_time.getText().toString());
               payIntent.putExtra("address",m_address.getText().toString());
               // The price is sent as a string even for free products; the isCharge value travels
               // separately under the free key.
               payIntent.putExtra("pic",""+teacherTrainBean.getResult().getTProduct().getNewPrice());
               payIntent.putExtra("free",teacherTrainBean.getResult().getTProduct().getIsCharge());
               startActivity(payIntent);
               break;
           case R.id.tv_list_evaluate:
               // The evaluation screen gets the values as currently displayed, so before the
               // requests return it receives whatever the views show at that moment.
               Intent intent=new Intent(mContext,CationEvaluateAct.class);
               intent.putExtra("id",id);
               intent.putExtra("title",m_title.getText().toString());
               intent.putExtra("oldpic",m_oldpic.getText().toString());
               intent.putExtra("nowpic",m_nowpic.getText().toString());
               intent.putExtra("bm",m_con.getText().toString());
               intent.putExtra("fen",tea_ps.getText().toString()); //评星分
               intent.putExtra("pjnum",pj_num.getText().toString());//评价人数
               // Started with request code 326; onActivityResult reacts to a returned result code
               // of 326.
               startActivityForResult(intent,326);
               break;
           case R.id.sign_info:
               Intent sign=new Intent(mContext, ArtExchangeInfoAct.class);
               startActivity(sign);
               break;
       }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // Setup runs only in the normal callback of chkPer; the fin callback closes the screen
        // instead.
        chkPer("QualificationsAacteqDetails", new BaseAct.perBack() {
            @Override
            public void fin() {
                finish();
            }

            @Override
            public void normal() {
                id=getIntent().getStringExtra("id");
                // setStatusBarColor exists from API 21, hence the version check. The two layout
                // flags let the content draw under the now transparent status bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    View decorView = getWindow().getDecorView();
                    decorView.setSystemUiVisibility(option);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);}

                sing.setVisibility(View.GONE);//中间信息
                // The two requests are independent, so their callbacks may fill the views in
                // either order.
                getData();
                getPs();
                // Registering here keeps pa_num in step with swipes through onPageSelected.
                viewPager.addOnPageChangeListener(TeacherTrainDetailAct.this);
                // yes replaces the pay label with the enrolled text and disables the button, so
                // further taps on it no longer open the pay screen.
                isBuy(id, new IBuyBack() {
                    @Override
                    public void yes() {
                        tv_de_pay.setText("已报名");
                        tv_de_pay.setEnabled(false);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeating the check on resume lets the button update after returning from the pay
        // screen.
        isBuy(id, new IBuyBack() {
            @Override
            public void yes() {
                tv_de_pay.setText("已报名");
                tv_de_pay.setEnabled(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code. A 326 opens the pay screen with the
        // same extras and the same null guard as the pay button.
        switch (resultCode){
            case 326:
                if (teacherTrainBean==null||teacherTrainBean.getResult()==null){
                    break;
                }
                Intent payIntent=new Intent(mContext, ArtExchangePayAct.class);
                payIntent.putExtra("id",id);
                payIntent.putExtra("title",m_title.getText().toString());
                payIntent.putExtra("time",m_time.getText().toString());
                payIntent.putExtra("address",m_address.getText().toString());
                payIntent.putExtra("pic",""+teacherTrainBean.getResult().getTProduct().getNewPrice());
                payIntent.putExtra("free",teacherTrainBean.getResult().getTProduct().getIsCharge());
                startActivity(payIntent);
                break;

        }
    }


    /**
     * Fetches the rating summary. For example, an average of 4.5 with 12 evaluations is written as
     * "4.5 / 5" and "评价 12". A failed transport shows a timeout toast, a non-OK result shows the
     * server message, and a parse error only logs, leaving the views unchanged.
     */
    private void getPs() {
        HttpParams hp=new HttpParams("http://203.0.113.10:80/productScoreAndComm/selectProductRatings");
        addHeader(hp);
        hp.addParameter("productid",id);
        hp.setRequestHint("正在请求数据 ...");
        hp.noCache();
        hp.post();
        L.e("师资培训评分》》》",hp.getKey()+"");
        request(hp, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String response, boolean success) {
                L.e("师资培训评分《《《",response+"");
                if (success){
                    if (resultCode(response)){
                        try {
                            ScoreBean scoreBean=JsonUtils.jsonToObject(response,ScoreBean.class);
                            tea_ps.setText(scoreBean.getResult().getAverageScore()+" / 5");
                            pj_num.setText("评价 "+scoreBean.getResult().getEvaluateCount());
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast(resultMsg(response));
                    }
                }else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fetches the detail using the parameter key productId, while getPs sends productid. setView
     * runs only when the parsed bean and its result are non-null; failures are reported the same
     * way as in getPs.
     */
    private void getData() {
        HttpParams hp=new HttpParams("http://203.0.113.10:80/index/selectFacultyTrainingDeail");
        addHeader(hp);
        hp.addParameter("productId",id);
        hp.setRequestHint("正在请求数据 ...");
        hp.noCache();
        hp.post();
        L.e("师资培训详情》》》",hp.getKey()+"");
        request(hp, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String response, boolean success) {
                L.e("师资培训详情《《《",response+"");
                if (success){
                    if (resultCode(response)){
                        try {
                            teacherTrainBean=JsonUtils.jsonToObject(response,
                                    TeacherTrainBean.class);
                            if (teacherTrainBean!=null&&teacherTrainBean.getResult()!=null){
                                setView();
                            }
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast(resultMsg(response));
                    }
                }else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fills the text views from the product, then builds the pager pages. It needs getTProduct to
     * be non-null.
     */
    private void setView() {
        m_title.setText(teacherTrainBean.getResult().getTProduct().getProductName());
        m_oldpic.setText("￥"+teacherTrainBean.getResult().getTProduct().getOldPrice());
        // OR-ing keeps the paint's existing flags and adds the strike-through for the old price.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // An isCharge of 0 shows the current price as 免费; any other value shows the new price with
        // the currency sign.
        if(teacherTrainBean.getResult().getTProduct().getIsCharge()==0){
            m_nowpic.setText("免费");
        }else {
            m_nowpic.setText("￥"+teacherTrainBean.getResult().getTProduct().getNewPrice());
        }
        m_con.setText(""+teacherTrainBean.getResult().getTProduct().getTheRegistrationNumber());
        // The activity time is turned into a string before DateUtils formats it.
        m_time.setText(DateUtils.getStringTime(teacherTrainBean.getResult().getTProduct()
                .getActivityTime()+""));
        m_address.setText(teacherTrainBean.getResult().getTProduct().getActivityAddr());
        m_conte.setText(teacherTrainBean.getResult().getTProduct().getProductDeail());

        // Only the first intro video is used. It becomes page 0, and its URL is also passed to the
        // thumbnail loader.
        if (teacherTrainBean.getResult().getIntroduceVideo()!=null
                &&teacherTrainBean.getResult().getIntroduceVideo().size()>0){
            View videoVie= LayoutInflater.from(mContext).inflate(R.layout
                    .item_video_layout,null);
            playerStandard=videoVie.findViewById(R.id.videoplayer);
            String videoUrl=teacherTrainBean.getResult().getIntroduceVideo().get(0).getProductUrl();
            playerStandard.setUp(videoUrl,0,"");
            Tools.loadImage(mContext,videoUrl,playerStandard.thumbImageView);
            viewList.add(videoVie);
        }

        if (teacherTrainBean.getResult().getPicList()!=null&&teacherTrainBean.getResult().getPicList()
                .size()>0){
            // One inflated page per picture, appended after the video page if there is one.
            for (int i=0;i<teacherTrainBean.getResult().getPicList().size();i++){
                View picVie= LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout,null);
                ImageView imageView=picVie.findViewById(R.id.item_pic);
                Tools.loadImage(mContext,teacherTrainBean.getResult().getPicList().get(i).getProductUrl(),
                        imageView);
                viewList.add(picVie);
            }
        }
        viewAdapter=new ViewAdapter(viewList);
        viewPager.setAdapter(viewAdapter);
        // The counter is set only when there is at least one page. For example, one video and
        // three pictures give 4 pages and "1/4".
        if (viewList.size()>0){
            pa_num.setText("1/"+viewList.size());
        }

    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press itself, for example when leaving full screen,
        // the activity stays open.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases any playing video when the screen leaves the foreground.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so page index 2 of 4 shows "3/4".
        pa_num.setText((position+1)+"/"+viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

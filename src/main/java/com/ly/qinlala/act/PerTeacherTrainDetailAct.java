/*
 * Detail screen for one teacher-training product, identified by the id extra. onViewCreated starts
 * two independent requests. getData loads the product, and setView fills the text fields and
 * builds the pager pages: an optional video page first, then one image page per picture. getPs
 * fills in the score and the review count. When the review link is tapped, these displayed texts
 * are copied into extras for PerSzCationEvaluateAct, so that screen shows whatever the views hold
 * at tap time. The video player is released on pause and gets first chance at each back press.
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
import com.ly.qinlala.util.LjUtils;
import com.ly.qinlala.util.Tools;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_perteach_train)
public class PerTeacherTrainDetailAct extends BaseAct implements ViewPager.OnPageChangeListener{


    @ViewID(R.id.tea_tra_name)
    TextView m_title;

    @ViewID(R.id.tea_tra_oldpic)
    TextView m_oldpic;

    @ViewID(R.id.tea_tra_nowpic)
    TextView m_nowpic;

    @ViewID(R.id.tea_tra_con)
    TextView m_con;

    @ViewID(R.id.tea_tra_time)
    TextView m_time;

    @ViewID(R.id.tea_tra_address)
    TextView m_address;

    @ViewID(R.id.tea_tra_con_text)
    TextView m_conte;

    @ViewID(R.id.page_tenum)
    TextView pa_num;

    @ViewID(R.id.te_ps)
    TextView tea_ps;

    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;

    /**
     * Product id from the launching Intent; used by both requests, the share URL and the
     * review-screen extras.
     */
    private String id;
    /**
     * Filled by the getData response and null until then; setView reads it and the sign_info tap
     * passes it on.
     */
    private TeacherTrainBean teacherTrainBean;


    @ViewID(R.id.sign_info)
    RelativeLayout sing;



    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_msg:
                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_share:

                // The share link is built by appending the product id as a query value; the
                // current title text is used as the share title.
                String url = "http://web.share-host.example:8080/share/teacherTraining.html?productid=" + id;

                IntentUtils.toShare(mContext,m_title.getText().toString(),url);

                break;

            case R.id.tv_list_evaluate:

                /***师资评价*/
                Intent intent = new Intent(mContext, PerSzCationEvaluateAct.class);
                intent.putExtra("id",id);

                intent.putExtra("title",m_title.getText().toString());
                intent.putExtra("oldpic",m_oldpic.getText().toString());
                intent.putExtra("nowpic",m_nowpic.getText().toString());

                intent.putExtra("bm", m_con.getText().toString());
                intent.putExtra("fen",tea_ps.getText().toString());
                intent.putExtra("pjnum",pj_num.getText().toString());
                startActivity(intent);
                break;
            case R.id.sign_info:
                Intent intent1 = new Intent(mContext,ArtExchangeInfoAct.class);
                // Passing the bean through putExtra needs TeacherTrainBean to be Serializable or
                // Parcelable.
                intent1.putExtra("data",teacherTrainBean);
                startActivity(intent1);


                break;
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, not the request code, so any screen started for a result
        // that returns 326 triggers the toast.
        switch (resultCode){
            case 326:
                LjUtils.showToast(mContext,"立即报名");
                break;

        }
    }
    @ViewID(R.id.tit_pic_vp)
    ViewPager viewPager;
    /**
     * Pager pages in display order; their count is the denominator of the page counter.
     */
    private List<View> viewList = new ArrayList<>();

    private ViewAdapter viewAdapter;


    private JZVideoPlayerStandard playerStandard;
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        id =getIntent().getStringExtra("id");

        // On Lollipop and later, content is laid out under a transparent status bar;
        // setStatusBarColor needs API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // The sign-up area starts hidden; within this class only this call changes its visibility.
        sing.setVisibility(View.GONE);

        // The two requests run independently and may finish in either order; each callback writes
        // to its own views.
        getData();

        getPs();

        viewPager.addOnPageChangeListener(this);


    }


    private void getPs(){
        HttpParams params = new HttpParams("http://203.0.113.1:80/productScoreAndComm/selectProductRatings");
        addHeader(params);
        params.addParameter("productid", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        /**接口*/
        L.e("师资培训评分》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respone, String result, boolean isServiceData) {
                L.e("师资培训评分《《《", "" + result);
                if (isServiceData) {
                    if (resultCode(result)) {
                        try {
                            ScoreBean scoreBean = JsonUtils.jsonToObject(result, ScoreBean.class);

                            // Shows the average over a fixed scale of 5, e.g. averageScore 4.5
                            // displays "4.5/5".
                            tea_ps.setText(scoreBean.getResult().getAverageScore()+"/5");

                            pj_num.setText("评价 "+scoreBean.getResult().getEvaluateCount());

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



    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.1:80/index/selectFacultyTrainingDeail");
        addHeader(params);
        params.addParameter("productId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        /**接口*/
        L.e("师资培训详情》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams requestParams, Header respone, String result, boolean isServiceData) {
                L.e("师资培训详情《《《", "" + result);
                if (isServiceData) {
                    if (resultCode(result)) {
                        try {
                            teacherTrainBean = JsonUtils.jsonToObject(result, TeacherTrainBean.class);

                            // setView dereferences getResult and getTProduct, so it runs only when
                            // a result object was parsed.
                            if (teacherTrainBean != null && teacherTrainBean.getResult() != null) {
                                setView();
                            }

                        } catch (JsonException e) {
                            e.printStackTrace();
                            showToast("数据解析失败");
                            // Unlike getPs, a parse failure here closes the screen, since there is
                            // no product to show.
                            finish();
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

    private void setView() {

        m_title.setText(teacherTrainBean.getResult().getTProduct().getProductName());
        m_oldpic.setText("￥" + teacherTrainBean.getResult().getTProduct().getOldPrice());
        // Same strike-through technique as on the review screen: the flag is ORed into the
        // existing paint flags.
        m_oldpic.getPaint().setFlags(m_oldpic.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        m_nowpic.setText("￥" + teacherTrainBean.getResult().getTProduct().getNewPrice());
        m_con.setText(teacherTrainBean.getResult().getTProduct().getTheRegistrationNumber()+"");
        // activityTime is concatenated with "" to make a String before DateUtils formats it.
        m_time.setText(DateUtils.getStringTime(teacherTrainBean.getResult().getTProduct().getActivityTime()+""));
        m_address.setText(teacherTrainBean.getResult().getTProduct().getActivityAddr());
        m_conte.setText(teacherTrainBean.getResult().getTProduct().getProductDeail());





        // Only the first introduce video is used, and it becomes page 0 ahead of the pictures.
        if (null != teacherTrainBean.getResult().getIntroduceVideo() && teacherTrainBean.getResult().getIntroduceVideo().size() > 0){
            View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_video_layout, null);
            playerStandard = (JZVideoPlayerStandard) view1.findViewById(R.id.videoplayer);

            String url = teacherTrainBean.getResult().getIntroduceVideo().get(0).getProductUrl();

            playerStandard.setUp(url, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");

            // The thumbnail is loaded from the video URL itself.
            Tools.loadImage(mContext,url,playerStandard.thumbImageView);

            viewList.add(view1);
        }

        if (teacherTrainBean.getResult().getPicList() != null && teacherTrainBean.getResult().getPicList().size() > 0){

            // Each picture gets its own inflated page, appended after the optional video page.
            for (int i =0;i<teacherTrainBean.getResult().getPicList().size();i++){
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.item_pic_layout, null);
                ImageView imageView = (ImageView) view1.findViewById(R.id.item_pic);
                Tools.loadImage(mContext,teacherTrainBean.getResult().getPicList().get(i).getProductUrl(),imageView);

                viewList.add(view1);
            }
        }


        viewAdapter = new ViewAdapter(viewList);
        // A fresh adapter is created each time setView runs; setView is called once per successful
        // getData.
        viewPager.setAdapter(viewAdapter);

        // Example: one video plus three pictures gives four pages and "1/4". With no pages, the
        // counter keeps its layout text.
        if (viewList.size() > 0){
            pa_num.setText("1/"+viewList.size());
        }
    }



    @Override
    public void onBackPressed() {

        // When the player reports it handled the press, the activity does not finish.
        if (JZVideoPlayerStandard.backPress()) {

            return;

        }

        super.onBackPressed();

    }

    @Override

    protected void onPause() {

        super.onPause();

        // Releasing on pause stops playback whenever the screen is left or covered.
        JZVideoPlayerStandard.releaseAllVideos();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based; position+1 is evaluated as an int before the string
        // concatenation, so position 2 of 4 pages shows "3/4".
        pa_num.setText(position+1+"/"+viewList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

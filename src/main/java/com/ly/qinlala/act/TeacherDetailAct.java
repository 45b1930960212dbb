/*
 * Shows one teacher's profile page. Once the permission check passes, it reads the teacher id from
 * the launching intent, requests the profile and the rating summary, and builds five fragments
 * that all receive that id. Two tab bars with the same five titles choose the visible fragment and
 * are kept on the same position. That position is also stored in pullType, so scrolling to the
 * bottom asks only the visible fragment for more data. A scroll listener shows or hides the
 * floating filayout by where a marker view sits on screen, and the follow checkbox posts follow or
 * unfollow requests, switching back when the server refuses.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.ScoreBean;
import com.ly.qinlala.bean.UserDetBean;
import com.ly.qinlala.frag.CoachDeInfoFrag;
import com.ly.qinlala.frag.FragmentManager;
import com.ly.qinlala.frag.RecommendDeInfoFrag;
import com.ly.qinlala.frag.TeCLInfoFrag;
import com.ly.qinlala.frag.TeacherQChFrag;
import com.ly.qinlala.frag.VideoDeInfoFrag;
import com.ly.qinlala.util.DateUtils;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.SmartScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师详情
 */
@ContentView(R.layout.act_teacherdetail)
public class TeacherDetailAct extends BaseAct implements CompoundButton.OnCheckedChangeListener, TabLayout.OnTabSelectedListener {
    @ViewID(R.id.tabl_find_detail)
    TabLayout commonTabLayout;
    @ViewID(R.id.tabl_find_detail2)
    TabLayout commonTabLayout2;
    @ViewID(R.id.te_ps)
    TextView tea_ps;
    @ViewID(R.id.tv_list_evaluate)
    TextView pj_num;
    @ViewID(R.id.tea_head)
    ImageView tea_head;
    @ViewID(R.id.tea_name)
    TextView tea_name;
    @ViewID(R.id.tea_age)
    TextView tea_age;
    @ViewID(R.id.tea_info)
    TextView tea_info;
    @ViewID(R.id.tea_address)
    TextView tea_address;
    @ViewID(R.id.tea_slogan)
    TextView tea_slogan;
    @ViewID(R.id.iv_detail_collection)
    CheckBox collection;
    @ViewID(R.id.fi_layout)
    LinearLayout filayout;
    @ViewID(R.id.rl_find_title)
    RelativeLayout tit;
    @ViewID(R.id.tea_title_name)
    TextView tea_title_name;
    @ViewID(R.id.po_view)
    View pivi;
    @ViewID(R.id.lay_emp)
    LinearLayout emp_lay;

    /**
     * Teacher id from the intent extra "id". Every request, the share link and the fragment
     * arguments use it, and it is passed on to the ratings screen.
     */
    private String id;
    /**
     * Screen y offset set once in normal(); scrollViewListener adds the title bar height to it to
     * get the point where filayout appears.
     */
    private int topHeight;
    @ViewID(R.id.psw_find)
    SmartScrollView pullScrollView;

    FragmentManager manager;
    /**
     * Held in tab order, so a fragment's index equals its tab position in both tab bars.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TeacherQChFrag teacherQChFrag;
    private TeCLInfoFrag teCLInfoFrag;
    private VideoDeInfoFrag videoDeInfoFrag;
    private CoachDeInfoFrag coachDeInfoFrag;
    private RecommendDeInfoFrag recommendDeInfoFrag;
    /**
     * Position of the selected tab, 0 to 4. It starts at 0 to match switchFragment(0) in setPager.
     */
    private int pullType = 0;

    /**
     * Dispatches clicks by view id; ids not listed here are ignored.
     */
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
                // The share title reads the name from tea_name, so until getData fills it in, the
                // title uses whatever text the layout holds.
                String url = "http://web.share-host.example:8080/share/LookTeacherPage.html?userIds=" + id;
                IntentUtils.toShare(mContext, tea_name.getText().toString() + "详情", url);
                break;
            case R.id.tv_list_evaluate:
                Intent intent = new Intent(mContext, TeacherEvaluateAct.class);
                // Sent under the key "id", which is the extra TeacherEvaluateAct reads.
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // All setup runs only in normal(); on fin() the screen closes without building anything.
        chkPer("DetailsOfTheTeacher", new perBack() {

            @Override
            public void fin() {
                finish();
            }

            @Override
            public void normal() {
                // Read first, because setPager puts id in the fragment arguments and getData and
                // getPs send it.
                id = getIntent().getStringExtra("id");
                // 获取顶部标题栏的高度，即最底部的距离
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;// 状态栏的高度
                int contentViewTop = getWindow().findViewById(android.R.id.content).getTop();
                // For example, a status bar of 60 and a content top of 0 give a topHeight of 60 +
                // 0 + 80 = 140.
                topHeight = contentViewTop + statusBarHeight + 80;
                pullScrollView.setScrollViewListener(scrollViewListener);
                // Both listeners are field initializers, so they already exist when this runs.
                pullScrollView.setScanScrollChangedListener(SmartScrollView);
                setTab();
                setPager();
                addListener();
                getData();
                getPs();
            }
        });
    }

    /**
     * The order of titles must match the fragment order in setPager and the cases in onPull; both
     * bars use the same order so one position means the same tab in each.
     */
    private void setTab() {
        commonTabLayout.addTab(commonTabLayout.newTab().setText("精彩瞬间"));
        commonTabLayout.addTab(commonTabLayout.newTab().setText("招生信息"));
        commonTabLayout.addTab(commonTabLayout.newTab().setText("视频教学"));
        commonTabLayout.addTab(commonTabLayout.newTab().setText("辅导陪练"));
        commonTabLayout.addTab(commonTabLayout.newTab().setText("我的推荐"));


        commonTabLayout2.addTab(commonTabLayout2.newTab().setText("精彩瞬间"));
        commonTabLayout2.addTab(commonTabLayout2.newTab().setText("招生信息"));
        commonTabLayout2.addTab(commonTabLayout2.newTab().setText("视频教学"));
        commonTabLayout2.addTab(commonTabLayout2.newTab().setText("辅导陪练"));
        commonTabLayout2.addTab(commonTabLayout2.newTab().setText("我的推荐"));

    }

    private void addListener() {
        // Attached here; setViewText detaches it while it sets the state from the server.
        collection.setOnCheckedChangeListener(this);

    }

    private void setPager() {
        // One Bundle is shared by all five fragments, each reading the id under "teid".
        Bundle bundleA = new Bundle();
        bundleA.putString("teid", id);
        teacherQChFrag = new TeacherQChFrag();
        teacherQChFrag.setArguments(bundleA);
        fragments.add(teacherQChFrag);
        teCLInfoFrag = new TeCLInfoFrag();
        teCLInfoFrag.setArguments(bundleA);
        fragments.add(teCLInfoFrag);
        videoDeInfoFrag = new VideoDeInfoFrag();
        videoDeInfoFrag.setArguments(bundleA);
        fragments.add(videoDeInfoFrag);
        coachDeInfoFrag = new CoachDeInfoFrag();
        coachDeInfoFrag.setArguments(bundleA);
        fragments.add(coachDeInfoFrag);
        recommendDeInfoFrag = new RecommendDeInfoFrag();
        recommendDeInfoFrag.setArguments(bundleA);
        fragments.add(recommendDeInfoFrag);
        manager = new FragmentManager(this, R.id.mian_Fragment);
        manager.initFragment(fragments);
        // Tab listeners are attached only after setTab added the tabs, so the automatic selection
        // of the first added tab never reaches onTabSelected.
        manager.switchFragment(0);
        commonTabLayout.addOnTabSelectedListener(this);
        commonTabLayout2.addOnTabSelectedListener(this);

    }

    /**
     * Loads the teacher's profile. Success fills the header through setViewText; a server error,
     * parse error or connection failure shows emp_lay instead.
     */
    private void getData() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/teacher/selectTeacherInfo");
        addHeader(params);
        params.addParameter("teacherId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("老师详情》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String d, boolean isSuccess) {
                L.e("老师详情《《《", d + "");
                if (isSuccess) {
                    if (resultCode(d)) {
                        try {
                            UserDetBean userBean = JsonUtils.jsonToObject(d, UserDetBean.class);
                            setViewText(userBean);
                        } catch (JsonException e) {
                            emp_lay.setVisibility(View.VISIBLE);
                            e.printStackTrace();
                        }
                    } else {
                        emp_lay.setVisibility(View.VISIBLE);
                        showToast(resultMsg(d));
                    }
                } else {
                    emp_lay.setVisibility(View.VISIBLE);
                    showToast("连接超时，请检查网络状态");
                }

            }
        });
    }

    /**
     * Loads the rating summary. On any failure tea_ps and pj_num keep their layout text and,
     * unlike getData, emp_lay stays hidden.
     */
    private void getPs() {
        HttpParams params = new HttpParams("http://203.0.113.10:80/teacherRatings/selectTeacherRatings");
        addHeader(params);
        params.addParameter("userIds", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("老师评分》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String d, boolean isSuccess) {
                L.e("老师评分《《《", d + "");
                if (isSuccess) {
                    if (resultCode(d)) {
                        try {
                            ScoreBean scoreBean = JsonUtils.jsonToObject(d, ScoreBean.class);
                            // For example, an average of 4.5 and a count of 12 show "4.5/5" and
                            // "评价 12".
                            tea_ps.setText(scoreBean.getResult().getAverageScore() + "/5");
                            pj_num.setText("评价 " + scoreBean.getResult().getEvaluateCount());
                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast(resultMsg(d));
                    }
                } else {
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    /**
     * Fills the header views from the profile; the name goes to both the title bar and the body.
     */
    private void setViewText(UserDetBean userBean) {
        Tools.loadImage(mContext, userBean.getResult().getUser().getHeadUrl(), tea_head);
        tea_title_name.setText(userBean.getResult().getUser().getUserName());

        tea_name.setText(userBean.getResult().getUser().getUserName());
        String sex;
        // Only 1 gives male; 0 or any other value gives female.
        if (userBean.getResult().getUser().getSix() == 1) {
            sex = "  性别 男";
        } else {
            sex = "  性别 女";
        }
        tea_age.setText("年龄 " + DateUtils.getAge("" + userBean.getResult().getUser().getBirthday()) + sex);
        String tt = userBean.getResult().getUser().getLabel();
        tea_info.setText(tt);
        tea_address.setText(userBean.getResult().getUserInfo().getOrganizationAddr());
        String tt2 = userBean.getResult().getUserInfo().getMotto();
        tea_slogan.setText(tt2);

        // Any isFocus other than 0 counts as followed. The listener is detached while the state
        // is set here, so loading the details posts nothing to attentionOrCancel.
        collection.setOnCheckedChangeListener(null);
        if (userBean.getResult().getIsFocus() == 0) {
            collection.setChecked(false);
        } else {
            collection.setChecked(true);
        }
        collection.setOnCheckedChangeListener(this);
    }

    /**
     * Runs only for user taps, since every change made in code detaches this listener first.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        HttpParams params = new HttpParams("http://203.0.113.10:80/attention/attentionOrCancel");
        addHeader(params);
        params.addParameter("id", id);
        // type "1" follows and "2" unfollows, taken from the box's state after the change. The box
        // is switched back if the server rejects the request.
        if (collection.isChecked()) {
            params.addParameter("type", "1");
        } else {
            params.addParameter("type", "2");
        }
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("关注》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header headers, String d, boolean isSuccess) {
                L.e("关注《《《", d + "");
                if (isSuccess) {
                    if (resultCode(d)) {

                    } else {
                        // Detached while switching back so the revert does not post another
                        // request.
                        collection.setOnCheckedChangeListener(null);
                        collection.setChecked(!collection.isChecked());
                        collection.setOnCheckedChangeListener(TeacherDetailAct.this);
                        showToast(resultMsg(d));
                    }
                } else {
                    // On a connection failure only the toast is shown and the box keeps its new
                    // state.
                    showToast("连接超时，请检查网络状态");
                }
            }
        });
    }

    // 滚动到底部时加载当前tab的更多数据
    SmartScrollView.ISmartScrollChangedListener SmartScrollView = new SmartScrollView.ISmartScrollChangedListener() {
        @Override
        public void onScrolledToBottom() {
            onPull();
        }

        @Override
        public void onScrolledToTop() {
        }
    };

    /**
     * Called when the scroll view reaches the bottom; any pullType outside 0 to 4 does nothing.
     */
    public void onPull() {
        switch (pullType) {
            case 0:
                teacherQChFrag.loadDa();
                break;
            case 1:
                teCLInfoFrag.loadDa();
                break;
            case 2:
                videoDeInfoFrag.loadDa();
                break;
            case 3:
                coachDeInfoFrag.loadDa();
                break;
            case 4:
                recommendDeInfoFrag.loadDa();
                break;
        }
    }

    /**
     * Selecting in one bar calls select() on the same position in both bars. The other bar then
     * fires onTabSelected once more, and that second pass stops because both tabs are already
     * selected, which fires only the empty onTabReselected. switchFragment therefore runs twice
     * with the same position.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        pullType = pos;
        manager.switchFragment(pos);
        commonTabLayout.getTabAt(pos).select();
        commonTabLayout2.getTabAt(pos).select();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // 根据滚动位置显示或隐藏悬浮的tab栏
    SmartScrollView.ScrollViewListener scrollViewListener = new SmartScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(SmartScrollView scrollView, int x, int y, int oldx, int oldy) {
            // For example, with topHeight 140 and a title height of 100, the threshold is 240: a
            // marker at y 230 shows filayout, and one at y 260 hides it. Each branch changes the
            // view only when it is not already in the target state.
            int hih = tit.getHeight();
            int[] location = new int[2];
            pivi.getLocationOnScreen(location);
            int locationY = location[1];
            if (locationY <= topHeight + hih && (filayout.getVisibility() == View.GONE || filayout.getVisibility() == View.INVISIBLE))
                filayout.setVisibility(View.VISIBLE);
            if (locationY > topHeight + hih && filayout.getVisibility() == View.VISIBLE) {
                filayout.setVisibility(View.GONE);
            }
        }
    };
}

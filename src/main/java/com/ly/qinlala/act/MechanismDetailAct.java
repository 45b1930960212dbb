/*
 * Shows an organization's detail page for the "id" intent extra, once the chkPer permission
 * callback reaches normal(). Setup measures a screen offset, wires scroll listeners, gives two tab
 * bars the same four tabs and fragments, and sends two POST requests: profile data (getData, then
 * setViewText) and a teacher list (getExcellent). Each change of the follow checkbox sends a
 * follow or unfollow request and reverts the box on failure. setCollectionChecked detaches the
 * checkbox listener while setting state in code, so only user taps send requests. Scrolling
 * toggles the filayout block by the marker view's screen position. Reaching the bottom calls
 * loadDa on the fragment of the tab stored in pullType.
 */
package com.ly.qinlala.act;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.mivovel.ui.view.widget.RoundImageView;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.bean.GrGoodTeaBean;
import com.ly.qinlala.bean.TabEntity;
import com.ly.qinlala.bean.UserDetBean;
import com.ly.qinlala.frag.ClassDetailsFrag;
import com.ly.qinlala.frag.ClassInfoFrag;
import com.ly.qinlala.frag.ClassVideoFrag;
import com.ly.qinlala.frag.FragmentManager;
import com.ly.qinlala.frag.TeacherQChFrag;
import com.ly.qinlala.util.IntentUtils;
import com.ly.qinlala.util.JsonException;
import com.ly.qinlala.util.JsonUtils;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.NoDoubleClickListener;
import com.ly.qinlala.util.Tools;
import com.ly.qinlala.view.SmartScrollView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_mechanismdetail)
public class MechanismDetailAct extends BaseAct implements OnTabSelectListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Swaps the fragments into the R.id.mian_Fragment container. It is built in setPager and used
     * by onTabSelect.
     */
    FragmentManager manager;

    @ViewID(R.id.teacher_list)
    LinearLayout teacher_list;
    @ViewID(R.id.tabl_find_detail)
    CommonTabLayout commonTabLayout;
    @ViewID(R.id.fi_layout)
    LinearLayout filayout;

    private ClassDetailsFrag classDetailsFrag;
    private TeacherQChFrag teacherQChFrag;
    private ClassInfoFrag classInfoFrag;
    private ClassVideoFrag classVideoFrag;
    /**
     * List order is the tab order: index 0 to 3 match the four tab titles, switchFragment
     * positions and the pullType cases in onPull.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @ViewID(R.id.iv_detail_collection)
    CheckBox collection;
    @ViewID(R.id.tabl_find_detail2)
    CommonTabLayout commonTabLayout2;

    @ViewID(R.id.psw_find)
    SmartScrollView pullScrollView;
    @ViewID(R.id.po_view)
    View pivi;
    @ViewID(R.id.rl_find_title)
    RelativeLayout tit;
    @ViewID(R.id.org_head)
    ImageView orgHead;
    @ViewID(R.id.org_name)
    TextView orgName;
    @ViewID(R.id.tit_org)
    TextView tit_org;
    @ViewID(R.id.org_lab)
    TextView orgLab;
    @ViewID(R.id.org_address)
    TextView orgAddress;
    @ViewID(R.id.org_motto)
    TextView orgMotto;

    /**
     * Set from the intent in normal(). It is sent with every request, put into every fragment's
     * arguments and added to the share link.
     */
    private String id;

    @Override
    public void things(View view) {
        // Dispatches clicks by view id; ids not listed here do nothing.
        switch (view.getId()) {
            case R.id.iv_detail_back:
                finish();
                break;
            case R.id.iv_detail_msg:
                IntentUtils.toMsg(mContext);
                break;
            case R.id.iv_detail_share:
                // The share link carries the organization id as the userIds query value, and the
                // share title is the displayed name plus "详情".
                String u = "http://share.example:8080/share/LookingInstitutions.html?userIds=" + id;
                IntentUtils.toShare(mContext, orgName.getText().toString() + "详情", u);
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle bundle) {
        // All setup runs inside normal(). If the check ends in fin(), the page closes without
        // loading anything.
        chkPer("AgencyForDetails", new perBack() {
            @Override
            public void fin() {
                finish();
            }

            @Override
            public void normal() {
                // Must be read first, since setPager and the requests below read id when they run.
                id = getIntent().getStringExtra("id");
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight = frame.top;
                int contentTop = getWindow().findViewById(android.R.id.content).getTop();
                // Sums the status bar height (frame.top), the content view's top and a fixed 80
                // px. For example, 63 + 0 + 80 = 143, which the scroll listener compares with the
                // marker's screen Y.
                topHeight = contentTop + statusBarHeight + 80;
                pullScrollView.setScrollViewListener(scrollViewListener);
                pullScrollView.setScanScrollChangedListener(SmartScrollView);
                // setPager registers the tab listeners and creates the fragments that onPull
                // needs. addListener runs before getData, so the follow state that getData loads
                // is applied through setCollectionChecked and does not send a request.
                setTab();
                setPager();
                addListener();
                getData();
                getExcellent();
            }
        });
    }

    private void setTab() {
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("机构详情", 0, 0));
        mTabEntities.add(new TabEntity("机构风采", 0, 0));
        mTabEntities.add(new TabEntity("招生信息", 0, 0));
        mTabEntities.add(new TabEntity("教学视频", 0, 0));
        commonTabLayout.setTabData(mTabEntities);
        // Both bars get identical entries, so a position means the same fragment on either bar.
        commonTabLayout2.setTabData(mTabEntities);
    }

    private void setPager() {
        // One Bundle is shared by all four fragments: "teid" is the organization id and "type" is
        // "1".
        Bundle bundleA = new Bundle();
        bundleA.putString("teid", id);
        bundleA.putString("type", "1");
        classDetailsFrag = new ClassDetailsFrag();
        classDetailsFrag.setArguments(bundleA);
        fragments.add(classDetailsFrag);

        teacherQChFrag = new TeacherQChFrag();
        teacherQChFrag.setArguments(bundleA);
        fragments.add(teacherQChFrag);

        classInfoFrag = new ClassInfoFrag();
        classInfoFrag.setArguments(bundleA);
        fragments.add(classInfoFrag);

        classVideoFrag = new ClassVideoFrag();
        classVideoFrag.setArguments(bundleA);
        fragments.add(classVideoFrag);
        manager = new FragmentManager(this, R.id.mian_Fragment);
        manager.initFragment(fragments);
        // Shows the first fragment, which matches pullType's initial 0.
        manager.switchFragment(0);

        commonTabLayout.setOnTabSelectListener(this);
        commonTabLayout2.setOnTabSelectListener(this);
    }

    private void addListener() {
        collection.setOnCheckedChangeListener(this);
    }

    /**
     * Removing the listener first stops setChecked from calling onCheckedChanged. Without it,
     * loading or reverting the state would send another follow request.
     */
    private void setCollectionChecked(boolean checked) {
        collection.setOnCheckedChangeListener(null);
        collection.setChecked(checked);
        collection.setOnCheckedChangeListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // Stored so that onPull loads more data into the fragment that is now visible.
        pullType = position;
        manager.switchFragment(position);
        // Both bars are updated so that whichever one is showing marks the same tab.
        commonTabLayout.setCurrentTab(position);
        commonTabLayout2.setCurrentTab(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    private void getExcellent() {
        // Asks for page 1 with a page size of 50, so at most one page of teachers is shown.
        HttpParams params = new HttpParams("http://203.0.113.1:80/index/selectGoodsTercher");
        addHeader(params);
        params.addParameter("id", id);
        params.addParameter("targetPage", "1");
        params.addParameter("pageSize", "50");
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("优秀老师》》》", getUser().getId() + "<<>>" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("优秀老师《《《", "" + o);
                if (b) {
                    if (resultCode(o)) {
                        try {
                            final GrGoodTeaBean grGoodTeaBean = JsonUtils.jsonToObject(o, GrGoodTeaBean.class);
                            // A null result or an empty list leaves teacher_list unchanged.
                            // Otherwise one row per teacher is inflated and appended, so each call
                            // adds rows to what is already there.
                            if (grGoodTeaBean.getResult() != null && grGoodTeaBean.getResult().getList().size() > 0) {
                                for (int i = 0; i < grGoodTeaBean.getResult().getList().size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_teacherlist, null);
                                    RoundImageView head = view.findViewById(R.id.h_pic);
                                    TextView name = view.findViewById(R.id.gote_name);
                                    TextView lable = view.findViewById(R.id.gote_lable);
                                    Tools.loadImage(mContext, grGoodTeaBean.getResult().getList().get(i).getHeadUrl(), head);
                                    name.setText(grGoodTeaBean.getResult().getList().get(i).getUserName());
                                    lable.setText(grGoodTeaBean.getResult().getList().get(i).getLabel());
                                    // A final copy of the loop index, so each row's click handler
                                    // opens the teacher at its own position.
                                    final int finalI = i;
                                    view.setOnClickListener(new NoDoubleClickListener() {
                                        @Override
                                        protected void onNoDoubleClick(View v) {
                                            startActivity(new Intent(mContext,
                                                    TeacherDetailAct.class).putExtra("id",
                                                    "" + grGoodTeaBean.getResult().getList().get(finalI).getId()));
                                        }
                                    });
                                    teacher_list.addView(view);
                                }
                            }
                        } catch (JsonException e) {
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

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        // Sends "type" 1 when the box is now checked (follow) and 2 when it is unchecked.
        HttpParams params = new HttpParams("http://203.0.113.1:80/attention/attentionOrCancel");
        addHeader(params);
        params.addParameter("id", id);
        if (collection.isChecked()) {
            params.addParameter("type", "1");
        } else {
            params.addParameter("type", "2");
        }
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("关注》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("关注《《《", "" + o);
                if (b) {
                    // On success the box keeps the state the user set.
                    if (resultCode(o)) {

                    } else {
                        // Restores the previous state through setCollectionChecked, so the revert
                        // does not start another request, then shows the server's message.
                        setCollectionChecked(!isChecked);
                        showToast(resultMsg(o));
                    }
                } else {
                    // A failed connection also reverts the box, so the checkbox never shows a
                    // state the server did not confirm.
                    setCollectionChecked(!isChecked);
                    showToast("连接超时，请检查网络状态");
                }
            }
        });

    }

    private void getData() {
        // The organization id is sent under the parameter name "teacherId".
        HttpParams params = new HttpParams("http://203.0.113.1:80/teacher/selectTeacherInfo");
        addHeader(params);
        params.addParameter("teacherId", id);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("机构详情--》》》", "" + params.getKey());
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams httpParams, Header header, String o, boolean b) {
                L.e("机构详情--《《《", "" + o);
                if (b) {
                    if (resultCode(o)) {
                        try {
                            UserDetBean userBean = JsonUtils.jsonToObject(o, UserDetBean.class);
                            // A JSON parse failure is only printed, and the views keep their
                            // layout defaults.
                            setViewText(userBean);
                        } catch (JsonException e) {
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

    private void setViewText(UserDetBean userBean) {
        Tools.loadImage(mContext, userBean.getResult().getUser().getHeadUrl(), orgHead);
        orgName.setText(userBean.getResult().getUserInfo().getOrganizationName());
        // The organization name fills both the header name and the title bar text.
        tit_org.setText(userBean.getResult().getUserInfo().getOrganizationName());
        String tt = userBean.getResult().getUser().getLabel();
        orgLab.setText(tt);
        orgAddress.setText(userBean.getResult().getUserInfo().getOrganizationAddr());
        String tt2 = userBean.getResult().getUserInfo().getMotto();
        orgMotto.setText(tt2);
        // isFocus 0 shows the box unchecked and any other value shows it checked. Both paths go
        // through setCollectionChecked, so no request is sent.
        if (userBean.getResult().getIsFocus() == 0) {
            setCollectionChecked(false);
        } else {
            setCollectionChecked(true);
        }
    }

    /**
     * Set once in normal(); until then it is 0.
     */
    private int topHeight;
    /**
     * Index of the selected tab, 0 to 3, kept by onTabSelect and read by onPull.
     */
    private int pullType = 0;
    SmartScrollView.ScrollViewListener scrollViewListener = new SmartScrollView.ScrollViewListener() {
        @Override
        public void onScrollChanged(SmartScrollView scrollView, int x, int y, int oldx, int oldy) {
            // The threshold is topHeight plus the title bar height. For example, 143 + 120 = 263:
            // a marker Y of 250 shows filayout, and a marker Y of 300 hides it again.
            int hih = tit.getHeight();
            int[] location = new int[2];
            pivi.getLocationOnScreen(location);
            int locationY = location[1];
            // The visibility checks make each change happen only when the state actually flips,
            // and not on every scroll event.
            if (locationY <= topHeight + hih && (filayout.getVisibility() == View.GONE || filayout.getVisibility() == View.INVISIBLE)) {
                filayout.setVisibility(View.VISIBLE);
            }
            if (locationY > topHeight + hih && filayout.getVisibility() == View.VISIBLE) {
                filayout.setVisibility(View.GONE);
            }

        }
    };
    SmartScrollView.ISmartScrollChangedListener SmartScrollView = new SmartScrollView.ISmartScrollChangedListener() {
        @Override
        public void onScrolledToBottom() {
            // Reaching the bottom of the scroll view asks the current tab's fragment to load more.
            onPull();
        }

        @Override
        public void onScrolledToTop() {

        }
    };

    public void onPull() {
        // Values outside 0 to 3 match no case and load nothing.
        switch (pullType) {
            case 0:
                classDetailsFrag.loadDa();
                break;
            case 1:
                teacherQChFrag.loadDa();
                break;
            case 2:
                classInfoFrag.loadDa();
                break;
            case 3:
                classVideoFrag.loadDa();
                break;
        }
    }

}

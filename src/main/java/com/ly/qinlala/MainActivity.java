/*
 * Hosts the five-tab main screen. Fragments and tab entities are built in matching order and
 * handed to CommonTabLayout, which swaps them inside R.id.fl_change. On creation it also registers
 * for broadcasts, connects to RongIM with the user's token and logs in to JMessage. The tab layout
 * sits in a static field, so selIt can switch tabs from elsewhere. Every click is forwarded to all
 * fragments, and back asks for confirmation before finishing.
 */
package com.ly.qinlala;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.ly.qinlala.app.APP;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.base.BaseFrag;
import com.ly.qinlala.bean.TabEntity;
import com.ly.qinlala.frag.FindFrag;
import com.ly.qinlala.frag.HomeFrag;
import com.ly.qinlala.frag.MarketFrag;
import com.ly.qinlala.frag.MineFrag;
import com.ly.qinlala.frag.QChannelFrag;
import com.ly.qinlala.util.L;

import io.rong.callkit.RongCallKit;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallMissedListener;
import io.rong.calllib.RongCallSession;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseAct {

    /**
     * This field is static and shared by all instances, so selIt only works once a created
     * MainActivity has filled it.
     */
    @ViewID(R.id.tablayout)
    static CommonTabLayout tablayout;

    /**
     * The titles and the two icon arrays are index-aligned with the fragment order in initFrag.
     * Entry i of each belongs to the same tab, and index 4 is the MarketFrag tab.
     */
    private String[] mTitles = {"首页", "交流平台", "个人中心", "发现", "乐器城"};
    private int[] mIconUnselectIds = {
            R.drawable.r_pic1_1, R.drawable.r_pic2_1,
            R.drawable.r_pic3_1, R.drawable.r_pic4_1,
            R.drawable.r_pic5_1};
    private int[] mIconSelectIds = {
            R.drawable.r_pic1_2, R.drawable.r_pic2_2,
            R.drawable.r_pic3_2, R.drawable.r_pic4_2,
            R.drawable.r_pic5_2};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Kept in its own field so the tab listener can ask it to load data when tab 4 is chosen.
     */
    private MarketFrag marketFrag;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        // Fragments and tab data are set up first, so later tab switches from broadcasts find a
        // populated layout.
        initFrag();
        openBroadcastReceiver();
        initVideo();
        initJiGuang();
    }

    @Override
    public void onBroadcastMessage(Context context, Intent intent, String action) {
        super.onBroadcastMessage(context, intent, action);
        // "search_out" switches the view to tab 1, the QChannelFrag tab.
        if (action.equals("search_out")) {
            tablayout.setCurrentTab(1);
        }
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, such as the main thread. After 500 ms it selects tab 4, the market tab.
     */
    public static void selIt(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tablayout.setCurrentTab(4);
            }
        }, 500); // 延迟500毫秒
    }

    public void initFrag() {
        mFragments.add(new HomeFrag());
        mFragments.add(new QChannelFrag());
        mFragments.add(new MineFrag());
        mFragments.add(new FindFrag());
        marketFrag = new MarketFrag();
        mFragments.add(marketFrag);
        // The loop runs over mTitles.length, so both icon arrays must be at least as long as the
        // titles array.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        tablayout.setTabData(mTabEntities, this, R.id.fl_change, mFragments);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 4 holds marketFrag, so choosing that tab asks it to reload through
                // loData.
                if (position == 4) {
                    marketFrag.loData();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    public void things(View v) {
        // Each fragment must extend BaseFrag or this cast throws. Every fragment receives every
        // click and must ignore ids that are not its own.
        for (Fragment f : mFragments) {
            ((BaseFrag) f).things(v);
        }
    }

    @Override
    public void onBackPressed() {
        final SweetAlertDialog pDialogpDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        pDialogpDialog.setTitle("退出");
        pDialogpDialog.setContentText("您确定要退出琴拉拉吗？");
        pDialogpDialog.setCancelButton("取消", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialogpDialog.dismiss();
            }
        });
        pDialogpDialog.setConfirmButton("退出", new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The activity finishes first, and then APP's allComplete runs.
                MainActivity.this.finish();
                APP.getInstance().allComplete();
            }
        });
        pDialogpDialog.show();
    }

    private void initVideo() {
        RongCallKit.setRongCallMissedListener(new RongCallMissedListener() {
            @Override
            public void onRongCallMissed(RongCallSession rongCallSession, RongCallCommon.CallDisconnectedReason callDisconnectedReason) {
            }
        });
        // The connection result is only logged. There is no retry or user-visible error.
        RongIM.connect(getUser().getRongyunToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("融云登录", "--onTokenIncorrect");
            }
            @Override
            public void onSuccess(String s) {
                Log.e("融云登录", "--onSuccess" + s);
            }
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("融云登录", "--onError" + errorCode.getMessage());
            }
        });
    }

    private void initJiGuang() {
        // The user name is "0000000" followed by the user id, so id 42 gives "000000042". The
        // result code is not checked.
        JMessageClient.login("0000000" + getUser().getId(), "<JMESSAGE_PASSWORD>", new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
                L.e("极光登录》》",s);
            }
        });
    }
}

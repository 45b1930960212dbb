/*
 * Plays one video and shows its description, both handed over in the "url", "text" and "id"
 * extras. On every pause it reports the watched position and total length to a watch-history
 * endpoint and then releases all players. sandData reads those values from the player, so it runs
 * before releaseAllVideos.
 */
package com.ly.qinlala.act;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.mivovel.annotation.view.ContentView;
import com.mivovel.annotation.view.ViewID;
import com.mivovel.net.Header;
import com.mivovel.net.HttpParams;
import com.mivovel.net.HttpUtils;
import com.ly.qinlala.R;
import com.ly.qinlala.base.BaseAct;
import com.ly.qinlala.util.L;
import com.ly.qinlala.util.Tools;

@ContentView(R.layout.perteachinginfo)
public class PerTeachingInfoAct extends BaseAct {
    @ViewID(R.id.videoplayer)
    JZVideoPlayerStandard jzvdStd;
    @ViewID(R.id.te_de_web)
    TextView m_te_con;
    private String url;
    private String text;
    /**
     * Sent to the history endpoint as the "episodes" parameter.
     */
    private String id;

    @Override
    public void things(View v) {
        switch (v.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        text = getIntent().getStringExtra("text");
        id = getIntent().getStringExtra("id");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The extras are read first, so url is set before the player is configured.
        setVideo();
        m_te_con.setText(text);
    }

    private void setVideo() {
        jzvdStd.setUp(url, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        Tools.loadImage(mContext, url, jzvdStd.thumbImageView);
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, not only on exit, so one viewing can send several history records.
        sandData();
        JZVideoPlayerStandard.releaseAllVideos();
    }

    // Reports watched and total time in whole minutes
    private void sandData() {
        long positon = jzvdStd.getCurrentPositionWhenPlaying();
        // Integer division truncates: 125000 ms gives 125 s and then 2 minutes, and anything under
        // a minute gives 0.
        int cu = (int) (positon / 1000 / 60);
        long allpositon = jzvdStd.getDuration();
        int all = (int) (allpositon / 1000 / 60);
        HttpParams params = new HttpParams("http://203.0.113.10:80/watchTheHistory/insertWatchTheHistory");
        addHeader(params);
        params.addParameter("episodes", id);
        params.addParameter("lookTime", cu);
        params.addParameter("totalTime", all);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("观看历史添加》》》", params.getKey() + "");
        request(params, new HttpUtils.OnHttpListener<String>() {
            @Override
            public void onComplete(HttpParams params, Header header, String data, boolean success) {
                L.e("观看历史添加《《《", data + "");
                // The reply is only logged; nothing on screen depends on it.
                if (success && resultCode(data)) {
                }
            }
        });
    }
}

/*
 * Plays one video passed in by intent and shows its text below it, then reports watch progress
 * each time the screen pauses. url, text and id come from the extras TeachingAct sends: url drives
 * both the player and its thumbnail, and id labels the report as "episodes". In onPause the
 * position and duration are read from the player before releaseAllVideos runs.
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

@ContentView(R.layout.teachinginfo)
public class TeachingInfoAct extends BaseAct {

    @ViewID(R.id.videoplayer)
    JZVideoPlayerStandard jzvdStd;

    @ViewID(R.id.te_de_web)
    TextView m_te_con;

    private String url;
    private String text;
    private String id;

    @Override
    public void things(View view) {
        switch (view.getId()) {
            case R.id.finish:
                finish();
                break;
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {

        // Extras are read before setVideo, which needs url.
        url = getIntent().getStringExtra("url");
        text = getIntent().getStringExtra("text");
        id = getIntent().getStringExtra("id");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0及以上版本
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setVideo();

        m_te_con.setText(text);
    }

    private void setVideo() {

        // The same URL serves as the video source and as the thumbnail image source.
        jzvdStd.setUp(url, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
        Tools.loadImage(mContext, url, jzvdStd.thumbImageView);

    }

    @Override
    public void onBackPressed() {
        if (!JZVideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sandData();
        JZVideoPlayerStandard.releaseAllVideos();
    }

    // 上报观看进度（分钟）
    private void sandData() {

        // Both values are in milliseconds and are cut to whole minutes by integer division; for
        // example, 150000 ms gives 2 and 59000 ms gives 0.
        long position = jzvdStd.getCurrentPositionWhenPlaying();
        int cu = (int) (position / 60000);

        long duration = jzvdStd.getDuration();

        int all = (int) (duration / 60000);

        HttpParams params = new HttpParams("http://203.0.113.10:80/watchTheHistory/insertWatchTheHistory");
        addHeader(params);
        params.addParameter("episodes", id);
        params.addParameter("lookTime", cu);
        params.addParameter("totalTime", all);
        params.setRequestHint("正在请求数据 ...");
        params.noCache();
        params.post();
        L.e("观看历史添加》》》", params.getKey() + "");

        // The reply only passes through resultCode; nothing on screen depends on it, and a failed
        // request is not reported.
        request(params, new HttpUtils.OnHttpListener<String>() {

            @Override
            public void onComplete(HttpParams requestParams, Header headers, String data, boolean isSuccess) {
                L.e("观看历史添加《《《", data + "");
                if (isSuccess) {
                    resultCode(data);
                }
            }
        });

    }

}
